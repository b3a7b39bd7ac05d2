/*
 * Hosts sign-in with either Google or a phone number, switching one screen between a method choice
 * and a phone form. isGoogleMethod records which of the two is shown, and both the phone-number
 * tap and the back button read it. Taps and typed input go to SignInPresenter, and the activity
 * implements the SignInView callbacks that report loading, errors, dialogs and navigation.
 * initViews creates the presenter before any listener is bound, because the click handlers call
 * it. Google results reach the activity through onActivityResult, which forwards them to the
 * helper once a sign-in has started.
 */
package com.fenraria.fenraria.feature.auth.signin

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.Html
import android.widget.EditText
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.feature.auth.google.GoogleSignInHelper
import com.fenraria.fenraria.feature.auth.signin.view.GoogleMethodDialog
import com.fenraria.fenraria.feature.auth.verify.VerifyActivity2
import com.fenraria.fenraria.global.component.dialog.ConfirmationDialog
import com.fenraria.fenraria.global.component.search.ui.ListFilterModel
import com.fenraria.fenraria.global.component.search.ui.SearchDialog
import com.fenraria.fenraria.global.component.dialog.style.ButtonType
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import com.fenraria.fenraria.settings.AndroidHelper
import kotlinx.android.synthetic.main.activity_signin.*
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.show
import common.android.ui.view.extensions.onTextChanged

class SignInActivity : BaseActivity<SignInPresenter>(), SignInView {

