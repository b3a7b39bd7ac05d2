package com.fenraria.fenraria.core.firbase.analytics

import android.util.Log
import io.sentry.Breadcrumb
import io.sentry.Sentry

/**
 * Records button taps, screen views and shown dialogs as analytics breadcrumbs (sent with the
 * next Sentry event) and in the log.
 */
class AnalyticsLogger {

    fun logEvent(event: ButtonEvent) = record("button", event.name)

    fun logCategoryEvent(screen: AnalyticsScreen) = record("screen", screen.name)

    fun logDialogEvent(dialog: DialogType) = record("dialog", dialog.name)

    private fun record(category: String, name: String) {
        Log.d("AnalyticsLogger", "$category: $name")
        Sentry.addBreadcrumb(Breadcrumb().apply {
            type = "user"
            this.category = "analytics.$category"
            message = name.lowercase()
        })
    }

    companion object {
        @JvmField
        val instance = AnalyticsLogger()

        fun logEvent(event: ButtonEvent) = instance.logEvent(event)

        fun logCategoryEvent(screen: AnalyticsScreen) = instance.logCategoryEvent(screen)

        fun logDialogEvent(dialog: DialogType) = instance.logDialogEvent(dialog)
    }
}
