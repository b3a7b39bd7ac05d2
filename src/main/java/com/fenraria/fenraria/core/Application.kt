/*
 * Application subclass that sets up process-wide state. attachBaseContext stores the instance and
 * a locale-adjusted context, before onCreate runs. onCreate then starts the workers, installs the
 * RxJava error handler, registers a GPS provider receiver if enabled, starts Koin with the data,
 * api and database modules, and initializes Sentry. Koin is started inside onCreate, so code that
 * resolves Koin dependencies can only do so after that call.
 */
package com.fenraria.fenraria.core

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.location.LocationManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.gms.common.util.CollectionUtils
import com.fenraria.fenraria.core.receiver.GpsLocationReceiver
import com.fenraria.fenraria.core.worker.WorkerManager
import com.fenraria.fenraria.di.apiModule
import com.fenraria.fenraria.di.databaseModule
import com.fenraria.fenraria.di.dataModule
import com.fenraria.fenraria.global.util.LocaleHelper
import androidx.multidex.MultiDexApplication
import io.reactivex.plugins.RxJavaPlugins
import io.sentry.android.core.SentryAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class Application : MultiDexApplication() {
    override fun attachBaseContext(base: Context) {
        // instance is set here rather than in onCreate, so getInstanceSync already works during
        // attach. appContext first holds the raw base context and is then replaced by the
        // localized one.
        instance = this
        appContext = base
        super.attachBaseContext(LocaleHelper.applyLocale(base).also { appContext = it })
    }

    fun hideKeyboard(activity: Activity) {

        // Hide the keyboard
        val view: View? = activity.getCurrentFocus()
        // With no focused view there is no window token to pass, so nothing happens.
        if (view != null) {
            val imm: InputMethodManager =
                activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the saved locale after a system configuration change; the returned context is
        // discarded.
        LocaleHelper.applyLocale(this)
    }

    override fun onCreate() {
        super.onCreate()
        startWorkers()
        setupRxErrorHandler()
        if (gpsReceiverEnabled)
            registerGpsReceiver()
        initKoin()
        SentryAndroid.init(this, SentryConfigurator)
    }

    private fun initKoin() {
        startKoin {
            androidContext(this@Application)
            modules(
                CollectionUtils.listOf(
                    dataModule,
                    apiModule,
                    databaseModule
                )
            )
        }
    }

    private fun startWorkers() {
        WorkerManager.start()
    }

    private fun setupRxErrorHandler() {
        // Errors that RxJava cannot deliver go to ErrorLogger instead of the default handler,
        // which crashes the process. This includes errors from subscribe() calls without an error
        // consumer, such as the one in ExerciseStats.loadSummary.
        RxJavaPlugins.setErrorHandler(ErrorLogger)
    }

    private fun registerGpsReceiver() {
        val filter = IntentFilter().apply {
            addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        }
        registerReceiver(GpsLocationReceiver(), filter)
    }

    companion object {
        @JvmField
        @Volatile
        var instance: Application? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): Application? = instance

        /**
         * Throws NullPointerException if called before attachBaseContext has run.
         */
        @JvmStatic
        fun getInstanceSync(): Application = instance!!
    }

    @Volatile
    var appContext: Context? = null
        private set

    private var gpsReceiverEnabled = false
}
