/*
 * Describes one shop section: a type and title plus whichever category, banner or offer payloads
 * its JSON includes.
 */
package com.fenraria.fenraria.feature.main.shop.model2

import com.google.gson.annotations.SerializedName
import com.fenraria.fenraria.feature.main.shop.model.OfferType

data class ShopTypeModel(
     @SerializedName("type")  val shopType: OfferType? =null,
     @SerializedName ("title")  val shopTitle:String? =null,
     @SerializedName("category-data")  val categoryData: List<CategoryDataModel>? =null,
     @SerializedName("banner-data")  val bannerData : BannerDataModel? =null,
     @SerializedName("banner-list-data")  val bannerListData : List<BannerDataModel>? =null,
     @SerializedName("offer-data")  val offerData : OfferItem? =null,
     @SerializedName("offer-list-data")  val offerListData : MutableList<OfferItem>? =null,
     val adId: String?=null
)
