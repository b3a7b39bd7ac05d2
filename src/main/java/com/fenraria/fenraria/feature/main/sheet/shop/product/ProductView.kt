/*
 * The presenter drives the product screen through this contract: binding data, showing loading and
 * errors, and opening the description, purchase or confirmation step.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.ProductModel

interface ProductView : BaseView {
    fun showProduct(productModel: ProductModel)

    fun startPurchaseConfirm(mProductModel: ProductModel)

    fun showPurchaseSheet(productModel: ProductModel, acceptorTitle: String?)

    /**
     * Passing true shows the loading overlay, and false hides it.
     */
    fun showLoading(b: Boolean)

    fun showError(error: ApiCallback.ApiError?)

    fun bindProduct(productModel: ProductModel?)

    fun showErrorMessage(message: String)

    fun refreshProduct()
}
