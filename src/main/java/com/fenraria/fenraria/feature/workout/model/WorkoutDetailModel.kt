package com.fenraria.fenraria.feature.workout.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An absent "children" or "payment" key leaves that field at its empty default.
 */
data class WorkoutDetailModel(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("banner")
    var banner: String? = null,
    @SerializedName("payment")
    var payment: WorkoutDetailPayment = WorkoutDetailPayment(),
    @SerializedName("children")
    var children: MutableList<WorkoutDetailChildren> = mutableListOf()
): Serializable
