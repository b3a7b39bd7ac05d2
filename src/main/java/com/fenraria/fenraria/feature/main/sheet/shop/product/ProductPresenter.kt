/*
 * Drives a product sheet: it reads a product id from the launching intent, loads that product
 * through productRepository, then fetches the user's coin balance through purchaseRepository and
 * warns when the purchase cannot go ahead. Purchasing posts a coin-update event on success and
 * passes the loaded model and the returned code to the view. mProductModel is set only by a
 * successful load, so purchaseProduct and the balance check expect loadProduct to have succeeded
 * first. mLastApiType records which request ran last, so reload can repeat it.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product

import com.fenraria.fenraria.R
import android.content.Intent
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.event.CoreEvent
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.repository.PurchaseRepository
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.feature.main.shop.model.ProductType
import com.fenraria.fenraria.feature.main.shop.model2.CoinModel
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.ProductModel
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.PurchaseModel
import org.koin.java.KoinJavaComponent

/**
 * This class Presenter define what data to display.
 */
class ProductPresenter(view: ProductView) : BasePresenter<ProductView>(view) {

    private val productRepository by KoinJavaComponent.inject<PurchaseRepository>(PurchaseRepository::class.java)
    /**
     * Wraps the Koin Lazy in another lazy block, so callers reach the repository through .value.
     */
    private val purchaseRepository by lazy { KoinJavaComponent.inject<UserRepository>(UserRepository::class.java) }

    lateinit var mProductModel: ProductModel
    /**
     * Stays -1 when readIntentExtras finds no extras, and that -1 is what both requests then send.
     */
    private var productId = -1

    /**
     * Unset until loadProduct or purchaseProduct runs, so calling reload before either throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLastApiType: ApiType

    enum class ApiType {
        PRODUCT, PURCHASE
    }

    /**
     * Runs only after a product has loaded, and the loading indicator shown by loadProduct stays
     * visible until this coin callback hides it.
     */
    private fun subscribeCoins() {
        addSubscription(
            purchaseRepository.value.fetchCoin {
                validateBalance(it)
                view.showLoading(false)
            }
        )
    }

    // Shows an error when the balance is below the product price or the product carries a limit text
    private fun validateBalance(model: CoinModel) {
        // A null price skips the check; for example, a balance of 40 against a price of 50 shows
        // the error, while a balance of exactly 50 passes.
        mProductModel.coins?.let {
            if (model.coins < it) {
                view.showErrorMessage(context.getString(R.string.you_don_t_have_enough_coin_to_buy_this_product))
            }
        }

        // A limit made only of whitespace shows nothing, and both messages can appear one after
        // the other.
        mProductModel.limit?.let{
            if (it.trim().isNotEmpty()) {
                view.showErrorMessage(mProductModel.limit.toString())
            }
        }
    }

    fun loadProduct() {
        mLastApiType = ApiType.PRODUCT

        view.showLoading(true)
        // Sends productId to requestProductList; the success path keeps the loading indicator on
        // for the coin fetch that follows.
        addSubscription(productRepository.requestProductList(productId,
            object : ApiCallback<ApiResponse<ProductModel>>() {
                // A failure response hides the loader without showing any message.
                override fun onFailure(baseData: ApiResponse<*>?) {
                    view.showLoading(false)
                }

                override fun onError(e: ApiError?): Boolean {
                    view.showLoading(false)
                    view.showError(e)
                    return true
                }

                override fun onSuccess(t: ApiResponse<ProductModel>) {
                    view?.let {
                        it.bindProduct(t.data)
                    }
                    // Stored only after binding, and before subscribeCoins, because
                    // validateBalance reads this model.
                    mProductModel = t.data
                    subscribeCoins()
                }
            })
        )
    }

    fun purchaseProduct() {
        mLastApiType = ApiType.PURCHASE

        view.showLoading(true)
        // Uses the same productId with requestProductDetail; mProductModel must already hold a
        // loaded product for the callbacks below.
        addSubscription(productRepository.requestProductDetail(productId,
            object : ApiCallback<ApiResponse<PurchaseModel>>() {
                override fun onFailure(baseData: ApiResponse<*>) {
                    // Only codes 251, 252, 253 and 255 show the product again; any other code just
                    // hides the loader.
                    when (baseData.code) {
                        251, 252, 253, 255 -> {
                            view.showProduct(mProductModel)
                        }
                    }
                    view.showLoading(false)
                }

                override fun onError(e: ApiError): Boolean {
                    view.showLoading(false)
                    view.showError(e)
                    return false
                }

                override fun onSuccess(purchaseModel: ApiResponse<PurchaseModel>) {
                    // Posted before the sheet opens, on every successful purchase.
                    EventBus.postEvent(CoreEvent("com.fenraria.fenraria.core_update_coin"))
                    view.showPurchaseSheet(mProductModel, purchaseModel.data.code)
                    view.showLoading(false)
                }
            })
        )
    }

    fun readIntentExtras(intent: Intent) {
        val bundle = intent.extras
        // getInt returns 0 when the key is missing, so an intent with extras but no offer id sets
        // productId to 0, not -1.
        bundle?.let { _ ->
            productId = bundle.getInt(ProductActivity.getOfferIdKey())
        }
    }

    fun handleProductType() {
        // Returns quietly if no product has loaded yet.
        if (!::mProductModel.isInitialized) return

        // Types other than DIGITAL and PHYSICAL do nothing.
        if (mProductModel.type == ProductType.DIGITAL) {
            view.refreshProduct()
        } else if (mProductModel.type == ProductType.PHYSICAL) {
            view.startPurchaseConfirm(mProductModel)
        }
    }

    fun reload() {
        // Repeats whichever request last set mLastApiType, including one that succeeded.
        when(mLastApiType) {
            ApiType.PURCHASE -> purchaseProduct()
            ApiType.PRODUCT -> loadProduct()
        }
    }
}
