package com.fenraria.fenraria.core.worker

import android.os.Handler
import android.os.Looper
import com.fenraria.fenraria.core.logging.SyncQueueManager
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.settings.SettingsManager
import java.util.concurrent.TimeUnit

/**
 * Background work on the main looper: every SettingsModel.syncPeriodTime minutes it refreshes
 * the server settings and uploads the queued walks. The first run is posted, so it happens after
 * Application.onCreate has started Koin.
 */
object WorkerManager {
    private val handler = Handler(Looper.getMainLooper())

    private val syncWork = object : Runnable {
        override fun run() {
            if (UserSettings.isLoggedIn) {
                SettingsManager.fetchSettings { }
                SyncQueueManager.syncIfNetworkAvailable()
            }
            handler.postDelayed(this, periodMillis())
        }
    }

    fun start() {
        handler.removeCallbacks(syncWork)
        handler.post(syncWork)
    }

    fun onSignIn() = start()

    /** Restarts the period, e.g. after the server changed sync_period_time. */
    fun resetSyncWorker() {
        handler.removeCallbacks(syncWork)
        handler.postDelayed(syncWork, periodMillis())
    }

    private fun periodMillis() = TimeUnit.MINUTES.toMillis(AppPrefs.getStepModel().syncPeriodTime)
}
