/*
 * Runs phone and Google sign-in for a SignInView: it calls AuthRepository, hides the loading
 * indicator in every callback, and turns results into navigation, dialogs or toasts. Phone input
 * goes from submitInput to loginWithPhone and then onSendCodeSuccess, which saves the verification
 * step to AppPrefs before opening the verify screen. The shared mutable fields method, lastMethod,
 * requestCode and currInput decide which repository call runs and which step is saved. Server code
 * 51 switches method to MANUAL_METHOD_PHONE, and only in that state does loginWithSavedPhone send
 * anything; a Google success stores the session and routes to the invite or main screen.
 */
package com.fenraria.fenraria.feature.auth.signin

import android.widget.Toast
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.SessionStore
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.json.JsonLines
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.repository.AuthRepository
import com.fenraria.fenraria.feature.auth.signin.model.LoginModel
import com.fenraria.fenraria.feature.auth.signin.type.SignInMethod
import com.fenraria.fenraria.feature.auth.signin.type.SignInStep
import com.fenraria.fenraria.feature.inviteuser.InviteUserActivity
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.settings.AndroidHelper
import org.koin.java.KoinJavaComponent.inject

/**
 * 로그인/본인확인 비즈니스 로직을 담당하는 Presenter입니다.
 */
class SignInPresenter(
    view: SignInView
) : BasePresenter<SignInView>(view) {

    // ===== Repository =====
    private val repository: Lazy<AuthRepository> by lazy { inject<AuthRepository>(AuthRepository::class.java) }

    // ===== 상태 =====
    private var method: SignInMethod? = SignInMethod.LOGIN_METHOD_PHONE
    /**
     * Method of the most recent request sent; loginWithSavedPhone falls back to it after a failed
     * manual logout.
     */
    private var lastMethod: SignInMethod? = null
    /**
     * Used until submitInput supplies a code; passed unchanged to the repository and saved with
     * the verify state as a string.
     */
    private var requestCode: Int = 108
    /**
     * Set only by submitInput. Before a valid submission it is empty, so a logout confirmed after
     * a Google sign-in sends no number and the server's refusal is shown.
     */
    private var currInput: String = ""

    // ===== Public =====
    fun submitInput(input: String, requestCode: Int) {
        // Blank or whitespace-only input shows the empty-field error and returns here, so no field
        // changes and no event is logged.
        if (!validateInput(input)) return
        this.currInput = input
        this.requestCode = requestCode
        // Input and request code must be stored first, because loginWithPhone and its callbacks
        // read them from the fields rather than from parameters.
        loginWithPhone()
        AnalyticsLogger.instance.logEvent(ButtonEvent.BUTTON_49)
    }

    fun loginWithGoogle(idToken: String, email: String) {
        view.showLoading(true)
        repository.value.signInWithIdToken(idToken, email,
            object : ApiCallback<ApiResponse<LoginModel>>() {
                override fun onSuccess(baseModel: ApiResponse<LoginModel>) {
                    view.showLoading(false)
                    handleGoogleLoginResult(baseModel)
                }

                override fun onFailure(baseData: ApiResponse<*>) {
                    view.showLoading(false)
                    handleError(baseData.code, baseData.message)
                }

                override fun onError(e: ApiError): Boolean {
                    view.showLoading(false)
                    when (e) {
                        ApiError.SERVER -> view.showGenericError()
                        ApiError.NETWORK -> view.showGoogleError()
                        else -> {}
                    }
                    return false
                }
            }
        )
        // Recorded right after the request is issued, so a later failed manual logout resets
        // method to LOGIN_METHOD_PHONE instead of to Google.
        lastMethod = SignInMethod.LOGIN_METHOD_GOOGLE
    }

    fun loginWithSavedPhone() {
        view.showLoading(true)

        val callback = object : ApiCallback<ApiResponse<*>>() {
            override fun onSuccess(baseModel: ApiResponse<*>) {
                view.showLoading(false)
                onSendCodeSuccess(baseModel)
            }

            override fun onFailure(baseData: ApiResponse<*>) {
                view.showLoading(false)
                // Restores the method from before the logout: lastMethod MANUAL_METHOD_PHONE keeps
                // it, while GOOGLE, LOGIN_METHOD_PHONE or null (no earlier request) all give
                // LOGIN_METHOD_PHONE.
                method = lastMethod.takeIf { it != SignInMethod.LOGIN_METHOD_GOOGLE } ?: SignInMethod.LOGIN_METHOD_PHONE
                handleError(baseData.code, baseData.message)
            }

            override fun onError(e: ApiError): Boolean {
                view.showLoading(false)
                method = lastMethod.takeIf { it != SignInMethod.LOGIN_METHOD_GOOGLE } ?: SignInMethod.LOGIN_METHOD_PHONE
                when (e) {
                    ApiError.SERVER -> view.showGenericError()
                    ApiError.NETWORK -> view.showGoogleError()
                    else -> {}
                }
                return false
            }
        }

        // Only the manual-logout state set by confirmLogout sends a request; in any other state
        // nothing is sent.
        when (method) {
            SignInMethod.MANUAL_METHOD_PHONE ->
                repository.value.verifyMobileCode(currInput, requestCode, callback)

            else -> Unit
        }
    }

    // ===== Login =====
    private fun loginWithPhone() {
        view.showLoading(true)

        val callback = object : ApiCallback<ApiResponse<*>>() {
            override fun onSuccess(baseModel: ApiResponse<*>) {
                view.showLoading(false)
                onSendCodeSuccess(baseModel)
            }

            override fun onFailure(baseData: ApiResponse<*>) {
                view.showLoading(false)
                handleError(baseData.code, baseData.message)
            }

            override fun onError(e: ApiError): Boolean {
                view.showLoading(false)
                when (e) {
                    ApiError.SERVER -> view.showGenericError()
                    ApiError.NETWORK -> view.showGoogleError()
                    else -> {}
                }
                return false
            }
        }

        // LOGIN_METHOD_PHONE asks for a verification code, while MANUAL_METHOD_PHONE, reached
        // after server code 51, verifies for manual logout instead.
        when (method) {
            SignInMethod.LOGIN_METHOD_PHONE ->
                repository.value.sendVerificationCode(currInput, requestCode, callback)

            SignInMethod.MANUAL_METHOD_PHONE ->
                repository.value.verifyMobileCode(currInput, requestCode, callback)

            else -> Unit
        }

        // Set synchronously rather than in a callback, so it records what was requested even when
        // the call later fails.
        lastMethod = method
    }

    /**
     * The saved step follows the method at response time, so after a code-51 logout confirmation
     * the verify screen gets MANUAL_LOGOUT_MOBILE rather than ENTER_MOBILE.
     */
    private fun onSendCodeSuccess(baseModel: ApiResponse<*>) {
        when (method) {
            SignInMethod.LOGIN_METHOD_PHONE ->
                openVerification(SignInStep.ENTER_MOBILE, requestCode, currInput)

            SignInMethod.MANUAL_METHOD_PHONE ->
                openVerification(SignInStep.MANUAL_LOGOUT_MOBILE, requestCode, currInput)

            else -> Unit
        }
    }

    // ===== Error Handling =====
    private fun handleError(code: Int, message: String) {
        // Shared by the Google, phone and saved-phone flows: 51 switches to manual logout, 102
        // opens help, and any other code shows the text extracted through JsonLines as a long
        // toast.
        when (code) {
            CODE_NEED_LOGOUT -> confirmLogout()

            CODE_VERIFY_REQUIRED -> view.showHelpDialog()

            else -> CustomToast(
                2,
                JsonLines(message).text
            ).apply {
                setDuration(Toast.LENGTH_LONG)
                show()
            }
        }
    }

    private fun confirmLogout() {
        // Server code 51 moves the flow to MANUAL_METHOD_PHONE; the next loginWithSavedPhone or
        // submitInput then calls verifyMobileCode (manual logout) instead of sendVerificationCode.
        method = SignInMethod.MANUAL_METHOD_PHONE
        view.confirmLogout()
    }

    // ===== Navigation =====
    private fun openVerification(
        step: SignInStep,
        code: Int,
        inputValue: String
    ) {
        // Step, input and request code are persisted before navigating so the verify screen can
        // read them from AppPrefs.
        AppPrefs.saveVerifyState(step, inputValue, code.toString())
        view.openVerifyScreen()
    }

    // ===== Google =====
    private fun handleGoogleLoginResult(
        baseModel: ApiResponse<LoginModel>
    ) {
        view.showLoading(false)

        // The session is stored and signInMethod set to 2 before navigating, so the next screen
        // starts with them in place.
        SessionStore.saveSignInResult(baseModel)
        UserSettings.signInMethod = 2
        AndroidHelper.getInstance().startDeleteTokenService(context)

        // Only an explicit true opens the invite screen; false or null goes to the main screen.
        if (baseModel.data.isRegister == true) {
            view.navigateTo(InviteUserActivity::class.java)
        } else {
            view.navigateTo(MainActivity::class.java)
        }
    }

    // ===== Validation =====
    private fun validateInput(text: String): Boolean {
        if (text.trim().isEmpty()) {
            view.showMobileError(context.getString(R.string.error_empty_filed))
            return false
        }
        return true
    }

    // ===== Constants =====
    companion object {
        /**
         * Server result codes checked by handleError; any other code falls through to the toast.
         */
        private const val CODE_NEED_LOGOUT = 51
        private const val CODE_VERIFY_REQUIRED = 102
    }
}
