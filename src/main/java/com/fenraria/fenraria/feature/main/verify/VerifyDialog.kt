/*
 * Drives a bottom sheet that verifies an email address in two stages and passes every decision to
 * a presenter. The stage is not stored anywhere; it is read from whether the code field is
 * visible. Showing that field after a successful code request switches the confirm button from
 * submitting the email to checking the code. Each presenter call returns through a callback that
 * toasts the outcome, and the presenter switches the loading view through showLoading. A
 * successful verification saves the email and closes the sheet.
 */
package com.fenraria.fenraria.feature.main.verify

import android.app.Activity
import android.view.View
import android.widget.EditText

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.core.json.JsonLines
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog

import kotlinx.android.synthetic.main.dialog_email_verify.*
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.invisible
import common.android.ui.view.extensions.show

class VerifyDialog(activity: Activity) : BaseBottomSheetDialog(activity,R.layout.dialog_email_verify), View.OnClickListener, VerifyView {

    /**
     * Built with this dialog as its view, so the presenter can switch the loading state around
     * each request.
     */
    private val presenter: VerifyContract = VerifyPresenter(this)

    /**
     * Handles the confirm button: the current stage decides which field is read and which request
     * runs. Input that is empty after trimming fails isValidInput, so nothing is sent and no
     * message appears.
     */
    private fun submit() {
        // 初回: メアド入力 → send-code
        if (currentMode() == InputMode.MODE_INPUT && presenter.isValidInput(getTrimmedText(etInput))) {
            presenter.submitEmail(input = getTrimmedText(etInput)) { result, message ->
                if (result) onCodeRequestSuccess()
                else showCodeRequestFailure(message)
            }
            // Ending the click here means one press never both requests a code and verifies one.
            return
        }
        // 2回目: コード入力 → verify
        if (currentMode() == InputMode.MODE_VERIFY && presenter.isValidInput(getTrimmedText(etCode))) {
            presenter.verifyCode(code = getTrimmedText(etCode)) { result, message ->
                if (result) onVerifySuccess() else showVerifyFailure(message)
            }
        }
    }

    /**
     * Used for resend failures; a null message, as passed on a transport error, shows nothing.
     */
    private fun showToast(message: String?) {
        message?.let {
            CustomToast(
                1,
                JsonLines(it).text,
            ).apply {
                setDuration(1)
                show()
            }
        }
    }

    /** '再送信' 成功 */
    private fun showCodeSent() {
        CustomToast(
            1,
            getString(R.string.success_resend),
        ).apply {
            setDuration(1)
            show()
        }
    }

    // コード送信失敗 → 入力維持（メアド入力・コード入力のまま）
    private fun showCodeRequestFailure(message: String?) {
        message?.let {
            CustomToast(
                1,
                JsonLines(it).text,
            ).apply {
                setDuration(1)
                show()
            }
        }
        // Keeping the code field hidden leaves currentMode at MODE_INPUT, so the next confirm
        // press retries the email request.
        etCode.hide() // コード入力エリアを非表示のまま
    }
    private fun onCodeRequestSuccess() {
        // Locking the email field keeps the address saved after verification equal to the one the
        // code was sent to.
        etInput.isEnabled = false

        dialog_btn_confirm.setText(getString(R.string.send_code))

        CustomToast(
            1,
            getString(R.string.success_resend),
        ).apply {
            setDuration(1)
            show()
        }

        // コード入力エリアを表示してフォーカス
        etCode.show()
        // Once etCode is visible, currentMode returns MODE_VERIFY, so the next confirm press calls
        // verifyCode.
        etCode.requestFocus()

        // Shows the resend button, which requests a new code for the address already submitted.
        dialog_btn_more.show()
    }

    private fun showVerifyFailure(message: String?) {
        message?.let {
            CustomToast(
                1,
                JsonLines(it).text,
            ).apply {
                setDuration(1)
                show()
            }
        }
    }

    private fun onVerifySuccess() {
        // Reads the locked email field, which still holds the address submitted in the first
        // stage.
        presenter.saveEmail(getTrimmedText(etInput))

        val message = getString(R.string.email_verified_successfully)
        CustomToast(
            1,
            message,
        ).apply {
            setDuration(1)
            show()
        }

        dismissDialog()
    }

    /** 再送信：送信中トーストを表示してコードを再送 */
    private fun resendCode() {
        // The sending toast appears before the request starts; a second toast follows with the
        // success text or with the server message on failure.
        CustomToast(
            1,
            getString(R.string.send),
        ).apply {
            setDuration(1)
            show()
        }

        presenter.resendCode { result, message ->
            if (result) showCodeSent() else showToast(message)
        }
    }

    private fun currentMode(): InputMode {
        // Visibility is the only record of the stage, so any state other than VISIBLE, whether
        // invisible or gone, counts as the email stage.
        return if (etCode.visibility != View.VISIBLE) InputMode.MODE_INPUT else InputMode.MODE_VERIFY
    }


    private fun dismissDialog() {
        dismiss()
    }

    /**
     * Trims surrounding whitespace, so input made only of spaces becomes empty and fails
     * isValidInput.
     */
    private fun getTrimmedText(text: EditText?): String {
        return text?.text.toString().trim()
    }

    private fun setupViews() {
        dialog_btn_more.setOnClickListener(this)
        dialog_btn_confirm.setOnClickListener(this)
        dialog_btn_negative.setOnClickListener(this)

        // 初回はコード入力エリアを隠す
        etCode.hide()

        // 再送信ボタン
        dialog_btn_more.setText(getString(R.string.resend_code))

        tvTitle.setText(presenter.getTitleRes())
        etInput.setHint(presenter.getHintRes())

        // Prefills a previously stored address when there is one.
        presenter.getSavedEmail()?.let { etInput.setText(it) }
        // Puts the cursor after the prefilled text; with no stored address the length is 0, so it
        // stays at the start.
        etInput.setSelection(getTrimmedText(etInput).length)
    }

    override fun showLoading(show: Boolean) {
        // The presenter calls this with true before each request and with false after that
        // request's callback.
        if (show) {
            llContainer.invisible()
            pbLoading.show()
        } else {
            llContainer.show()
            pbLoading.hide()
        }
    }

    /**
     * Setup runs here because the synthetic view references need the inflated layout.
     */
    override fun onContentViewCreated(view: View) {
        setupViews()
        AnalyticsLogger.instance.logDialogEvent(DialogType.DIALOG_8)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Cancel closes the sheet without saving anything.
            R.id.dialog_btn_negative -> dismissDialog()
            R.id.dialog_btn_confirm -> submit()   // 送信 or 確認
            R.id.dialog_btn_more -> resendCode()      // 再送信
        }
    }
}
