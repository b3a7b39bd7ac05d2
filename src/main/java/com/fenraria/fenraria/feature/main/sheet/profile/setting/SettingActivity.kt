/*
 * Builds the settings screen. On create it attaches a SettingPresenter, fills the version label
 * through it, shows the toolbar back button and wires the rows to handlers. Most handlers log an
 * analytics button event, then open a dialog, a custom tab or another activity. Logout is split
 * between this screen and the presenter. The screen asks for confirmation; the presenter syncs
 * data and calls the API, then calls back through SettingView to toggle the logout row, the
 * loading overlay, errors and a force-logout prompt. Step-counter sign-in creates a FitManager on
 * demand, and activity results are forwarded to it.
 */
package com.fenraria.fenraria.feature.main.sheet.profile.setting

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.LanguagePicker
import com.fenraria.fenraria.core.StepCounterMethodPicker
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.main.dialogs.ShareDialog
import com.fenraria.fenraria.feature.main.dialogs.UsernameDialog
import com.fenraria.fenraria.feature.main.phoneverify.PhoneVerifyDialog
import com.fenraria.fenraria.feature.main.verify.VerifyDialog
import com.fenraria.fenraria.feature.restriction.RestrictionActivity
import com.fenraria.fenraria.feature.support.SupportActivity
import com.fenraria.fenraria.global.component.dialog.ConfirmationDialog
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import com.fenraria.fenraria.settings.AndroidHelper
import com.fenraria.fenraria.fit.FitManager
import common.android.ui.view.extensions.show

class SettingActivity : BaseActivity<SettingPresenter>() , SettingView {

    /**
     * Fragment tag passed to the verify, phone, username and share dialogs when they are shown.
     */
    private val tag by lazy { "SettingActivity" }
    // Dialog
    private lateinit var dialogLogout: ConfirmationDialog

