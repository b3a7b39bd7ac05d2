/*
 * Gives each subclass instance one Gson, created when the holder is constructed.
 */
package com.fenraria.fenraria.core.prefs

import com.google.gson.Gson

open class GsonHolder {
    lateinit var gson: Gson

    init {
        gson = Gson()
    }
}
