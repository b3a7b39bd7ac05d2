package com.fenraria.fenraria.feature.main.shop.model2

import com.google.gson.annotations.SerializedName

/**
 * Top-level shop response; shop stays null when the key is absent.
 */
data class ShopModel(
                      @SerializedName("shop")  val shop: List<ShopTypeModel>?
)
