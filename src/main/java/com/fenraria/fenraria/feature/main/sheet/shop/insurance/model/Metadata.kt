/*
 * Gson-mapped nullable link, button and description strings, made Serializable for Java
 * serialization.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Metadata(
    @SerializedName("link")
    val link: String?,
    @SerializedName("button")
    val button: String?,
    @SerializedName("description")
    val description: String?,
) : Serializable
