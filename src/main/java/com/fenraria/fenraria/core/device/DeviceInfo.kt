/*
 * Holds the device details that DeviceInfoCollector compares and stores. toParams flattens them
 * into the string fields sent to the server.
 */
package com.fenraria.fenraria.core.device

/** Device details last sent to the server (PUT device). */
data class DeviceInfo(
    val brand: String = "",
    val model: String = "",
    val manufacturer: String = "",
    val osVersion: String = "",
    val sdkInt: Int = 0,
    val appVersion: String = "",
    val language: String = ""
) {
    /**
     * sdkInt is the only non-string field and is sent as its decimal text, so 34 becomes "34".
     */
    fun toParams(): Map<String, String> = mapOf(
        "brand" to brand,
        "model" to model,
        "manufacturer" to manufacturer,
        "os_version" to osVersion,
        "sdk_int" to sdkInt.toString(),
        "app_version" to appVersion,
        "language" to language
    )
}
