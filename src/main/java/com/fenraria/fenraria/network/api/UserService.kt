/*
 * Retrofit endpoints for the user's account: coin balance, profile, step sync, invitations, device
 * and push token, address, avatar, and mobile and email changes. Requests use three body styles:
 * form fields, a converter-serialized @Body object, or a multipart part for the avatar. Every
 * method sends an X-Cache header of 0. Each returns a cold Observable, so nothing is sent until it
 * is subscribed.
 */
package com.fenraria.fenraria.network.api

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
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part

interface UserService {
    @GET("user/info/coins")
    @Headers("X-Cache: 0")
    fun getCoinsInfo(): Observable<ApiResponse<CoinModel>>


    @PUT("user/profile")
    @Headers("X-Cache: 0")
    fun updateProfile(@Body body: UserProfileForm): Observable<ApiResponse<Void>>


    /**
     * StepSyncData is serialized as the request body. The reply's data is typed Any, so callers
     * get whatever the converter produces without a model class.
     */
    @POST("walk")
    @Headers("X-Cache: 0")
    fun postWalk(@Body body: StepSyncData): Observable<ApiResponse<Any>>


    @GET("user/invite")
    @Headers("X-Cache: 0")
    fun getInvitation(): Observable<ApiResponse<InvitationStats>>


    @POST("user/invite")
    @Headers("X-Cache: 0")
    @FormUrlEncoded
    fun inviteUser(@Field("username") username: String): Observable<ApiResponse<InviteCoins>>


    /**
     * Each map entry becomes one form field. The result is a raw Response, so callers read the
     * status code instead of an ApiResponse wrapper.
     */
    @PUT("device")
    @Headers("X-Cache: 0")
    @FormUrlEncoded
    fun updateDevice(@FieldMap map: Map<String, String>): Observable<Response<Void>>


    @GET("user/address")
    @Headers("X-Cache: 0")
    fun getAddress(): Observable<ApiResponse<UserAddress>>


    @PUT("user/address")
    @Headers("X-Cache: 0")
    fun updateAddress(@Body body: UserAddress): Observable<ApiResponse<Void>>


    @GET("user/avatar")
    @Headers("X-Cache: 0")
    fun getAvatar(): Observable<ApiResponse<ProfileAvatar>>


    @Multipart
    @POST("user/avatar")
    @Headers("X-Cache: 0")
    fun uploadAvatar(@Part avatar: MultipartBody.Part): Observable<ApiResponse<ProfileAvatar>>


    @PUT("user/fcm_token")
    @Headers("X-Cache: 0")
    @FormUrlEncoded
    fun updateFcmToken(@Field("fcm_token") fcm_token: String): Observable<ApiResponse<Void>>


    /**
     * updateMobile (POST), resendMobileCode (PUT on the resend path) and changeMobile (PUT with a
     * VerifyMobileModel body) all target user/mobile; the email methods below follow the same
     * three-call shape.
     */
    @POST("user/mobile")
    @Headers("X-Cache: 0")
    @FormUrlEncoded
    fun updateMobile(@Field("mobile") mobile: String, @Field("country_id") countryId: Int): Observable<ApiResponse<Void>>


    @PUT("user/mobile/resend")
    @Headers("X-Cache: 0")
    @FormUrlEncoded
    fun resendMobileCode(@Field("mobile") mobile: String, @Field("country_id") countryId: Int): Observable<ApiResponse<Void>>


    @PUT("user/mobile")
    @Headers("X-Cache: 0")
    fun changeMobile(@Body body: VerifyMobileModel): Observable<ApiResponse<Void>>


    @POST("user/email")
    @Headers("X-Cache: 0")
    @FormUrlEncoded
    fun updateEmail(@Field("email") email: String): Observable<ApiResponse<Void>>


    @PUT("user/email/resend")
    @Headers("X-Cache: 0")
    @FormUrlEncoded
    fun resendEmailCode(@Field("email") email: String): Observable<ApiResponse<Void>>


    @PUT("user/email")
    @Headers("X-Cache: 0")
    fun replaceEmail(@Body body: EmailVerification): Observable<ApiResponse<Void>>


    @PUT("user/username")
    @Headers("X-Cache: 0")
    @FormUrlEncoded
    fun updateUsername(@Field("username") username: String): Observable<ApiResponse<Void>>
}
