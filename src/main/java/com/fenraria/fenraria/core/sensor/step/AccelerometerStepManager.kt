/*
 * Adapts a StepCounter built at construction to the SensorController contract, forwarding the
 * availability check, stop and listener registration straight to it.
 */
package com.fenraria.fenraria.core.sensor.step

import android.content.Context
import com.fenraria.fenraria.core.sensor.AccuracyListener
import com.fenraria.fenraria.core.sensor.SensorController

class AccelerometerStepManager(private val context: Context) : SensorController() {
    private lateinit var configureAccelerometer: StepCounter

    init {
        initAccelerometer()
    }

    private fun initAccelerometer() {
        configureAccelerometer = StepCounter(context)
    }

    override fun isAvailable(): Boolean {
        return configureAccelerometer.isSensorAvailable()
    }

    override fun stop() {
        configureAccelerometer.stop()
    }

    override fun setListener(listener: AccuracyListener) {
        configureAccelerometer.addListener(listener)
    }
}
