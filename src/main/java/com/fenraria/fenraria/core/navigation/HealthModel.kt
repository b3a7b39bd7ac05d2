/*
 * Holds one day's activity figures: calories, distance, steps, speed and time.
 */
package com.fenraria.fenraria.core.navigation

data class HealthModel(
    val calorie: String,
    val distanceOfToday: String,
    val stepOfToday: Long,
    val speedOfToday: String,
    val timeOfToday: String
)
