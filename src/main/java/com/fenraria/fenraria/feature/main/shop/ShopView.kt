/*
 * Contract through which the shop presenter drives the screen: refresh and loading indicators,
 * error display, coin balance, opening insurance, product and detail-list screens, and handing
 * over a shop model.
 */
package com.fenraria.fenraria.feature.main.shop

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.main.shop.model.ShopSource
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel

interface ShopView : BaseView {
    fun setRefreshing(refreshing: Boolean)

    fun setLoading(loading: Boolean)
    fun showError(error: ApiCallback.ApiError)

    fun setCoin(coin: Float)

    fun openInsurance(insuranceType: Int)

    fun openProduct(productId  : Int)
    fun openShopDetailList(source: ShopSource ,shopId: Int )
    fun addAd(mainShopModel: ShopModel)

}
