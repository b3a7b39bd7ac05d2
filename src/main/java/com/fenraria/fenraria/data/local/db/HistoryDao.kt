/*
 * Room access to table_time_distance_record: an insert that returns the row id, an update, a raw
 * query over the hour view, a clear, and a newest-record lookup.
 */
package com.fenraria.fenraria.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface HistoryDao {
    @Insert
    fun insert(item: HistoryRecord): Long

    @Update
    fun update(item: HistoryRecord)

    @RawQuery(observedEntities = [ HistoryBase::class
    ])
    fun queryAll(query: SupportSQLiteQuery): List<HistoryHour>

    @Query("delete from `${HistoryRecord.TABLE_NAME}`")
    fun clear()

    @Query("select * from `${HistoryRecord.TABLE_NAME}` " +
            "where `date` = ? and `hour` = ? " +
            "order by `timestamp` desc limit 1")
    /**
     * Returns the latest record by timestamp for that date and hour, or null when none exists.
     */
    fun findByIdAndHour(date: Long, hour: Int): HistoryRecord?
}
