/*
 * Polls the Google Fit History API once a minute for today's step total and turns it into per-poll
 * deltas reported through StepCallback. The previous total lives in AppPrefs, so the baseline
 * survives process restarts, and a reset flag makes the next reading the new baseline. A missing
 * permission, a failed read or a cancelled read switches UserSettings to the accelerometer method,
 * shows a toast and restarts the service. startFitTracking begins the polling and stopStepsTimer
 * cancels it.
 */
package com.fenraria.fenraria.core.step.googlefit

import android.content.Context
import android.util.Log
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.logging.SentryLogger
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.sensor.StepCallback
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.settings.AndroidHelper
import java.util.Timer
import java.util.TimerTask

class GoogleFitStep(private val context: Context, private val callback: StepCallback) {
    /**
     * Delta from the latest poll; it can be zero or negative.
     */
    private var lastSteps = 0
    private val fitManager = GoogleFitAuth(context)
    private lateinit var stepsTimer: Timer

    private fun applySteps(steps: Int) {
        // Storing the reading as the baseline makes the delta below zero, so a reset does not
        // report the whole day's total.
        if (AppPrefs.isGoogleFitStepsReset()) {
            AppPrefs.setGoogleFitTotalStep(steps)
            AppPrefs.setGoogleFitStepsReset(false)
        }
        // Example: stored 1200, reading 1250 gives 50 reported steps. If the daily total falls,
        // say to 30 the next day, the delta of -1220 is not reported, but the baseline still moves
        // to 30.
        lastSteps = steps - AppPrefs.getGoogleFitTotalStep()
        AppPrefs.setGoogleFitTotalStep(steps)
        if (lastSteps > 0) {
            callback.onSteps(lastSteps)
        }
    }

    private fun changeStepCounterMethodAndRestart2() {
        // Zero selects AccelerometerStepManager in StepService.start.
        UserSettings.userStepCounterMethod = 0
        CustomToast(context.getString(R.string.error_use_google_fit)).show()
        logInfoMessage("changeStepCounterMethodAndRestart() ", " Method is: " + UserSettings.userStepCounterMethod)
        AndroidHelper.getInstance().restartPgumService()
    }

    private val tag: String = "GoogleFitStep"

    private fun logErrorMessage(message: String) {
        Log.e(tag, message)
        SentryLogger.sendError(message)
    }

    private fun logInfoMessage(className: String, message: String) {
        Log.i(tag, message)
        SentryLogger.saveLog(className, message)
    }

    private fun restartAfterReset() {
        changeStepCounterMethodAndRestart2()
    }

    private fun readStepsFromHistory() {
        val isDeveloperModeOn = AppPrefs.isDeveloperMode()
        if (isDeveloperModeOn) {
            logInfoMessage("readDataFromHistoryApi() ", "Called")
        }
        // The read is asynchronous. Task listeners added without an executor run on the main
        // thread, not the Timer thread.
        Fitness.getHistoryClient(context, fitManager.getAccount())
            .readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
            .addOnSuccessListener(object : OnSuccessListener<DataSet> {
                override fun onSuccess(dataSet: DataSet) {
                    val total: Int
                    total = if (!dataSet.isEmpty) {
                        val dataPoints = dataSet.dataPoints
                        // Only the first data point's FIELD_STEPS is used. An empty set counts as
                        // 0, which resets the baseline to 0 without reporting anything.
                        dataPoints.first().getValue(Field.FIELD_STEPS).asInt()
                    } else {
                        0
                    }
                    if (isDeveloperModeOn) {
                        logInfoMessage("readDataFromHistoryApi() ", "OnSuccess called step $total ")
                    }
                    applySteps(total)
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    logErrorMessage("readDataFromHistoryApi() -> There was a problem getting the step count: $e")
                    restartAfterReset()
                }
            })
            .addOnCanceledListener(object : OnCanceledListener {
                override fun onCanceled() {
                    logErrorMessage("readDataFromHistoryApi() -> Cancelled")
                    restartAfterReset()
                }
            })
    }

    private fun startStepsTimer() {
        stepsTimer = Timer()
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                readStepsFromHistory()
            }
        }
        // The first read comes 60 s after start and then every 60 s.
        stepsTimer.schedule(timerTask, 60000, 60000)
    }

    fun startFitTracking(): Boolean {
        if (fitManager.hasPermissions()) {
            logInfoMessage("initGoogleFit() ", "findFitnessDataSources()")
            startStepsTimer()
        } else {
            logErrorMessage( "initGoogleFit() -> mFitManager.oAuthPermissionsApproved() was false")
            // Returning false makes StepService.start stop this manager and skip creating the
            // collector.
            restartAfterReset()
            return false
        }
        return true
    }

    fun stopStepsTimer() {
        // The guard avoids UninitializedPropertyAccessException when tracking never started.
        if (::stepsTimer.isInitialized) {
            stepsTimer.cancel()
        }
    }
}
