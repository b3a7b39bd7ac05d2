/*
 * Names three update modes, each carrying its own string value.
 */
package com.fenraria.fenraria.feature.update.constant

enum class UpdateMode(val value: String) {
    NORMAL("normal"),
    PREVENT_USE("prevent_use"),
    LOGOUT("log_out")
}
