package com.fenraria.fenraria.core.event

/**
 * similar to [GeneralEvent] but carries only an action
 * */
data class CoreEvent(val action:String)
