/*
 * Buffers step counts delivered through onAccuracyChanged and hands them to a StepRecorder every
 * five seconds on a Timer thread. The constructor registers itself with the StepService
 * singleton's current step manager, so the service must have set its manager first. Reads and
 * writes of the buffer both lock on this instance. stopTimer ends the periodic flush.
 */
package com.fenraria.fenraria.core.sensor

import android.content.Context
import com.fenraria.fenraria.core.logging.StepRecorder
import com.fenraria.fenraria.core.prefs.AppPrefs
import java.util.Timer
import java.util.TimerTask

class StepCollector(context: Context) : AccuracyListener {

    private val dataSaver: StepRecorder
    private val settings: PreferenceStore

    private var pendingSteps = 0
    private var timer: Timer? = null
    /**
     * Starts at construction time, so touchActivity first writes the shared activity time once
     * more than 5000 ms have passed.
     */
    private var lastActivityTime = System.currentTimeMillis()

    init {
        // addListener dereferences the service's stepManager with !!, which StepService.start
        // assigns before constructing this collector.
        StepService.getOrCreate(context)?.addListener(this)
        dataSaver = StepRecorder()
        settings = PreferenceStore.getInstance()
        startTimer()
    }

    /**
     * Runs on the Timer thread. setRealStep also receives zero; only a non-zero flush stamps
     * factory_last_activity and takes the flushed steps off the buffer.
     */
    private fun flushSteps() {
        touchActivity()
        val steps = synchronized(this) { pendingSteps }
        dataSaver.setRealStep(steps)
        if (steps == 0) return
        settings.putLong("factory_last_activity", System.currentTimeMillis())
        // Subtracting instead of zeroing keeps steps that arrived after the read: read 7, 3 more
        // arrive, and the buffer ends at 3.
        synchronized(this) { pendingSteps -= steps }
    }

    private fun startTimer() {
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    flushSteps()
                }
            }, 5000L, 5000L)
        }
    }

    private fun touchActivity() {
        // Writes the activity time at most once per 5000 ms window, whether or not any steps
        // arrived.
        if (System.currentTimeMillis() - lastActivityTime > 5000) {
            AppPrefs.setLastStepFactoryActivityTime(System.currentTimeMillis())
            lastActivityTime = System.currentTimeMillis()
        }
    }

    override fun onAccuracyChanged(steps: Int) {
        synchronized(this) { pendingSteps += steps }
    }

    fun stopTimer() {
        timer?.cancel()
    }
}
