/*
 * Gson maps one category and its workout summaries; type has no annotation, so it stays CATEGORY
 * unless the JSON has a "type" key.
 */
package com.fenraria.fenraria.feature.workout.model

import com.google.gson.annotations.SerializedName
import com.fenraria.fenraria.feature.workout.pricing.ItemViewType

data class WorkoutCategoriesItem(
    @SerializedName("id")
    val categoryId: Int? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("workouts")
    val workouts: List<WorkoutSummary>? = null,
    val type: ItemViewType = ItemViewType.CATEGORY
)
