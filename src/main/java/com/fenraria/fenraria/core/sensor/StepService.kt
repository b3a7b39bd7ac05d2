/*
 * Process-wide holder that picks a step source and wires it to a StepCollector and, when GPS is
 * enabled, to a LocationTracker. start chooses Google Fit when UserSettings.userStepCounterMethod
 * is non-zero and the accelerometer otherwise, then probes availability. Only on success does it
 * build the StepCollector, whose constructor calls back into addListener. stop shuts down the
 * manager and cancels the tracker's and collector's timers. The singleton keeps the first Context
 * passed to getOrCreate.
 */
package com.fenraria.fenraria.core.sensor

import android.content.Context
import com.fenraria.fenraria.core.logging.LocationTracker
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.step.googlefit.GoogleFitStepManager
import com.fenraria.fenraria.core.sensor.step.AccelerometerStepManager
import com.fenraria.fenraria.settings.AndroidHelper

class StepService private constructor(private val context: Context) {
    private var stepManager: SensorController? = null
    private var stepCollector: StepCollector? = null
    private var locationSaver: LocationTracker? = null

    fun start(): Boolean {
        val isStepAvailable = if (UserSettings.userStepCounterMethod != 0) {
            stepManager = GoogleFitStepManager(context)
            // For Google Fit, isAvailable starts the minute-long polling as a side effect, so a
            // successful probe already begins tracking.
            stepManager?.isAvailable() == true
        } else {
            stepManager = AccelerometerStepManager(context)
            stepManager?.isAvailable() == true
        }
        // Release the manager again when it cannot be used
        if (!isStepAvailable) {
            stepManager?.stop()
        }
        if (isStepAvailable) {
            // Must come after the manager assignment, because this constructor registers the
            // collector through addListener.
            stepCollector = StepCollector(context)

            // Start GPS tracking if enabled
            if (AndroidHelper.getInstance().isGpsEnabled(context)) {
                locationSaver = LocationTracker.getInstance()
            }
        }
        return isStepAvailable
    }

    fun stop() {
        stepManager?.stop()
        locationSaver?.stopTimer()
        stepCollector?.stopTimer()
    }

    fun addListener(listener: AccuracyListener) {
        // Throws NullPointerException if start has not assigned a manager yet.
        stepManager!!.setListener(listener)
    }

    companion object {
        private var instance: StepService? = null

        @JvmStatic
        @Synchronized
        fun getOrCreate(mContext: Context): StepService? {
            // Later calls ignore their Context argument and return the first instance.
            if (instance == null) {
                instance = StepService(mContext)
            }
            return instance
        }
    }
}
