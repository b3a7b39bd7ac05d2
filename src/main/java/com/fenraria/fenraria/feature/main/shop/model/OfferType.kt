/*
 * Maps Gson strings to shop entry kinds. TAPSELL_AD has no @SerializedName, so Gson matches it by
 * its constant name.
 */
package com.fenraria.fenraria.feature.main.shop.model

import com.google.gson.annotations.SerializedName

enum class OfferType(val value: Int) {
    @SerializedName("category") CATEGORY(0),
    @SerializedName("offer") OFFER(1),
    @SerializedName("offer-list") OFFER_LIST(2),
    @SerializedName("banner") BANNER(3),
    @SerializedName("banner-list") BANNER_LIST(4),
    TAPSELL_AD(5)
}
