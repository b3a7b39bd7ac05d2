/*
 * Collects a user's first name, last name, birth date and national code for an insurance plan,
 * then hands them to PersonalInfoPresenter to save. onCreate builds the presenter before
 * initScreen, because initScreen reads the plan and offer id from the intent, wires listeners and
 * calls presenter.init. The presenter reaches back through the view overrides: showProfile fills
 * the form, showDatePicker and showBirthDate drive date selection, and showLoading, showError and
 * showSaveResult report progress. currentPlan and offerId are read once and then shared by display
 * and submit, and a single date picker instance is reused.
 */
package com.fenraria.fenraria.feature.personalinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.SessionStore
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.main.phoneverify.PhoneVerifyDialog
import com.fenraria.fenraria.feature.main.profile.form.BirthDate
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog.InsuranceResultDialog
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.Option
import com.fenraria.fenraria.global.component.NetworkErrorView
import com.fenraria.fenraria.global.component.dialog.ConfirmationDialog
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import common.android.ui.view.extensions.getColorCompat as color
import common.android.ui.view.extensions.getDrawableCompat as drawable
import common.android.ui.view.extensions.show as visible
import kotlinx.android.synthetic.main.activity_personal_info.*
import java.util.Calendar

class PersonalInfoActivity : BaseActivity<PersonalInfoPresenter>(), PersonalInfoView,
    DatePickerDialog.OnDateSetListener {

    // ================= INTENT DATA =================
    private lateinit var currentPlan: Option
    /**
     * Uses the same -1 fallback as readIntent, so a missing extra reaches saveProfile as -1.
     */
    private var offerId = -1
    /**
     * Null until the first showDatePicker call, which creates it; later calls reinitialize this
     * same instance.
     */
    private var datePickerDialog: DatePickerDialog? = null
    private val screenTag by lazy { "PersonalInfoActivity" }
    /**
     * Assigned only in showMobileNotExistDialog; the positive button reads it later to dismiss the
     * dialog.
     */
    private lateinit var confirmationDialog: ConfirmationDialog

    // ================= LIFECYCLE =================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)

        // Must come before initScreen, which calls presenter.createPickerCalendar through
        // listeners and presenter.init directly.
        presenter = PersonalInfoPresenter(this)

        initScreen()
    }

    override fun onBackPressed() {
        // Returns result code 1002 to the caller; the toolbar back arrow routes here too.
        setResult(1002)
        super.onBackPressed()
    }

    // ================= INIT =================

    private fun initScreen() {
        // Runs first because showProfile and onConfirmClick read the lateinit currentPlan; a
        // missing or non-Option extra makes the cast throw.
        readIntent()
        setupFocusListeners()
        setupToolbar()
        setupClickListeners()
        presenter.init()
        logFirebaseUserProperty(AnalyticsScreen.VIEW_13)
    }

    private fun setupToolbar() {
        tvToolbarTitle.text = getString(R.string.set_personl_info)
        ivBack.visible()
    }

    private fun setupClickListeners() {
        // The date field is not typed into; a click asks the presenter for a calendar to open the
        // picker with.
        etDateOfBirth.setOnClickListener { presenter.createPickerCalendar() }
        tvConfirm.setOnClickListener { onConfirmClick() }
        ivBack.setOnClickListener { onBackPressed() }
    }

    private fun readIntent() {
        currentPlan = intent.getSerializableExtra("option_insurance") as Option
        offerId = intent.getIntExtra("offer_id_insurance", -1)
    }

    // ================= PROFILE =================

    override fun showProfile(mProfileModel: UserProfileForm, nationalCode: String) {

        // Transfer info
        val str1 = getString(R.string.step)
        val str2 = getString(R.string.calories)

        val step = currentPlan.step

        // An empty step string converts 0 steps instead of calling stepAsLong.
        val cal =
            SessionStore.stepsToCalories(if (currentPlan.step.isNotEmpty()) currentPlan.stepAsLong else 0)

        // Yields "<step> <step label> = <calories> <calorie label>", with calories formatted as an
        // integer.
        val value = String.format("%s %s = %d %s", step, str1, cal, str2)

        tvTransferInfo.text = value

        // Profile fields
        etFirstName.setText(mProfileModel.firstName)
        etLastName.setText(mProfileModel.lastName)
        etDateOfBirth.text = formatBirthDate(mProfileModel.birthdate)
        etNationalCode.setText(nationalCode)

        // Focus order / UX
        etNationalCode.requestFocus()
        // Each requestFocus moves focus on and fires the focus listeners, so the styles toggle in
        // turn and focus ends on the first name field. The date field becomes non-focusable,
        // leaving it as a click target only.
        etDateOfBirth.requestFocus()
        etLastName.requestFocus()
        etDateOfBirth.isFocusable = false
        etFirstName.requestFocus()
    }

    /**
     * Checks run in order and stop at the first failure, which shows a message and returns false.
     * Fields are trimmed before testing, so a value of spaces counts as empty.
     */
    private fun validateInput(): Boolean {
        if (etFirstName.text.trim().isEmpty() ||
            etLastName.text.trim().isEmpty() ||
            etDateOfBirth.text.trim().isEmpty() ||
            etNationalCode.text.trim().isEmpty()
        ) {
            showMessageRes(R.string.please_fill_in_all_required_fields)
            return false
        } else if (etNationalCode.text.trim().length != 10) {
            // National code must be exactly 10 characters after trimming; " 123456789 " trims to 9
            // and is rejected with the same message.
            showMessageRes(R.string.please_fill_in_all_required_fields)
            return false
        }
        // Only an empty mobile string opens the dialog; a null mobile makes the comparison false
        // and passes.
        if (UserSettings.mobile?.isEmpty() == true) {
            showMobileNotExistDialog()
            return false
        }
        return true
    }

    // ================= SAVE =================

    private fun onConfirmClick() {
        if (validateInput()) {
            logFirebaseEvent(ButtonEvent.BUTTON_44)
            // Step is sent only for a plan flagged isMax; any other plan sends an empty string.
            val step = if (currentPlan.isMax) currentPlan.step else ""
            // Names and national code are sent untrimmed, as typed, and the birth date is not
            // among the arguments.
            presenter.saveProfile(
                offerId = offerId,
                planId = currentPlan.id,
                step = step,
                firstName = etFirstName.text.toString(),
                lastName = etLastName.text.toString(),
                nationalCode = etNationalCode.text.toString()
            )
        }
    }

    override fun showSaveResult(
        type: PersonalInfoPresenter.SaveResultType,
        message: String
    ) {
        InsuranceResultDialog(
            this,
            type,
            message
        ).show(supportFragmentManager, "InsuranceStatusDialog")
    }

    // ================= DATE PICKER =================

    override fun showDatePicker(
        mCalendarType: PersonalInfoPresenter.CalendarType,
        calendar: Calendar
    ) {
        // The served picker is Gregorian: it is seeded with the Gregorian fields of the instant.
        val pickerDate = Calendar.getInstance().apply { time = calendar.time }
        // One picker instance is kept and reused. Later calls re-apply the date
        // instead of creating a new dialog.
        if (datePickerDialog == null) {
            // Calendar.MONTH is zero-based, so May is passed as 4.
            datePickerDialog = DatePickerDialog.newInstance(
                this,
                pickerDate[Calendar.YEAR],
                pickerDate[Calendar.MONTH],
                pickerDate[Calendar.DATE]
            )
        } else {
            // Re-seeds the kept dialog with the new date and listener instead of building a new
            // one.
            datePickerDialog!!.initialize(
                this,
                pickerDate[Calendar.YEAR],
                pickerDate[Calendar.MONTH],
                pickerDate[Calendar.DATE]
            )
        }

        datePickerDialog!!.version = DatePickerDialog.Version.VERSION_1
        datePickerDialog!!.show(supportFragmentManager, "Datepickerdialog")
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear arrives zero-based from the picker and is forwarded unchanged.
        presenter.onDateSelected(year, monthOfYear, dayOfMonth)
    }

    override fun showBirthDate(s: String?) {
        etDateOfBirth.text = s
    }

    // ================= LOADING / ERROR =================

    override fun showLoading(isLoading: Boolean) {
        // Fades the loading overlay in or out over 300 ms.
        ViewAnimator.animate(
            flLoading,
            if (isLoading) ViewAnimator.AnimationType.IN
            else ViewAnimator.AnimationType.OUT,
            300
        )
    }

    override fun showError(error: ApiCallback.ApiError?) {
        // The error view is placed in container; its callback calls presenter.onViewDetached.
        NetworkErrorView(
            this,
            container,
            error
        ) { presenter?.onViewDetached() }
            .apply {
                withTopMargin()
                show()
            }
    }

    // ================= FOCUS HANDLING =================

    private fun setupFocusListeners() {
        attachFocusListener(etFirstName)
        attachFocusListener(etLastName)
        attachFocusListener(etNationalCode)
    }

    private fun attachFocusListener(field: TextView) {
        // A single listener shape serves all three fields; the when matches the field to choose
        // which title, icon and frame to restyle. The date field has no listener, so its style
        // never changes with focus.
        field.setOnFocusChangeListener { _, hasFocus ->
            when (field) {
                etFirstName -> {
                    if (hasFocus) applyFocusedStyle(tvNameTitle, ivFirstName, llFirstName)
                    else applyDefaultStyle(tvNameTitle, ivFirstName, llFirstName)
                }

                etLastName -> {
                    if (hasFocus) applyFocusedStyle(tvLastNameTitle, ivLastName, llLastName)
                    else applyDefaultStyle(tvLastNameTitle, ivLastName, llLastName)
                }

                etNationalCode -> {
                    if (hasFocus) applyFocusedStyle(
                        tvNationalCodeTitle,
                        ivNationalCode,
                        llNationalCode
                    )
                    else applyDefaultStyle(tvNationalCodeTitle, ivNationalCode, llNationalCode)
                }
            }
        }
    }

    private fun applyFocusedStyle(tv: TextView, iv: ImageView, v: View) {
        // Focused style: black title and icon plus the active input background; applyDefaultStyle
        // reverts to the lighter colours and default background.
        tv.setTextColor(color(R.color.black))
        iv.setColorFilter(color(R.color.black))
        v.background = drawable(R.drawable.bg_input_active)
    }

    private fun applyDefaultStyle(tv: TextView, iv: ImageView, v: View) {
        tv.setTextColor(color(R.color.black_lighter))
        iv.setColorFilter(color(R.color.text_hint))
        v.background = drawable(R.drawable.bg_input_default)
    }

    // ================= NAVIGATION =================

    companion object {
        fun start(context: Context, offerId: Int, plan: Option) {
            // The extra keys must match the ones readIntent looks up, or the cast there fails.
            context.startActivity(
                Intent(context, PersonalInfoActivity::class.java).apply {
                    putExtra("offer_id_insurance", offerId)
                    putExtra("option_insurance", plan)
                }
            )
        }
    }

    // ================= DIALOG =================

    private fun showMobileNotExistDialog() {
        // The dialog is built and shown inside apply. Its positive button opens PhoneVerifyDialog,
        // then dismisses this dialog, and the negative button has no action of its own.
        confirmationDialog = ConfirmationDialog(this).apply {
                setTitle(this@PersonalInfoActivity.getString(R.string.mobile_not_exist_title))
                setMessage(this@PersonalInfoActivity.getString(R.string.mobile_not_exist_desc))
                setPositiveButton(this@PersonalInfoActivity.getString(R.string.mobile_not_exist_confirm)) {
                    PhoneVerifyDialog(this@PersonalInfoActivity)
                        .show(supportFragmentManager, screenTag)
                        confirmationDialog.dismiss()
                }
                setNegativeButton(this@PersonalInfoActivity.getString(R.string.dimiss), null)
                showDialog(supportFragmentManager)
            }
        // Logged each time the dialog is shown.
        AnalyticsLogger.logDialogEvent(DialogType.DIALOG_21);
    }

    private fun formatBirthDate(value: String): String {
        // Splits on "/" and drops trailing empty pieces, so "2000/05/12/" still gives three parts.
        val parts = value.split("/".toRegex()).dropLastWhile { it.isEmpty() }

        if (parts.size == 3) {
            // The middle part is decremented to a zero-based month: "2000/05/12" becomes
            // BirthDate(2000, 4, 12). A non-numeric part makes toInt throw.
            val birthDate = BirthDate(
                parts[0].toInt(),
                parts[1].toInt() - 1,
                parts[2].toInt()
            )
            // Locale "fa" uses the normalized form; every other locale uses the display form.
            return if (AppPrefs.getUserLocal() == "fa") {
                birthDate.toNormalizedString()
            } else {
                birthDate.toDisplayString()
            }
        }
        // Any input that does not split into exactly three parts shows an empty date.
        return ""
    }
}
