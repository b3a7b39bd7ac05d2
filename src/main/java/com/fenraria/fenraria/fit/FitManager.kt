/*
 * Switches step counting to Google Fit. start asks GoogleFitAuth for permission, and its callback
 * either completes the switch right away or shows SignInDialog. Confirming that dialog requests
 * fine location, then Google Fit permissions under request code 1000. The host must forward
 * onActivityResult here, where a RESULT_OK for 1000 completes the switch and any other result
 * shows the codes in a toast. Completing the switch updates the stored settings, restarts the step
 * service and then calls isDone.
 */
package com.fenraria.fenraria.fit

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.step.googlefit.GoogleFitAuth
import com.fenraria.fenraria.feature.main.dialogs.SignInDialog
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.settings.AndroidHelper
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Handles the Google Fit permission flow.
 *
 * Requests permission, delegates to [SignInDialog] when not yet granted, and
 * switches the step-counter method to Google Fit on success.
 */
class FitManager(
    private val activity: Activity,
    private val fragmentManager: FragmentManager,
    private val isDone: () -> Unit
) {
    private val tag: String by lazy { "FitManager" }
    /**
     * Used by the location and sign-in path; start builds a separate GoogleFitAuth of its own.
     */
    private val fitClient: GoogleFitAuth by lazy { GoogleFitAuth(activity) }

    fun start(): FitManager = apply {
        GoogleFitAuth(activity).apply {
            requestPermission {
                // hasPermissions is checked inside the callback, after the permission request has
                // run.
                if (hasPermissions()) changeStepCounterMethodToFit() else showConfirmDialog()
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        logDebug("onActivityResult - requestCode: $requestCode - resultCode: $resultCode")
        // 1000 matches the request code passed to GoogleSignIn.requestPermissions below.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            changeStepCounterMethodToFit()
        } else {
            logResult(requestCode, resultCode)
        }
    }

    private fun logDebug(text: String) {
        Log.d(tag, text)
    }

    private fun logResult(requestCode: Int, resultCode: Int) {
        val text = """
            Request code was: $requestCode
            Result code was: $resultCode
        """.trimIndent()
        // The raw request and result codes are shown to the user as well as logged.
        CustomToast(text).show()
        logDebug(text)
    }

    @SuppressLint("CheckResult")
    private fun requestLocationPermission(): FitManager = apply {
        // If location is denied, or Fit permissions already exist, nothing further happens and
        // isDone is not called.
        RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { granted ->
            if (granted && !fitClient.hasPermissions()) {
                GoogleSignIn.requestPermissions(
                    /* context = */ activity,
                    /* requestCode = */ 1000,
                    /* account = */ fitClient.getAccount(),
                    /* options = */ fitClient.getFitnessOptions()
                )
            }
        }
    }

    /**
     * Shows [SignInDialog]; its callback runs the location and Fit permission request.
     */
    private fun showConfirmDialog() {
        SignInDialog(activity) { requestLocationPermission() }.show(fragmentManager, tag)
    }

    private fun changeStepCounterMethodToFit() {
        logDebug("changeStepCounterMethodToFit() called")
        UserSettings.userStepCounterMethod = 1
        CustomToast(R.string.pgum_connected_to_google_fit).show()
        // The new method is stored before the service restart and before isDone, so both run after
        // the setting has been written.
        AndroidHelper.getInstance().restartPgumService()
        AppPrefs.setGoogleFitStepsReset(true)
        isDone()
    }
}
