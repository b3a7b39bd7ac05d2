/*
 * Contract for receiving a count of newly detected steps.
 */
package com.fenraria.fenraria.core.sensor

interface StepCallback {
    fun onSteps(steps: Int)
}
