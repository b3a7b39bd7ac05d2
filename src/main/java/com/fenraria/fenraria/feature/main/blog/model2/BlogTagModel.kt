/*
 * One tag attached to a blog detail, with id and name both optional.
 */
package com.fenraria.fenraria.feature.main.blog.model2

import com.google.gson.annotations.SerializedName

data class BlogTagModel(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null
)
