/*
 * Holds one category's blogs as read from JSON. The binder shows category as the row title and
 * blogs as the row's horizontal list.
 */
package com.fenraria.fenraria.feature.main.blog.model2

import com.google.gson.annotations.SerializedName
import com.fenraria.fenraria.feature.main.blog.model.ItemType

data class BlogCategoriesItem(
    @SerializedName("blogs") val blogs: List<BlogItem>? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("category") val category: String? = null,
    val type: ItemType = ItemType.CATEGORY
)
