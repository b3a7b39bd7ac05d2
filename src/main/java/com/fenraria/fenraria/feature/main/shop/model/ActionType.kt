/*
 * Maps Gson-deserialized action strings to the action to take for a shop item.
 */
package com.fenraria.fenraria.feature.main.shop.model

import com.google.gson.annotations.SerializedName

enum class ActionType {
    @SerializedName("nothing")      NOTHING,
    @SerializedName("link")         LINK,
    @SerializedName("offer_list_id")OFFER_LIST
}
