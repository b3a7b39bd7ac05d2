package com.fenraria.fenraria.feature.auth.signin.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data of the token refresh response.
 */
data class TokenResponse(
    @Expose @SerializedName("api_token") val apiToken: String?
)
