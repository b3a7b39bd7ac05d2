package com.fenraria.fenraria.core

import io.sentry.Sentry
import io.sentry.android.core.SentryAndroidOptions

/**
 * Configures Sentry: set the production environment tag and disable debug.
 */
object SentryConfigurator : Sentry.OptionsConfiguration<SentryAndroidOptions> {
    /**
     * This runs inside SentryAndroid.init. Every event is tagged production, with SDK debug output
     * off.
     */
    override fun configure(options: SentryAndroidOptions) {
        options.environment = "production"
        options.setDebug(false)
    }
}
