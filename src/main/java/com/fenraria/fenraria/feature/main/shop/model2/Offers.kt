package com.fenraria.fenraria.feature.main.shop.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * items is a var, so the page's offer list can be replaced after parsing.
 */
data class Offers(
                  @SerializedName("data")  var items: MutableList<OfferItem>,
                   @SerializedName("pagination") val pagination: Pagination?
): Serializable
