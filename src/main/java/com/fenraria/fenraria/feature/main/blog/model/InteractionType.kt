/*
 * Kinds of user interaction with a post, which Gson reads and writes as their lowercase names.
 */
package com.fenraria.fenraria.feature.main.blog.model

import com.google.gson.annotations.SerializedName

enum class InteractionType {
    @SerializedName("bookmark")
    BOOKMARK,
    @SerializedName("view")
    VIEW,
    @SerializedName("like")
    LIKE,
    @SerializedName("comment")
    COMMENT
}
