/*
 * Watches for a stalled pedometer. A timer checks two last-activity timestamps every ten minutes;
 * if either is too old, it marks the step config inactive and alerts the listener. One instance
 * exists at a time; it is created only from PgumService and released by stop.
 */
package com.fenraria.fenraria.core.tracking

import android.content.Context
import android.util.Log
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.service.PgumService
import java.util.Timer
import java.util.TimerTask

class SensorWatcher private constructor(
        private val mContext: Context
) {

    private var listener: SensorAlertListener? = null
    private var timer: Timer? = null

    init {
        if (UserSettings.userStepCounterMethod == 0) {
            startTimer()
        }
    }

    private fun checkIdleSince(since: Long) {

        // The idle limit is 9 minutes; an activity 10 minutes before the check gives 600000 >
        // 540000, so it fires.
        if (System.currentTimeMillis() - since > 9 * 60000) {
            disableSensor()
            notifyStopped()
        }
    }

    private fun notifyStopped() {

        listener?.onAlert(
                mContext.getString(R.string.pedometer_stopped),
                mContext.getString(R.string.open_app_alert_for_notification)
        )
    }

    private fun disableSensor() {
        val stepInfo = AppPrefs.getStepInfo()
        stepInfo.setActive(false)

        AppPrefs.saveStepConfig(stepInfo)
    }

    private fun startTimer() {
        timer = Timer()

        timer?.schedule(
                object : TimerTask() {
                    override fun run() {
                        // Both checks run on the Timer thread, so an alert can come twice per tick
                        // and never on the main thread.
                        checkIdleSince(AppPrefs.getLastSensorActivityTime())

                        checkIdleSince(AppPrefs.getLastStepFactoryActivityTime())
                    }
                },
                10 * 60000.toLong(),
                10 * 60000.toLong()
        )
    }

    fun setListener(listener: SensorAlertListener?): SensorWatcher {
        this.listener = listener
        return this
    }

    fun stop() {
        timer?.cancel()
        // Clearing the instance lets the next getInstance build a fresh watcher.
        instance = null
    }

    interface SensorAlertListener {
        fun onAlert(title: String, body: String)
    }

    companion object SensorWatcherProvider {

        private var instance: SensorWatcher? = null

        @Synchronized
        fun getInstance(mContext: Context): SensorWatcher? {
            Log.d(
                    "SensorWatcher",
                    "SensorWatcher( Get Instance) -> mInstance is = " + instance
            )
            if (instance == null) {
                // Other contexts get null until a PgumService has created the instance.
                if (mContext is PgumService) {
                    instance = SensorWatcher(mContext)
                }
            }
            return instance
        }
    }
}
