package com.fenraria.fenraria.core

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Logs errors passed to the global RxJava error handler.
 */
object ErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
        // Throwables without a message are only printed, never logged.
        val message = throwable.message ?: return
        Log.i("Application", message)
    }
}
