package com.fenraria.fenraria.feature.main.shop.model2

import com.google.gson.annotations.SerializedName

/**
 * Top-level shop response; shops stays null when the key is absent.
 */
data class ShopModel(
                      @SerializedName("shop")  val shops: MutableList<ShopTypeModel>
)
