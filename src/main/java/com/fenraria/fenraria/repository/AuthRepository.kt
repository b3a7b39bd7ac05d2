/*
 * Sends the sign-in, mobile verification and logout requests through AuthService. Most calls use
 * one pipeline: subscribe on the IO scheduler, deliver results on the Android main thread, and
 * hand the caller's ApiCallback back. Two methods return nothing, and getUserProfile returns a
 * bare Call that has not run yet. No state is shared beyond the injected service.
 */
package com.fenraria.fenraria.repository

import android.content.Context
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.network.api.AuthService
import com.fenraria.fenraria.feature.auth.signin.model.LoginModel
import com.fenraria.fenraria.feature.auth.signin.model.TokenResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Response

class AuthRepository(
    mContext: Context,
    mAuthApi: AuthService
) {

    /**
     * This is the only dependency used. Each method forwards its arguments to a single service
     * call.
     */
    private val authApi = mAuthApi

    /**
     * This uses subscribe, which returns Unit, not subscribeWith, so nothing comes back and the
     * caller must keep its own reference to observer.
     */
    fun signInWithIdToken(idToken: String, action: String, observer: ApiCallback<ApiResponse<LoginModel>>) {
        authApi.signInWithGoogle(idToken, action)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }


    /// Mobile Auth ///
    fun sendVerificationCode(mobile: String, type: Int, observer: ApiCallback<ApiResponse<*>>) {
        // mobile and type are forwarded as given. Like signInWithIdToken, this returns nothing to
        // the caller.
        authApi.createMobileAuth(mobile, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun checkMobileNumber(mobile: String, countryId: String, observer: ApiCallback<ApiResponse<*>>): ApiCallback<ApiResponse<*>> {
        return authApi.updateManualLogout(mobile, countryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * The argument order differs between methods: countryId comes first here, while
     * checkMobileNumber and sendSmsCode take mobile first.
     */
    fun signInWithMobile(countryId: String, mobile: String, type: Int, observer: ApiCallback<ApiResponse<LoginModel>>): ApiCallback<ApiResponse<LoginModel>> {
        return authApi.getManualLogout(countryId, mobile, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun verifyMobileCode(mobile: String, type: Int, observer: ApiCallback<ApiResponse<*>>): ApiCallback<ApiResponse<*>> {
        // The service receives type before mobile, the reverse of this method's own parameter
        // order.
        return authApi.createManualLogout(type, mobile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun sendSmsCode(mobile: String, countryID: String, observer: ApiCallback<ApiResponse<*>>): ApiCallback<ApiResponse<*>> {
        return authApi.updateMobileAuth(mobile,countryID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun loginWithMobileCode(countryId: String, mobile: String, type: Int, observer: ApiCallback<ApiResponse<LoginModel>>): ApiCallback<ApiResponse<LoginModel>> {
        return authApi.verifyMobileAuth(countryId, mobile, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /// Logout ///
    fun logout(observer: ApiCallback<Response<Void>>): ApiCallback<Response<Void>> {
        // The observer receives the raw Retrofit Response without an ApiResponse wrapper, so any
        // status check happens in the observer.
        return authApi.logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * This returns an unexecuted Retrofit Call with no schedulers applied. The caller must run it:
     * execute() blocks the calling thread, while enqueue() runs it asynchronously.
     */
    fun getUserProfile(): Call<ApiResponse<TokenResponse>> {
        return authApi.refreshToken()
    }
}
