/*
 * Bottom-sheet picker for the step counter method. Constructing it shows the sheet at once with
 * the stored method preselected, and the sheet reports the choice back through
 * onSelectionConfirmed. Option 0 is saved directly, while option 1 is not saved here but handed to
 * signInToFitCallback.
 */
package com.fenraria.fenraria.core

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.global.component.dialog.SelectionBottomSheet
import com.fenraria.fenraria.settings.AndroidHelper

/**
 * Shows a dialog to select the step counter method.
 */
class StepCounterMethodPicker(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val signInToFitCallback: () -> Unit
) : SelectionBottomSheet.SelectionListener {

    init {
        showStepCounterDialog()
    }

    private fun saveStepCounterMethod(method: Int) {
        UserSettings.userStepCounterMethod = method
        CustomToast(R.string.success).show()
        // The restart runs after the preference write, so a restarted service that reads
        // userStepCounterMethod finds the new value.
        AndroidHelper.getInstance().restartPgumService()
    }

    override fun onSelectionConfirmed(position: Int): Boolean {
        when (position) {
            0 -> {
                saveStepCounterMethod(0)
            }
            1 -> {
                signInToFitCallback()
            }
        }
        // Positions other than 0 and 1 do nothing.
        return false
    }

    private fun showStepCounterDialog() {
        val mPrefUserRegisteredStepCounterMethod = UserSettings.userStepCounterMethod
        val builder = SelectionBottomSheet(context).apply {
            setOptions(this@StepCounterMethodPicker, this@StepCounterMethodPicker.context.resources.getStringArray(R.array.methodsTitle), SelectionBottomSheet.modeNormal)
            // The stored method number is used directly as the list position, which matches option
            // 0 saving method 0.
            setSelectedPosition(mPrefUserRegisteredStepCounterMethod)
            setTitle(this@StepCounterMethodPicker.context.getString(R.string.change_step_counter_method))
        }
        builder.show(fragmentManager, "StepCounterMethodManager")
        AnalyticsLogger.logDialogEvent(DialogType.DIALOG_25)
    }
}
