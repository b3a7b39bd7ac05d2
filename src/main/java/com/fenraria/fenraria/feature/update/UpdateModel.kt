/*
 * Carries an update notice read from JSON through Gson's SerializedName keys, with -1 and empty
 * strings as the starting values.
 */
package com.fenraria.fenraria.feature.update

import com.google.gson.annotations.SerializedName

data class UpdateModel(
    @SerializedName("version_code")
    var vc: Int = -1,
    @SerializedName("title")
    var title: String = "",
    @SerializedName("message")
    var message: String = "",
    @SerializedName("update_url")
    var updateUrl: String = "",
    @SerializedName("type")
    var type: String = "",
    @SerializedName("timestamp")
    var timestamp: Long = -1L
)
