package com.fenraria.fenraria.global.util

import android.content.Context
import android.content.Intent
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.splash.SplashActivity
import java.util.Locale

/**
 * Applies the stored user locale ("en", "fa" or "tr") to contexts.
 */
object LocaleHelper {

    /** Updates the context's resources to the stored locale and returns a context bound to it. */
    @JvmStatic
    fun applyLocale(context: Context): Context {
        val locale = Locale(AppPrefs.getUserLocal())
        Locale.setDefault(locale)
        val config = context.resources.configuration
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        return context.createConfigurationContext(config)
    }

    /** Stores [language], applies it and, if [restart], reopens the app from the splash screen. */
    @JvmStatic
    fun setLocale(context: Context, language: String, restart: Boolean) {
        AppPrefs.setUserLocal(language)
        applyLocale(context.applicationContext)
        EventBus.postEvent(GeneralEvent("com.fenraria.fenraria.change_language", null))
        if (restart) {
            context.startActivity(Intent(context, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
