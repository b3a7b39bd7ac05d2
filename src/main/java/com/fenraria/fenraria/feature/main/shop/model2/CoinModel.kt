package com.fenraria.fenraria.feature.main.shop.model2

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "coins" maps to coins; an absent key yields 0f.
 */
data class CoinModel(
    @SerializedName ("coins") val coins :Float
)
