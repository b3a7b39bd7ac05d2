/*
 * Shows a non-cancellable bottom-sheet dialog with the coins the inviter earned, and runs the
 * onOkay callback once the user presses OK. populateDialog fills the views from the optional
 * InviteCoins, wires the button and logs the dialog event. dismissAndConfirm closes the sheet
 * before the callback runs, so the callback can start another screen with no dialog left over it.
 */
package com.fenraria.fenraria.feature.inviteuser

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.feature.inviteuser.model.InviteCoins
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog

class InviteDialog(context: Context, private val invitation: InviteCoins?, private val onOkay: () -> Unit): BaseBottomSheetDialog(context, R.layout.dialog_invite) {

    override fun onContentViewCreated(rootView: View) = populateDialog()

    public override fun onDestroyView() = super.onDestroyView()

    private fun setupOkButton() = view!!.findViewById<Button>(R.id.dialog_ok).setOnClickListener{ dismissAndConfirm() }

    private fun populateDialog() {
        invitation?.let {
            // With coins of 25 the text reads "x25"; if invitation is null this block is skipped
            // and the layout's own text and image stay.
            view!!.findViewById<TextView>(R.id.dialog_offer_tv_coin).text = "x${it.coins}"

            view!!.findViewById<ImageView>(R.id.dialog_invite_image).setImageResource(R.drawable.status_ok)
        }

        setupOkButton()

        // The sheet cannot be dismissed by back press or outside touch, so the OK button is the
        // only way out and onOkay always runs.
        isCancelable = false

        AnalyticsLogger.instance.logDialogEvent(DialogType.DIALOG)
    }

    private fun dismissAndConfirm() {
        dismiss()
        onOkay()
    }
}
