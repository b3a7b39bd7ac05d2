/*
 * Body for posting a comment: required content and an optional replyTo id.
 */
package com.fenraria.fenraria.feature.main.blog.model2

import com.google.gson.annotations.SerializedName

data class SendCommentModel(
    @SerializedName("content") var content: String,
    @SerializedName("replyTo") var replyTo: Int? = null
)
