package com.fenraria.fenraria.feature.workout.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An absent "children" or "payment" key leaves that field null rather than empty.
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
    var payment: WorkoutDetailPayment? = null,
    @SerializedName("children")
    var children: List<WorkoutDetailChildren>? = null
): Serializable
