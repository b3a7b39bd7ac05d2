/*
 * Runs the watch-an-ad-for-coins screen. The presenter loads the totals, and tapping the watch
 * button loads an ad through AdsManager. A reward callback only sets a flag, and the next onResume
 * turns that flag into a LuckyWheelDialog. The multiplier picked there is claimed through
 * AdsManager. A successful claim reloads the totals and calls AdsPresenter.onWatchCompleted, which
 * stores a cooldown in AdLimitStore and switches the screen to the countdown. When that countdown
 * finishes, showWaitState makes the button tappable again. The flag and luckyDialog are the state
 * shared between the reward callback, onResume and the dialog callback.
 */
package com.fenraria.fenraria.feature.ads.adspage

import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenraria.fenraria.R
import com.fenraria.fenraria.ads.control.AdsCallback
import com.fenraria.fenraria.ads.control.AdsManager
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.prefs.AdLimitStore
import com.fenraria.fenraria.feature.ads.adspage.data.model.AdsPageStats
import com.fenraria.fenraria.feature.ads.adspage.dialog.AdDismissDialog
import com.fenraria.fenraria.feature.ads.adspage.dialog.LuckyWheelDialog
import com.fenraria.fenraria.global.component.NetworkErrorView
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import com.fenraria.fenraria.settings.FontManager
import common.android.ui.view.extensions.getDrawableCompat
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.show
import ir.samanjafari.easycountdowntimer.EasyCountDownTextview
import ir.samanjafari.easycountdowntimer.CountDownInterface
import java.util.Calendar

class AdsActivity : BaseActivity<AdsPresenter>(), AdsView, AdsCallback {

    /**
     * Used as the fragment tag when the end dialog is shown.
     */
    private val tag: String by lazy { "AdsActivity" }

    /** True when an ad reward is pending the Lucky Wheel dialog. */
    private var luckyPending: Boolean = false

    /**
     * Non-null while a wheel dialog is open; its own callback sets it back to null before the
     * reward is claimed.
     */
    private var luckyDialog: LuckyWheelDialog? = null

    /**
     * The activity is passed for both constructor arguments, including as its AdsCallback, so ad
     * events such as onAdRewarded come back to this class.
     */
    private val adsHelper: AdsManager by lazy { AdsManager(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ads)
        // Must be assigned before initViews, because initViews calls presenter.loadStats.
        presenter = AdsPresenter(this)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        adsHelper.reset()
    }

    //region: Private functions
    private fun initViews() {
        setupToolbar()
        // loadStats shows the loading overlay itself and hides it in each of its callbacks.
        presenter.loadStats()
        bindClickListeners()
        logFirebaseUserProperty(AnalyticsScreen.VIEW_7)
    }

    private fun onWatchAdClicked() {
        logFirebaseEvent(ButtonEvent.BUTTON_35)
        onLoadingChanged(isLoading = true)
        adsHelper.loadAd()
    }

    /**
     * Claims the lucky-wheel reward and, on success, refreshes the stats and the ad state
     * via [AdsPresenter.onWatchCompleted].
     */
    private fun requestReward(multiplier: Int) {
        onLoadingChanged(isLoading = true)
        // The overlay is hidden whatever the outcome, but only a successful claim reloads the
        // totals and starts the cooldown; a failed claim leaves the screen as it was.
        adsHelper.claimReward(multiplier) { success ->
            onLoadingChanged(isLoading = false)
            if (success) {
                presenter.loadStats()
                presenter.onWatchCompleted()
            }
        }
    }


    private fun setupToolbar() {
        findViewById<TextView>(R.id.tvToolbarTitle).text = getString(R.string.watch_ad_and_earn_coin)
        findViewById<ImageView>(R.id.ivBack).show()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvWatch).setOnClickListener { onWatchAdClicked() }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
    }

    private fun startCountDown() {
        // adLimitTime is the moment the cooldown ends, set by onWatchCompleted either five minutes
        // ahead or to the end of the day, so the timer counts down to it.
        val cal = Calendar.getInstance().apply { timeInMillis = AdLimitStore.adLimitTime }
        findViewById<EasyCountDownTextview>(R.id.countDown).let {
            it.setTime(cal)
            it.setOnTick(object : CountDownInterface {
                // Reaching the stored end time puts the screen back into the state where the
                // button can be tapped.
                override fun onFinish() {
                    showWaitState()
                }

                override fun onTick(time: Long) {
                    // no-op
                }
            })
        }
    }

    override fun showEndDialog() {
        // Triggered by the presenter when the end-dialog event arrives on the event bus.
        AdDismissDialog(this).show(supportFragmentManager, tag)
    }

    /**
     * Fill the totals card from the ads-page payload.
     */
    override fun showStats(stats: AdsPageStats) {
        findViewById<TextView>(R.id.tvWatchedValue).text = stats.totalViewCount.toString()
        findViewById<TextView>(R.id.tvEarnedValue).text = stats.totalReward.toString()
    }
    //endregion

    //region: Overridden Methods
    override fun onLoadingChanged(isLoading: Boolean) {
        // The overlay animates in or out over 300 ms; the same overlay serves stats loading, ad
        // loading and reward claiming.
        val type = if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT
        ViewAnimator.animate(findViewById<FrameLayout>(R.id.flLoading), type, 300)
    }

    /** Marks the Lucky Wheel dialog as pending; it is shown in [onResume]. */
    override fun onAdRewarded() {
        Log.d("LuckyWheel", "onEvent: ")
        luckyPending = true
    }

    override fun showError(error: ApiCallback.ApiError) {
        NetworkErrorView(
            this@AdsActivity,
            findViewById<ConstraintLayout>(R.id.container),
            error
        ) { presenter?.retryLoad() }.show()
    }

    /**
     * The presenter picks this state once the current time has passed AdLimitStore.adLimitTime,
     * meaning the cooldown is over.
     */
    override fun showWaitState() {
        findViewById<EasyCountDownTextview>(R.id.countDown).hide()
        findViewById<TextView>(R.id.tvCountDown).hide()

        findViewById<TextView>(R.id.tvDescription).show()
        findViewById<TextView>(R.id.tvWatch).let {
            it.setBackground(it.context.getDrawableCompat(R.drawable.button_disable_1))
            it.isEnabled = true
        }
    }

    /**
     * The presenter picks this state while the cooldown is still running and also right after a
     * reward is claimed.
     */
    override fun showWatchState() {
        findViewById<EasyCountDownTextview>(R.id.countDown).let {
            it.show()
            it.setTypeFace(FontManager.boldTypeface)
        }
        findViewById<TextView>(R.id.tvCountDown).show()
        findViewById<TextView>(R.id.tvDescription).hide()
        findViewById<TextView>(R.id.tvWatch).apply {
            isEnabled = false
        }

        // The countdown target is re-read from AdLimitStore each time this state is shown, so a
        // new cooldown replaces the old target.
        startCountDown()
    }

    override fun onResume() {
        super.onResume()
        if (!luckyPending) return
        // One Lucky Wheel at a time; it is cleared once its multiplier is claimed.
        if (luckyDialog != null) return
        // The flag is cleared only when a dialog is actually created; if one is already open, the
        // flag stays set and is checked again on the next resume.
        luckyPending = false
        // luckyDialog is cleared before requestReward runs, so a later reward can open a fresh
        // wheel even while this claim is still pending.
        luckyDialog = LuckyWheelDialog(this) { luckyDialog = null; requestReward(it) }.also {
            it.show(supportFragmentManager, "AdsActivity")
        }
    }

    //endregion
}
