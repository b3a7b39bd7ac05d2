/*
 * Room view named hour that groups table_time_distance_record by date and by label, or by hour
 * when label is null. It sums count and exposes the summed amount as total. For example, two rows
 * of the same date with hour 9, counts 2 and 3, and amounts 1.5 and 2.5 become one row with count
 * 5 and total 4.0.
 */
package com.fenraria.fenraria.data.local.db

import androidx.room.DatabaseView
import androidx.room.PrimaryKey

@DatabaseView(
    "select " +
            "table_time_distance_record.id as id," +
            "table_time_distance_record.date as mainDate," +
            "ifnull(table_time_distance_record.label, table_time_distance_record.hour) as mainHour," +
            "sum(table_time_distance_record.count) as count," +
            "sum(table_time_distance_record.amount) as total " +
            "from table_time_distance_record " +
            "group by mainDate, mainHour " +
            "order by mainDate desc",
    viewName = HistoryHour.TABLE_NAME
)
class HistoryHour(
    @PrimaryKey
    var mainDate:String,
    @PrimaryKey
    val mainHour:Int
) : HistoryRecord() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HistoryHour) return false

        return mainDate == other.mainDate && mainHour == other.mainHour
    }

    override fun hashCode(): Int {
        // The hash combines both keys as mainDate.hashCode() * 31 + mainHour, in step with equals.
        return mainDate.hashCode() * 31 + mainHour
    }

    override fun toString(): String {
        return "HistoryHoursVirtual(mainDate=$mainDate, mainHour=$mainHour)"
    }
    
    companion object {
        const val TABLE_NAME = "hour"
    }
}
