/*
 * Full blog detail. It extends BlogItem to reuse the shared title, author, image and count fields.
 * The JSON key text fills htmlContent, and activitiesCount gives per-type totals.
 */
package com.fenraria.fenraria.feature.main.blog.model2

import com.google.gson.annotations.SerializedName
import com.fenraria.fenraria.feature.main.blog.model.InteractionType

data class BlogDetailModel(
    @SerializedName("text") val htmlContent: String? = null,
    @SerializedName("categoryName") val categoryName: String? = null,
    @SerializedName("userActivities") val userActivities: List<InteractionType>? = null,
    @SerializedName("activitiesCount") val activitiesCount: List<ActivitiesCountModel>? = null,
    @SerializedName("tags") val tags: List<BlogTagModel>? = null
) : BlogItem()
