/*
 * Runs the SMS code verification screen: it counts down until a resend is allowed, picks up
 * incoming codes, and sends resend or verify requests. initialize starts the Play Services SMS
 * Retriever and registers a receiver whose listener hands any code to the view. It then loads the
 * remaining seconds from the stored expiry time and starts a one-second countdown.
 * remainingSeconds is shared: the Timer thread decrements it, and resendCode reads it to decide
 * whether a resend may go out. dispose stops the countdown and unregisters the receiver.
 */
package com.fenraria.fenraria.feature.auth.verify

import android.content.IntentFilter
import android.util.Log
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.SessionStore
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.json.JsonLines
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.repository.AuthRepository
import com.fenraria.fenraria.feature.auth.RetrieveSmsReceiver
import com.fenraria.fenraria.feature.auth.signin.model.LoginModel
import com.fenraria.fenraria.feature.auth.signin.type.OtpAction
import com.fenraria.fenraria.feature.auth.signin.type.SignInStep
import com.fenraria.fenraria.feature.inviteuser.InviteUserActivity
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.settings.AndroidHelper
import org.koin.java.KoinJavaComponent
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class VerifyPresenter2 constructor(view: VerifyView2) :BasePresenter<VerifyView2>(view),
    RetrieveSmsReceiver.SmsListener {
    private val smsRetriever by lazy { RetrieveSmsReceiver() }
    val phoneNumber by lazy {  AppPrefs.getVerifyStateMobile()}
    private val loginType by lazy {  AppPrefs.getVerifyStateClassType()}
    private val  countryCode by lazy {  AppPrefs.getVerifyStateCountryId() }
    private var action: OtpAction? = null
    private val authApi by lazy { KoinJavaComponent.inject<AuthRepository>(AuthRepository::class.java) }
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Defaults to 180 until computeRemainingTime replaces it. restartTimer sets it back to 180.
     */
    private var remainingSeconds = 180

    private fun startTimer() {
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // The value is formatted before the decrement, so the first tick shows the
                // starting value. For example, 125 seconds is 125000 ms, which gives 2 minutes and
                // 125 % 60 = 5 seconds, shown as "02:05".
                val time = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remainingSeconds * 1000L) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(remainingSeconds * 1000L) % 60
                )
                remainingSeconds--
                view.showTimer(time)
                // When the count reaches zero, the timer is cancelled and resend is enabled. If
                // the stored expiry has already passed, this happens on the first tick.
                if (remainingSeconds <= 0) {
                    timer?.cancel()
                    view.setResendEnabled(true)
                }
            }
        }
        timerTask = task
        // The first tick comes after a one-second delay. Resend is disabled right away so it
        // cannot be tapped while the countdown is live.
        timer?.schedule(task, 1000, 1000)
        view.setResendEnabled(false)
    }

    private fun restartTimer() {
        // Cancelling the old task below stops it from firing again, so only the new task
        // decrements remainingSeconds.
        timer?.purge()
        timer = null
        timerTask?.cancel()
        timerTask = null
        remainingSeconds = 180
        startTimer()
    }

    /**
     * Success or failure of the retriever is only logged. The code itself arrives as a broadcast
     * to the receiver registered in registerSmsReceiver.
     */
    private fun startSmsRetriever() {
        val client = SmsRetriever.getClient(context)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener { Log.d("VerifyActivityPresenter", "smsRetriver: addOnSuccessListener ") }
        task.addOnFailureListener { e -> Log.d("VerifyActivityPresenter", "smsRetriver: OnFailureListener $e") }
    }


    private fun registerSmsReceiver() {
        smsRetriever.setListener(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // This registration is undone in dispose.
        context.registerReceiver(smsRetriever, intentFilter)
    }
    // Seconds left until the stored verification code expires
    private fun computeRemainingTime() {
        // Integer division truncates. An expiry 90500 ms ahead gives 90, and an expiry in the past
        // gives a negative value.
        remainingSeconds = ((AppPrefs.getVerifyStateTimeExpired() - System.currentTimeMillis()) / 1000).toInt()
    }
    override fun dispose() {
        super.dispose()
        timer?.cancel()
        timer = null
        // unregisterReceiver throws if the receiver was never registered, for example when
        // initialize was not called. That exception is caught and logged.
        try {
            context.unregisterReceiver(smsRetriever)
        }catch (e:Exception){
            Log.d("VerifyActivity", "initSmsRetriever: $e")
        }

    }

    override fun onCodeReceived(otp: String) {
        view.onOtpReceived(otp)
    }


    fun resendCode() {
        // A resend goes out only after the countdown reaches zero. Until then the user sees a
        // message telling them to wait.
        if (remainingSeconds > 0) {
            view.showTitledMessageRes(1, R.string.message_verifcation_resend_code)
            return
        }

        view.setResendEnabled(false)
        val apiCallback:ApiCallback<ApiResponse<*>> = object : ApiCallback<ApiResponse<*>>() {
            override fun onFailure(baseData: ApiResponse<*>) {
                view.showTitledMessage(1, context.getString(R.string.error_resend_code) + JsonLines(baseData.message).text)
                view.setResendEnabled(true)
            }

            // action records which operation hit the error. The view is told the code is invalid
            // when access is blocked, and that a code was sent when the request timed out.
            override fun onError(e: ApiCallback.ApiError): Boolean {
                view.setResendEnabled(true)
                when (e) {
                    ApiCallback.ApiError.Access_Denied_Blocked -> view.showCodeInvalid()
                    ApiCallback.ApiError.Timeout -> view.showCodeSent()
                    else -> {}
                }
                action = OtpAction.RESEND_CODE
                return false
            }

            override fun onSuccess(baseApiModel: ApiResponse<*>) {
                view.showTitledMessageRes(1, R.string.verify_resent_code_sms)
                // Starts a fresh 180-second countdown after a successful resend.
                restartTimer()
            }
        }

            // The stored login type chooses the endpoint. If it matches neither step, no request
            // is made and resend stays disabled.
            if (loginType == SignInStep.ENTER_MOBILE.value){
                addSubscription(authApi.value. sendSmsCode(phoneNumber!!,countryCode!!,apiCallback))

            }else if (loginType == SignInStep.MANUAL_LOGOUT_MOBILE.value){

                addSubscription(authApi.value. checkMobileNumber(phoneNumber!!,countryCode!!,apiCallback))
            }


    }

    fun verifyCode(code: String?) {
        if (code != null && code.isNotEmpty()) {
            view.showLoading(true)

            val callback:ApiCallback<ApiResponse<LoginModel>> = object : ApiCallback<ApiResponse<LoginModel>>() {
                override fun onFailure(baseData: ApiResponse<*>) {
                    view.showLoading(false)
                    // Server code 105 shows a fixed local message. Any other failure code shows
                    // the server's own message.
                    if (baseData.code != 105) {
                        view.showTitledMessage(2, JsonLines(baseData.message).text)
                    } else {
                        view.showTitledMessageRes(1, R.string.error_we_could_not_find)
                    }
                }

                override fun onError(e: ApiCallback.ApiError): Boolean {
                    view.showLoading(false)
                    when (e) {
                        ApiCallback.ApiError.Access_Denied_Blocked -> view.showCodeInvalid()
                        ApiCallback.ApiError.Timeout -> view.showCodeSent()
                        else -> {}
                    }
                    action = OtpAction.VERIFY
                    return false
                }

                override fun onSuccess(baseApiModel: ApiResponse<LoginModel>) {
                    view.showLoading(false)
                    // The sign-in result is saved before navigating, so the next screen can use
                    // the session.
                    SessionStore.saveSignInResult(baseApiModel)
                    UserSettings.signInMethod = 1
                    AndroidHelper.getInstance().startDeleteTokenService(context)
                    // isRegister chooses between the invite screen and the main screen.
                    if (baseApiModel.data.isRegister!!){
                        view.navigateTo(InviteUserActivity::class.java)
                    }else{
                        view.navigateTo(MainActivity::class.java)
                    }

                }
            }

            if (loginType == SignInStep.ENTER_MOBILE.value){
                // code.toInt() throws for input that is not a number. Note that the country code
                // is passed first here, while sendSmsCode takes the phone number first.
                addSubscription(authApi.value.loginWithMobileCode(countryCode!!,phoneNumber!!,code.toInt(),callback))

            }else if (loginType == SignInStep.MANUAL_LOGOUT_MOBILE.value){

                addSubscription(authApi.value.signInWithMobile(countryCode!!,phoneNumber!!,code.toInt(),callback))
            }



        }else{
            view.showTitledMessageRes(2, R.string.enter_verify_code)
        }
    }

    /**
     * computeRemainingTime must run before startTimer so the countdown starts from the stored
     * expiry and not from the default 180.
     */
    fun initialize() {
        startSmsRetriever()
        registerSmsReceiver()
        computeRemainingTime()
        startTimer()

    }

}
