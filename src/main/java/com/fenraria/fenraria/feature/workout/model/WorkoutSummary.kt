/*
 * Base workout summary parsed by Gson; it is open so other types can extend it, and every field is
 * nullable and starts null.
 */
package com.fenraria.fenraria.feature.workout.model

import com.google.gson.annotations.SerializedName

open class WorkoutSummary {
    @SerializedName("id")
    private var id: Int? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("banner")
    var banner: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("parent_category_id")
    var parentCategoryId: Int? = null
}
