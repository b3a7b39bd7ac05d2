/*
 * Clears the user's local data and, when asked, relaunches sign-in. It records a fingerprinted
 * event and signs out of Google when signInMethod is 2. It then stops the service named by
 * stopPgumService and empties preferences, the sync scheduler and three track tables. Both history
 * tables are cleared in the background on the RxJava io scheduler. Sign-out runs before
 * preferences are cleared, because it reads isLoggedIn and signInMethod.
 */
package com.fenraria.fenraria.settings

import android.content.Intent
import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.core.logging.LogManager
import com.fenraria.fenraria.core.logging.SentryFingerprint
import com.fenraria.fenraria.core.logging.SentryLogger
import com.fenraria.fenraria.core.prefs.SyncScheduler
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.data.local.db.AppDatabase
import com.fenraria.fenraria.database.HourlyCount
import com.fenraria.fenraria.database.TrackLocation
import com.fenraria.fenraria.database.TrackRecord
import com.fenraria.fenraria.feature.auth.google.GoogleSignInHelper
import com.fenraria.fenraria.feature.auth.signin.SignInActivity
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.koin.java.KoinJavaComponent

object AppDataCleaner {

    /**
     * reason must be non-null because of the !! on it. The restart happens only when shouldRestart
     * is set and the app is in the foreground.
     */
    fun clearAppData(reason: String?, shouldRestart: Boolean) {
        SentryLogger.sendFingerprintedEvent(SentryFingerprint.APP_CLEAR_DATA, reason!!)
        restartAuthIfNeeded()
        AndroidHelper.getInstance().stopPgumService()
        clearLocalState()

        val appContext = Application.instance!!.applicationContext
        if (shouldRestart && AndroidHelper.getInstance().isAppInForeground(appContext)) {
            val restartIntent = Intent(appContext, SignInActivity::class.java)
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // removes existing activities so sign-in is left alone in its task.
            restartIntent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            appContext.startActivity(restartIntent)
        }
    }

    private fun clearLocalState() {
        LogManager.sendLogsToSentry()
        // Preferences are cleared only while logged in.
        if (UserSettings.isLoggedIn) {
            UserSettings.clearPreferences()
        }
        SyncScheduler.getInstance().clear()

        TrackRecord().deleteAll()
        TrackLocation().deleteAll()
        HourlyCount().deleteAll()
        clearDatabaseAsync()
    }

    /**
     * Fire-and-forget: the caller does not wait for the history tables to empty.
     */
    private fun clearDatabaseAsync() {
        Single.create(ClearDatabaseEmitter)
            .subscribeOn(Schedulers.io())
            .doOnError(ErrorPrinter)
            .subscribe()
    }

    private fun restartAuthIfNeeded() {
        if (UserSettings.isLoggedIn && UserSettings.signInMethod == 2) {
            val appContext = Application.instance!!.applicationContext
            val googleSignInHelper =
                GoogleSignInHelper(appContext, null)
            googleSignInHelper.signOut()
        }
    }

    private object ClearDatabaseEmitter : SingleOnSubscribe<Void> {
        override fun subscribe(e: SingleEmitter<Void>) {
            // The database is resolved from Koin when the Single is subscribed, on the io thread,
            // rather than when clearing starts.
            val db = KoinJavaComponent.inject<AppDatabase>(AppDatabase::class.java)
            db.value.adHistoryDao.clear()
            db.value.historyDao.clear()
        }
    }

    private object ErrorPrinter : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
