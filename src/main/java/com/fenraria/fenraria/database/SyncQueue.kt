/*
 * Stores sync payloads as rows of t_snc_que_tbl and reads them back in batches. Callers enqueue a
 * JSON string, fetch up to a limit of rows with getLimited, and then either delete rows or rewrite
 * them through markAttempts. Deletes and rewrites find a row by comparing its _id with a
 * StepSyncData's syncTime, so they only reach rows whose _id equals that value.
 */
package com.fenraria.fenraria.database

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import com.fenraria.fenraria.core.logging.SentryLogger
import com.fenraria.fenraria.core.step.sync.StepSyncData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Persistent sync queue. Each row of t_snc_que_tbl holds a JSON
 * [StepSyncData] payload; markAttempts increments each item's version.
 */
class SyncQueue : DatabaseAccessor() {
    private val gson = Gson()
    private var rowId: Long = 0
    private var bundle: String? = null

    private fun init(): Long {
        val contentValues = ContentValues().apply {
            put("t_bundle", bundle)
        }
        return insert2("t_snc_que_tbl", contentValues)
    }

    fun getBundle(): String? {
        return bundle
    }

    /**
     * This runs on the IO dispatcher, and limit goes straight into the SQL, so 20 reads at most 20
     * rows. There is no ORDER BY, so SQLite decides which rows come first. On any exception, the
     * error goes to SentryLogger and the rows read so far are returned.
     */
    suspend fun getLimited(limit: Int): List<SyncQueue> {
        return withContext(Dispatchers.IO) {
            val returnVal = mutableListOf<SyncQueue>()
            val c: Cursor? =
                query("select * from t_snc_que_tbl limit $limit")
            try {
                if (null != c && c.count > 0) {
                    c.moveToFirst()
                    do {
                        returnVal.add(SyncQueue().apply {
                            this.bundle = c.getString(c.getColumnIndex("t_bundle"))
                            this.rowId = c.getLong(c.getColumnIndex("_id"))
                        })
                    } while (c.moveToNext())
                }
                c?.close()
            } catch (e: Exception) {
                SentryLogger.captureException(e)
                c?.close()
            }
            returnVal
        }
    }

    fun getRowId(): Long {
        return rowId
    }

    fun remove(walkModel: StepSyncData) {
        deleteWhere("t_snc_que_tbl", "_id=" + walkModel.syncTime)
    }

    /**
     * This inserts through a new instance, so the receiver's bundle and rowId are left as they
     * were.
     */
    fun enqueue(bundle: String) {
        SyncQueue().apply {
            this.bundle = bundle
            init()
        }
    }

    /**
     * This writes this instance's bundle, which is why markAttempts sets bundle just before
     * calling it; markAttempts ignores the Boolean result.
     */
    private fun update(walkModel: StepSyncData): Boolean {
        val where = "_id=" + walkModel.syncTime
        val contentValues = ContentValues().apply {
            put("t_bundle", bundle)
        }
        return update2("t_snc_que_tbl", contentValues, where)
    }

    fun setBundle(bundle: String?) {
        this.bundle = bundle
    }

    fun setRowId(rowId: Long) {
        this.rowId = rowId
    }

    fun removeAll(walkModel: List<StepSyncData>) {
        walkModel.forEach {
            deleteWhere("t_snc_que_tbl", "_id=" + it.syncTime)
        }
    }

    /**
     * This changes version on the caller's own objects, so after the call the list passed in
     * carries the new numbers. Each item is then serialized with gson and written over its row.
     */
    fun markAttempts(walkModel: List<StepSyncData>) {
        walkModel.forEach {
            // increment local version to mark an attempt
            it.version = it.version + 1

            SyncQueue().apply {
                this.bundle = gson.toJson(it).toString()
                this.update(it)
            }
        }
    }
}
