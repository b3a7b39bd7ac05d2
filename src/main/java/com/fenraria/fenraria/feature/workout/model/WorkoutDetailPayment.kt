/*
 * Payment state for a workout: user_paid defaults to false when absent, while type and price stay
 * null unless the JSON supplies them.
 */
package com.fenraria.fenraria.feature.workout.model

import com.google.gson.annotations.SerializedName
import com.fenraria.fenraria.feature.workout.pricing.PriceType
import java.io.Serializable

data class WorkoutDetailPayment(
    @SerializedName("user_paid")
    var isUserPaid: Boolean = false,
    @SerializedName("type")
    var type: PriceType? = null,
    @SerializedName("price")
    var price: Int? = null
): Serializable
