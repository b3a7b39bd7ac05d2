/*
 * Runs the shop screen: it loads the shop summary and coin balance into the view, and loads a
 * banner's or category's offers to pick which screen opens next. Both repositories come from Koin
 * and are resolved lazily on first use. Each public load records currentSource and its id, so
 * refresh() can repeat the last load. The loading flag stops a second summary request while one is
 * pending. A CoreEvent subscription made at construction re-fetches coins on the main thread
 * whenever the coin-update action arrives.
 */
package com.fenraria.fenraria.feature.main.shop

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.event.CoreEvent
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.repository.PurchaseRepository
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.feature.main.shop.model2.CoinModel
import com.fenraria.fenraria.feature.main.shop.model2.OfferItem
import com.fenraria.fenraria.feature.main.shop.model2.OfferModel
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel
import com.fenraria.fenraria.feature.main.shop.model.ProductType
import com.fenraria.fenraria.feature.main.shop.model.ShopSource
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.java.KoinJavaComponent

class ShopPresenter(view: ShopView) : BasePresenter<ShopView>(view) {
    /**
     * FIRST and ITEM drive the view's loading indicator, while RELOAD drives its pull-to-refresh
     * indicator.
     */
    private enum class LoadMode { FIRST, RELOAD, ITEM }
    private object ShopApiLazy : Function0<Lazy<PurchaseRepository>> {
        override fun invoke(): Lazy<PurchaseRepository> = KoinJavaComponent.inject(PurchaseRepository::class.java)
    }

    /**
     * Nested lazy: the first read builds Koin's Lazy, and apiLazy.value then resolves the
     * repository itself.
     */
    private val apiLazy by lazy(ShopApiLazy)
    private object ShopRepositoryLazy : Function0<Lazy<UserRepository>> {
        override fun invoke(): Lazy<UserRepository> = KoinJavaComponent.inject(UserRepository::class.java)
    }

    /**
     * Set only by a successful summary load, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mShopModel: ShopModel
    private val repositoryLazy by lazy(ShopRepositoryLazy)
    /**
     * Stays null until a public load runs, and until then refresh() does nothing.
     */
    private var currentSource: ShopSource? = null
    /**
     * True only while a summary request is pending, and every one of its three callbacks clears
     * it.
     */
    private var loading = false

    /**
     * -1 until a category or banner load stores the id that refresh() reuses.
     */
    private var categoryId = -1
    private var bannerId = -1