    /**
     * Built only when the step-counter picker reports a sign-in request, so it stays uninitialized
     * until then; each later request replaces the previous instance.
     */
    private lateinit var mGoogleFitHelper : FitManager
    /**
     * Taps on the version label within the current two-second window, compared against 8 in
     * onVersionTapped.
     */
    private var clicksCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initialize()
    }

    private fun initialize() {
        // The presenter must exist before showVersion, which calls straight back into
        // showAppVersion to fill the version label.
        presenter = SettingPresenter(this)
        presenter?.showVersion()
        setupToolbar()
        setupClickListeners()
        logFirebaseUserProperty(AnalyticsScreen.VIEW_5)
    }

    private fun setupToolbar() {
        findViewById<View>(R.id.toolbar)?.let { it.show() }
        findViewById<TextView>(R.id.tvToolbarTitle)?.text = getString(R.string.setting)
        styleBackButton()
    }

    private fun styleBackButton() {
        findViewById<ImageView>(R.id.ivBack)?.let { it.show() }
    }

    /**
     * Each lookup is null-safe, so a row missing from the layout simply gets no listener.
     */
    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.llLanguage)?.setOnClickListener {
            showLanguageDialog()
        }

        findViewById<LinearLayout>(R.id.llChangeEmail)?.setOnClickListener {
            showChangeEmailDialog()
        }

        findViewById<LinearLayout>(R.id.llChangeMobile)?.setOnClickListener {
            showChangeMobileDialog()
        }

        findViewById<LinearLayout>(R.id.llChangeUsername)?.setOnClickListener {
            showChangeUsernameDialog()
        }

        findViewById<LinearLayout>(R.id.llStepCounterMethod)?.setOnClickListener {
            requestGoogleFitConnect()
        }

        findViewById<LinearLayout>(R.id.llRunInBackground)?.setOnClickListener {
            openRestriction()
        }

        findViewById<LinearLayout>(R.id.llContactUs)?.setOnClickListener {
            openSupport()
        }

        findViewById<LinearLayout>(R.id.llPrivacy)?.setOnClickListener {
            showPrivacy()
        }

        findViewById<LinearLayout>(R.id.llTerms)?.setOnClickListener {
            showTerms()
        }

        findViewById<LinearLayout>(R.id.llFollowUs)?.setOnClickListener {
            showFollowUsDialog()
        }

        findViewById<LinearLayout>(R.id.llLogout)?.setOnClickListener {
            showLogoutDialog()
        }

        findViewById<TextView>(R.id.tvAppVersion)?.setOnClickListener {
            onVersionTapped()
        }
    }


    private fun showChangeEmailDialog() {
        logFirebaseEvent(ButtonEvent.BUTTON_12)
        val emailDialog = VerifyDialog(this@SettingActivity)
        emailDialog.show(supportFragmentManager, tag)
    }

    private fun showLanguageDialog() {
        logFirebaseEvent(ButtonEvent.BUTTON_11)
        // The picker is built for its effect, and the instance is not kept.
        LanguagePicker(this@SettingActivity, supportFragmentManager)
    }

    private fun showChangeMobileDialog() {
        logFirebaseEvent(ButtonEvent.BUTTON_13)
        val mobileDialog = PhoneVerifyDialog(this@SettingActivity)
        mobileDialog.show(supportFragmentManager, tag)
    }

    private fun showChangeUsernameDialog() {
        logFirebaseEvent(ButtonEvent.BUTTON_14)
        // When the username changes, an update_profile event is posted on EventBus for any
        // subscriber.
        val usernameDialog = UsernameDialog(this@SettingActivity, onChanged = {
            EventBus.postEvent(GeneralEvent(
                "com.fenraria.fenraria.update_profile",
                null
            ))
        })
        usernameDialog.show(supportFragmentManager, tag)
    }

    private fun showFollowUsDialog() {
        logFirebaseEvent(ButtonEvent.BUTTON_20)
        val shareDialog = ShareDialog(this@SettingActivity)
        shareDialog.show(supportFragmentManager, tag)
    }

    private fun showPrivacy() {
        logFirebaseEvent(ButtonEvent.BUTTON_18)
        AndroidHelper.getInstance().openCustomTab(this@SettingActivity, getString(R.string.link_privacy))
    }

    private fun openRestriction(){
        logFirebaseEvent(ButtonEvent.BUTTON_16)
        val intent = Intent(this, RestrictionActivity::class.java)
        startActivity(intent)

    }

    private fun showTerms() {
        logFirebaseEvent(ButtonEvent.BUTTON_19)
        AndroidHelper.getInstance().openCustomTab(this@SettingActivity, getString(R.string.link_terms))
    }

    private fun requestGoogleFitConnect() {
        logFirebaseEvent(ButtonEvent.BUTTON_15)
        // The picker decides when Fit sign-in is needed; only then is a FitManager built and
        // started, with an empty completion callback.
        StepCounterMethodPicker(this@SettingActivity, supportFragmentManager, signInToFitCallback = {
            mGoogleFitHelper = FitManager(this@SettingActivity, supportFragmentManager, isDone = {

            })
            mGoogleFitHelper.start()
        })
    }

    private fun openSupport() {
        logFirebaseEvent(ButtonEvent.BUTTON_17)
        val intent = Intent(this, SupportActivity::class.java)
        startActivity(intent)
    }

    // Eight taps on the version toggle developer mode; the count resets two seconds after the first tap.
    private fun onVersionTapped() {
        clicksCount++
        if (clicksCount >= 8) {
            // The current flag picks the message and is inverted below; the analytics event is
            // logged only when enabling.
            val enable = AppPrefs.isDeveloperMode()
            if (enable) {
                showMessage("Developer : P-gum developed mode disabled.")
            } else {
                logFirebaseEvent(ButtonEvent.BUTTON_22)
                showMessage("Developer : P-gum developed mode enabled.")
            }
            AppPrefs.setDeveloperMode(!enable)
            clicksCount = 0
        }

        if (clicksCount == 1) {
            // Only the first tap posts a reset, so the two seconds run from that tap rather than
            // from the latest one.
            Handler().postDelayed({ clicksCount = 0 }, 2000)
        }
    }

    override fun showAppVersion(appVersion: String, flavor: String) {
        // The format string takes the version as its first argument and the flavor as its second.
        findViewById<TextView>(R.id.tvAppVersion)?.text = String.format(getString(R.string.pgum_version), appVersion, flavor)
    }

    override fun setLogoutEnabled(enable: Boolean) {
        // The presenter disables the row while syncing so repeat taps cannot start a second
        // logout, and it re-enables the row on each of its failure paths.
        findViewById<LinearLayout>(R.id.llLogout)?.isEnabled = enable
    }

    // region::Logout
    private fun showLogoutDialog() {
        logFirebaseEvent(ButtonEvent.BUTTON_21)
        val dialog = ConfirmationDialog(this@SettingActivity)
        dialog.setTitle(getString(R.string.logout))
        dialog.setMessage(getString(R.string.are_you_sure_logout))
        dialog.setPositiveButton(getString(R.string.confirm)) {
            // dialogLogout is assigned right after showDialog, before any tap can reach this
            // callback, so the lateinit is set by then.
            dialogLogout.dismiss()
            // Hands off to the presenter's network check, sync and logout call.
            presenter.logout()
        }
        dialog.setNegativeButton(getString(R.string.cancel1), null)
        dialog.showDialog(supportFragmentManager)
        dialogLogout = dialog
        AnalyticsLogger.logDialogEvent(DialogType.DIALOG_20)

    }

    /**
     * Shown when pending data fails to sync before logout; confirming clears local app data
     * through the presenter without calling the logout API.
     */
    override fun showForceLogoutDialog() {
        val message = getString(com.fenraria.fenraria.R.string.error_unable_logout)
        val dialog = ConfirmationDialog(this)
        dialog.setTitle(resources.getString(com.fenraria.fenraria.R.string.alert))
        dialog.setMessage(message)
        dialog.setPositiveButton(getString(R.string.force_logout)) {
            presenter.forceLogout2()
        }
        dialog.setNegativeButton(getString(com.fenraria.fenraria.R.string.cancel1), null)
        dialog.showDialog(supportFragmentManager)
    }

    override fun showLoading(isLoading: Boolean) {
        val loadingLayout = findViewById<FrameLayout>(R.id.flLoading)
        // Fades the overlay in or out over 300 ms.
        ViewAnimator.animate(loadingLayout, if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT, 300)
    }

    override fun showError() {
        // The presenter uses this when there is no network before logout and when the logout API
        // reports a network error.
        showMessageRes(R.string.error_not_found_internet)
    }
    // endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check avoids the exception that reading an unset lateinit throws when no Fit sign-in
        // has started; results go only to the latest FitManager.
        if (::mGoogleFitHelper.isInitialized) mGoogleFitHelper.onActivityResult(requestCode,resultCode,data)

    }



}
