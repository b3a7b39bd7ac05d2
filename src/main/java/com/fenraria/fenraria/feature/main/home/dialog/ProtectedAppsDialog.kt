/*
 * Shows a bottom sheet that asks the user to add the app to the device maker's protected-apps
 * list. Ticking the checkbox saves the skip preference immediately, each time it changes. Confirm
 * starts the supplied intent from the host activity, and the negative button closes the sheet.
 * Every dismissal ends by calling the supplied callback.
 */
package com.fenraria.fenraria.feature.main.home.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog

class ProtectedAppsDialog(
    private val c: Activity,
    private val targetIntent: Intent,
    private val mOnDismissCallback: () -> Unit
) : BaseBottomSheetDialog(c, R.layout.dialog_checkbox_layout) {

    override fun onContentViewCreated(view: View) {
        setupContent()
    }

    private fun setupContent() {
        bindViews()
        bindButtons()
    }

    private fun bindViews() {
        requireView().findViewById<AppCompatButton>(R.id.dialog_btn_confirm).setText(R.string.ok)

        // The title puts the device manufacturer name in front of the localized label.
        requireView().findViewById<TextView>(R.id.dialog_tv_title).text =
            String.format("%s %s", Build.MANUFACTURER, c.getString(R.string.protected_apps))

        // The app name fills the placeholder in the message resource.
        requireView().findViewById<TextView>(R.id.dialog_tv_message).text =
            String.format(c.getString(R.string.protected_apps_message), c.getString(R.string.app_name))

        // Every toggle is written at once, so ticking and then unticking leaves false stored.
        requireView().findViewById<CheckBox>(R.id.dialog_checkbox).setOnCheckedChangeListener { _, isChecked ->
            saveProtection(isChecked)
        }
    }

    private fun bindButtons() {
        requireView().findViewById<AppCompatButton>(R.id.dialog_btn_negative).setOnClickListener {
            dismiss()
        }
        // Confirm starts the intent but does not dismiss the dialog.
        requireView().findViewById<AppCompatButton>(R.id.dialog_btn_confirm).setOnClickListener {
            openTargetActivity()
        }
    }

    private fun saveProtection(protected: Boolean) {
        AppPrefs.setSkipProtectedApp(protected)
    }

    private fun openTargetActivity() {
        c.startActivity(targetIntent)
    }

    /**
     * This runs however the dialog closes, so the callback fires once for each dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mOnDismissCallback()
    }
}
