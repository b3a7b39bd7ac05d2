/*
 * Mutable summary holder; every field is a var defaulting to empty or zero.
 */
package com.fenraria.fenraria.feature.main.history.model

data class TotalDataModel(
    var date: String = "",
    var step: Int = 0,
    var calorie: Double = 0.0,
    var speed: Double = 0.0,
    var distance: Double = 0.0,
    var maxStep: Int = 0
)
