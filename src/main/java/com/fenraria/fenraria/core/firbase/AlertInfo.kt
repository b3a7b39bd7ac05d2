package com.fenraria.fenraria.core.firbase

/** In-app alert pushed by the server; shown once by ManageNotificationAlert. */
data class AlertInfo(
    val action: String? = null,
    val actionTitle: LocalizedText? = null,
    val title: LocalizedText? = null,
    val body: LocalizedText? = null,
    val image: LocalizedText? = null
)
