/*
 * Wraps the user endpoints of UserService as RxJava requests: each request here subscribes on the
 * IO scheduler and delivers its result on the Android main thread to an ApiCallback. Most methods
 * take the caller's observer and either return nothing or return that observer from subscribeWith
 * so the caller can dispose the request; fetchCoin builds its own CoinObserver instead. loadAvatar
 * starts a chain through TokenFetcher, AvatarUrlObserver, AvatarUrlLoader and
 * AvatarDrawableCallback, which read mContext and call subscribeProfile back on this class.
 */
package com.fenraria.fenraria.repository

import android.content.Context
import android.graphics.drawable.Drawable
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.step.sync.StepSyncData
import com.fenraria.fenraria.feature.invitation.model.InvitationStats
import com.fenraria.fenraria.feature.inviteuser.model.InviteCoins
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.feature.main.profile.model.EmailVerification
import com.fenraria.fenraria.feature.main.profile.model.ProfileAvatar
import com.fenraria.fenraria.feature.main.profile.model.VerifyMobileModel
import com.fenraria.fenraria.feature.main.shop.model2.CoinModel
import com.fenraria.fenraria.feature.purchaseconfirmation.model.UserAddress
import com.fenraria.fenraria.network.api.UserService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

/**
 * mContext is internal so the avatar helpers in this package can load bitmaps and build the
 * default avatar from it.
 */
class UserRepository(internal val mContext: Context, private val mUserApi: UserService) {

    /**
     * Called by TokenFetcher when a non-blank avatar URL is stored; subscribeWith returns the same
     * observer it was given.
     */
    internal fun subscribeProfile(observer: ApiCallback<ApiResponse<ProfileAvatar>>) = mUserApi.getAvatar()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(observer)

    /**
     * Sends the map to updateDevice; subscribe returns nothing here, so a caller that wants to
     * cancel must keep the observer itself.
     */
    fun submitParams(params: Map<String, String>, observer: ApiCallback<Response<Void>>) {
        mUserApi.updateDevice(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun registerFcmToken(fcmToken: String, observer: ApiCallback<ApiResponse<*>>) {
        mUserApi.updateFcmToken(fcmToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Wraps the callback in a CoinObserver, subscribes it and returns it, so the caller gets a
     * handle to dispose while the callback only ever sees successful data.
     */
    fun fetchCoin(callback: (CoinModel) -> Unit): ApiCallback<ApiResponse<CoinModel>> = CoinObserver(callback).also { observer ->
        mUserApi.getCoinsInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun getInvitations(observer: ApiCallback<ApiResponse<InvitationStats>>) {
        mUserApi.getInvitation()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * also hands back the same observer that was passed in, after it has been subscribed.
     */
    fun loadPurchaseConfirmation(observer: ApiCallback<ApiResponse<UserAddress>>) = observer.also {
        mUserApi.getAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(it)
    }

    fun inviteUser(username: String, observer: ApiCallback<ApiResponse<InviteCoins>>) {
        mUserApi.inviteUser(username)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }


    /**
     * TokenFetcher reads UserSettings.userAvatar; a non-blank value triggers subscribeProfile,
     * whose AvatarUrlObserver saves the fresh URL and passes it to AvatarUrlLoader, otherwise the
     * stored value goes to the loader directly, where null or empty yields the default avatar
     * without any request. The callback may therefore run at once or after a round trip, and not
     * at all if the profile request fails.
     */
    fun loadAvatar(callback: (Drawable) -> Unit) {
        TokenFetcher(this).fetchToken(AvatarUrlLoader(this, callback))
    }

    fun updateProfile(profileModel: UserProfileForm, observer: ApiCallback<ApiResponse<*>>) =
        mUserApi.updateProfile(profileModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)

    /**
     * The file becomes one multipart part named avatar carrying the file's own name, so photo.jpg
     * is sent with filename photo.jpg; the Disposable returned is the observer itself, which shows
     * ApiCallback is disposable.
     */
    fun uploadAvatar(avatar: File, observer: ApiCallback<ApiResponse<ProfileAvatar>>): Disposable {
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), avatar)
        val image = MultipartBody.Part.createFormData("avatar", avatar.name, body)
        return mUserApi.uploadAvatar(image)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)

    }

    /**
     * Calls the updateEmail endpoint with the given address and reports its response to the
     * observer.
     */
    fun checkEmailAvailable(email: String, observer: ApiCallback<ApiResponse<*>>) {
        mUserApi.updateEmail(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun requestEmailCode(email: String, observer: ApiCallback<ApiResponse<*>>) {
        mUserApi.resendEmailCode(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * The mobile number and its numeric prefix go to updateMobile; resendMobileCode below sends
     * the same pair to its own endpoint.
     */
    fun sendMobileCode(mobile: String, prefix: Int, observer: ApiCallback<ApiResponse<*>>) {
        mUserApi.updateMobile(mobile, prefix)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun resendMobileCode(mobile: String, prefix: Int, observer: ApiCallback<ApiResponse<*>>) {
        mUserApi.resendMobileCode(mobile, prefix)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Calls the updateUsername endpoint with the given name.
     */
    fun checkUsername(username: String, observer: ApiCallback<ApiResponse<*>>) {
        mUserApi.updateUsername(username)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Posts the EmailVerification to replaceEmail; verifyMobile below likewise posts its model to
     * changeMobile.
     */
    fun verifyEmail(verifyEmailModel: EmailVerification, observer: ApiCallback<ApiResponse<*>>) {
        mUserApi.replaceEmail(verifyEmailModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun verifyMobile(verifyMobileModel: VerifyMobileModel, observer: ApiCallback<ApiResponse<*>>) {
        mUserApi.changeMobile(verifyMobileModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Returns the subscribed observer, the same way updateProfile does.
     */
    fun updateAddress(userAddressModel: UserAddress, observer: ApiCallback<ApiResponse<*>>) =
        mUserApi.updateAddress(userAddressModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)

    /**
     * The StepSyncData goes to postWalk, and the observer accepts a response with any payload
     * type.
     */
    fun submitWalk(walkModel: StepSyncData, observer: ApiCallback<ApiResponse<Any>>) {
        mUserApi.postWalk(walkModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
