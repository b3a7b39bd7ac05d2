/*
 * Handles the SMS Retriever broadcast. A different action, missing extras or a failed status ends
 * onReceive silently, and the code is passed on only after setListener has been called.
 */
package com.fenraria.fenraria.feature.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives the SMS Retriever broadcast and passes the digits of the login code to the listener.
 */
class RetrieveSmsReceiver : BroadcastReceiver() {

    interface SmsListener {
        fun onCodeReceived(otp: String)
    }

    private var listener: SmsListener? = null

    fun setListener(listener: SmsListener) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) return
        val extras = intent.extras ?: return
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        if (status.statusCode != CommonStatusCodes.SUCCESS) return
        val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
        // The first run of four or more digits wins, so "Your code 12345, ref 99" gives "12345".
        // Shorter runs of digits are skipped.
        Regex("\\d{4,}").find(message)?.let { listener?.onCodeReceived(it.value) }
    }
}
