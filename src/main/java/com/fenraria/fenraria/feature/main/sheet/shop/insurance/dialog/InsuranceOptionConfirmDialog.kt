/*
 * Shows a bottom sheet confirming an insurance option purchase, with a title chosen by option type
 * and the user's coin value. onContentViewCreated binds the title text and value label, then the
 * buttons. Cancel only dismisses. Confirm dismisses and then calls onOkClick, so the caller
 * performs the actual purchase.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.OptionType
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog

class InsuranceOptionConfirmDialog(
    c: Activity,
    private val optionType: OptionType,
    private val userName: String?,
    private val stepCount: Int,
    private val coinValue: Float,
    private val onOkClick: () -> Unit
) : BaseBottomSheetDialog(c, R.layout.dialog_insurance_option_confirm) {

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
        // Only PAID puts userName into the title. Every other option type (CUSTOM_PAID) uses the
        // custom-paid wording with just the step count.
        findViewById<TextView>(R.id.tvTitle).text = when (optionType) {
            OptionType.PAID -> {
                // The arguments are positional, userName first and stepCount second, so the paid
                // title resource must take them in that order. userName is nullable and is passed
                // through as is.
                String.format(getString(R.string.dialog_insurance_paid_confirmation_title), userName, stepCount)
            }
            else -> {
                // Only stepCount is supplied here, so this resource takes a single argument.
                String.format(getString(R.string.dialog_insurance_custom_paid_confirmation_title), stepCount)
            }
        }
        // Float.toString gives the default rendering without locale formatting, so 12f shows as
        // "12.0".
        findViewById<TextView>(R.id.tvInsuranceUserCoinValue).text = coinValue.toString()
    }

    private fun bindButtons() {
        findViewById<Button>(R.id.btnNegative).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btnPositive).setOnClickListener {
            // The order is the same as in the other confirm dialog: the sheet closes before the
            // callback runs.
            dismiss()
            onOkClick.invoke()
        }
    }
}
