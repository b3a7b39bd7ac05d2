/*
 * Read-only Room view named day that collapses table_ad_history to one row per date, with the
 * summed total and the newest date first. For example, two rows of the same date with totals 2.0
 * and 3.0 give one row with total 5.0.
 */
package com.fenraria.fenraria.data.local.db

import androidx.room.DatabaseView
import androidx.room.PrimaryKey

@DatabaseView(
    "select " +
            "`${HistoryBase.TABLE_NAME}`.id as id," +
            "`${HistoryBase.TABLE_NAME}`.title as title," +
            "`${HistoryBase.TABLE_NAME}`.count as count," +
            "`${HistoryBase.TABLE_NAME}`.date as mainDate," +
            "sum(`${HistoryBase.TABLE_NAME}`.total) as total " +
            "from `${HistoryBase.TABLE_NAME}` " +
            "group by mainDate " +
            "order by mainDate desc",
    viewName = HistoryDay.TABLE_NAME
)
class HistoryDay(
    @PrimaryKey
    var mainDate:String
) : HistoryBase() {
    /**
     * Equality and hash use only mainDate, which matches the one-row-per-date grouping.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HistoryDay) return false

        return mainDate == other.mainDate
    }

    override fun hashCode(): Int {
        return mainDate.hashCode()
    }

    override fun toString(): String {
        return "HistoryDaysVirtual(mainDate=$mainDate)"
    }

    companion object{
        const val TABLE_NAME = "day"

    }

}
