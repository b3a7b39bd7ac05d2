/*
 * Pairs an interaction type with its count in a blog detail response; either may be absent.
 */
package com.fenraria.fenraria.feature.main.blog.model2

import com.google.gson.annotations.SerializedName
import com.fenraria.fenraria.feature.main.blog.model.InteractionType

data class ActivitiesCountModel(
    @SerializedName("type") val type: InteractionType? = null,
    @SerializedName("number") val number: Int? = null,
)
