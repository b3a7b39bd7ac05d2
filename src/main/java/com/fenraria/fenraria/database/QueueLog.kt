/*
 * Appends diagnostic entries, each holding a location label, a message and the insert time, to
 * t_q_log_tbl, and can read them all back or delete them all. Each call to log writes through a
 * fresh instance, so the caller's own fields stay unchanged.
 */
package com.fenraria.fenraria.database

import android.content.ContentValues
import android.database.Cursor

class QueueLog : DatabaseAccessor() {
    private var message: String = ""
    private var where: String = ""
    private var timestamp = 0L

    fun getMessage(): String {
        return message
    }

    fun getTimestamp(): Long {
        return timestamp
    }

    fun getWhere(): String {
        return where
    }

    /**
     * This stores the current clock time, not the timestamp field, so timestamp only gets a value
     * when getAll reads rows back.
     */
    private fun save(): Long {
        val contentValues = ContentValues().apply {
            put("t_m", message)
            put("t_w", where)
            put("t_ts", System.currentTimeMillis())
        }
        return insert2("t_q_log_tbl", contentValues)
    }

    fun deleteAll() = deleteAll("t_q_log_tbl")

    fun getAll(): List<QueueLog> {
        val returnVal = mutableListOf<QueueLog>()
        val c: Cursor? =
            query("select * from t_q_log_tbl")
        // A null or empty cursor gives an empty list; moveToFirst is needed because a new cursor
        // sits before its first row.
        if (null != c && c.count > 0) {
            c.moveToFirst()
            do {
                returnVal.add(QueueLog().apply {
                    message = c.getString(c.getColumnIndex("t_m"))
                    where = c.getString(c.getColumnIndex("t_w"))
                    timestamp = c.getLong(c.getColumnIndex("t_ts"))
                    c.getLong(c.getColumnIndex("_id"))
                })
            } while (c.moveToNext())
        }
        c?.close()
        return returnVal
    }

    fun log(where: String, message: String) {
        QueueLog().apply {
            this.message = message
            this.where = where
            save()
        }
    }
}
