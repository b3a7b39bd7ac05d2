/*
 * Maps one shop banner from JSON: its id, title, image, an optional src and a linkTo value read as
 * ActionType.
 */
package com.fenraria.fenraria.feature.main.shop.model2

import com.google.gson.annotations.SerializedName
import com.fenraria.fenraria.feature.main.shop.model.ActionType

data class BannerDataModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("linkTo") val linkTo: ActionType?,
    @SerializedName("src") val src:String?
)
