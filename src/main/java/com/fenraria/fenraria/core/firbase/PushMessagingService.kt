package com.fenraria.fenraria.core.firbase

import com.fenraria.fenraria.core.notification.NotificationHelper
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

/**
 * Keeps the FCM token in AppPrefs (MainActivity uploads it) and shows server pushes. Each data
 * entry holds one PushPayload field, nested objects as JSON text.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        AppPrefs.setFt(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        if (message.data.isEmpty()) return
        val json = JsonObject()
        message.data.forEach { (key, value) ->
            json.add(key, try {
                JsonParser.parseString(value)
            } catch (e: Exception) {
                JsonPrimitive(value)
            })
        }
        NotificationHelper(applicationContext, Gson().fromJson(json, PushPayload::class.java))
    }
}
