/*
 * Collects a step count from the user, bounded from 1 to stepLimit. Tapping Send checks for
 * non-blank input. If there is input, the trimmed text goes to onOkClick and the sheet closes. If
 * not, a toast appears and the sheet stays open.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.fenraria.fenraria.R
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog
import com.fenraria.fenraria.global.util.RangeInputFilter

class StepCountInputDialog(
    c: Activity, private val stepLimit: Long, private val onOkClick: (String) -> Unit
) : BaseBottomSheetDialog(c, R.layout.dialog_step_count_input) {

    override fun onContentViewCreated(view: View) {
        bindSendButton()
        setupInput()
    }

    private fun bindSendButton() {
        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            submitSteps()
        }
    }

    private fun submitSteps() {
        if (hasInput()) {
            // The callback gets the trimmed text as a String before the sheet is dismissed. This
            // is the reverse of the order used in the confirm dialogs.
            onOkClick.invoke(findViewById<EditText>(R.id.etStepCount).text?.trim().toString())
            dismiss()
        } else {
            Toast.makeText(requireContext(), getString(R.string.please_enter_step_count), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupInput() {
        findViewById<EditText>(R.id.etStepCount).run {
            // toInt keeps only the low 32 bits, so 2147483648L becomes -2147483648. The hint below
            // still shows the full Long.
            filters = arrayOf(RangeInputFilter(1, stepLimit.toInt()))
            hint = String.format(getString(R.string.insurance_range_filter), stepLimit.toString())
        }
    }

    private fun hasInput(): Boolean {
        // Input made only of whitespace trims to empty, so it counts as no input.
        return findViewById<EditText>(R.id.etStepCount).text?.trim().toString().isNotEmpty()
    }
}
