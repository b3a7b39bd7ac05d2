/*
 * Gson-mapped wrapper holding the days list under the "days" key.
 */
package com.fenraria.fenraria.feature.main.history.model

import com.google.gson.annotations.SerializedName

data class HistoryModel(
    @SerializedName("days")
    val days: List<DayHistoryModel>?
)
