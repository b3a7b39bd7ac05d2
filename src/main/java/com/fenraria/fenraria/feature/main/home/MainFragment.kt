/*
 * Runs the home screen that shows today's step data on a gauge, a coin counter and a banner ad,
 * and sends taps to other screens. onCreateView inflates the layout and creates a HomePresenter;
 * onViewCreated asks it to refresh, sets the no-ad layout, toolbar and gauge, then posts a short
 * delayed task for click listeners, the startup controller and the banner. The presenter answers
 * through the HomeView callbacks (showStepProgress, navigateTo, showBackground, showTitle,
 * showEmptyState, setLoading). The class keeps three pieces of state: coinValue, where the next
 * coin animation starts; adId, set once a banner arrives and read when the view is destroyed; and
 * a tag on the gauge that marks a running animation.
 */
package com.fenraria.fenraria.feature.main.home

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager

import com.daimajia.easing.Glider
import com.daimajia.easing.Skill
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseFragment
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.logging.LogManager
import com.fenraria.fenraria.core.logging.SyncQueueManager
import com.fenraria.fenraria.core.logging.ToggleListener
import com.fenraria.fenraria.core.navigation.HealthModel
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.ads.adspage.AdsActivity
import com.fenraria.fenraria.feature.invitation.InvitationActivity
import com.fenraria.fenraria.feature.main.MainStartupController
import com.fenraria.fenraria.feature.update.UpdateActivity
import com.fenraria.fenraria.global.component.dialog.ManageNotificationAlert
import com.fenraria.fenraria.global.component.gaugeseekbar.GaugeSeekBar
import com.fenraria.fenraria.global.tapsell.TapsellUtil
import com.fenraria.fenraria.settings.AndroidHelper

import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.setTextSizeRes
import common.android.ui.view.extensions.show

class MainFragment : BaseFragment<HomePresenter>(), HomeView, View.OnClickListener {
    private val settings: AndroidHelper by lazy { AndroidHelper.getInstance() }
    private val logTag: String by lazy { "MainFragment" }
    /**
     * Starting value of the coin text animation; it is set to the new target in the animation's
     * end callback, so the next run counts on from there.
     */
    private var coinValue = 0.0
    /**
     * Assigned only when a banner answers while the view exists, so onDestroyView must check
     * isInitialized before reading it.
     */
    private lateinit var adId: String
    private var adLoader: MainStartupController? = null

