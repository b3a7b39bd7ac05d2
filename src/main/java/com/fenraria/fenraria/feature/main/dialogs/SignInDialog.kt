package com.fenraria.fenraria.feature.main.dialogs

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog

/**
 * Dialog offering to sign in; the positive button runs [mSignInToFit] and closes the dialog.
 */
class SignInDialog(
    mActivity: Activity,
    private val mSignInToFit: () -> Unit
) : BaseBottomSheetDialog(mActivity, R.layout.layout_dialog_sign_in) {

    override fun onContentViewCreated(rootView: View) {
        bindButtons()
        AnalyticsLogger.Companion.instance.logDialogEvent(DialogType.DIALOG_11)
    }


    /**
     * Looks up a view in the dialog's content view, or returns null when there is none.
     */
    private fun <T : View> findView(id: Int): T? = view?.findViewById(id)

    private fun bindButtons() {
        // findView returns null when there is no content view, so the safe calls leave the buttons
        // without listeners instead of throwing.
        findView<AppCompatButton>(R.id.btnPositive)?.setOnClickListener {
            // The caller's callback runs before dismiss(), on the positive button only; the negative
            // button skips it.
            mSignInToFit.invoke()
            dismiss()
        }
        findView<AppCompatButton>(R.id.btnNegative)?.setOnClickListener {
           dismiss()
        }
    }

}
