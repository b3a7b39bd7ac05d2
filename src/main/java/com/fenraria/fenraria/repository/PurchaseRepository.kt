/*
 * Wraps calls to the shop service in one pattern: each method asks ShopService for an Rx source,
 * subscribes to it on the io scheduler, delivers results on the Android main thread to the
 * caller's ApiCallback, and returns that same callback. The methods keep no state beyond the
 * service reference, so they can be called in any order.
 */
package com.fenraria.fenraria.repository

import android.content.Context
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.network.api.ShopService
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.feature.main.shop.model2.OfferModel
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel
import com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction.TransactionListResponse
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.InsuranceModel
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.ProductModel
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.PurchaseModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Takes its ShopService from the caller, so the repository runs against whatever service instance
 * it is given.
 */
class PurchaseRepository(
    mContext: Context,
    private val mPurchaseApi: ShopService
) {
    /**
     * bannerId goes to getBannerOffers as id, together with the page number; the method returns as
     * soon as the subscription is set up, before any response arrives.
     */
    fun requestPlanList(
        bannerId: Int,
        page: Int,
        observer: ApiCallback<ApiResponse<OfferModel>>
    ):ApiCallback<ApiResponse<OfferModel>> {
        mPurchaseApi.getBannerOffers(id = bannerId, page = page)

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        // Returning the observer it was given lets the caller keep a handle to the same callback
        // that receives the result.
        return observer
    }

    /**
     * Takes the same inputs and gives the same result type as requestPlanList, but sends bannerId
     * to getOffersByCategory as id, so the two differ only in the service call.
     */
    fun requestPlanDetail(
        bannerId: Int,
        page: Int,
        observer: ApiCallback<ApiResponse<OfferModel>>
    ): ApiCallback<ApiResponse<OfferModel>> {
        mPurchaseApi.getOffersByCategory(id = bannerId, page = page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }

    /**
     * Takes no arguments; the transaction list is fetched with getTransactions and delivered to
     * the observer on the main thread.
     */
    fun requestTransactions(
        observer: ApiCallback<ApiResponse<TransactionListResponse>>
    ): ApiCallback<ApiResponse<TransactionListResponse>> {
        mPurchaseApi.getTransactions()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }

    fun requestInsuranceProduct(
        productId: Int,
        observer: ApiCallback<ApiResponse<InsuranceModel>>
    ): ApiCallback<ApiResponse<InsuranceModel>> {
        mPurchaseApi.getInsurance(id = productId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }

    /**
     * bannerId is passed straight to getOffer as its only argument.
     */
    fun requestProductList(
        bannerId: Int,
        observer: ApiCallback<ApiResponse<ProductModel>>
    ):ApiCallback<ApiResponse<ProductModel>> {
        mPurchaseApi.getOffer(bannerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }

    /**
     * Calls purchaseOffer with productId and hands the PurchaseModel response to the observer.
     */
    fun requestProductDetail(
        productId: Int,
        observer: ApiCallback<ApiResponse<PurchaseModel>>
    ):ApiCallback<ApiResponse<PurchaseModel>> {
        mPurchaseApi.purchaseOffer(productId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }

    /**
     * The callback is typed ApiResponse<*>, so the observer receives the response without a fixed
     * body type; step and nationalCode are sent unchanged.
     */
    fun submitProfile(
        productId: Int,
        formID: Int,
        step: String,
        nationalCode: String,
        mProfileModel: UserProfileForm,
        observer: ApiCallback<ApiResponse<*>>
    ): ApiCallback<ApiResponse<*>> {
        val firstName = mProfileModel.firstName
        val lastName = mProfileModel.lastName
        val birthDate = mProfileModel.birthdate
        // productId is sent as id, formID as step_id. Names and birth date are passed from the
        // profile form unchanged.
        mPurchaseApi.transferHealthStep(
            id = productId,
            step_id = formID,
            step = step,
            national_code = nationalCode,
            first_name = firstName,
            last_name = lastName,
            birthdate = birthDate
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }

    /**
     * Fetches the shop summary through getShop with no parameters, using the same
     * io-to-main-thread scheduling as the other methods.
     */
    fun requestShopSummary(observer: ApiCallback<ApiResponse<ShopModel>>): ApiCallback<ApiResponse<ShopModel>> {
        mPurchaseApi
            .getShop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }
}
