/*
 * Callbacks that ShopDetailPresenter uses to pass offer pages, errors and navigation to offer
 * screens back to its screen.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.shopdetaillist

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.main.shop.model2.OfferModel

interface ShopDetailView : BaseView {
    fun showOffers(offerDataModel: OfferModel, sz0: Int, sz1: Int)
    fun showError(error: ApiCallback.ApiError)
    fun openInsurance(offerId: Int)
    fun openProduct(offerId: Int)
}
