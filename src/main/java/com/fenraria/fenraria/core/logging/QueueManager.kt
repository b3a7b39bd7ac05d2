/*
 * Moves stored tracks into a sync queue as JSON batches and reads them back as StepSyncData for
 * upload. refreshWalkModelList first copies every track returned by getRecords(true) into the
 * queue and resets it, then reads up to 20 queued rows on the Default dispatcher. Callers report
 * results back through removeWalkModel or updateWalkModel. Progress messages are collected in
 * memory and saved to the log table after each read.
 */
package com.fenraria.fenraria.core.logging

import android.util.Log
import com.google.gson.Gson
import com.fenraria.fenraria.core.step.sync.StepSyncData
import com.fenraria.fenraria.database.SyncQueue
import com.fenraria.fenraria.database.TrackRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object QueueManager {

    private var gson: Gson = Gson()
    /**
     * Never cleared, so each dump repeats every message collected since the object was created.
     */
    private val logs = mutableListOf<String>()

    private var walkStore = SyncQueue()

    private fun insertToSyncQueue(track: TrackRecord) {

        for (batch in track.uploadBatches) {
            val data = gson.toJson(batch)
            SyncQueue().enqueue(data.toString())
        }
    }

    private fun log(message: String) {
        Log.i("QueueManager", message)
        logs.add(message)
    }

    private fun wrapTrackInQueue(track: TrackRecord) {

        // The batches are queued before saveOrReset runs, so the track data is in the queue before
        // the track is reset.
        insertToSyncQueue(track)
        log("wrapTrackInQueue -> Track insert to SyncQueue table")

        track.saveOrReset()
        log("wrapTrackInQueue -> Track delete from Track table")
    }

    private fun dumpLogs() {
        SentryLogger.saveLog("QueueManager", logs.toString())
    }

    private fun loadTracksIntoQueue() {

        TrackRecord().getRecords(true)?.forEach {
            log("wrapTrackInQueue")
            wrapTrackInQueue(it)
        }
    }

    suspend fun getWalkModelListFromSyncQueue(): List<StepSyncData> {
        val list = manageWalkModelList()

        log("getWalkModelListFromSyncQueue -> size : ${list.size}")

        dumpLogs()

        return list
    }

    suspend fun refreshWalkModelList(): List<StepSyncData> {
        loadTracksIntoQueue()
        return getWalkModelListFromSyncQueue()
    }

    private suspend fun manageWalkModelList(): List<StepSyncData> {

        return withContext(Dispatchers.Default) {
            val result = ArrayList<StepSyncData>()

            val rows = walkStore.getLimited(20)

            for (row in rows) {
                try {
                    val step = gson.fromJson(row.getBundle(), StepSyncData::class.java)
                    if (step != null) {
                        // The queue row id is carried in syncTime on the parsed item.
                        step.syncTime = row.getRowId()
                        // entries retried too often are dropped from the queue
                        if (step.version < 10) {
                            result.add(step)
                        } else {
                            walkStore.remove(step)
                        }
                    }
                } catch (e: Exception) {
                    // A row that fails to parse is reported and skipped but stays in the queue.
                    e.printStackTrace()
                    SentryLogger.captureException(e)
                }
            }

            result
        }
    }

    fun removeWalkModel(walkModel: List<StepSyncData>) {
        walkStore.removeAll(walkModel)
       log("removeWalkModel")
    }

    fun updateWalkModel(walkModel: List<StepSyncData>) {
        walkStore.markAttempts(walkModel)
        log("updateWalkModel")
    }
}
