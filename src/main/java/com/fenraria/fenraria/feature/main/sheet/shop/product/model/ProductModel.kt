/*
 * Describes one shop product as Gson reads it, with nested acceptor and gallery models, and is
 * Java-serializable together with those nested parts.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product.model

import com.google.gson.annotations.SerializedName
import com.fenraria.fenraria.feature.main.shop.model.ProductType
import java.io.Serializable

/**
 * Some property names differ from their JSON keys, such as productInfo for detailsDescription and
 * purchaseMethods for howToBuy; every field is nullable, so any key missing from the JSON stays
 * null.
 */
data class ProductModel(
    @SerializedName("id") val id: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("detailsDescription") val productInfo: List<String>?,
    @SerializedName("howToBuy") val purchaseMethods: List<String>?,
    @SerializedName("type") val type: ProductType?,
    @SerializedName("image") val image: String?,
    @SerializedName("promotion") val promotion: String?,
    @SerializedName("acceptor") val acceptor: AcceptorInfoModel?,
    @SerializedName("coins") val coins: Float?,
    @SerializedName("limit") val limit: String?,
    @SerializedName("count") val count: Int?,
    @SerializedName("reference_link") val referenceLink: String?,
    @SerializedName("purchase_link") val purchaseLink: String?,
    @SerializedName("gallery") val gallery: List<Gallery>?,
): Serializable