    /**
     * Holds the selected country's id, not its phone code. It is sent with the number to the
     * presenter and is used to preselect a row in the country picker.
     */
    private var countryCode: Int = 108
    /**
     * True while the method choice is shown and false while the phone form is shown.
     */
    private var isGoogleMethod = true
    /**
     * Assigned only when a Google sign-in starts, so onActivityResult checks isInitialized before
     * using it.
     */
    private lateinit var googleSignInHelper: GoogleSignInHelper
    private var selectedCountry = ListFilterModel()
    private val tag: String by lazy { "SignInActivity" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)
        initViews()
    }

    private fun initPresenter() {
        presenter = SignInPresenter(this)
        AndroidHelper.getInstance().setStatusBarColor(this, R.color.one_oceanGradient2)
        logFirebaseUserProperty(AnalyticsScreen.VIEW_20)
    }

    private fun initViews() {
        initPresenter()
        showGoogleMethodText()
        bindClickListeners()
        bindFocusListener()
        stripLeadingZero()
    }

    private fun showGoogleMethodText() {
        tvMethodGoogle.text = Html.fromHtml(getString(R.string.sign_up_with_google))
    }

    private fun bindClickListeners() {
        tvMethodPhoneNumber?.setOnClickListener {
            logFirebaseEvent(ButtonEvent.BUTTON_48)
            toggleSignInMethod()
        }
        includeGoogleSignInMethod?.setOnClickListener {
            startGoogleSignIn()
        }
        llBack?.setOnClickListener {
            onBackPressed()
        }
        tvSignIn?.setOnClickListener {
            signInWithPhone()
        }
        tvChooseCountry?.setOnClickListener {
            showCountryPicker()
        }
    }

    /**
     * The views are switched first and the flag is flipped afterwards. For example, with the flag
     * at true, showPhoneInput runs and the flag becomes false; the next toggle shows the method
     * choice again and sets it back to true.
     */
    private fun toggleSignInMethod() {
        if (!isGoogleMethod) {
            showMethodSelection()
        } else {
            showPhoneInput()
        }
        isGoogleMethod = !isGoogleMethod
    }

    /**
     * Each country's phoneCode becomes the model's code. Picking a country stores its id and shows
     * "name code" on tvChooseCountry. If no country id equals countryCode, indexOfFirst passes -1
     * as the selected index.
     */
    private fun showCountryPicker() {
        val countriesArray = AndroidHelper.getInstance().getCountries()
        val countries = ArrayList<ListFilterModel>()
        countriesArray.forEach {
            countries.add(ListFilterModel().apply {
                id = it.id
                name = it.name
                code = it.phoneCode
            })
        }
        val searchDialog = SearchDialog(this, countries) {
            selectedCountry = it
            countryCode = it.id
            tvChooseCountry.text = "${it.name} ${it.code}"
        }
        searchDialog.setSelectedIndex(countries.indexOfFirst { it.id == countryCode })
        searchDialog.setButtonType(ButtonType.NO_BUTTON)
        searchDialog.setTitle(getString(R.string.select_country))
        searchDialog.setSearchViewHint(getString(R.string.search_country))
        searchDialog.show(supportFragmentManager, tag)
        AnalyticsLogger.logDialogEvent(DialogType.DIALOG_27)
    }

    /**
     * Restores the sign-in title and the two method options, and hides gpMethodPhone.
     */
    private fun showMethodSelection() {
        with(ViewAnimator) {
            tvTitle.text = getString(R.string.signin)
            tvMethodGoogle.show()
            tvMethodPhoneNumber.show()
            gpMethodPhone.hide()
        }
    }

    private fun showPhoneInput() {
        with(ViewAnimator) {
            tvTitle.text = getString(R.string.login)
            tvSignIn.show()
            tvMobileTitle.show()
            etMobile.show()
            llBack.show()
            gpMethodPhone.show()
            tvChooseCountry.show()
            tvChooseCountryTitle.show()
            tvMethodGoogle.hide()
            tvMethodPhoneNumber.hide()
        }
    }

    /**
     * A new helper replaces any earlier one on every call. The callback sends the account's id
     * token and email to the presenter, and the !! throws if either of them is null.
     */
    private fun startGoogleSignIn() {
        logFirebaseEvent(ButtonEvent.BUTTON_47)
        googleSignInHelper = GoogleSignInHelper(this) { account ->
            presenter.loginWithGoogle(account.idToken!!, account.email!!)
        }
        googleSignInHelper.signIn()
    }

    private fun signInWithPhone() {
        val enteredText = getTrimmedText(etMobile)
        presenter.submitInput(enteredText, countryCode)
    }

    /**
     * Only the first character is dropped on each change. Typing "0" into the empty field leaves
     * it empty, and pasting "05" leaves "5".
     */
    private fun stripLeadingZero() {
        etMobile.onTextChanged {
            if (it?.isNotEmpty() == true && it.toString().substring(0, 1) == "0") {
                etMobile.setText(it.toString().substring(1))
            }
        }
    }

    /**
     * Colours the title red, swaps in the error background and tints the field's icons with the
     * error colour.
     */
    private fun applyErrorStyle(title: TextView, input: EditText) {
        title.setTextColor(resources.getColor(R.color.one_red))
        input.background = resources.getDrawable(R.drawable.promo_code_error_background)
        tintDrawables(input, resources.getColor(R.color.one_errorText))
    }

    private fun applyNormalStyle(title: TextView, input: EditText) {
        title.setTextColor(resources.getColor(R.color.one_black))
        input.background = resources.getDrawable(R.drawable.promo_code_normal_background)
        tintDrawables(input, resources.getColor(R.color.one_black))
    }

    /**
     * compoundDrawablesRelative returns the start, top, end and bottom slots, and the safe call
     * skips any empty slot. SRC_IN repaints each icon's visible pixels in the given colour.
     */
    private fun tintDrawables(editText: EditText, color: Int) {
        editText.compoundDrawablesRelative.forEach { drawable ->
            drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * action runs only when the positive button is pressed.
     */
    private fun showConfirmDialog(message: String, action: () -> Unit) {
        ConfirmationDialog(this).apply {
            setTitle(this@SignInActivity.getString(R.string.alert))
            setMessage(message)
            setPositiveButton(this@SignInActivity.getString(R.string.confirm)) { action() }
        }.showDialog(supportFragmentManager)
    }

    override fun showHelpDialog() {
        GoogleMethodDialog(this) { startGoogleSignIn() }.show(supportFragmentManager, tag)
    }

    override fun openVerifyScreen() {
        startActivity(Intent(this, VerifyActivity2::class.java))
    }

    /**
     * isLoading chooses whether flLoading is animated in or out, with 300 as the duration
     * argument.
     */
    override fun showLoading(isLoading: Boolean) {
        with(ViewAnimator) {
            animate(
                flLoading,
                if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT,
                300
            )
        }
    }

    override fun showGenericError() {
        showMessageRes(R.string.something_is_wrong)
    }

    /**
     * The two flags clear the current task, so the new activity becomes its root and back cannot
     * return here.
     */
    override fun navigateTo(cls: Class<*>) {
        Intent(this, cls).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }.also { startActivity(it) }
    }

    override fun showMobileError(errorText: String) {
        etMobile.error = errorText
    }

    /**
     * When the user confirms, the presenter signs in again with the saved phone number.
     */
    override fun confirmLogout() {
        showConfirmDialog(getString(R.string.alert_manual_logout)) {
            presenter.loginWithSavedPhone()
        }
    }

    override fun showGoogleError() {
        showMessageRes(R.string.signin_method_failed_message)
    }

    /**
     * Gaining focus, or leaving the field with text in it, restores the normal style. Leaving it
     * empty applies the error style.
     */
    private fun bindFocusListener() {
        etMobile.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                applyNormalStyle(tvMobileTitle, etMobile)
            } else if (etMobile.text.isEmpty()) {
                applyErrorStyle(tvMobileTitle, etMobile)
            } else {
                applyNormalStyle(tvMobileTitle, etMobile)
            }
        }
    }

    /**
     * Results arrive here before any Google sign-in has started, so they are forwarded only once
     * the helper exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (::googleSignInHelper.isInitialized) {
            googleSignInHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * From the phone form, back returns to the method choice; only from the method choice does it
     * close the screen.
     */
    override fun onBackPressed() {
        if (!isGoogleMethod) toggleSignInMethod() else super.onBackPressed()
    }
}
