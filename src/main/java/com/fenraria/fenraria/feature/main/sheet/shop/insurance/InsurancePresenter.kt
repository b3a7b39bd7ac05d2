/*
 * Presents an insurance product screen: it fetches the user's coin balance, then the insurance
 * product for one shop, and marks each option as free, paid or custom paid, and whether it is
 * available. Callers must run readIntentExtras before loadCoinBalance so that the request carries
 * the right shopId. The balance is always fetched before the product because the option states
 * depend on it. A coin-update event on the shared event bus repeats the whole load.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance

import android.content.Intent
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.event.CoreEvent
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.InsuranceModel
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.Option
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.OptionType
import com.fenraria.fenraria.repository.PurchaseRepository
import com.fenraria.fenraria.repository.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.java.KoinJavaComponent

class InsurancePresenter(
    view: InsuranceView
) : BasePresenter<InsuranceView>(view) {
    /**
     * Stays 0 if the intent has no "shop_id_insurance" extra; only readIntentExtras changes it.
     */
    var shopId: Int = 0
        private set
    lateinit var insuranceModel: InsuranceModel

    private val shopUseCase by lazy { KoinJavaComponent.inject<PurchaseRepository>(PurchaseRepository::class.java) }
    private val coinUseCase by lazy { KoinJavaComponent.inject<UserRepository>(UserRepository::class.java) }
    /**
     * Holds -1 until the first fetch completes; loadInsurance runs only from that callback, so
     * option states use a fetched value.
     */
    var balance: Float = -1f

    init {
        // Subscribed in the constructor and delivered on the main thread, so handleEvent may touch
        // the view directly.
        addSubscription(
            EventBus.observeEvent(CoreEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleEvent(it.action)
                }
        )
    }

    fun loadCoinBalance() {
        view.showLoading(true)
        coinUseCase.value.fetchCoin { coin ->
            balance = coin.coins
            // Chained inside the callback so the balance is set before updateItemStates reads it.
            loadInsurance()
        }.let {
            addSubscription(it)
        }
    }

    private fun loadInsurance() {
        shopUseCase.value.requestInsuranceProduct(
            shopId,
            object : ApiCallback<ApiResponse<InsuranceModel>>() {
                // A failure only hides the spinner and shows no state, unlike onError.
                override fun onFailure(p0: ApiResponse<*>) {
                    view.showLoading(false)
                }

                override fun onError(p0: ApiCallback.ApiError): Boolean {
                    view.showLoading(false)
                    view.showState(p0)
                    return true
                }

                override fun onSuccess(t: ApiResponse<InsuranceModel>) {
                    // Assigned before updateItemStates, which reads stepsCanSend from this field.
                    insuranceModel = t.data
                    view.showLoading(false)
                    updateItemStates(t.data.options)
                    view.showData(t.data)
                }
            }
        ).let { addSubscription(it) }
    }

    fun readIntentExtras(intent: Intent) {
        shopId = intent.getIntExtra("shop_id_insurance", 0)
    }

    private fun updateItemStates(options: List<Option>) {
        for(option in options) {
            // The first match wins, and an option costing 0 coins is judged by steps alone. For
            // example, with stepsCanSend 500, an option with step 300 and coin 0 becomes FREE.
            // With balance 10, an option costing 15 coins that is not max becomes PAID_DISABLE.
            if(insuranceModel.stepsCanSend >= option.step.toLong() && option.coin == 0) {
                option.optionType = OptionType.FREE
            } else if (insuranceModel.stepsCanSend < option.step.toLong() && option.coin == 0) {
                option.optionType = OptionType.FREE_DISABLE
            } else if(balance >= option.coin && !option.isMax) {
                option.optionType = OptionType.PAID
            } else if (balance < option.coin && !option.isMax) {
                option.optionType = OptionType.PAID_DISABLE
            } else if (balance >= option.coin && option.isMax) {
                option.optionType = OptionType.CUSTOM_PAID
            } else if (balance < option.coin && option.isMax) {
                option.optionType = OptionType.CUSTOM_PAID_DISABLE
            }
        }
    }

    /**
     * Only the coin-update action is handled; any other action is ignored.
     */
    private fun handleEvent(action: String) {
        when (action) {
            "com.fenraria.fenraria.core_update_coin" -> {
                loadCoinBalance()
            }
        }
    }
}
