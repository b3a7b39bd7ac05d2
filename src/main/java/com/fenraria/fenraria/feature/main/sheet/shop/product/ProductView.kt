package com.fenraria.fenraria.feature.main.sheet.shop.product

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.Product

interface ProductView : BaseView {
    fun showProduct(productModel: Product)

    fun startPurchaseConfirm(mProductModel: Product)

    fun showPurchaseSheet(productModel: Product, acceptorTitle: String?)

    /**
     * true fades the loading overlay in; false fades it out.
     */
    fun showLoading(b: Boolean)

    fun showError(error: ApiCallback.ApiError?)

    /**
     * May be null, in which case the activity leaves the screen unchanged.
     */
    fun bindProduct(productModel: Product?)

    fun showErrorMessage(message: String)

    fun refreshProduct()
}
