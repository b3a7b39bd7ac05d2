/*
 * A named group of workout items parsed by Gson; workouts is a var, so the list can be replaced
 * after parsing.
 */
package com.fenraria.fenraria.feature.workout.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WorkoutDetailChildren(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("workouts")
    var workouts: List<WorkoutDetailItem>? = null
): Serializable
