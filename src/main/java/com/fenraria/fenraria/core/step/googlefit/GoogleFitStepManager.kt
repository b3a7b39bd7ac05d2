/*
 * Adapts GoogleFitStep to SensorController by acting as its StepCallback and passing each reported
 * delta to every registered AccuracyListener. isAvailable both checks the fitness grants and, when
 * they are present, starts the one-minute polling. stop cancels that polling.
 */
package com.fenraria.fenraria.core.step.googlefit

import android.content.Context
import com.fenraria.fenraria.core.sensor.AccuracyListener
import com.fenraria.fenraria.core.sensor.SensorController
import com.fenraria.fenraria.core.sensor.StepCallback

class GoogleFitStepManager(private val context: Context) : SensorController(), StepCallback {
    private lateinit var googleFitStep: GoogleFitStep
    /**
     * Appended to by setListener and read by onSteps, which runs from the History API success
     * callback.
     */
    private val listeners: MutableList<AccuracyListener> = ArrayList()

    init {
        initGoogleFit()
    }

    private fun initGoogleFit() {
        googleFitStep = GoogleFitStep(context, this)
    }

    override fun onSteps(steps: Int) {
        for (listener in listeners) {
            listener.onAccuracyChanged(steps)
        }
    }

    override fun isAvailable(): Boolean {
        return googleFitStep.startFitTracking()
    }

    override fun stop() {
        googleFitStep.stopStepsTimer()
    }

    override fun setListener(listener: AccuracyListener) {
        listeners.add(listener)
    }
}
