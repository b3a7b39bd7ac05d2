package com.fenraria.fenraria.core.event

/**
 * this class is used as a generic post-office class to send global events among different sections of app
 *
 * [message] may carry optional extra data
 * */
data class GeneralEvent(val action: String, val message: String?) {
}
