/*
 * Buffers log lines in a database table and ships them to Sentry as one event, then empties the
 * table. Each event is labelled with a user tag built from the stored login details.
 */
package com.fenraria.fenraria.core.logging

import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.database.QueueLog
import io.sentry.protocol.Message
import java.text.SimpleDateFormat
import java.util.Locale

object LogManager {

    private val logTable = QueueLog()

    private fun formatDate(dateInMillis: Long) =
            SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(dateInMillis)

    private fun formatTimeRange(startMillis: Long, endMillis: Long): String {

        val startTime = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(startMillis)

        val endTime = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(endMillis)

        return "from-$startTime-to-$endTime"
    }

    /**
     * Logged-in users are tagged by mobile number, falling back to email and then NoIdentity when
     * the mobile is null or empty; a logged-in user with an empty mobile and null email gives
     * User-NoIdentity.
     */
    fun getUserTag(): String {

        var tag: String?

        UserSettings.apply {

            if (isLoggedIn) {
                val mobile = mobile
                val email = email

                tag = if (mobile.isNullOrEmpty()) {
                    email ?: "NoIdentity"
                } else {
                    mobile
                }

            } else {
                tag = "NotLogin"
            }
        }

        return "User-$tag"
    }

    fun saveLog(where: String, message: String) {
        logTable.log(where, message)
    }

    fun sendLogsToSentry() {

        val records = logTable.getAll()

        // With nothing buffered, a notice is sent and the table is left untouched.
        if (records.isEmpty()) {

            SentryLogger.apply {
                val sentryEvent = createEvent()
                val tag = getUserTag()

                sentryEvent.message = Message().apply {
                    this.message = "$tag - LogTable is empty."
                }

                sendEvent(sentryEvent)
            }

            return
        }

        // The day comes from the first record only; records at 09:00:05 and 09:12:40 give
        // from-09:00:05-to-09:12:40.
        val day = formatDate(records.first().getTimestamp())

        val timeRange = formatTimeRange(records[0].getTimestamp(), records.last().getTimestamp())

        val sentryEvent = SentryLogger.createEvent()

        records.withIndex().forEach {
            // The index prefix keeps extra keys distinct when several records share the same where
            // value.
            sentryEvent.setExtra("${it.index} : ${it.value.getWhere()}", it.value.getMessage())
        }

        sentryEvent.message = Message().apply {
            this.message = "${getUserTag()}-$day-$timeRange"
        }

        SentryLogger.sendEvent(sentryEvent)
        logTable.deleteAll()
    }
}
