/*
 * Room access to table_ad_history: raw queries for per-day rows, a lookup by date, inserts, and a
 * full clear.
 */
package com.fenraria.fenraria.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao

interface AdHistoryDao {
    @RawQuery
    fun queryDays(query: SupportSQLiteQuery): List<HistoryDay>

    @RawQuery
    fun queryDay(query: SupportSQLiteQuery?): HistoryBase?

    @Query(
        "select id,title,count,date as mainDate ,sum(total) as total  from `${HistoryBase.TABLE_NAME}` "+
         "     where date = :date " +
         "     order by mainDate  " +
                ""
    )
    /**
     * With sum() and no group by, every row of the date folds into one result row, and its id,
     * title and count come from one of those rows.
     */
    fun findByDate(date:String): HistoryBase?
    @Insert
    fun insert(history: HistoryBase?)

    @Insert
    fun insertAndReturnId(history: HistoryBase?): Long

    @Query("delete from `${HistoryBase.TABLE_NAME}`")
    fun clear()

}
