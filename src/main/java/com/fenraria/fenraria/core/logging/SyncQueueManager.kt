/*
 * Uploads queued step records to the server one at a time and reports to a listener whether the
 * run ended with nothing failed or left over. A public entry checks login and network, and a
 * coroutine loads a page of walks from QueueManager. Then sync locks the manager so that only one
 * run proceeds. Each walk is submitted, its result moves it into the sent or failed list, and ten
 * seconds later the next walk goes. An empty page list saves results and fetches another page,
 * until an empty page, lost network or API error finishes the run, notifies the listener on the
 * main thread and clears all state.
 */
package com.fenraria.fenraria.core.logging

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.event.CoreEvent
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.step.sync.StepSyncData
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.settings.AndroidHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.inject

object SyncQueueManager {
    /**
     * Replaced by a fresh scope for every page load; only the latest one is cancelled when a run
     * is aborted.
     */
    private var scope: CoroutineScope? = null
    private val walkApi: UserRepository by inject(UserRepository::class.java)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single shared instance, so removeCallbacks can find and drop the pending timeout.
     */
    private val resetTask = Runnable { resetAllValues() }
    /**
     * Buffers the current run's messages until flushLogs writes them as one entry.
     */
    private val logs = mutableListOf<String>()

    /**
     * Sent and failed walks accumulate across pages until resetAllValues clears them.
     */
    private var sentWalks = mutableListOf<StepSyncData>()
    private var failedWalks = mutableListOf<StepSyncData>()
    private var walks: MutableList<StepSyncData> = mutableListOf()
    /**
     * True from sync until resetAllValues; while set, new page loads and syncs return at once.
     */
    private var isLocked = false

    /**
     * Holds the notify flag from doSyncData; when true, the finishing run skips the coin event
     * once and clears it.
     */
    private var isSync = false

    private var syncCallback: ToggleListener? = null

    private fun sendWalk(
        walkModel: StepSyncData, callback: (WalkStatus) -> Unit
    ) {
        logMessage("sendWalk -> walkModel date : ${walkModel.date}")

        walkApi.submitWalk(walkModel, SendWalkCallback(callback))
    }

    private fun sync(callback: ToggleListener?) {
        logMessage("sync -> isLock: $isLocked")
        // A run already in progress keeps its own listener, and this caller gets no callback.
        if (isLocked) return
        isLocked = true
        syncCallback = callback
        logMessage("sync -> locked")
        syncRecursively()
    }

