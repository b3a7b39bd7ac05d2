package com.fenraria.fenraria.core

import android.util.Log
import f.a.t.c_2

/**
 * Logs errors passed to the global RxJava error handler.
 */
object ErrorLogger : c_2<Throwable> {
    override fun a(throwable: Throwable) {
        throwable.printStackTrace()
        // Throwables without a message are only printed, never logged.
        val message = throwable.message ?: return
        Log.i("Application", message)
    }
}
