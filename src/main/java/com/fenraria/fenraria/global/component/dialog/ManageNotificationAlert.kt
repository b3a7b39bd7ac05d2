/*
 * Creating a ManageNotificationAlert immediately checks the alert stored in
 * UserSettings.firebaseData. If that alert has a title, body or image, it shows it in
 * InfoBottomSheetDialog. The dialog's callback then overwrites the stored alert with a fresh
 * AlertInfo, so later checks read that instance instead.
 */
package com.fenraria.fenraria.global.component.dialog

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.fenraria.fenraria.core.firbase.AlertInfo
import com.fenraria.fenraria.core.prefs.UserSettings

class ManageNotificationAlert(
    private val mActivity: Activity,
    private val mFragmentManager: FragmentManager
) {
    private val tag: String = "ManageNotificationAlertDialog"

    init {
        showIfNeeded()
    }

    /**
     * Shows the dialog if stored alert info exists.
     */
    private fun showIfNeeded() {
        val alertInfo = UserSettings.firebaseData ?: return
        // A stored alert whose title, body and image are all null counts as nothing to show.
        if (alertInfo.title == null && alertInfo.body == null && alertInfo.image == null) return

        val infoDialog = InfoBottomSheetDialog(
            mActivity,
            alertInfo
        ) { resetAlertState() }

        infoDialog.show(mFragmentManager, tag)
    }

    /**
     * Replaces the stored alert info with an empty one.
     */
    private fun resetAlertState() {
        UserSettings.firebaseData= AlertInfo()
    }
}
