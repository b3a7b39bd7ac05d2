/*
 * Base receiver for date changes. Subclasses implement onDayChanged and register with
 * getIntentFilter, and onReceive ignores any other action.
 */
package com.fenraria.fenraria.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** Calls [onDayChanged] when the system date changes. */
abstract class StepReceiver : BroadcastReceiver() {

    abstract fun onDayChanged()

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_DATE_CHANGED) onDayChanged()
    }

    companion object {
        fun getIntentFilter() = IntentFilter(Intent.ACTION_DATE_CHANGED)
    }
}
