/*
 * Periodically records the device's last known location against the current track, but only while
 * the user has been active recently. A timer fires every six minutes, stamps the service activity
 * time, posts a tick event on the event bus, then checks the stored last-activity time before
 * asking for a location. A location is inserted only when its coordinates differ from the last one
 * stored, which this singleton keeps in memory.
 */
package com.fenraria.fenraria.core.logging

import android.location.Location
import android.os.Handler
import android.util.Log
import com.fenraria.fenraria.core.event.CoreEvent
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.location.LocationHelper
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.sensor.PreferenceStore
import com.fenraria.fenraria.database.TrackLocation
import com.fenraria.fenraria.database.TrackRecord
import java.util.Timer
import java.util.TimerTask

class LocationTracker() {

    private val prefs = PreferenceStore.getInstance()

    private var locationStore = TrackLocation()
    private var track = TrackRecord()
    private var timerTask: TimerTask? = null
    private var timer: Timer? = null
    private var lastLocation: Location? = null
    private var logTag: String = "LocSaver"


    /**
     * Exact equality on both coordinates; with no previous fix this returns false, so the first
     * location is always stored.
     */
    private fun checkSameLocation(location: Location?): Boolean {
        return (lastLocation != null && location?.latitude == lastLocation?.latitude && location?.longitude == lastLocation?.longitude)
    }

    private fun checkRecentActivity() {
        val lastActivity = prefs.getLong("factory_last_activity")
        val now = System.currentTimeMillis()
        // only when the user was active within the last six minutes
        if (now - lastActivity < 360000f) {
            requestLocationUpdate()
            Log.d(logTag, "onTick")
        }
    }

    private fun collectDataOnTick() {
        AppPrefs.setLastServiceActivityTime(System.currentTimeMillis())

        EventBus.postEvent(CoreEvent("com.fenraria.fenraria.core_on_tick_collect_data_in_data_base"))

        // check if user was active recently
        checkRecentActivity()
    }

    private fun startTimer() {
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                collectDataOnTick()
                Log.d(logTag, "run")
            }
        }
        // The first run comes six minutes after scheduling, then one every six minutes.
        timer?.schedule(timerTask, 360000L, 360000L)
    }


    private fun requestLocationUpdate() {
        LocationHelper.requestLastLocation { location ->
            if (location != null) {
                if (!checkSameLocation(location)) {
                    locationStore.insertRecord(track.findByKey().id, location)
                    // Updated only after an insert, so repeats of an already stored point are
                    // compared against that point.
                    lastLocation = location
                    Log.d(logTag, "onLocationChanged")
                }
            }
        }
    }

    init {
        // The timer is started only when DEBUG is true; otherwise stopTimer has nothing to cancel.
        if (DEBUG) {
            Handler()
            startTimer()
        }
    }

    companion object {
        private val DEBUG = false
        private val instance = LocationTracker()
        fun getInstance(): LocationTracker {
            return instance
        }
    }

    fun stopTimer() {
        timer?.cancel()
    }

}
