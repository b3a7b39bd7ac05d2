/*
 * One gallery image of a product, an id and a URL, read by Gson and Java-serializable.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Gallery(
    @SerializedName("id") val id: Int?,
    @SerializedName("url") val url: String?,

): Serializable
