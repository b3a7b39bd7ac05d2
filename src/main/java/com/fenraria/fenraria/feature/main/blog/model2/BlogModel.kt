/*
 * Top of the blog feed response: an optional pinned blog and a mutable list of categories.
 */
package com.fenraria.fenraria.feature.main.blog.model2

import com.google.gson.annotations.SerializedName

data class BlogModel(
    @SerializedName("pin") val pinBlog: BlogItem? = null,
    @SerializedName("categories") val categories: MutableList<BlogCategoriesItem>? = null
)
