/*
 * Room row of table_ad_history with all columns nullable. Room assigns id on insert when it is
 * left null, and HistoryDay extends this class for the per-day view.
 */
package com.fenraria.fenraria.data.local.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = HistoryBase.TABLE_NAME)
open class HistoryBase{
    @PrimaryKey(autoGenerate = true)
    var id:Long?=null
    @ColumnInfo(name = "date")
    var date:String?=null
    @ColumnInfo(name = "hour")
    var hour:Int?=null
    @ColumnInfo(name = "count")
    var count:Double?=null
    @ColumnInfo(name = "total")
    var total:Double?=null
    @ColumnInfo(name = "title")
    var title:String?=null

    companion object {
        const val TABLE_NAME = "table_ad_history"
    }
}
