/*
 * Room entity for table_time_distance_record, with Gson names on hour and date; the hour view
 * groups these rows and sums count and amount.
 */
package com.fenraria.fenraria.data.local.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = HistoryRecord.TABLE_NAME)
open class HistoryRecord {
    @PrimaryKey(autoGenerate = true)
    var id:Long? = null

    @ColumnInfo(name = "timestamp")
    var timestamp:Long?=null

    @ColumnInfo(name = "count")
    var count:Int?=null

    @ColumnInfo(name = "total")
    var total:Double?=null

    @SerializedName("hour")
    @ColumnInfo(name = "hour")
    var hour:Int?=null

    @SerializedName("date")
    @ColumnInfo(name = "date")
    var date:String?=null

    @ColumnInfo(name = "amount")
    var amount:Double?=null

    /**
     * When set, label replaces hour as the grouping key in the hour view.
     */
    @ColumnInfo(name = "label")
    var label:String?=null

    companion object {
        const val TABLE_NAME = "table_time_distance_record"
    }
}
