package com.fenraria.fenraria.feature.ads.adspage

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.ads.adspage.data.model.AdsPageStats

/**
 * Implemented by AdsActivity and driven by AdsPresenter from load results, cooldown checks and
 * EventBus messages.
 */
interface AdsView : BaseView {
    // Shows the end dialog
    fun showEndDialog()

    /** Fill the totals card from the ads-page payload. */
    fun showStats(stats: AdsPageStats)

    // Toggles the visibility of the loading indicator
    fun onLoadingChanged(isLoading: Boolean)

    // Shows an error view for the given error object
    fun showError(error: ApiCallback.ApiError)

    // Hides the countdown and enables the watch button
    fun showWaitState()

    // Shows the countdown and disables the watch button
    fun showWatchState()
}
