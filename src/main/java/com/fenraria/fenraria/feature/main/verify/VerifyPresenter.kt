/*
 * Carries out the email verification steps against the user repository and stores the verified
 * address in user settings. submitEmail records the address in mCurrentEmail, which verifyCode and
 * resendCode read later, so it must be called before either of them. Every request turns loading
 * on, then on completion calls the listener and turns loading off again. A failure reply passes on
 * the server message, while a transport error passes null.
 */
package com.fenraria.fenraria.feature.main.verify

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.feature.main.profile.model.EmailVerification
import org.koin.java.KoinJavaComponent.inject

class VerifyPresenter(
    private val mView: VerifyView,
) : VerifyContract {

    /**
     * inject returns a Lazy, so the repository is resolved through Koin on first access through
     * repository.value.
     */
    private val repository by lazy { inject<UserRepository>(UserRepository::class.java) }

    /**
     * Set only by submitEmail; read by the resend and verify requests.
     */
    private lateinit var mCurrentEmail: String

    override fun getTitleRes(): Int = R.string.input_email

    override fun getHintRes(): Int = R.string.enter_your_email

    /**
     * Rejects only empty text; no email or code format is checked, so "abc" passes in both stages.
     */
    override fun isValidInput(input: String): Boolean {
        return input.isNotEmpty()
    }

    override fun getSavedEmail(): String? {
        return UserSettings.email
    }

    /**
     * The dialog calls this only after the server accepts the code.
     */
    override fun saveEmail(value: String) {
        UserSettings.email = value
    }

    override fun submitEmail(input: String, resultListener: (Boolean, String?) -> Unit) {
        // Stored before the request, so even a failed request changes the address that later
        // resends use.
        this.mCurrentEmail = input

        requestCode(
            email = input,
            resultListener = resultListener
        )
    }

    override fun verifyCode(code: String, resultListener: (Boolean, String?) -> Unit) {
        sendVerification(
            code = code,
            resultListener = resultListener
        )
    }

    override fun resendCode(resultListener: (Boolean, String?) -> Unit) {
        resendCurrentCode(
            resultListener = resultListener
        )
    }

    private fun resendCurrentCode(resultListener: (Boolean, String?) -> Unit) {
        mView.showLoading(true)
        // Sends a new code to the address from the last submitEmail call, not to whatever the
        // field shows now.
        repository.value.requestEmailCode(mCurrentEmail, object : ApiCallback<ApiResponse<*>>() {
            override fun onSuccess(response: ApiResponse<*>?) {
                // The listener runs before loading is turned off, so its toast appears while the
                // loading view is still shown.
                resultListener(true, null)
                mView.showLoading(false)
            }
            override fun onFailure(response: ApiResponse<*>) {
                resultListener(false, response.message)
                mView.showLoading(false)
            }
            override fun onError(error: ApiError): Boolean {
                resultListener(false, null)
                mView.showLoading(false)
                return false
            }
        })
    }

    private fun requestCode(
        email: String,
        resultListener: (Boolean, String?) -> Unit,
    ) {
        mView.showLoading(true)
        // The first submission goes through checkEmailAvailable, while resends use
        // requestEmailCode; success here is what makes the dialog show the code field.
        repository.value.checkEmailAvailable(email, object : ApiCallback<ApiResponse<*>>() {
            override fun onSuccess(response: ApiResponse<*>) {
                resultListener(true, null)
                mView.showLoading(false)
            }

            override fun onFailure(response: ApiResponse<*>) {
                resultListener(false, response.message)
                mView.showLoading(false)
            }

            override fun onError(error: ApiError): Boolean {
                // No message is passed on error, so the dialog shows no toast and only keeps the
                // code field hidden.
                resultListener(false, null)
                mView.showLoading(false)
                return false
            }
        })
    }

    private fun sendVerification(code: String, resultListener: (Boolean, String?) -> Unit) {
        mView.showLoading(true)
        // Pairs the typed code with mCurrentEmail, the address from the first stage.
        repository.value.verifyEmail(
            EmailVerification(
                code,
                mCurrentEmail,
            ),
            object : ApiCallback<ApiResponse<*>>() {
                override fun onSuccess(response: ApiResponse<*>?) {
                    resultListener(true, null)
                    mView.showLoading(false)
                }
                override fun onFailure(response: ApiResponse<*>) {
                    resultListener(false, response.message)
                    mView.showLoading(false)
                }
                override fun onError(error: ApiError): Boolean {
                    resultListener(false, null)
                    mView.showLoading(false)
                    return false
                }
            }
        )
    }
}
