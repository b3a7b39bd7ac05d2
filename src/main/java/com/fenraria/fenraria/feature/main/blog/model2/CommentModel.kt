/*
 * A page of comments, pairing the mutable comment list with the shop package's Pagination details.
 */
package com.fenraria.fenraria.feature.main.blog.model2

import com.google.gson.annotations.SerializedName
import com.fenraria.fenraria.feature.main.shop.model2.Pagination

data class CommentModel(
    @SerializedName("data") var data: MutableList<Comment>? = null,
    @SerializedName("pagination") var pagination: Pagination? = null
)
