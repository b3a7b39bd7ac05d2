/*
 * Describes one option as a step string, a coin cost and a max flag; step and optionType are var,
 * so both can change after parsing.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * optionType has no SerializedName, so Gson matches it by its field name.
 */
data class Option(
    @SerializedName("id")
    val id: Int,
    @SerializedName("step")
    var step: String,
    @SerializedName("coin")
    val coin: Int,
    @SerializedName("is_max")
    val isMax: Boolean,
    var optionType: OptionType,
) : Serializable {
    // An empty step string counts as zero steps
    val stepAsLong: Long
        get() = if (step.isEmpty()) 0 else step.toLong()
}
