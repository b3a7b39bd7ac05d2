package com.fenraria.fenraria

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.fenraria.fenraria.core.prefs.PrefsStore
import com.fenraria.fenraria.core.prefs.SyncScheduler
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.data.local.db.AppDatabase
import com.google.android.gms.auth.api.signin.internal.zzp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

/** Following the app from screen to screen as Android would: open what it starts, run its main thread meanwhile. */
object Screens {
    /** Runs the main thread (its clock, and replies from the app's io threads) until [done] holds, up to [seconds] of app time. */
    fun runUntil(seconds: Int = 20, done: () -> Boolean): Boolean {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** The next screen [activity] (or the app, from its own context) opens, waiting up to [seconds] of app time. */
    fun next(activity: Activity, seconds: Int = 20): Intent? {
        var intent: Intent? = null
        runUntil(seconds) {
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent
    }

    /** Opens the screen [intent] names, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * A phone where the app was just installed: the app's process-wide stores (static singletons that outlive one
     * test's Application in this JVM) and the Google sign-in store start empty, the language is the default.
     */
    fun freshInstall() {
        PrefsStore.getInstance().clear()
        SyncScheduler.getInstance().clear()
        UserSettings.clearPreferences()
        // the library's sign-in store: Storage and the process's copy of its account
        zzp.zzd(RuntimeEnvironment.getApplication()).clear()
        // Room's static instance outlives one test's Application and its deleted files: it opens anew for this one
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Locale.setDefault(Locale.ENGLISH)
    }

    /** The app as a phone starts it: the launcher activity of the manifest. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }
}
