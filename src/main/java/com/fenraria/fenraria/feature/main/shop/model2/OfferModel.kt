/*
 * Wraps one offer page: a title and description, plus the offer list and pagination under the
 * "offers" key.
 */
package com.fenraria.fenraria.feature.main.shop.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, as are the Offers, OfferItem and Pagination it holds.
 */
data class OfferModel(
    @SerializedName("title") val offerTitle: String?,
    @SerializedName("description") val offerDescription: String?,
    @SerializedName("offers") val offerGroups: Offers
): Serializable
