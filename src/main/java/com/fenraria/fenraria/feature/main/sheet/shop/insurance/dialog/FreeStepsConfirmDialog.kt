/*
 * Shows a bottom sheet asking the user to confirm sending a number of steps, which is formatted
 * into the title. Entry comes through onContentViewCreated, which binds the title and then both
 * buttons. The negative button only closes the sheet, while the positive one closes it and then
 * runs the caller's callback.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog

class FreeStepsConfirmDialog(
    c: Activity, private val stepsToSend: String, private val onOkClick: () -> Unit
) : BaseBottomSheetDialog(c, R.layout.dialog_insurance_free_steps_confirm) {

    override fun onContentViewCreated(view: View) {
        setupViews()
    }

    private fun setupViews() {
        bindTitle()
        bindButtons()
    }

    /**
     * bind views for display
     */
    private fun bindTitle() {
        // stepsToSend arrives already as text and goes into the format unchanged.
        findViewById<TextView>(R.id.tvTitle).text = String.format(getString(R.string.dialog_insurance_free_confirmation_title), stepsToSend)
    }

    private fun bindButtons() {
        findViewById<Button>(R.id.btnNegative).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btnPositive).setOnClickListener {
            // Dismissing first means the sheet is already closing when the callback runs, for
            // example if the callback opens another dialog.
            dismiss()
            onOkClick.invoke()
        }
    }
}
