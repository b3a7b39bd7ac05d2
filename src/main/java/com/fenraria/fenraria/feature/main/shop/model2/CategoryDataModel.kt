/*
 * Maps one shop category entry with its id and optional title and image; ShopTypeModel holds a
 * list of these.
 */
package com.fenraria.fenraria.feature.main.shop.model2

import com.google.gson.annotations.SerializedName

data class CategoryDataModel(
                             @SerializedName("id")val id: Int,
                              @SerializedName("title")val title: String?,
                              @SerializedName("image")val image: String?)
