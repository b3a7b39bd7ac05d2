/*
 * Gson-mapped entry for one hour inside a day's history, with step, speed and calorie figures.
 */
package com.fenraria.fenraria.feature.main.history.model

import com.google.gson.annotations.SerializedName

data class HourHistoryModel(
    @SerializedName("coin")
    val coin: String?,
    @SerializedName("hour")
    val hour: Int,
    @SerializedName("step")
    val step: Int,
    @SerializedName("speed")
    val speed: Double,
    @SerializedName("calorie")
    val calorie: Double
)