    init {
        addSubscription(EventBus.observeEvent(CoreEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { payload: CoreEvent -> handleEvent(payload.action) }
        )
    }

    /**
     * With no items only the indicator is cleared. With two or more items the detail list opens.
     * With exactly one item, showOfferItem chooses by its type.
     */
    private fun showOffers(response: ApiResponse<OfferModel>, source: ShopSource, id: Int) {
        setLoadingState(LoadMode.ITEM, false)

        if (response.data.offerGroups.items.isEmpty()) return

        if (response.data.offerGroups.items.size > 1)
            view.openShopDetailList(source, id)
        else showOfferItem(source, response.data, id)
    }

    /**
     * Only the coin-update action is acted on, and any other action is ignored.
     */
    private fun handleEvent(action: String) {
        when (action) {
            "com.fenraria.fenraria.core_update_coin" -> subscribeCoins()
        }
    }

    private fun setLoadingState(mode: LoadMode, loading: Boolean) {
        when (mode) {
            LoadMode.FIRST, LoadMode.ITEM -> view.setLoading(loading)
            LoadMode.RELOAD -> view.setRefreshing(loading)
        }
    }

    /**
     * Every call adds a new subscription, both on each summary load and on each coin-update event.
     */
    private fun subscribeCoins() {
        addSubscription(repositoryLazy.value.fetchCoin { response: CoinModel ->
            view.setCoin(response.coins)
        })
    }

    /**
     * A second call while one is pending clears its own indicator and shows a please-wait message.
     * For example, reloadShop during a pending openShop clears the refresh spinner and sends no
     * request.
     */
    private fun loadShop(mode: LoadMode) {
        if (loading) {
            setLoadingState(mode, false)
            view.showTitledMessageRes(1, R.string.please_wait)
            return
        }
        loading = true
        setLoadingState(mode, true)

        // Coins are fetched alongside the summary, and the loading flag does not guard this fetch.
        subscribeCoins()
        addSubscription(apiLazy.value.requestShopSummary(object : ApiCallback<ApiResponse<ShopModel>>() {
            override fun onSuccess(t: ApiResponse<ShopModel>) {
                loading = false
                mShopModel = t.data
                view.addAd(mShopModel)

                setLoadingState(mode, false)
            }

            override fun onFailure(response: ApiResponse<*>) {
                loading = false
                setLoadingState(mode, false)
            }

            // Unlike the offer loads, this shows the error through the view and returns false.
            override fun onError(error: ApiError): Boolean {
                loading = false
                setLoadingState(mode, false)
                view.showError(error)
                return false
            }
        }))
    }

    /**
     * showOffers calls this only with at least one item. An insurance item with a null offerId
     * throws here.
     */
    private fun showOfferItem(source: ShopSource, offer: OfferModel, id: Int) {
        if (offer.offerGroups.items[0].offerType == ProductType.INSURANCE)
            view.openInsurance(offer.offerGroups.items[0].offerId!!)
        else
            view.openShopDetailList(source, id)
    }

    /**
     * When offerId is null, nothing opens.
     */
    fun showOfferAmount(offerDataModel: OfferItem) {
        offerDataModel.offerId?.let {
            if (offerDataModel.offerType == ProductType.INSURANCE) view.openInsurance(it) else view.openProduct(it)
        }
    }

    fun refresh() {
        when (currentSource) {
            ShopSource.SHOP -> openShop()
            ShopSource.RELOAD_SHOP -> reloadShop()
            ShopSource.CATEGORY_OFFERS -> loadCategoryOffers(categoryId)
            ShopSource.BANNER_OFFERS -> loadBannerOffers(bannerId)
            else -> {}
        }
    }

    /**
     * No loading guard applies here, so overlapping calls each send a request and each result
     * opens a screen.
     */
    fun loadBannerOffers(id: Int) {
        currentSource = ShopSource.BANNER_OFFERS
        bannerId = id

        setLoadingState(LoadMode.ITEM, true)
        addSubscription(apiLazy.value.requestPlanList(bannerId, 1, object : ApiCallback<ApiResponse<OfferModel>>() {
            override fun onSuccess(t: ApiResponse<OfferModel>) {
                // The id of this call is passed on, so a newer loadBannerOffers call does not
                // replace it.
                showOffers(t, ShopSource.BANNER_OFFERS, id)
            }
            override fun onFailure(response: ApiResponse<*>) {
                setLoadingState(LoadMode.ITEM, false)
            }

            override fun onError(error: ApiError): Boolean {
                setLoadingState(LoadMode.ITEM, false)
                return true
            }
        }))
    }

    /**
     * Mirrors loadBannerOffers but uses requestPlanDetail and records the category id.
     */
    fun loadCategoryOffers(id: Int) {
        currentSource = ShopSource.CATEGORY_OFFERS
        categoryId = id

        setLoadingState(LoadMode.ITEM, true)
        addSubscription(apiLazy.value.requestPlanDetail(categoryId, 1, object : ApiCallback<ApiResponse<OfferModel>>() {
            override fun onSuccess(t: ApiResponse<OfferModel>) {
                showOffers(t, ShopSource.CATEGORY_OFFERS, id)
            }
            override fun onFailure(response: ApiResponse<*>) {
                setLoadingState(LoadMode.ITEM, false)
            }

            override fun onError(error: ApiError): Boolean {
                setLoadingState(LoadMode.ITEM, false)
                return true
            }
        }))
    }

    fun openShop() {
        currentSource = ShopSource.SHOP
        loadShop(LoadMode.FIRST)
    }

    fun reloadShop() {
        currentSource = ShopSource.RELOAD_SHOP
        loadShop(LoadMode.RELOAD)
    }
}
