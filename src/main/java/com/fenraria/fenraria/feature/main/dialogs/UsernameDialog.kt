package com.fenraria.fenraria.feature.main.dialogs

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.core.json.JsonLines
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog
import com.fenraria.fenraria.repository.UserRepository

import org.koin.java.KoinJavaComponent
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.invisible
import common.android.ui.view.extensions.show

/**
 * Bottom sheet dialog for editing or creating a username.
 *
 * The dialog validates the username format, submits it through [viewModel],
 * persists it to [UserSettings], and notifies the caller
 * through [onChanged] after a successful update.
 */
class UsernameDialog(
    context: Context,
    private val onChanged: () -> Unit
) : BaseBottomSheetDialog(context, R.layout.dialog_username), View.OnClickListener {

    /**
     * KoinJavaComponent.inject already returns a Lazy, so viewModel is a Lazy inside a lazy, and
     * the repository is resolved on the first viewModel.value.
     */
    private val viewModel by lazy { KoinJavaComponent.inject<UserRepository>(UserRepository::class.java) }

    override fun onContentViewCreated(rootView: View) {
        setupViews()
        AnalyticsLogger.Companion.instance.logDialogEvent(DialogType.DIALOG_12)
    }

    /**
     * Looks up a view in the dialog's content view, or returns null when there is none.
     */
    private fun <T : View> findView(id: Int): T? = view?.findViewById(id)

    private fun setupViews() {
        restoreSavedInput()
        bindClickListeners()
    }

    /**
     * Restores the previously saved username so the user can confirm or update it.
     */
    private fun restoreSavedInput() {
        // The field is prefilled only when a username is saved; the cursor then goes to the end of
        // the text, which is position 0 when the field is empty.
        UserSettings.username?.let { userName ->
            findView<EditText>(R.id.etInput)!!.setText(userName)
        }
        findView<EditText>(R.id.etInput)?.setSelection(findView<EditText>(R.id.etInput)!!.text.length)
    }

    private fun bindClickListeners() {
        // The !! calls make a missing view in the layout throw here, unlike the safe calls
        // elsewhere.
        findView<Button>(R.id.dialog_btn_more)!!.setOnClickListener(this)
        findView<AppCompatButton>(R.id.dialog_btn_confirm)!!.setOnClickListener(this)
        findView<AppCompatButton>(R.id.dialog_btn_negative)!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dialog_btn_more -> dismiss()
            R.id.dialog_btn_confirm -> attemptSubmit()
            R.id.dialog_btn_negative -> dismiss()
        }
    }

    /**
     * Validates the entered username and submits it when the format is valid.
     *
     * Accepted usernames are 3-20 characters long and may contain letters, digits,
     * dash, underscore, and dot characters.
     */
    private fun attemptSubmit() {
        if (validateInput()) {
            submitUsername()
        }
    }

    /**
     * Validates the currently entered username.
     *
     * @return `true` when the input is non-empty and matches the supported format.
     */
    private fun validateInput(): Boolean {
        // The empty check runs first so blank input gets its own message; input of only spaces
        // trims to empty and fails here.
        if (findView<EditText>(R.id.etInput)!!.trimText().isEmpty()) {
            findView<EditText>(R.id.etInput)?.error = getString(R.string.error_empty_filed)
            return false
        }
        // Length is counted after trimming: " abc " passes, "ab" is too short, and "a b c" fails
        // on the inner space.
        if (!findView<EditText>(R.id.etInput)!!.trimText().matches(Regex("^[A-Za-z0-9._-]{3,20}$"))) {
            findView<EditText>(R.id.etInput)?.error = getString(R.string.error_invalid_username)
            return false
        }
        return true
    }

    /**
     * Toggles the loading indicator while a username update request is in progress.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            findView<LinearLayout>(R.id.llContainer)!!.invisible()
            findView<FrameLayout>(R.id.pbLoading)!!.show()
        } else {
            findView<LinearLayout>(R.id.llContainer)!!.show()
            findView<FrameLayout>(R.id.pbLoading)!!.hide()
        }
    }

    /**
     * Sends the username update request, displays server feedback, syncs change
     * to local settings, and finalizes dialog state.
     */
    private fun submitUsername() {
        // The loading state is switched on before the request; the success, failure and error
        // callbacks all switch it off again.
        setLoading(true)
        viewModel.value.checkUsername(findView<EditText>(R.id.etInput)!!.trimText(), object : ApiCallback<ApiResponse<*>>() {

            override fun onFailure(baseData: ApiResponse<*>) {
                val customToast = CustomToast(2, JsonLines(baseData.message).text)
                customToast.setDuration(Toast.LENGTH_LONG)
                customToast.show()
                setLoading(false)
            }

            override fun onError(error: ApiCallback.ApiError): Boolean {
                setLoading(false)
                return false
            }

            override fun onSuccess(response: ApiResponse<*>?) {
                findView<AppCompatButton>(R.id.dialog_btn_confirm)!!.text = getString(R.string.edit_my_username)
                val customToast = CustomToast(1, getString(R.string.success_username_changed))
                customToast.setDuration(Toast.LENGTH_LONG)
                customToast.show()
                // The trimmed text is read from the field again when the response arrives, not
                // taken from the value that was sent.
                UserSettings.username = findView<EditText>(R.id.etInput)!!.trimText()
                setLoading(false)
                // onChanged runs after the username is saved, so the caller reads the new value.
                onChanged()
                dismiss()
            }
        })
    }

    /**
     * Trims leading and trailing whitespace and control characters (anything up to a space)
     * from the current input value.
     */
    private fun EditText.trimText(): String {
        // Example: "\t ab c \n" becomes "ab c". An empty string skips the loop, and all-blank
        // input ends with startIndex past endIndex; both return "".
        val str = text.toString()
        var startIndex = 0
        var endIndex = str.length - 1
        var startFound = false
        while (startIndex <= endIndex) {
            // The first phase moves startIndex forward to the first character above a space, then
            // the second phase moves endIndex back.
            val index = if (!startFound) startIndex else endIndex
            val matchFound = str[index] <= ' '
            if (!startFound) {
                if (!matchFound) {
                    startFound = true
                } else {
                    startIndex++
                }
            } else {
                if (!matchFound) break
                endIndex--
            }
        }
        return str.subSequence(startIndex, endIndex + 1).toString()
    }

}
