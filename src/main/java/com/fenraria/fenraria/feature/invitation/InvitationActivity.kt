/*
 * Runs the invitation screen: a toolbar with a back button, the stored username with a share
 * action, and invitation stats loaded by InvitationPresenter. On creation the presenter checks the
 * stored username and calls back either showEmptyState or showUserName. showUserName then asks the
 * presenter to fetch stats, and the results return through showLoading, showInvitationStats or
 * showError. The empty state offers a UsernameDialog, and once a username is saved the same
 * showUserName path runs. Sharing builds its message from the stored username and the app name.
 */
package com.fenraria.fenraria.feature.invitation

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.invitation.model.InvitationStats
import com.fenraria.fenraria.feature.main.dialogs.UsernameDialog
import com.fenraria.fenraria.global.component.NetworkErrorView
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import com.fenraria.fenraria.settings.AndroidHelper
import common.android.ui.view.extensions.hide as gone
import common.android.ui.view.extensions.show as visible

class InvitationActivity :
    BaseActivity<InvitationPresenter>(),
    InvitationView {

    /**
     * The simple class name, used as the fragment tag when the username dialog is shown.
     */
    private val tag by lazy {
        InvitationActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation)

        // The presenter has to exist before initialize runs, because initialize calls bindUserName
        // on it right away, and that may call showUserName and start a fetch.
        presenter = InvitationPresenter(this)
        initialize()
    }

    private fun initialize() {
        presenter.bindUserName()
        setupToolbar()
        bindClickListeners()
        logFirebaseUserProperty(AnalyticsScreen.VIEW_6)
    }

    /**
     * Fills the share_username format with the stored username as the first argument and the app
     * name as the second.
     */
    private fun buildShareMessage(): String {
        val format = getString(R.string.share_username)
        return String.format(
            format,
            UserSettings.username,
            getString(R.string.app_name)
        )
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.ivBack)
            .setOnClickListener { finish() }

        findViewById<TextView>(R.id.tvShare)
            .setOnClickListener { shareInvitation() }

        findViewById<TextView>(R.id.tvCreateUserName)
            .setOnClickListener { createUserName() }
    }

    private fun shareInvitation() {
        logFirebaseEvent(ButtonEvent.BUTTON_36)
        AndroidHelper.getInstance().shareText(this, buildShareMessage())
    }

    private fun setupToolbar() {
        findViewById<TextView>(R.id.tvToolbarTitle).apply {
            text = getString(R.string.invite_activity_header)
        }

        findViewById<ImageView>(R.id.ivBack).visible()
    }

    private fun createUserName() {
        // The callback reads UserSettings.username again instead of receiving it, so the data view
        // only appears if a non-null username is stored when the dialog finishes.
        UsernameDialog(this) {
            val username = UserSettings.username
            if (username != null) {
                showUserName(username)
            }
        }.show(supportFragmentManager, tag)
    }

    override fun showEmptyState() {
        findViewById<ConstraintLayout>(R.id.clData).gone()
        findViewById<LinearLayout>(R.id.llNoData).visible()
    }

    override fun showUserName(userName: String) {
        findViewById<ConstraintLayout>(R.id.clData).visible()
        findViewById<LinearLayout>(R.id.llNoData).gone()

        // The share button's label becomes the username itself, and tapping it still runs
        // shareInvitation.
        findViewById<TextView>(R.id.tvShare)
            .text = userName

        // Stats are fetched again each time a username is shown, both at startup and after the
        // dialog.
        presenter.fetchInvitations()
    }

    @SuppressLint("SetTextI18n")
    override fun showInvitationStats(stats: InvitationStats?) {
        findViewById<TextView>(R.id.tvInvitationEarnedValue)
            .text = stats?.rewardCoins

        findViewById<TextView>(R.id.tvInvitationSuccessValue)
            .text = stats?.invitedCount.toString()

        findViewById<TextView>(R.id.tvInvitationPendingValue)
            .text = stats?.pendingCount.toString()
    }

    override fun showLoading(isLoading: Boolean) {
        // Animates the loading overlay in for true and out for false, with a duration argument of
        // 300.
        ViewAnimator.animate(
            findViewById<FrameLayout>(R.id.flLoading),
            if (isLoading) ViewAnimator.AnimationType.IN
            else ViewAnimator.AnimationType.OUT,
            300
        )
    }

    /**
     * Places a NetworkErrorView with a top margin in llContainer. Its retry action calls
     * presenter.retry, which repeats fetchInvitations.
     */
    override fun showError(error: ApiError) {
        NetworkErrorView(
            this,
            findViewById(R.id.llContainer),
            error
        ) { presenter?.retry() }.apply {
            withTopMargin()
            show()
        }
    }
}
