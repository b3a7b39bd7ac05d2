/*
 * Lets a new user enter the username of the person who invited them, or skip that step. The
 * activity passes input to InviteUserPresenter and implements InviteUserView, so the presenter can
 * call back to toggle loading, show the reward dialog, show a network error with a retry, or move
 * on to MainActivity. Both skip and a confirmed reward end in navigateToMain.
 */
package com.fenraria.fenraria.feature.inviteuser

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.feature.inviteuser.model.InviteCoins
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.global.component.dialog.showNetworkErrorDialog
import com.fenraria.fenraria.global.util.animation.ViewAnimator

class InviteUserActivity : BaseActivity<InviteUserPresenter>(), InviteUserView {
    /**
     * Used as the fragment tag for the reward dialog.
     */
    private val tag by lazy { "InviteUserActivity" }

    override fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // Clearing the task removes this screen from the back stack, so back from main cannot
        // return to the invite step.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * Pressing OK in the dialog calls navigateToMain.
     */
    override fun showInviterReward(data: InviteCoins) = InviteDialog(this, data, this::navigateToMain).show(supportFragmentManager, tag)

    override fun setLoading(loading: Boolean) {
        // Disabling the submit button while a request runs stops duplicate submissions.
        findViewById<TextView>(R.id.vCtaButton).isEnabled = !loading
        ViewAnimator.animate(findViewById<FrameLayout>(R.id.flLoading), if (loading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT, 300)
    }

    /**
     * Retry resends the last submitted username through the presenter.
     */
    override fun showNetworkError() = showNetworkErrorDialog(this, supportFragmentManager, { presenter.retrySubmit() }, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_user)
        presenter = InviteUserPresenter(this)
        initViews()
    }

    private fun initViews() = setListeners()

    private fun submitInviterUsername() {
        val etInviterUsername = findViewById<EditText>(R.id.etInviterUsername)
        val inviterUsername = etInviterUsername.getText()
        // An empty field shows an inline error on the field and sends nothing to the presenter.
        if (inviterUsername != null && inviterUsername.length > 0)
            presenter.submitInviterUser(inviterUsername.toString())
        else
            etInviterUsername.setError(resources.getString(R.string.message_invite_empty_user_name))
    }

    private fun setListeners() {
        findViewById<TextView>(R.id.vCtaButton).setOnClickListener { submitInviterUsername() }
        findViewById<TextView>(R.id.tvInviteUserSkip).setOnClickListener { navigateToMain() }
    }
}
