/*
 * One comment, with nested replies under reply, each itself a Comment. isReply and replyTo have no
 * annotated JSON key and start as false and empty; id starts at zero.
 */
package com.fenraria.fenraria.feature.main.blog.model2

import com.google.gson.annotations.SerializedName

data class Comment(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("content") var content: String? = null,
    @SerializedName("user") var user: String? = null,
    @SerializedName("avatar") var avatar: String? = null,
    @SerializedName("created_at") var createdAt: String? = null,
    @SerializedName("isActive") var isActive: Boolean = false,
    @SerializedName("isAdmin") var isAdmin: Boolean = false,
    @SerializedName("reply") var reply: MutableList<Comment>? = null,
    var isReply: Boolean = false,
    var replyTo: String = ""
)
