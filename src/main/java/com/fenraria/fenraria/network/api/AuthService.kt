/*
 * Retrofit endpoints for mobile-code sign-in, manual logout, Google sign-in, token refresh and
 * logout. The auth/mobile and auth/manual_logout/mobile paths each have a POST, a PUT and a GET.
 * Each GET sends country, mobile and a numeric code as query parameters and returns a LoginModel.
 * Every call sends an X-Cache header of 0.
 */
package com.fenraria.fenraria.network.api

import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.auth.signin.model.LoginModel
import com.fenraria.fenraria.feature.auth.signin.model.TokenResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AuthService {
    @FormUrlEncoded
    @POST("auth/mobile")
    @Headers("X-Cache: 0")
    fun createMobileAuth(@Field("mobile") mobile: String, @Field("country_id") countryId: Int): Observable<ApiResponse<Void>>


    /**
     * countryId is a String here while createMobileAuth takes an Int; both are written into the
     * form body as text.
     */
    @FormUrlEncoded
    @PUT("auth/mobile")
    @Headers("X-Cache: 0")
    fun updateMobileAuth(@Field("mobile") mobile: String, @Field("country_id") countryId: String): Observable<ApiResponse<Void>>


    @GET("auth/mobile")
    @Headers("X-Cache: 0")
    fun verifyMobileAuth(@Query("country_id") countryId: String, @Query("mobile") mobile: String, @Query("code") code: Int): Observable<ApiResponse<LoginModel>>


    @GET("auth/manual_logout/mobile")
    @Headers("X-Cache: 0")
    fun getManualLogout(@Query("country_id") countryId: String, @Query("mobile") mobile: String, @Query("code") code: Int): Observable<ApiResponse<LoginModel>>


    @FormUrlEncoded
    @POST("auth/manual_logout/mobile")
    @Headers("X-Cache: 0")
    fun createManualLogout(@Field("country_id") countryId: Int, @Field("mobile") mobile: String): Observable<ApiResponse<Void>>


    @FormUrlEncoded
    @PUT("auth/manual_logout/mobile")
    @Headers("X-Cache: 0")
    fun updateManualLogout(@Field("mobile") mobile: String, @Field("country_id") countryId: String): Observable<ApiResponse<Void>>


    @FormUrlEncoded
    @POST("auth/google")
    @Headers("X-Cache: 0")
    fun signInWithGoogle(@Field("id_token") idToken: String, @Field("action") action: String): Observable<ApiResponse<LoginModel>>


    /**
     * Returns a plain Call instead of an Observable, so the caller must execute or enqueue it
     * itself, which also allows a blocking request.
     */
    @PUT("auth/refresh")
    @Headers("X-Cache: 0")
    fun refreshToken(): Call<ApiResponse<TokenResponse>>


    /**
     * Returns a Retrofit Response rather than an ApiResponse wrapper, so callers read the HTTP
     * status directly.
     */
    @PUT("auth/logout")
    @Headers("X-Cache: 0")
    fun logout(): Observable<Response<Void>>
}
