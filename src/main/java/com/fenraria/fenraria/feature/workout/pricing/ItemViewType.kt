/*
 * Pairs the two row kinds, pin and category, with the integer values 0 and 1.
 */
package com.fenraria.fenraria.feature.workout.pricing

enum class ItemViewType(val value: Int) {
    PIN(0),
    CATEGORY(1)
}
