/*
 * Gson-mapped record for one day of history, with its hourly entries plus day-level figures.
 */
package com.fenraria.fenraria.feature.main.history.model

import com.google.gson.annotations.SerializedName

/**
 * Only date, hours and coins are nullable, so readers must handle null there.
 */
data class DayHistoryModel(
    @SerializedName("date")
    val date: String?,
    @SerializedName("hours")
    val hours: List<HourHistoryModel>?,
    @SerializedName("step")
    val step: Int,
    @SerializedName("speed")
    val speed: Double,
    @SerializedName("calorie")
    val calorie: Double,
    @SerializedName("coins")
    val coins: String?
)
