/*
 * Declares a setActive switch whose method body is empty.
 */
package com.fenraria.fenraria.core.tracking

class SensorToggle {
    fun setActive(active: Boolean) {}
}
