/*
 * Holds one shop offer as read from JSON, where every property is nullable or defaulted, so any
 * key may be absent.
 */
package com.fenraria.fenraria.feature.main.shop.model2

import com.google.gson.annotations.SerializedName
import com.fenraria.fenraria.feature.main.shop.model.AdKind
import com.fenraria.fenraria.feature.main.shop.model.ProductType
import java.io.Serializable

class OfferItem(

    @SerializedName("id")
    val offerId: Int? =null,

    @SerializedName("type")
    val offerType: ProductType? =null,

    @SerializedName("name")
    val offerName: String? =null,

    @SerializedName("acceptorName")
    val offerAcceptorName: String? =null,

    @SerializedName("acceptorIcon")
    val offerAcceptorIcon : String? =null,

    @SerializedName("coins")
    val offerCoins: Int? =null,

    @SerializedName("limit")
    val offerLimit: String?=null,
    @SerializedName("count")
    val offerCount: Int?=null,
    @SerializedName("image")
    val offerImage: String?=null,
    @SerializedName("promotion")
    val offerPromotion: String?=null,

    val offerItemType: AdKind = AdKind.DEFAULT,
    val offerNote: String? =null



): Serializable
