/*
 * Product kinds that Gson reads from the strings "0" to "2".
 */
package com.fenraria.fenraria.feature.main.shop.model

import com.google.gson.annotations.SerializedName

enum class ProductType {
    @SerializedName("0") DIGITAL,
    @SerializedName("1") PHYSICAL,
    @SerializedName("2") INSURANCE
}
