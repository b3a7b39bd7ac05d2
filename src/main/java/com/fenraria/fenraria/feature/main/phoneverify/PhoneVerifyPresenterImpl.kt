/*
 * Runs the verification requests through UserRepository and reports each outcome to the dialog's
 * listener. sendCode stores the number and country id, and resendCode and verifyCode reuse those
 * stored values rather than the current field contents. Each request first calls setLoading(true).
 * Each callback branch calls the listener and then setLoading(false), so the listener's UI changes
 * run while the loading state is still shown. A failure passes the server's message, while an
 * error passes null.
 */
package com.fenraria.fenraria.feature.main.phoneverify

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.feature.auth.signin.model.Country
import com.fenraria.fenraria.feature.main.profile.model.VerifyMobileModel
import org.koin.java.KoinJavaComponent

class PhoneVerifyPresenterImpl(private val mView: PhoneVerifyView) : PhoneVerifyPresenter {

    /**
     * The repository is resolved from Koin on first use; inject returns a Lazy, which is why calls
     * go through .value.
     */
    private val repository by lazy { KoinJavaComponent.inject<UserRepository>(UserRepository::class.java) }
    /**
     * Calling resendCode or verifyCode before sendCode throws UninitializedPropertyAccessException
     * here.
     */
    private lateinit var mCurrentMobile: String
    /**
     * This stays -1 until sendCode runs.
     */
    private var countryId = -1

    override val titleRes: Int
        get() = R.string.input_mobile
    override val hintRes: Int
        get() = R.string.mobile
    override val savedPhone: String?
        get() = UserSettings.mobile

    override fun savePhone(value: String) {
        UserSettings.mobile = value
    }

    override fun isValidInput(input: String): Boolean {
        // Only emptiness is checked; the number's format and the code's length are left to the
        // server.
        return input.isNotEmpty()
    }

    override fun sendCode(input: String, country: Country, resultListener: (Boolean, String?) -> Unit) {
        // These values are stored before the request, so even a failed send replaces the number
        // and country used by a later resend or verify.
        mCurrentMobile = input
        countryId = country.id

        sendCodeInternal(input, country, resultListener)
    }

    private fun sendCodeInternal(input: String, country: Country, resultListener: (Boolean, String?) -> Unit) {
        mView.setLoading(true)
        repository.value.sendMobileCode(input, country.id, object : ApiCallback<ApiResponse<*>>() {
            override fun onSuccess(baseData: ApiResponse<*>?) {
                resultListener(true, null)
                mView.setLoading(false)
            }

            override fun onFailure(baseData: ApiResponse<*>) {
                resultListener(false, baseData.message)
                mView.setLoading(false)
            }

            override fun onError(error: ApiCallback.ApiError): Boolean {
                resultListener(false, null)
                mView.setLoading(false)
                return false
            }
        })
    }

    override fun verifyCode(code: String, resultListener: (Boolean, String?) -> Unit) {
        verifyCodeInternal(code, resultListener)
    }

    override fun resendCode(resultListener: (Boolean, String?) -> Unit) {
        resendCodeInternal(resultListener)
    }

    private fun resendCodeInternal(resultListener: (Boolean, String?) -> Unit) {
        mView.setLoading(true)
        // This request resends to the stored number and country, not to whatever the field
        // currently holds.
        repository.value.resendMobileCode(mCurrentMobile, countryId, object : ApiCallback<ApiResponse<*>>() {
            override fun onSuccess(baseData: ApiResponse<*>?) {
                resultListener(true, null)
                mView.setLoading(false)
            }

            override fun onFailure(baseData: ApiResponse<*>) {
                resultListener(false, baseData.message)
                mView.setLoading(false)
            }

            override fun onError(error: ApiCallback.ApiError): Boolean {
                resultListener(false, null)
                mView.setLoading(false)
                return false
            }
        })
    }

    private fun verifyCodeInternal(code: String, resultListener: (Boolean, String?) -> Unit) {
        mView.setLoading(true)
        // The request body combines the stored number, the entered code and the stored country id.
        repository.value.verifyMobile(VerifyMobileModel(mCurrentMobile, code, countryId), object : ApiCallback<ApiResponse<*>>() {
            override fun onSuccess(baseData: ApiResponse<*>?) {
                resultListener(true, null)
                mView.setLoading(false)
            }

            override fun onFailure(baseData: ApiResponse<*>) {
                resultListener(false, baseData.message)
                mView.setLoading(false)
            }

            override fun onError(error: ApiCallback.ApiError): Boolean {
                resultListener(false, null)
                mView.setLoading(false)
                return false
            }
        })
    }

}
