/*
 * Holds the acceptor details of a product as Gson reads them, with every field nullable.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Nested inside ProductModel under its acceptor key.
 */
data class AcceptorInfoModel(
    @SerializedName("id") val id: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("website") val website: String?,
): Serializable
