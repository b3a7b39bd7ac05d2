/*
 * Callback notified with the new enabled state when a toggle changes.
 */
package com.fenraria.fenraria.core.logging

interface ToggleListener {
    fun onStateChanged(enabled: Boolean)
}
