/*
 * Summary fields of one blog, read from JSON. The private setters make them read-only outside the
 * class, and BlogDetailModel adds detail fields on top.
 */
package com.fenraria.fenraria.feature.main.blog.model2

import com.google.gson.annotations.SerializedName

open class BlogItem {
    @SerializedName("image")
    var image: String? = null
        private set

    @SerializedName("createdByName")
    var createdByName: String? = null
        private set

    @SerializedName("createdAt")
    var createdAt: String? = null
        private set

    /**
     * The JSON key id fills blogId, not a property named id.
     */
    @SerializedName("id")
    var blogId: Int? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("briefDescription")
    var briefDescription: String? = null
        private set

    @SerializedName("timeEstimate")
    var timeEstimate: Int? = null
        private set

    @SerializedName("commentsCount")
    var commentsCount: Int? = null
        private set
}
