/*
 * Runs the one-time-code verification screen as a passive view: it collects the typed code and
 * taps, hands them to VerifyPresenter2, and draws whatever the presenter reports back through
 * VerifyView2. onCreate sets the layout and builds the presenter before any setup, because the
 * title and every listener call into it. Resend and timer updates are posted to the UI thread, so
 * the presenter may call them from any thread.
 */
package com.fenraria.fenraria.feature.auth.verify

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.auth.signin.SignInActivity
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import com.fenraria.fenraria.settings.AndroidHelper

/**
 * OTP verification screen.
 * Delegates the logic to VerifyPresenter2.
 */
class VerifyActivity2 : BaseActivity<VerifyPresenter2>(), VerifyView2 {

    /**
     * Created on first use; it serves the status bar colour and keyboard hiding.
     */
    private val service by lazy { AndroidHelper.getInstance() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_2)

        // The presenter must exist before initViews, since setupTitle reads its phoneNumber and
        // the listeners and initialize call into it.
        presenter = VerifyPresenter2(this)
        initViews()
    }

    // ── Setup ──────────────────────────────────────────────────────────────────

    private fun initViews() {
        // When the verify state is inactive this starts SignInActivity and calls finish, but
        // finish does not return early, so the calls below still run in this pass.
        ensureSignedIn()
        setupTitle()
        bindClickListeners()
        bindFocusListener()
        // Runs after the title and listeners are bound, so anything the presenter starts finds the
        // views ready.
        presenter.initialize()
    }

    /**
     * Returns to SignInActivity when the verify state is not active.
     */
    private fun ensureSignedIn() {
        if (!AppPrefs.isVerifyStateActive()) {
            startActivity(Intent(this, SignInActivity::class.java))
            finish()
        }
    }

    /**
     * Sets the status bar color and the title with the phone number.
     */
    private fun setupTitle() {
        service.setStatusBarColor(this, R.color.white)
        // message_verification is a format string; a null phone number formats as the text "null".
        findViewById<TextView>(R.id.tvTitle).text =
            String.format(getString(R.string.message_verification), presenter?.phoneNumber)
        logFirebaseUserProperty(AnalyticsScreen.VIEW_21)
    }

    private fun bindClickListeners() {
        // A Login tap verifies whatever is currently typed.
        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            callApiVerify()
        }
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            onBackPressed()
        }
        // Resend; its clickability is toggled by setResendEnabled
        findViewById<TextView>(R.id.tvTimer).setOnClickListener {
            presenter.resendCode()
        }
    }

    /**
     * Focus gives the normal style; losing focus with an empty code gives the error style.
     */
    private fun bindFocusListener() {
        // Only the title colour and the box background change; the typed code is left as is.
        findViewById<EditText>(R.id.etVerifyCode).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                setNormalState(findViewById(R.id.tvVerifyCodeTitle), findViewById(R.id.etVerifyCode))
            } else {
                // The box is re-read when it loses focus, so "" gives the error style and "12" the
                // normal style.
                val code = findViewById<EditText>(R.id.etVerifyCode).text.toString()
                if (code.isEmpty()) setErrorState(findViewById(R.id.tvVerifyCodeTitle), findViewById(R.id.etVerifyCode))
                else setNormalState(findViewById(R.id.tvVerifyCodeTitle), findViewById(R.id.etVerifyCode))
            }
        }
    }

    // ── Actions — only call domain logic ──────────────────────────────────────

    /**
     * Sends the trimmed code to the presenter.
     */
    private fun callApiVerify() {
        logFirebaseEvent(ButtonEvent.BUTTON_50)
        // Trimming chars <= ' ' strips spaces and control characters from both ends, so " 1234\n"
        // becomes "1234"; an empty result is still sent to the presenter.
        val code = findViewById<EditText>(R.id.etVerifyCode).text.toString().trim { it <= ' ' }
        presenter.verifyCode(code)
    }

    // ── VerifyView2 — called by presenter ─────────────────────────────────────

    override fun showLoading(show: Boolean) {
        ViewAnimator.animate(findViewById<FrameLayout>(R.id.flLoading), if (show) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT, 300)
        // Disabling tvLogin while loading blocks a second verify request until showLoading(false)
        // enables it again.
        if (show) {
            findViewById<TextView>(R.id.tvLogin).isEnabled = false
            service.hideKeyboard(this)
        } else {
            findViewById<TextView>(R.id.tvLogin).isEnabled = true
        }
    }

    override fun navigateTo(nextScreen: Class<*>) {
        val intent = Intent(this, nextScreen)
        // CLEAR_TASK with NEW_TASK empties the task first, so Back cannot return to this screen or
        // anything under it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Enables/disables tvTimer as the resend button.
     */
    override fun setResendEnabled(enabled: Boolean) {
        if (enabled) {
            // post defers the change to the view's message queue, which runs it on the UI thread
            // whatever thread called this.
            findViewById<TextView>(R.id.tvTimer).post {
                findViewById<TextView>(R.id.tvTimer).apply {
                    // Enabling swaps in the resend label; disabling keeps the current text, which
                    // showTimer then overwrites.
                    text        = getString(R.string.resend_code)
                    isClickable = true
                }
            }
        } else {
            findViewById<TextView>(R.id.tvTimer).post {
                findViewById<TextView>(R.id.tvTimer).apply {
                    isClickable = false
                }
            }
        }
    }

    /**
     * Shows the formatted remaining time on tvTimer.
     */
    override fun showTimer(formattedTimer: String) {
        // runOnUiThread lets timer ticks from another thread update the label.
        runOnUiThread {
            findViewById<TextView>(R.id.tvTimer).text =
                String.format(getString(R.string.message_verifcation_resend_timer), formattedTimer)
        }
    }

    override fun showCodeSent() {
        showMessageRes(R.string.sent)
    }

    override fun showCodeInvalid() {
        showMessageRes(R.string.error_verify_code_wrong)
    }

    /**
     * A received code is written into the box and submitted at once, through the same path as a
     * Login tap, analytics event included.
     */
    override fun onOtpReceived(otp: String) {
        findViewById<EditText>(R.id.etVerifyCode).setText(otp)
        callApiVerify()
    }

    /**
     * Error style is a caption-coloured title and an error underline; setNormalState restores
     * both.
     */
    private fun setErrorState(title: TextView, edit: EditText) {
        title.setTextColor(resources.getColor(R.color.caption))
        edit.background = resources.getDrawable(R.drawable.error_line)
    }

    private fun setNormalState(title: TextView, edit: EditText) {
        title.setTextColor(resources.getColor(R.color.colorText))
        edit.background = resources.getDrawable(R.drawable.edittext_border)

    }
}
