package com.fenraria.fenraria.core.firbase

/** Data of a server push: its [type], an optional in-app [alert] and the notification [notif] to show. */
data class PushPayload(
    val type: Int = 0,
    val alert: AlertInfo? = null,
    val notif: Notif? = null
) {
    data class Notif(
        val id: Int = 0,
        val image: LocalizedText? = null,
        val title: LocalizedText? = null,
        val body: LocalizedText? = null,
        val action: String? = null,
        val color: NotifColor? = null
    )

    data class NotifColor(val background: String? = null, val text: String? = null)
}
