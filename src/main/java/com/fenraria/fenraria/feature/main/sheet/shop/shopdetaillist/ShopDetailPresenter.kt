/*
 * Fetches pages of shop offers from PurchaseRepository, by category or by banner, and merges them
 * into one OfferModel that the activity also reads when it inserts ads. Each request records its
 * source, id and page so that retry can repeat it after an error. Successful responses go through
 * appendOffers, which reports the list size before and after the merge so the view can choose
 * between a redraw and a range insert. Errors and failures go to showError.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.shopdetaillist

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.repository.PurchaseRepository
import com.fenraria.fenraria.feature.main.shop.model.ProductType
import com.fenraria.fenraria.feature.main.shop.model.ShopSource
import com.fenraria.fenraria.feature.main.shop.model2.OfferItem
import com.fenraria.fenraria.feature.main.shop.model2.OfferModel
import org.koin.java.KoinJavaComponent

class ShopDetailPresenter(
    view: ShopDetailView
) :
    BasePresenter<ShopDetailView>(view) {

    /**
     * Resolved on first use; inject itself returns a Kotlin Lazy, so calls go through api.value.
     */
    private val api by lazy { KoinJavaComponent.inject<PurchaseRepository>(PurchaseRepository::class.java) }

    /**
     * These hold the source, id and page of the last request for retry. apiType stays null until a
     * load runs, and retry does nothing until then.
     */
    private var categoryId: Int = 0
    private var bannerId: Int = 0
    private var page: Int = 0
    private var apiType: ShopSource? = null
    /**
     * Set by the first non-empty response and kept after that; later pages are appended to its
     * items. The activity reads it directly, so it must not be accessed before a page has been
     * shown.
     */
    lateinit var offers: OfferModel

    /**
     * With reset, the items of an earlier response are cleared so the next appendOffers counts
     * from 0.
     */
    fun loadOffers(apiType: ShopSource, id: Int, reset: Boolean, page: Int) {
        this.page = page
        if (reset && ::offers.isInitialized) offers.offerGroups.items = arrayListOf()

        // Any source other than these two sends no request.
        when (apiType) {
            ShopSource.CATEGORY_OFFERS -> loadCategory(page, id)
            ShopSource.BANNER_OFFERS -> loadBanner(page, id)
            else -> {}
        }
    }

    fun onOfferClick(offerDataModel: OfferItem) {
        // An offer without an id opens nothing.
        if (offerDataModel.offerType == ProductType.INSURANCE) {
            offerDataModel.offerId?.toInt()?.let { view.openInsurance(it) }
        } else {
            offerDataModel.offerId?.toInt()?.let { view.openProduct(it) }
        }
    }

    fun retry() {
        when (apiType) {
            ShopSource.BANNER_OFFERS -> loadBanner(page, bannerId)
            ShopSource.CATEGORY_OFFERS -> loadCategory(page, categoryId)
            else -> {}
        }
    }

    private fun loadBanner(page: Int, id: Int) {
        this@ShopDetailPresenter.apiType = ShopSource.BANNER_OFFERS
        bannerId = id
        addSubscription(
            api.value.requestPlanList(
                id,
                page,
                object :
                    ApiCallback<ApiResponse<OfferModel>>() {
                    override fun onError(error: ApiError): Boolean {
                        view.showError(error)
                        return true
                    }

                    // The response is not inspected here; it is reported as a generic server
                    // error.
                    override fun onFailure(response: ApiResponse<*>) {
                        view.showError(ApiError.SERVER_UNEXPECTED_ERROR)
                    }

                    override fun onSuccess(data: ApiResponse<OfferModel>) {
                        appendOffers(data)
                    }

                }
            )
        )
    }

    private fun loadCategory(page: Int, id: Int) {
        this@ShopDetailPresenter.apiType = ShopSource.CATEGORY_OFFERS
        categoryId = id
        addSubscription(
            api.value.requestPlanDetail(
                id,
                page,
                object :
                    ApiCallback<ApiResponse<OfferModel>>() {
                    override fun onError(error: ApiError): Boolean {
                        view.showError(error)
                        return true
                    }

                    override fun onFailure(response: ApiResponse<*>) {
                        view.showError(ApiError.SERVER_UNEXPECTED_ERROR)
                    }

                    override fun onSuccess(data: ApiResponse<OfferModel>) {
                        appendOffers(data)
                    }

                }
            )
        )
    }

    /**
     * A response with no items changes nothing and never reaches the view. Example: with 10 items
     * held, a page of 8 gives sz0 10 and sz1 18; after a reset has emptied the list, the same page
     * gives sz0 0 and sz1 8.
     */
    private fun appendOffers(it: ApiResponse<OfferModel>) {
        if (it.data.offerGroups.items.isNotEmpty())
            if (::offers.isInitialized) {
                val sz0 = offers.offerGroups.items.size

                offers.offerGroups.items.addAll(
                    it.data.offerGroups.items
                )
                val sz1 = offers.offerGroups.items.size

                view.showOffers(offers, sz0, sz1)

            } else {
                offers = it.data
                view.showOffers(it.data, 0, it.data.offerGroups.items.size)
            }
    }

}
