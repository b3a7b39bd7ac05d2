/*
 * Shows the outcome of an insurance request: a header icon, the given title and a button label
 * picked by success or failure. Tapping the button closes the sheet and finishes the host Activity
 * in every case. Views are looked up with safe calls, so any id missing from the layout is
 * skipped.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.personalinfo.PersonalInfoPresenter.SaveResultType
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog

class InsuranceResultDialog(
    private val c: Activity,
    private val type: SaveResultType,
    private val title: String
) : BaseBottomSheetDialog(
    c, R.layout.dialog_insurance_result_popup
) {

    override fun onContentViewCreated(view: View) {
        bindResult()
        bindOkButton()
    }

    private fun bindResult() {
        // Any other SaveResultType leaves the layout's own icon, title and label. The button still
        // gets the finishing handler below.
        when (type) {
            SaveResultType.TYPE_SUCCESS -> {
                findViewById<ImageView>(R.id.ivHeader)?.setImageResource(R.drawable.ic_success)
                findViewById<TextView>(R.id.tvTitle)?.text = title
                // getText returns CharSequence and keeps any styling in the resource. The failure
                // branch uses getString, which returns plain text.
                findViewById<Button>(R.id.btnOk)?.text = c.getText(R.string.ok)
            }
            SaveResultType.TYPE_FAILED -> {
                findViewById<ImageView>(R.id.ivHeader)?.setImageResource(R.drawable.ic_failed)
                findViewById<TextView>(R.id.tvTitle)?.text = title
                // This Retry label uses the same handler as OK, bound in bindOkButton.
                findViewById<Button>(R.id.btnOk)?.text = c.getString(R.string.retry)
            }
            else -> {}
        }
    }
    private fun bindOkButton() {
        findViewById<Button>(R.id.btnOk)?.setOnClickListener {
            dismissAndFinish() }
    }

    private fun dismissAndFinish() {
        dismiss()
        // c is the Activity passed in, so closing the result also leaves that screen.
        c.finish()
    }
}
