/*
 * Drives the ads page: it fetches the page totals from AdsRepository, and it keeps the watch
 * cooldown in AdLimitStore as an end time (adLimitTime) plus a count of short cooldowns
 * (adLimitCount). refreshState compares the clock with that end time to pick the wait or watch
 * state. onWatchCompleted moves the count and the end time forward after each claimed reward. The
 * activity's countdown reads the same stored end time. A single event-bus subscription, made on
 * the first onStart, shows the end dialog when a specific action string arrives.
 */
package com.fenraria.fenraria.feature.ads.adspage

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.prefs.AdLimitStore
import com.fenraria.fenraria.repository.AdsRepository
import com.fenraria.fenraria.feature.ads.adspage.data.model.AdsPageStats
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.java.KoinJavaComponent
import java.util.Calendar

class AdsPresenter(view: AdsView) : BasePresenter<AdsView>(view) {

    /**
     * Resolved from Koin on first use.
     */
    private val adsRepository: AdsRepository by KoinJavaComponent.inject(AdsRepository::class.java)

    override fun onResume() {
        super.onResume()
        refreshState()
    }

    /**
     * Keeps the event subscription so later onStart calls can see that it already exists.
     */
    private var endDialogEvents: Disposable? = null

    /**
     * Events are moved to the main thread before handleEventName, because the handler touches the
     * view.
     */
    override fun onStart() {
        super.onStart()
        // Subscribed once: each return to the screen starts it again, and one event shows one dialog
        if (endDialogEvents != null) return
        // Go to the End Dialog when the desired event happens
        EventBus.observeEvent(GeneralEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleEventName(it.action) }
            .let { endDialogEvents = it; addRequest(it) }
    }

    //region: Private functions
    private fun getEndOfDayMillis(): Long {
        val calendar = Calendar.getInstance().apply {
            val year = get(Calendar.YEAR)
            val month = get(Calendar.MONTH)
            val day = get(Calendar.DAY_OF_MONTH)
            // Calendar.set with six arguments leaves the milliseconds untouched, so clearing the
            // time first yields exactly 23:59:59.000 local time on the current day.
            timeInMillis = 0L
            set(year, month, day, 23, 59, 59)
        }
        return calendar.timeInMillis
    }

    private fun handleEventName(message: String) {
        // Any other action is ignored.
        when (message) {
            "com.fenraria.fenraria.ads_data_end_dialog_failed" -> view.showEndDialog()
        }
    }
    //endregion

    //region: Public functions
    fun loadStats() {
        view.onLoadingChanged(isLoading = true)
        adsRepository.subscribeAdsPage(object : ApiCallback<ApiResponse<AdsPageStats>>() {
            override fun onSuccess(response: ApiResponse<AdsPageStats>?) {
                view.onLoadingChanged(false)
                // A missing body hides the overlay but shows neither totals nor an error.
                val stats = response?.data ?: return
                // Only the first provider in the list is stored; a null or empty list leaves the
                // stored order unchanged.
                stats.providersOrder?.getOrNull(0)?.let { AdLimitStore.setAdsOrder(it) }
                view.showStats(stats)
            }

            override fun onError(error: ApiCallback.ApiError): Boolean {
                view.onLoadingChanged(false)
                view.showError(error)
                return false
            }

            override fun onFailure(error: ApiResponse<*>) {
                view.onLoadingChanged(false)
                view.showMessageRes(R.string.something_is_wrong)
            }
        })
    }

    /** Called after a lucky-wheel reward has been claimed successfully. */
    fun onWatchCompleted() {
        when {
            // Tracing from a count of 0: the calls made with counts 0 through 10 each set a
            // five-minute cooldown, which is eleven short cooldowns, and the call made at count 11
            // locks the page until the end of the day.
            AdLimitStore.adLimitCount <= 10 -> {
                // Ten or fewer: start a 5-minute cooldown.
                val now = System.currentTimeMillis()
                // I add 5 minutes (300,000 milliseconds) to now
                val plus5Min = (now + (5 * 60 * 1000))
                AdLimitStore.adLimitTime = plus5Min
                AdLimitStore.adLimitCount = AdLimitStore.adLimitCount + 1
            }

            // Value Over 10
            else -> {
                // Set ad time to the end of today
                AdLimitStore.adLimitTime = getEndOfDayMillis()
                // Resetting the count lets the next day start again with short cooldowns.
                AdLimitStore.adLimitCount = 0
            }
        }

        // The view restarts its countdown from the end time written just above.
        view.showWatchState()
    }

    fun refreshState() {
        // The comparison is strict, so at exactly the stored end time the page stays in the watch
        // state.
        if (System.currentTimeMillis() > AdLimitStore.adLimitTime) {
            view.showWaitState()
        } else {
            view.showWatchState()
        }
    }

    fun retryLoad() = loadStats()
    //endregion
}
