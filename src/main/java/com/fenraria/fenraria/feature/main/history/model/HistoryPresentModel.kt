/*
 * Display-ready row for a history list; only date lacks a default.
 */
package com.fenraria.fenraria.feature.main.history.model

data class HistoryPresentModel(
    val label: String = "",
    val date: String,
    val step: Int = 0,
    val speed: Double = 0.0,
    val calorie: Double = 0.0,
    val extraData: String? = null
)
