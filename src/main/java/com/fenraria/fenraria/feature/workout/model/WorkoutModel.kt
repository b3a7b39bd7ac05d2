/*
 * Top-level workout response: an optional pinned summary plus the categories, both null when
 * missing.
 */
package com.fenraria.fenraria.feature.workout.model

import com.google.gson.annotations.SerializedName

data class WorkoutModel(
    @SerializedName("pin")
    val pinWorkout: WorkoutSummary? = null,
    @SerializedName("categories")
    val categories: MutableList<WorkoutCategoriesItem>? = null
)
