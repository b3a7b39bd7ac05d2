/*
 * Shows a bottom sheet of four social-link rows, each of which opens a URL from string resources
 * through AndroidHelper's openUrl with the hosting activity. When the content view is created, the
 * shared button row is set up first, then the link rows are bound, and finally the dialog event is
 * logged. Of the row's three buttons, only the confirm button stays visible; it is relabelled and
 * dismisses the sheet.
 */
package com.fenraria.fenraria.feature.main.dialogs

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog
import com.fenraria.fenraria.settings.AndroidHelper

class ShareDialog(private var activity: Activity) : BaseBottomSheetDialog(activity, R.layout.dialog_share) {
    /**
     * Held for the dialog's lifetime so that every link click goes through the same helper.
     */
    private val shareManager = AndroidHelper.getInstance()

    override fun onContentViewCreated(rootView: View) {
        bindActionButtons(rootView)
        bindShareButtons(rootView)
        AnalyticsLogger.Companion.instance.logDialogEvent(DialogType.DIALOG_10)
    }


    private fun bindShareButtons(view: View) {
        view.findViewById<LinearLayout>(R.id.llFacebook).setOnClickListener {
            shareManager.openUrl(activity, getString(R.string.link_facebook))
        }
        view.findViewById<LinearLayout>(R.id.llInstagram).setOnClickListener {
            shareManager.openUrl(activity, getString(R.string.link_instagram))
        }
        view.findViewById<LinearLayout>(R.id.llTwitter).setOnClickListener {
            shareManager.openUrl(activity, getString(R.string.link_twitter))
        }
        view.findViewById<LinearLayout>(R.id.llTelegram).setOnClickListener {
            shareManager.openUrl(activity, getString(R.string.link_telegram))
        }
        // The confirm button's label is set in bindActionButtons, and its click listener is
        // attached here; both steps look it up by the same id.
        view.findViewById<AppCompatButton>(R.id.dialog_btn_confirm).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Leaves only the confirm button showing. GONE removes the other two buttons from layout
     * rather than just hiding them.
     */
    private fun bindActionButtons(view: View) {
        val btnDone = view.findViewById<AppCompatButton>(R.id.dialog_btn_confirm)
        btnDone.text = getString(R.string.done)

        val btnRestore = view.findViewById<AppCompatButton>(R.id.dialog_btn_negative)
        btnRestore.visibility = View.GONE

        val btnDelete = view.findViewById<Button>(R.id.dialog_btn_more)
        btnDelete.visibility = View.GONE

    }
}
