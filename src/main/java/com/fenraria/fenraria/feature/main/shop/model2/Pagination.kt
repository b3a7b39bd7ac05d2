/*
 * Carries the paging flag of an offer list, read as a JSON boolean.
 */
package com.fenraria.fenraria.feature.main.shop.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Pagination(
                       @SerializedName("next_page_url") val nextPageUrl:Boolean
): Serializable
