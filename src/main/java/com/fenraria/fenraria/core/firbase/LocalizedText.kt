package com.fenraria.fenraria.core.firbase

/** One text in the three app languages. */
data class LocalizedText(
    val farsi: String = "",
    val turkish: String = "",
    val english: String = ""
)
