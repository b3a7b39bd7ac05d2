/*
 * Shows a bottom-sheet dialog that verifies the user's mobile number in two steps: the user picks
 * a country and types a number, a code is sent, and then the typed code is checked. The dialog
 * keeps no step flag of its own. inputMode is derived from whether the code field is visible, so
 * showCodeInputState making that field visible is what switches the confirm button from sending a
 * code to verifying it. All requests go through the presenter, which shows and hides loading
 * through setLoading and reports each outcome as a success flag plus an optional server message.
 * After a successful verification the number is saved, a profile-update event is posted and the
 * dialog closes.
 */
package com.fenraria.fenraria.feature.main.phoneverify

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.core.json.JsonLines
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog
import com.fenraria.fenraria.settings.AndroidHelper
import kotlinx.android.synthetic.main.dialog_phone_verify.*
import common.android.ui.view.extensions.show as beVisible
import common.android.ui.view.extensions.hide as gone
import common.android.ui.view.extensions.invisible as hide

class PhoneVerifyDialog(activity: Activity) : BaseBottomSheetDialog(activity, R.layout.dialog_phone_verify), View.OnClickListener, PhoneVerifyView {

    /**
     * The presenter gets this dialog as its view and calls setLoading on it around every request.
     */
    private val presenter: PhoneVerifyPresenter = PhoneVerifyPresenterImpl(this)
    /**
     * This is assigned in setupCountrySpinner, so no click handler may run before
     * onContentViewCreated has called setupViews.
     */
    private lateinit var mSpinnerAdapterCountry: CountryAdapter

    private fun setupViews() {
        setupCountrySpinner()

        dialog_btn_more.setOnClickListener(this)
        dialog_btn_confirm.setOnClickListener(this)
        dialog_btn_negative.setOnClickListener(this)

        // With the code field gone, inputMode starts as MODE_INPUT, so the first confirm sends a
        // code.
        etCode.gone()
        dialog_btn_more.text = getString(R.string.resend_code)

        tvTitle.setText(presenter.titleRes)
        etInput.setHint(presenter.hintRes)
        // Prefills any stored number and places the cursor at the end of the trimmed text.
        presenter.savedPhone?.let { etInput.setText(it) }
        etInput.setSelection(etInput.getTrimmedText().length)
    }

    private fun onSubmitClick() {
        when (inputMode) {
            InputMode.MODE_INPUT -> {
                // Empty input is ignored without any message, because isValidInput only checks
                // that the text is non-empty.
                if (presenter.isValidInput(etInput.getTrimmedText())) {
                    // The country is read from the spinner's current position at submit time.
                    presenter.sendCode(
                        etInput.getTrimmedText(),
                        mSpinnerAdapterCountry.getItem(spPhoneCode.selectedItemPosition)
                    ) { success, error ->
                        if (success)
                            showCodeInputState()
                        else
                            showInputError(error)
                    }
                }
            }
            InputMode.MODE_VERIFY -> {
                if (presenter.isValidInput(etCode.getTrimmedText())) {
                    presenter.verifyCode(etCode.getTrimmedText()) { success, error ->
                        if (success)
                            onVerified()
                        else
                            showVerifyError(error)
                    }
                }
            }
        }
    }

    private fun showErrorMessage(error: String?) {
        if (error != null) {
            // The server message is passed through JsonLines and its text is shown. A null error,
            // which the presenter sends on network errors, shows nothing.
            val toast = CustomToast(1, JsonLines(error).text)
            toast.setDuration(Toast.LENGTH_LONG)
            toast.show()
        }
    }

    /**
     * Called after a successful resend; it shows the same "code sent" string as
     * showCodeInputState.
     */
    private fun showDefaultError() {
        val toast = CustomToast(1, getString(R.string.verify_resent_code_sms))
        toast.setDuration(Toast.LENGTH_LONG)
        toast.show()
    }

    private fun showInputError(error: String?) {
        if (error != null) {
            val toast = CustomToast(1, JsonLines(error).text)
            toast.setDuration(Toast.LENGTH_LONG)
            toast.show()
        }
        // Keeping the code field gone leaves the dialog in MODE_INPUT, so the next confirm sends
        // the code again.
        etCode.gone()
    }

    private fun showCodeInputState() {
        // Locks the number and the country so that they match what the presenter stored in
        // sendCode, which verify and resend reuse.
        etInput.isEnabled = false
        spPhoneCode.isEnabled = false

        dialog_btn_confirm.text = getString(R.string.verify_code)

        val toast = CustomToast(1, getString(R.string.verify_resent_code_sms))
        toast.setDuration(Toast.LENGTH_LONG)
        toast.show()

        etCode.beVisible()
        etCode.requestFocus()

        dialog_btn_more.beVisible()
    }

    private fun showVerifyError(error: String?) {
        if (error != null) {
            val toast = CustomToast(1, JsonLines(error).text)
            toast.setDuration(Toast.LENGTH_LONG)
            toast.show()
        }
    }

    private fun onVerified() {
        // Only the typed number is saved; the selected country is not stored.
        presenter.savePhone(etInput.getTrimmedText())

        val toast = CustomToast(1, getString(R.string.mobile_verified_successfully))
        toast.setDuration(Toast.LENGTH_LONG)
        toast.show()

        EventBus.postEvent(GeneralEvent("com.fenraria.fenraria.update_profile", null))
        dismiss()
    }

    /**
     * The "sending" toast is shown before the request, whatever its outcome.
     */
    private fun onResendClick() {
        val toast = CustomToast(1, getString(R.string.send_code))
        toast.setDuration(Toast.LENGTH_LONG)
        toast.show()

        presenter.resendCode { success, error ->
            if (success)
                showDefaultError()
            else
                showErrorMessage(error)
        }
    }

    private fun setDefaultCountry() {
        // Selects a fixed spinner index by app locale: 32 when the locale is "fa", otherwise 108.
        // These indexes depend on the order of AndroidHelper's country list.
        if (AppPrefs.getUserLocal() == "fa") spPhoneCode.setSelection(32) else spPhoneCode.setSelection(108)
    }

    // the code field is only shown once a code has been sent
    private val inputMode: InputMode
        get() = if (etCode.visibility != View.VISIBLE) InputMode.MODE_INPUT else InputMode.MODE_VERIFY

    override fun onContentViewCreated(view: View) {
        setupViews()
        AnalyticsLogger.logDialogEvent(DialogType.DIALOG_9)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.dialog_btn_negative -> onCloseClick()
            R.id.dialog_btn_confirm -> onSubmitClick()
            R.id.dialog_btn_more -> onResendClick()
        }
    }

    private fun onCloseClick() {
        dismiss()
    }

    private fun EditText?.getTrimmedText(): String {
        return this?.text.toString().trim()
    }

    private fun setupCountrySpinner() {
        mSpinnerAdapterCountry = CountryAdapter(AndroidHelper.getInstance().countryList)
        spPhoneCode.adapter = mSpinnerAdapterCountry
        spPhoneCode.bringToFront()
        setDefaultCountry()
    }

    /**
     * The container is made invisible rather than gone, so the sheet keeps its size while the
     * progress bar shows. The import aliases map beVisible to show, gone to hide, and hide to
     * invisible.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            llContainer.hide()
            pbLoading.beVisible()
        } else {
            llContainer.beVisible()
            pbLoading.gone()
        }
    }
}
