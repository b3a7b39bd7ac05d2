/*
 * Wraps the Sentry client: builds INFO events fingerprinted by the user tag, attaches the
 * logged-in user, and sends them only when logging is enabled in the stored step model. sendError
 * and captureException go straight to Sentry without that check.
 */
package com.fenraria.fenraria.core.logging

import android.util.Log
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.protocol.Message
import io.sentry.protocol.User

object SentryLogger {

    /**
     * Runs on first access to the object, so the user is set before the first send.
     */
    init {
        initUser()
    }

    private fun createSentryUser(): User {
        // the user's email and mobile number identify the user in Sentry
        val user = User().apply {
            val userEmail = UserSettings.email
            val mobile = UserSettings.mobile

            if (userEmail != null)
                email = userEmail
            if (mobile != null)
                id = mobile

        }
        // Sets the user globally as well as returning it, so both initUser and sendEvent update
        // the scope.
        Sentry.setUser(user)
        return user
    }

    private fun initUser() {
        if (UserSettings.isLoggedIn) {
            Sentry.setUser(createSentryUser())
        }
    }

    fun createEvent(): SentryEvent {
        return SentryEvent().apply {
            // Fingerprinting by user tag puts all events from one user into one Sentry issue.
            fingerprints = listOf(LogManager.getUserTag())
            level = SentryLevel.INFO
        }
    }

    fun sendError(log: String) {
        Log.e("SentryLog","sendError: $log" )

        Sentry.captureMessage(log, SentryLevel.ERROR)
    }

    fun sendEvent(event: SentryEvent) {

        if (UserSettings.isLoggedIn) {
            event.user = createSentryUser()
        }

        if (AppPrefs.getStepModel().logIsEnable){
            Sentry.captureEvent(event)
        }
    }

    fun sendFingerprintedEvent(fingerPrint: SentryFingerprint, log: String) {
        val event = createEvent()

        // Replaces the user-tag fingerprint so these events group by the enum value.
        event.fingerprints = listOf(fingerPrint.value)

        event.message = Message().apply {
            this.message = log
        }

        sendEvent(event)
    }

    fun captureException(log: Throwable) {
        Log.e("SentryLog","Exception: " ,log)

        Sentry.captureException(log)
    }

    fun sendMessage(log: String) {
        val event = createEvent()

        event.message = Message().apply {
            this.message = log
        }

        sendEvent(event)
    }

    fun saveLog(where: String, log: String) {
        LogManager.saveLog(where, log)
    }
}
