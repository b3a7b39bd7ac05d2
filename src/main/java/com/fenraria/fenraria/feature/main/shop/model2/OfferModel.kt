package com.fenraria.fenraria.feature.main.shop.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable, as do the nested Offers, OfferItem and Pagination classes.
 */
data class OfferModel(
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("offers") val offers: Offers?
): Serializable
