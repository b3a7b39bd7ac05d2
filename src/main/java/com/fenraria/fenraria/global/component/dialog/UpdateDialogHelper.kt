/*
 * Creating an UpdateDialogHelper decides right away whether to show an update notice. When
 * AppPrefs holds update info with a non-empty message, a ConfirmationDialog shows that message
 * under a formatted title and an analytics event is logged. Otherwise onDone runs synchronously
 * from the constructor. Either way onDone runs exactly once, so callers can chain their next step
 * on it.
 */
package com.fenraria.fenraria.global.component.dialog

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.core.prefs.AppPrefs

class UpdateDialogHelper(
    private val mContext: Context,
    private val fragmentManager: FragmentManager,
    private val onDone: () -> Unit
) {

    init {
        // Missing update info and an empty message both skip the dialog.
        if (AppPrefs.getUpdateInfo() != null && AppPrefs.getUpdateInfo()!!.message != "") {
            showUpdateDialog()
        } else {
            onDone()
        }
    }

    private fun showUpdateDialog() {
        val title = mContext.getString(R.string.alert_title_updated_app)
            .format("4.1.0.1")

        val message = AppPrefs.getUpdateInfo()?.message.orEmpty()

        val confirmationDialog = ConfirmationDialog(mContext).apply {
            setTitle(title)
            setMessage(message)
            // Confirming dismisses; the dismissal hands control back through onDone, once.
            setDismissCallback(onDone)
            setPositiveButton(this@UpdateDialogHelper.mContext.resources.getString(R.string.confirm)) { dismiss() }
        }

        confirmationDialog.showDialog(fragmentManager)
        // The event is logged as soon as the dialog has been asked to show, not when it is
        // confirmed.
        AnalyticsLogger.logDialogEvent(DialogType.DIALOG_24)
    }
}
