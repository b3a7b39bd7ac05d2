/*
 * Gson payload that pairs a mobile number and a code with a numeric country id, under the JSON
 * keys named in SerializedName.
 */
package com.fenraria.fenraria.feature.main.profile.model

import com.google.gson.annotations.SerializedName

data class VerifyMobileModel(
    @SerializedName("mobile") val mobile: String,
    @SerializedName("code") val code: String,
    @SerializedName("country_id") val countryId: Int
)
