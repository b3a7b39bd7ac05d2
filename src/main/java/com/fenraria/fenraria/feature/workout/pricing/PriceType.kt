/*
 * Lists price kinds; Gson maps each JSON string to its constant through SerializedName, and value
 * holds that same string.
 */
package com.fenraria.fenraria.feature.workout.pricing

import com.google.gson.annotations.SerializedName

enum class PriceType(val value: String) {
    @SerializedName("free")
    FREE("free"),

    @SerializedName("pgum")
    PGUM("pgum"),

    @SerializedName("rial")
    RIAL("rial"),

    @SerializedName("paid")
    PAID("paid")
}