    private fun startSyncNextPage() {
        scope = CoroutineScope(SupervisorJob())
        with(scope) {
            this?.launch(Dispatchers.Default) {
                try {
                    walks = QueueManager.getWalkModelListFromSyncQueue().toMutableList()
                    if (walks.isEmpty()) {
                        logMessage("syncNextPage -> manageFinishSync")
                        manageFinishSync()
                    } else {
                        logMessage("syncNextPage -> syncRecursively")
                        syncRecursively()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                    SentryLogger.captureException(e)
                }
            }
        }
    }

    private fun syncRecursively() {
        if (!AndroidHelper.isNetworkConnected()) {
            cancelSync2()
            logMessage("syncRecursively -> cancelSync(network unavailable)")
            return
        }

        // Always sends the head of the list; the result handler removes it, which advances the
        // loop, and an empty list ends the page.
        walks.firstOrNull()?.let { walk ->
            scheduleTimeout()

            sendWalk(walk, WalkResultHandler(walk))
        } ?: handleSendWalkResult()
    }

    private fun walksToString(list: List<StepSyncData>): String {
        return list.mapIndexed { i, walk ->
            " $i ${walk.date} "
        }.toString()
    }

    // Unlocks the queue if a walk has not been answered within five minutes
    private fun scheduleTimeout() {
        handler.removeCallbacks(resetTask)
        // 5 * 60 * 1000 = 300000 ms; removing first keeps one pending reset, so each submitted
        // walk restarts the countdown.
        handler.postDelayed(resetTask, 5 * 60 * 1000)
    }

    private fun cancelSync2() {
        // Results gathered so far go to the queue before manageFinishSync clears the lists.
        saveWalkResults()
        manageFinishSync()
        scope?.cancel()
    }

    fun syncIfNetworkAvailable(callback: ToggleListener? = null, notify: Boolean = false) {
        if (AndroidHelper.isNetworkConnected()) {
            doSyncData(callback, notify)
        } else {
            // Without network the listener hears false at once and nothing is locked.
            callback?.onStateChanged(false)
        }
    }

    fun doSyncData(callback: ToggleListener? = null, notify: Boolean = false) {
        isSync = notify

        // A logged-out user ends with success: state is cleared and the log flushed without
        // reading the queue.
        if (!UserSettings.isLoggedIn) {
            logMessage("doSyncData -> User is not login")
            resetAllValues()
            flushLogs()
            callback?.onStateChanged(true)
            return
        }

        fetchFirstPage(callback)
    }

    private fun fetchFirstPage(callback: ToggleListener?) {
        // Early exit only; isLocked is checked again under the lock after the page loads, since
        // another run can start meanwhile.
        if (isLocked) return

        scope = CoroutineScope(SupervisorJob())
        with(scope) {
            this?.launch(Dispatchers.Default) {
                try {
                    val page = QueueManager.refreshWalkModelList().toMutableList()
                    // Locking the object makes the check of isLocked and the lock taken in sync
                    // one step against other page loads.
                    synchronized(SyncQueueManager) {
                        // a run already going keeps its own page
                        if (!isLocked) walks = page
                        sync(callback)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    SentryLogger.captureException(e)
                }
            }
        }
    }

    private fun logMessage(message: String) {
        Log.i("SyncQueueManager", message)
        logs.add(message)
    }

    private fun manageFinishSync() {
        logMessage("manageFinishSync -> loop finished")
        // Either the one-time notify flag is consumed or, with the app in the foreground, a coin
        // update event is posted, never both.
        if (isSync) {
            isSync = false
        } else if (AndroidHelper.getInstance().isAppInForeground(Application.instance?.applicationContext)) {
            EventBus.postEvent(CoreEvent("com.fenraria.fenraria.core_update_coin"))
        }

        // Success needs no failed walk in this run and nothing left unsent; one failed walk makes
        // the listener receive false.
        if (failedWalks.isEmpty() && walks.isEmpty()) {
            onFinishSync(true)
        } else {
            onFinishSync(false)
        }
    }

    private fun saveWalkResults() {
        if (sentWalks.isNotEmpty()) QueueManager.removeWalkModel(sentWalks)
        if (failedWalks.isNotEmpty()) QueueManager.updateWalkModel(failedWalks)
    }

    private fun handleSendWalkResult() {
        logMessage("handleSendWalkResult -> sent walk : ${walksToString(sentWalks)}")
        logMessage("handleSendWalkResult -> failed walk : ${walksToString(failedWalks)}")

        saveWalkResults()
        // Results are saved before the next page is read.
        startSyncNextPage()
    }


    private fun onFinishSync(isSync: Boolean) {
        logMessage("onFinishSync -> isSync: $isSync")
        // Captured before syncCallback is cleared, because the coroutine runs later on the main
        // thread.
        val callback = syncCallback
        CoroutineScope(SupervisorJob()).launch(Dispatchers.Main) {
            callback?.onStateChanged(isSync)
        }
        syncCallback = null
        // Unlocking here lets a new sync start before the listener has been called.
        resetAllValues()
        flushLogs()
    }

    private fun resetAllValues() {
        isLocked = false
        logMessage("resetAllValues -> unlocked")

        walks.clear()
        failedWalks.clear()
        sentWalks.clear()
    }

    private fun flushLogs() {
        SentryLogger.saveLog("SyncQueueManager", logs.toString())

        logs.clear()
    }

    private class WalkResultHandler(
        private val walkModel: StepSyncData,
    ) : (WalkStatus) -> Unit {

        override fun invoke(status: WalkStatus) {
            handleWalkStatus(status)
        }

        private fun handleWalkStatus(status: WalkStatus) {
            // A walk no longer in the list, after a timeout reset or a repeated response, is
            // ignored and does not restart the loop.
            if (!walks.remove(walkModel)) return
            if (status == WalkStatus.SENT) sentWalks.add(walkModel)
            else failedWalks.add(walkModel)

            // Waits 10000 ms before the next walk, on the looper of the thread the response
            // arrives on.
            Handler().postDelayed(SyncRecursivelyTask, 10000)
        }

        private object SyncRecursivelyTask : Runnable {
            override fun run() {
                syncRecursively()
            }
        }
    }

    private class SendWalkCallback(
        private val callback: (WalkStatus) -> Unit
    ) : ApiCallback<ApiResponse<Any>>() {

        override fun onSuccess(t: ApiResponse<Any>) {
            // If the result handler throws, the walk is reported again as failed, which
            // handleWalkStatus ignores if it was already removed.
            try {
                logMessage("onSuccess -> WalkStatus.SENT")
                callback(WalkStatus.SENT)
            } catch (e: Exception) {
                logMessage("onSuccess -> WalkStatus.FAILED message: ${e.message}")
                callback(WalkStatus.FAILED)
            }
        }

        override fun onFailure(baseData: ApiResponse<*>) {
            logMessage("onFailure -> WalkStatus.FAILED message: ${baseData.message}")
            callback(WalkStatus.FAILED)
        }

        override fun onError(message: ApiError?): Boolean {
            logMessage("onError -> message: $message")

            // Any error ends the whole run, normally with false because the current walk is still
            // listed.
            cancelSync2()
            logMessage("onError -> cancelSync(500)")

            return true
        }
    }
}
