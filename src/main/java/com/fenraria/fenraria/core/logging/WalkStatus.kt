/*
 * Outcome of submitting one walk, choosing its sent or failed list.
 */
package com.fenraria.fenraria.core.logging

enum class WalkStatus {
    SENT,
    FAILED
}
