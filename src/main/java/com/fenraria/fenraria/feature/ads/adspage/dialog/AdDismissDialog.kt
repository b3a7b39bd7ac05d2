/*
 * Shows a bottom sheet built from the dialog_ad_dismiss layout in which the dismiss button and the
 * close icon both just close the sheet, and logs a dialog-shown analytics event once the content
 * view exists.
 */
package com.fenraria.fenraria.feature.ads.adspage.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog

class AdDismissDialog(
    context: Context,
) : BaseBottomSheetDialog(context, R.layout.dialog_ad_dismiss) {

    override fun onContentViewCreated(view: View) {
        bindClickListeners()
        AnalyticsLogger.logDialogEvent(DialogType.DIALOG_0)
    }

    /**
     * Both controls run the same action, so closing from either one has the same effect;
     * requireView() relies on the view that onContentViewCreated has just received.
     */
    private fun bindClickListeners() {
        requireView().findViewById<Button>(R.id.btnDismiss).setOnClickListener { dismiss() }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
