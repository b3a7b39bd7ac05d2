/*
 * Result of a purchase: the user's coins, a code and a limit.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product.model

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, which gives a no-argument constructor, so keys missing from the
 * JSON keep these defaults.
 */
data class PurchaseModel(
    @SerializedName("coins") val userCoins: Double = 0.0,
    @SerializedName("code") val code: String? = null,
    @SerializedName("limit") val limit: String? = null
)
