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
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.Product
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.PurchaseModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Thin wrapper over ShopService. Every request subscribes as soon as it is called, runs on the io
 * scheduler and delivers results to the observer on the Android main thread.
 */
class PurchaseRepository(
    mContext: Context,
    private val mPurchaseApi: ShopService
) {
    /**
     * Returns the same observer it was given, so the caller keeps a handle on the subscription
     * that has already started.
     */
    fun requestPlanList(
        page: Int,
        count: Int,
        observer: ApiCallback<ApiResponse<OfferModel>>
    ):ApiCallback<ApiResponse<OfferModel>> {
        mPurchaseApi.getBannerOffers(page = page, count = count)

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }

    fun requestPlanDetail(
        bannerId: Int,
        page: Int,
        observer: ApiCallback<ApiResponse<OfferModel>>
    ): ApiCallback<ApiResponse<OfferModel>> {
        mPurchaseApi.getOffersByCategory(bannerId = bannerId, page = page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }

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
        mPurchaseApi.getInsurance(productId = productId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }

    fun requestProductList(
        bannerId: Int,
        observer: ApiCallback<ApiResponse<Product>>
    ):ApiCallback<ApiResponse<Product>> {
        mPurchaseApi.getOffer(bannerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }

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
        // Names shift here: productId is sent as formId, formID as questionId and step as answer.
        // Names and birth date are passed from the profile form unchanged.
        mPurchaseApi.transferHealthStep(
            formId = productId,
            questionId = formID,
            answer = step,
            nationalCode = nationalCode,
            firstName = firstName,
            lastName = lastName,
            dateOfBirth = birthDate
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }

    fun requestShopSummary(observer: ApiCallback<ApiResponse<ShopModel>>): ApiCallback<ApiResponse<ShopModel>> {
        mPurchaseApi
            .getShop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

        return observer
    }
}