    /**
     * Uses requireView, so a call after the view is destroyed throws instead of being ignored.
     */
    override fun setLoading(isLoading: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.ivUpdate).visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view must be set before the presenter is created, because getRootView returns
        // it below.
        setRootView(inflater.inflate(
            R.layout.fragment_main, container,
            false
        ))
        setPresenter(HomePresenter(this))
        return getRootView()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        initializeScreen()
    }

    /**
     * The work is posted to the root view with a 2 ms delay, so it runs on a later main-thread
     * pass and not inside onViewCreated; if getRootView is null nothing is scheduled.
     */
    private fun scheduleAdSetup() {
        getRootView()?.postDelayed({
            setClickListeners()
            // The lambda only builds the notification alert when a host activity is still present;
            // the controller is started at once.
            adLoader = MainStartupController(requireActivity(), childFragmentManager) {
                getHostActivity()?.let { ManageNotificationAlert(it, childFragmentManager) }
            }.also { it.start() }
            loadBanner()
        }, 2)
    }

    /**
     * The presenter is asked for data before the layout is sized; the no-ad sizes apply first, and
     * the banner callback may switch to the compact sizes later.
     */
    private fun initializeScreen() {
        getPresenter()?.refreshData()
        applyLayoutMode(withAd = false)
        setupToolbar()
        initGauge()
        scheduleAdSetup()
    }

    private fun initGauge() {
        view?.findViewById<GaugeSeekBar>(R.id.sbProgress)?.init()
        getPresenter()?.loadAvatar()
    }

    /**
     * Safe calls mean a view missing from the layout is skipped silently; every tap goes to
     * onClick.
     */
    private fun setClickListeners() {
        view?.findViewById<ImageView>(R.id.icInvite)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.icAds)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.tvCoin)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.clSpeed)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.clDistance)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.clCalorie)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.clTime)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.tvToolbarTitle)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.ivUpdate)?.setOnClickListener(this)
        // onGaugeLongPress returns true, which consumes the long press so no click follows it.
        view?.findViewById<GaugeSeekBar>(R.id.sbProgress)?.setOnLongClickListener {
            onGaugeLongPress()
        }
    }

    private fun setupToolbar() {
        requireView().findViewById<View>(R.id.toolbar).hide()

        requireView().findViewById<TextView>(R.id.tvToolbarTitle).text = getString(R.string.fenraria)
        hideInviteAndAdIcons()
    }

    private fun hideInviteAndAdIcons() {
        requireView().findViewById<View>(R.id.icInvite).hide()
        requireView().findViewById<View>(R.id.icAds).hide()
    }

    /**
     * Text sizes step down one level with a banner, and the gauge height scales with screen
     * height: for 2000 px it is 800 without an ad (2000 / 2.5) and 754 with one (754.7 truncated).
     */
    private fun applyLayoutMode(withAd: Boolean) {
        // With a banner shown the texts and the gauge get a more compact size
        if (withAd) {
            requireView().findViewById<TextView>(R.id.tvStepText).setTextSizeRes(R.dimen.text_h5)
            requireView().findViewById<TextView>(R.id.tvSteps).setTextSizeRes(R.dimen.text_h3)
            requireView().findViewById<TextView>(R.id.tvCoin).setTextSizeRes(R.dimen.text_h2)
            requireView().findViewById<GaugeSeekBar>(R.id.sbProgress).layoutParams.height =
                (settings.getScreenHeight(requireActivity()) / 2.65).toInt()
            requireView().findViewById<TextView>(R.id.tvTime).setTextSizeRes(R.dimen.text_h3)
            requireView().findViewById<TextView>(R.id.tvDistance).setTextSizeRes(R.dimen.text_h3)
            requireView().findViewById<TextView>(R.id.tvSpeed).setTextSizeRes(R.dimen.text_h3)
            requireView().findViewById<TextView>(R.id.tvCalorie).setTextSizeRes(R.dimen.text_h3)
        } else {
            requireView().findViewById<TextView>(R.id.tvStepText).setTextSizeRes(R.dimen.text_h4)
            requireView().findViewById<TextView>(R.id.tvSteps).setTextSizeRes(R.dimen.text_h2)
            requireView().findViewById<TextView>(R.id.tvCoin).setTextSizeRes(R.dimen.text_h1)
            requireView().findViewById<GaugeSeekBar>(R.id.sbProgress).layoutParams.height =
                (settings.getScreenHeight(requireActivity()) / 2.5).toInt()

            requireView().findViewById<TextView>(R.id.tvTime).setTextSizeRes(R.dimen.text_h2)
            requireView().findViewById<TextView>(R.id.tvDistance).setTextSizeRes(R.dimen.text_h2)
            requireView().findViewById<TextView>(R.id.tvSpeed).setTextSizeRes(R.dimen.text_h2)
            requireView().findViewById<TextView>(R.id.tvCalorie).setTextSizeRes(R.dimen.text_h2)
        }
    }

    override fun showStepProgress(currentProgress: Double) {
        Log.d(logTag, "setData method called")
        // The presenter may answer after the fragment is detached; animateProgress uses
        // requireView, which would throw then.
        if (!isAdded) return
        animateProgress(currentProgress)
    }

    override fun showEmptyState() {
        requireView().findViewById<View>(R.id.tvMessage).show()
    }

    override fun navigateTo(healthModel: HealthModel) {
        // Starting a delayed transition on the root animates the layout changes caused by the new
        // texts below.
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.clRoot))
        view?.findViewById<TextView>(R.id.tvCalorie)?.text = healthModel.calorie
        view?.findViewById<TextView>(R.id.tvDistance)?.text = healthModel.distanceOfToday
        view?.findViewById<TextView>(R.id.tvSteps)?.text =
            healthModel.stepOfToday.toString()
        view?.findViewById<TextView>(R.id.tvSpeed)?.text = healthModel.speedOfToday
        view?.findViewById<TextView>(R.id.tvTime)?.text = healthModel.timeOfToday
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch and does nothing.
        when (v?.id) {
            R.id.icInvite -> openInvitation()
            R.id.icAds -> openAds()
            // All four stat cards open the same deep link.
            R.id.clSpeed, R.id.clTime, R.id.clDistance, R.id.clCalorie ->
                openDeepLink("pgum://main/3")
            R.id.tvCoin -> openDeepLink("pgum://main/1")
            R.id.ivUpdate -> startActivity(Intent(requireActivity(), UpdateActivity::class.java))
            R.id.tvToolbarTitle -> {
                showPermissionRequest()
            }
        }
    }

    /**
     * Only runs in developer mode: shows a message, starts the sync and sends the logs.
     */
    private fun showPermissionRequest() {
        // Outside developer mode a tap on the title does nothing.
        if (!AppPrefs.isDeveloperMode()) return

        showMessageRes(R.string.message_syncing_data)
        // Only a successful sync shows a second message; a failure shows nothing, and the logs are
        // sent at once without waiting for the sync.
        SyncQueueManager.doSyncData(object : ToggleListener {
            override fun onStateChanged(success: Boolean) {
                if (success) {
                    showMessageRes(R.string.message_data_synced)
                }
            }
        })
        LogManager.sendLogsToSentry()
    }

    private fun openAds() {
        // The analytics event is logged before the screen opens.
        logFirebaseEvent(ButtonEvent.BUTTON_29)
        startActivity(Intent(getHostActivity(), AdsActivity::class.java))
    }

    private fun openInvitation() {
        logFirebaseEvent(ButtonEvent.BUTTON_30)
        startActivity(Intent(getHostActivity(), InvitationActivity::class.java))
    }

    private fun onGaugeLongPress(): Boolean {
        // The deep link opens first, then the device vibrates as feedback.
        openDeepLink("pgum://main/0")
        AndroidHelper.getInstance().vibrate(requireActivity())
        return true
    }

    override fun showBackground(avatar: Drawable) {
        // All three calls use safe calls, so an avatar that arrives after the view is gone is
        // dropped.
        view?.findViewById<GaugeSeekBar>(R.id.sbProgress)?.setShowThumb(true)
        view?.findViewById<GaugeSeekBar>(R.id.sbProgress)?.setDrawable(avatar)
        view?.findViewById<GaugeSeekBar>(R.id.sbProgress)?.setInteractive(true)
    }

    /**
     * Setting isSelected and focus is what lets a TextView scroll as a marquee when its layout
     * asks for that.
     */
    override fun showTitle(title: String) {
        requireView().findViewById<View>(R.id.tvMessage).show()

        requireView().findViewById<TextView>(R.id.tvMessage).requestFocus()
        requireView().findViewById<TextView>(R.id.tvMessage).isSelected = true
        requireView().findViewById<TextView>(R.id.tvMessage).text =
            title
    }

    /**
     * The gauge animates from its current progress to steps / 20, e.g. 5000 steps gives 250; the
     * coin text counts from coinValue to steps, e.g. 0.00 to 5000.00. The tag is set when the set
     * starts and cleared when it ends.
     */
    private fun animateProgress(steps: Double) {
        // A tag on the gauge means an animation is already running
        if (view?.findViewById<GaugeSeekBar>(R.id.sbProgress)?.tag != null) return

        val set = AnimatorSet()
        val valueAnimator = Glider.glide(
            Skill.CircEaseOut,
            3000F,
            ValueAnimator.ofFloat(
                requireView().findViewById<GaugeSeekBar>(R.id.sbProgress).progress,
                (steps / 20).toFloat()
            )
        )

        valueAnimator.addUpdateListener {
            // If the gauge is gone the whole set is cancelled, which stops the coin animation too.
            if (view?.findViewById<GaugeSeekBar>(R.id.sbProgress) == null) {
                set.cancel()
                return@addUpdateListener
            }

            requireView().findViewById<GaugeSeekBar>(R.id.sbProgress).setProgressValue(
                it!!.animatedValue as Float
            )
        }

        val textValueAnimator =
            Glider.glide(
                Skill.CircEaseOut, 3000F,
                ValueAnimator.ofFloat(coinValue.toFloat(), steps.toFloat())
            )
        textValueAnimator.addUpdateListener {
            // Two decimals in the default locale, e.g. 1234.5 shows as "1234.50".
            view?.findViewById<TextView>(R.id.tvCoin)?.text =
                String.format("%.2f", it.animatedValue)
        }

        set.play(valueAnimator)
        set.play(textValueAnimator)
        // The set's duration is applied to both children, so they run the same 3000 ms.
        set.duration = 3000
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                view?.findViewById<GaugeSeekBar>(R.id.sbProgress)
                    ?.setTag(null)
                coinValue = steps
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                view?.findViewById<GaugeSeekBar>(R.id.sbProgress)
                    ?.setTag("Anim played")
            }
        })
        // Both animations wait 2400 ms, then play together.
        set.startDelay = 2400
        set.start()
    }

    private fun loadBanner() {
        // A banner that answers after the view is gone is not shown.
        try {
            // Only an exception thrown while the request is made is caught here; code in the later
            // callbacks runs outside this try.
            TapsellUtil.requestStandardBanner(
                requireActivity(),
                3,
                TapsellUtil.StandardZone.MAIN_HOME
            ) { adId: String ->
                if (view == null) return@requestStandardBanner
                this.adId = adId
                TapsellUtil.showStandardBanner(
                    requireActivity(),
                    this.adId,
                    requireView().findViewById(R.id.standardBannerContainer)
                ) {
                    // Once a banner is shown the screen switches to the compact sizes.
                    applyLayoutMode(true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The banner is only destroyed if an ad id was stored and the container view can still be
        // found.
        if (::adId.isInitialized) {
            view?.findViewById<RelativeLayout>(R.id.standardBannerContainer)
                ?.let {
                    TapsellUtil.destroyBanner(
                        requireActivity(),
                        adId,
                        it
                    )
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the update button is re-checked, e.g. after returning from
        // UpdateActivity.
        getPresenter()?.updateUpgradeVisibility()
    }

    private fun openDeepLink(deepLink: String) {
        val uri = Uri.parse(deepLink)
        // startActivity throws ActivityNotFoundException if no activity handles the link; nothing
        // here catches it.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                uri
            )
        )
    }
}
