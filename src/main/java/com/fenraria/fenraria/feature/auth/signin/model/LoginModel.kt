package com.fenraria.fenraria.feature.auth.signin.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// ─────────────────────────────────────────────────────────────────────────────
//  LoginModel  (sign-in API response data)
// ─────────────────────────────────────────────────────────────────────────────

data class LoginModel(
    @Expose @SerializedName("api_token")        val token: String?,
    @Expose @SerializedName("pu_k")             val puKey: String?,
    @Expose @SerializedName("k_i")              val ki: String?,
    @Expose @SerializedName("register_time")    val registerTime: Long,
    @Expose @SerializedName("national_code")    val userNationalCode: String?,
    @Expose @SerializedName("mobile")           val mobile: String?,
    @Expose @SerializedName("email")            val email: String?,
    @Expose @SerializedName("username")         val userName: String?,
    @Expose @SerializedName("first_name")       val firstName: String?,
    @Expose @SerializedName("last_name")        val lastName: String?,
    @Expose @SerializedName("country_id")       val countryId: String?,
    @Expose @SerializedName("height")           val height: String?,
    @Expose @SerializedName("weight")           val weight: String?,
    @Expose @SerializedName("birthdate")        val birthDate: String?,
    @Expose @SerializedName("gender")           val gender: String?,
    @Expose @SerializedName("avatar")           val avatar: String?,
    @Expose @SerializedName("today_step")       val todayStep: Long,
    @Expose @SerializedName("today_coins")      val todayCoins: Double,
    @Expose @SerializedName("is_register")      val isRegister: Boolean?
)
