/*
 * Retrofit endpoints for the shop: the listing, paged offers by category or banner, a single
 * offer, insurance details, transactions, buying an offer, and a form-encoded health-step
 * transfer. List-style GETs send X-Cache 60, while single-item reads and both POSTs send 0. Ids go
 * in the URL path, and page goes as a query parameter.
 */
package com.fenraria.fenraria.network.api

import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction.TransactionListResponse
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.InsuranceModel
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.ProductModel
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.PurchaseModel
import com.fenraria.fenraria.feature.main.shop.model2.OfferModel
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ShopService {
    @GET("purchase/shop")
    @Headers("X-Cache: 60")
    fun getShop(): Observable<ApiResponse<ShopModel>>


    @Headers("X-Cache: 0")
    @GET("purchase/shop/offers/{id}")
    fun getOffer(@Path("id") id: Int): Observable<ApiResponse<ProductModel>>


    /**
     * page is appended as a query parameter: id 3 and page 2 request
     * purchase/shop/offers/category/3?page=2, resolved against the base URL.
     */
    @Headers("X-Cache: 60")
    @GET("purchase/shop/offers/category/{id}")
    fun getOffersByCategory(@Path("id") id: Int, @Query("page") page: Int): Observable<ApiResponse<OfferModel>>


    @Headers("X-Cache: 60")
    @GET("purchase/shop/offers/banner/{id}")
    fun getBannerOffers(@Path("id") id: Int, @Query("page") page: Int): Observable<ApiResponse<OfferModel>>


    @Headers("X-Cache: 60")
    @GET("purchase")
    fun getTransactions(): Observable<ApiResponse<TransactionListResponse>>


    @Headers("X-Cache: 0")
    @GET("purchase/shop/insurance/{id}")
    fun getInsurance(@Path("id") id: Int): Observable<ApiResponse<InsuranceModel>>


    /**
     * A POST with no body or fields, so the offer id in the path is the only input; the result is
     * a PurchaseModel.
     */
    @Headers("X-Cache: 0")
    @POST("purchase/offers/{id}")
    fun purchaseOffer(@Path("id") id: Int): Observable<ApiResponse<PurchaseModel>>


    /**
     * Each parameter is sent as a form field under the name in its annotation. All six fields and
     * the path id are non-null Kotlin types, so every one must be supplied.
     */
    @Headers("X-Cache: 0")
    @FormUrlEncoded
    @POST("purchase/health/step/transfer/{id}")
    fun transferHealthStep(
        @Path("id") id: Int,
        @Field("step_id") step_id: Int,
        @Field("step") step: String,
        @Field("national_code") national_code: String,
        @Field("first_name") first_name: String,
        @Field("last_name") last_name: String,
        @Field("birthdate") birthdate: String
    ): Observable<ApiResponse<Void>>
}
