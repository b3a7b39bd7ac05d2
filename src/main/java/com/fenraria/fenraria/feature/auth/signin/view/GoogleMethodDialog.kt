package com.fenraria.fenraria.feature.auth.signin.view

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog

/**
 * Bottom sheet dialog with an optional description and a Google method row.
 * Tapping the row runs the callback and dismisses the dialog.
 */
class GoogleMethodDialog(
    private val activity: Activity,
    private val onConfirm: (() -> Unit)?
) : BaseBottomSheetDialog(
    activity,
    R.layout.dialog_phone_signin_method  // layout of this dialog
) {

    // ── Lifecycle ────────────────────────────────────────────────────────────

    override fun onContentViewCreated(view: View) = setupViews(view)

    // ── Setup ────────────────────────────────────────────────────────────────

    private fun setupViews(view: View) {
        bindViews(view)
        bindGoogleClick()   // tap the row → confirm
        // Logged each time the content view is created, not once per dialog instance.
        AnalyticsLogger.instance.logDialogEvent(DialogType.DIALOG_2)
    }

    /**
     * Shows the optional description and the Google method text.
     */
    private fun bindViews(view: View) {
        // Optional description header
        description?.let {
            // The header is only overwritten when description is non-null; otherwise the layout's
            // own text stays.
            view.findViewById<TextView>(R.id.tvDescription).text = it
        }
        // The string is parsed as HTML so its markup shows as styled text.
        view.findViewById<TextView>(R.id.tvMethodGoogle).text = Html.fromHtml(activity.getString(R.string.sign_up_with_google))
    }

    /**
     * Tap on the Google row confirms the choice.
     */
    private fun bindGoogleClick() {
        requireView().findViewById<View>(R.id.incMethodGoogle).setOnClickListener {
            handleGoogleClick()
        }
    }

    // ── Actions ──────────────────────────────────────────────────────────────

    private fun handleGoogleClick() = confirm()

    private fun confirm() {
        // The callback runs before dismiss(); with a null callback the tap only closes the dialog.
        onConfirm?.invoke()
        dismiss()
    }

    // ── Optional header text ──────────────────────────────────────────────────
    private var description: String? = null
}
