/*
 * Shows the user's stored profile in an editable form and sends the edited values to
 * EditProfilePresenter. onCreate calls setupScreen, which builds the presenter, sets up the
 * toolbar and reads the profile model and calendar type in initForm. populateProfile then fills
 * the fields, works out a completion percentage and wires the click handlers. The country dialog
 * and date picker write their results into selectedCountry, selectedCountryId and birthDate.
 * saveProfile reads those fields together with the text inputs and radio buttons into profileModel
 * and calls presenter.updateProfile. setLoading toggles the loading overlay, and showSuccess
 * leaves the screen through back navigation.
 */
package com.fenraria.fenraria.feature.main.sheet.profile.editprofile

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.auth.signin.model.Country
import com.fenraria.fenraria.feature.main.profile.form.BirthDate
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.global.component.search.ui.ListFilterModel
import com.fenraria.fenraria.global.component.search.ui.SearchDialog
import com.fenraria.fenraria.global.component.dialog.style.ButtonType
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import com.fenraria.fenraria.settings.AndroidHelper
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import common.android.ui.view.extensions.ViewDecorator
import java.util.ArrayList
import java.util.Calendar

class EditProfileActivity2 : BaseActivity<EditProfilePresenter>(), EditProfileView, DatePickerDialog.OnDateSetListener {
    /**
     * Assigned in initForm from UserSettings.profileModel. It must be set before populateProfile
     * or saveProfile reads it, or the lateinit access throws.
     */
    private lateinit var profileModel: UserProfileForm
    /**
     * Stays null until a stored birthdate parses in populateProfile or the user picks a date.
     * While it is null, saveProfile leaves the model's birthdate unchanged and the picker opens on
     * today.
     */
    private var birthDate: BirthDate? = null
    /**
     * Built once on the first showBirthdayPicker call and reused on later calls.
     */
    private var datePicker: DatePickerDialog? = null
    /**
     * Set in initForm before any picker can open. It decides whether birthday text uses
     * toNormalizedString or toDisplayString.
     */
    private var calendarType: CalendarType? = null
    /**
     * Holds the id and name that saveProfile writes as the country. It is filled by
     * selectCountryById during populateProfile, or by the search dialog callback.
     */
    private var selectedCountry = ListFilterModel()
    /**
     * Starts at -1 for no pick. showCountryPicker uses it to find the row to mark as selected in
     * the dialog.
     */
    private var selectedCountryId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        setupScreen()
    }

    private fun setupScreen() {
        // Order matters here: initForm must assign profileModel and calendarType before
        // populateProfile reads them.
        presenter = EditProfilePresenter(this)
        setupToolbar()
        initForm()
        populateProfile()
        setClickListeners()
        logFirebaseUserProperty(AnalyticsScreen.VIEW_8)
    }

    private fun initCalendarType() {
        // Only the exact locale string "fa" selects JALAALI, and every other value, including
        // null, selects GREGORIAN.
        calendarType = if (AppPrefs.getUserLocal() == "fa") CalendarType.JALAALI else CalendarType.GREGORIAN
    }

    private fun applyUnfocusedStyle(label: TextView, icon: ImageView, background: View) {
        // Shared by all four inputs in attachFocusHighlight so the label, icon tint and field
        // background switch together.
        label.setTextColor(resources.getColor(R.color.colorSecondary))
        icon.setColorFilter(resources.getColor(R.color.colorIconGray))
        background.background = resources.getDrawable(R.drawable.ic_bg_edit_profile_input_unfocused)
    }

    private fun applyFocusedStyle(label: TextView, icon: ImageView, background: View) {
        label.setTextColor(resources.getColor(R.color.colorPrimary))
        icon.setColorFilter(resources.getColor(R.color.colorPrimary))
        background.background = resources.getDrawable(R.drawable.ic_bg_edit_profile_input_focused)
    }

    private fun hideBackIcon() {
        if (findViewById<View?>(R.id.ivBack) != null) {
            ViewDecorator.decorate(findViewById<ImageView>(R.id.ivBack))
        }
    }

    private fun setupGenderOptions() {
        // Each row sets all three buttons by hand, so a tap on any row leaves only that row's
        // button checked.
        findViewById<View>(R.id.llMale).setOnClickListener {
            findViewById<RadioButton>(R.id.rbMale).isChecked = true
            findViewById<RadioButton>(R.id.rbFemale).isChecked = false
            findViewById<RadioButton>(R.id.rbOtherGender).isChecked = false
        }

        findViewById<View>(R.id.llFemale).setOnClickListener {
            findViewById<RadioButton>(R.id.rbMale).isChecked = false
            findViewById<RadioButton>(R.id.rbFemale).isChecked = true
            findViewById<RadioButton>(R.id.rbOtherGender).isChecked = false
        }

        findViewById<View>(R.id.llOtherGender).setOnClickListener {
            findViewById<RadioButton>(R.id.rbMale).isChecked = false
            findViewById<RadioButton>(R.id.rbFemale).isChecked = false
            findViewById<RadioButton>(R.id.rbOtherGender).isChecked = true
        }
    }

    private fun setTitleTexts() {
        // Each title comes from an HTML string resource, so markup inside it is rendered rather
        // than shown as text.
        findViewById<TextView>(R.id.tvCountryTitle).text = Html.fromHtml(getString(R.string.country_html))
        findViewById<TextView>(R.id.tvHeightTitle).text = Html.fromHtml(getString(R.string.height_html))
        findViewById<TextView>(R.id.tvWeightTitle).text = Html.fromHtml(getString(R.string.weight_html))
        findViewById<TextView>(R.id.tvBirthdayTitle).text = Html.fromHtml(getString(R.string.birthday_html))
    }

    private fun showBirthdayPicker() {
        var calendar: Calendar? = null
        when (calendarType) {
            // The picker is Gregorian only, so both types seed it with the stored Gregorian
            // birthDate. With no stored birthdate the picker opens on today's date.
            CalendarType.JALAALI, CalendarType.GREGORIAN -> {
                // Calendar.set uses a zero-based month, which matches BirthDate's month because
                // populateProfile subtracts one when parsing.
                calendar = Calendar.getInstance()
                if (birthDate != null) calendar.set(birthDate!!.year, birthDate!!.month, birthDate!!.day)
            }
            else -> {}
        }
        // One picker is built on first use. Later opens reset its start date on the same instance.
        if (datePicker == null) {
            datePicker = DatePickerDialog.newInstance(this, calendar!!.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        } else {
            datePicker?.initialize(this, calendar!!.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        }
        // The version is set again on every open, including on the reused instance.
        datePicker?.setVersion(DatePickerDialog.Version.VERSION_1)
        datePicker?.show(supportFragmentManager, "Datepickerdialog")
    }

    private fun showCountryPicker() {
        // Each country is copied into a ListFilterModel with only its id and name, the shape that
        // SearchDialog takes.
        val realCountries = AndroidHelper.getInstance().countries
        val countries: ArrayList<ListFilterModel> = ArrayList<ListFilterModel>()
        for (c in realCountries) {
            val fakeItem = ListFilterModel()
            fakeItem.id = c.id
            fakeItem.name = c.name
            countries.add(fakeItem)
        }
        val dialog = SearchDialog(this, countries) {
            // The pick updates the model, the remembered id and the label together, so the next
            // save and the next dialog open both see it.
            selectedCountry = it
            selectedCountryId = selectedCountry.id
            findViewById<TextView>(R.id.tvCountry).text = selectedCountry.name
        }
        // indexOfFirst returns -1 when no entry matches selectedCountryId, for example before any
        // country has been chosen.
        dialog.setSelectedIndex(countries.indexOfFirst { it.id == selectedCountryId })
        dialog.setButtonType(ButtonType.NO_BUTTON)
        dialog.setTitle(getString(R.string.select_country))
        dialog.setSearchViewHint(getString(R.string.search_country))
        dialog.show(getSupportFragmentManager(), "EditProfileActivity")
        AnalyticsLogger.logDialogEvent(DialogType.DIALOG_27)
    }

    private fun saveProfile() {
        logFirebaseEvent(ButtonEvent.BUTTON_23)
        // The overlay shown here is hidden again only through a later setLoading(false) call.
        setLoading(true)
        // The four text inputs are trimmed before being stored, so a field holding only spaces is
        // saved as an empty string.
        profileModel.setFirstName(getTrimmedText(findViewById<View?>(R.id.etName) as EditText))
        profileModel.setLastName(getTrimmedText(findViewById<View?>(R.id.etLastName) as EditText))
        profileModel.setWeight(getTrimmedText(findViewById<View?>(R.id.etWeight) as EditText))
        profileModel.setHeight(getTrimmedText(findViewById<View?>(R.id.etHeight) as EditText))
        // The id is stored as a string, so id 12 becomes "12".
        profileModel.setCountryId(selectedCountry.id.toString() + "")
        // The buttons are checked in order and a later match overwrites an earlier one. If none is
        // checked, the model keeps its previous gender.
        if (findViewById<RadioButton>(R.id.rbMale).isChecked) profileModel.setGender("male")
        if (findViewById<RadioButton>(R.id.rbFemale).isChecked) profileModel.setGender("female")
        if (findViewById<RadioButton>(R.id.rbOtherGender).isChecked) profileModel.setGender("other")
        // The date is written only when one exists, so a profile with no birthdate keeps its
        // stored value.
        if (birthDate != null) profileModel.setBirthdate(birthDate?.toDisplayString())
        presenter.updateProfile(profileModel)
    }

    override fun showSuccess() {
        // Leaving via onBackPressed closes the screen once the presenter reports success.
        onBackPressed()
    }

    override fun setLoading(isLoading: Boolean) {
        // The 300 ms fade runs in for true and out for false on the same overlay.
        ViewAnimator.animate(findViewById<FrameLayout>(R.id.flLoading), if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT, 300)
    }

    private fun selectCountryById(countryId: Int) {
        val realCountries = AndroidHelper.getInstance().countries
        val countries: MutableList<Country?> = ArrayList<Country?>()
        // If no entry matches countryId, selectedIndex stays 0, so the first country in the list
        // is shown and selected.
        var selectedIndex = 0
        if (realCountries != null && !realCountries.isEmpty()) {
            for (i in realCountries.indices) {
                countries.add(realCountries[i])
                if (countryId == realCountries[i].getId()) selectedIndex = i
            }
        }
        // With a null or empty country list, selectedCountry and selectedCountryId keep their
        // defaults and the label is not touched.
        if (realCountries == null || realCountries.isEmpty()) return
        // All four fields and the label are filled from the same entry, so the save and the dialog
        // highlight agree.
        selectedCountry.id = realCountries[selectedIndex].getId()
        selectedCountry.name = realCountries[selectedIndex].getName()
        selectedCountry.selected = true
        selectedCountryId = realCountries[selectedIndex].getId()
        findViewById<TextView>(R.id.tvCountry).text = realCountries[selectedIndex].getName()
    }

    private fun populateProfile() {
        // Profile completion percentage shown by the progress bar
        var percent: Int = 0

        val strBirthDate: String? = profileModel.getBirthdate()
        if (!strBirthDate.isNullOrEmpty()) {
            // The stored form is year/month/day, for example "1990/05/12", which becomes
            // BirthDate(1990, 4, 12). Any part count other than three leaves birthDate null, and a
            // non-numeric part makes toInt throw.
            val parts: Array<String> = strBirthDate.split("/").toTypedArray()
            if (parts.size == 3) {
                val year: Int = parts[0].toInt()
                // The stored month is one-based
                val month: Int = parts[1].toInt() - 1
                val day: Int = parts[2].toInt()
                birthDate = BirthDate(year, month, day)
            }
            // The 10 points are added for any non-empty stored string, even when it did not parse
            // into three parts.
            percent += 10
        }

        if (!profileModel.getFirstName().isNullOrEmpty()) {
            percent += 10
            findViewById<EditText?>(R.id.etName)?.setText(profileModel.getFirstName())
        }

        if (!profileModel.getLastName().isNullOrEmpty()) {
            percent += 10
            findViewById<EditText?>(R.id.etLastName)?.setText(profileModel.getLastName())
        }


        // Gender is counted here, but its radio button is checked further down.
        if (!profileModel.getGender().isNullOrEmpty()) percent += 10

        // An avatar counts 20, the largest share. Every section together adds up to
        // 10+10+10+10+20+10+15+15 = 100, and a profile with only a name and weight scores 25.
        if (!UserSettings.userAvatar.isNullOrEmpty()) percent += 20

        // An invalid or missing id still runs selectCountryById, so selectedCountry is filled
        // whenever the country list is loaded, before saveProfile reads it.
        if (isValidCountryId(profileModel.getCountryId())) {
            // The country counts only for a valid id. The fallback below still fills a country but
            // adds no points.
            percent += 10
            selectCountryById(profileModel.getCountryId()!!.toInt())
        } else {
            selectCountryById(0)
        }

        if (!profileModel.getWeight().isNullOrEmpty()) {
            percent += 15
            findViewById<EditText?>(R.id.etWeight)?.setText(profileModel.getWeight())
        }

        if (!profileModel.getHeight().isNullOrEmpty()) {
            percent += 15
            findViewById<EditText?>(R.id.etHeight)?.setText(profileModel.getHeight())
        }

        // Runs after all the weights are summed, so the bar shows the final total.
        animateProgress(percent)

        if (birthDate != null) {
            val tvBirthday: TextView? = findViewById<TextView?>(R.id.tvBirthday)
            // The "fa" locale check here matches the one in initCalendarType, so stored and picked
            // dates are formatted alike.
            if (AppPrefs.getUserLocal() == "fa") tvBirthday?.text = birthDate?.toNormalizedString()
            else tvBirthday?.text = birthDate?.toDisplayString()
        }


        val gender: String? = profileModel.getGender()
        if (!gender.isNullOrEmpty()) {
            // Any non-empty value other than "male" or "female" checks the third button.
            when (gender) {
                "male" -> findViewById<RadioButton?>(R.id.rbMale)?.setChecked(true)
                "female" -> findViewById<RadioButton?>(R.id.rbFemale)?.setChecked(true)
                else -> findViewById<RadioButton?>(R.id.rbOtherGender)?.setChecked(true)
            }
        }
    }

    private fun animateProgress(progress: Int) {
        // Zero returns early, so an empty profile leaves the bar and its label untouched.
        if (progress == 0) return
        // The count runs from 0 to the total over 700 ms. The label puts the sign first, so 45
        // shows as "%45".
        val anim: ValueAnimator = ValueAnimator.ofInt(0, progress)
        anim.addUpdateListener(AnimatorUpdateListener { animation: ValueAnimator? ->
            if (findViewById<View?>(R.id.pbProfileProgress) == null) return@AnimatorUpdateListener
            findViewById<ProgressBar?>(R.id.pbProfileProgress)!!.setProgress((animation!!.getAnimatedValue() as Int))
            findViewById<TextView>(R.id.tvProfileProgressPercent).text = "%" + animation.getAnimatedValue() as Int
        })
        anim.setDuration(700)
        anim.start()
    }

    private fun attachFocusHighlight(input: TextView) {
        // Empty and filled fields get the same unfocused style
        input.setOnFocusChangeListener(OnFocusChangeListener { view: View?, hasFocus: Boolean ->
            if (input == findViewById<View?>(R.id.etName)) {
                val label: TextView = findViewById<TextView>(R.id.tvNameTitle)
                val icon: ImageView = findViewById<ImageView>(R.id.ivName)
                val background: LinearLayout = findViewById<LinearLayout>(R.id.llName)
                if (hasFocus) applyFocusedStyle(label, icon, background)
                else if (findViewById<EditText>(R.id.etName).text.isEmpty()) applyUnfocusedStyle(label, icon, background)
                else applyUnfocusedStyle(label, icon, background)
            } else if (input == findViewById<View?>(R.id.etLastName)) {
                val label: TextView = findViewById<TextView>(R.id.tvLastNameTitle)
                val icon: ImageView = findViewById<ImageView>(R.id.ivLastName)
                val background: LinearLayout = findViewById<LinearLayout>(R.id.llLastName)
                if (hasFocus) applyFocusedStyle(label, icon, background)
                else if (findViewById<EditText>(R.id.etLastName).text.isEmpty()) applyUnfocusedStyle(label, icon, background)
                else applyUnfocusedStyle(label, icon, background)
            } else if (input == findViewById<View?>(R.id.etHeight)) {
                val label: TextView = findViewById<TextView>(R.id.tvHeightTitle)
                val icon: ImageView = findViewById<ImageView>(R.id.ivHeight)
                val background: RelativeLayout = findViewById<RelativeLayout>(R.id.flHeight)
                if (hasFocus) {
                    // Height and weight also recolor their unit label, which the name fields do
                    // not have.
                    applyFocusedStyle(label, icon, background)
                    (findViewById<TextView>(R.id.tvHeightUnit)).setTextColor(resources.getColor(R.color.colorPrimary))
                } else if (findViewById<EditText>(R.id.etHeight).text.isEmpty()) {
                    applyUnfocusedStyle(label, icon, background)
                    (findViewById<TextView>(R.id.tvHeightUnit)).setTextColor(resources.getColor(R.color.colorTextSecondary))
                } else {
                    applyUnfocusedStyle(label, icon, background)
                    (findViewById<TextView>(R.id.tvHeightUnit)).setTextColor(resources.getColor(R.color.colorTextSecondary))
                }
            } else if (input == findViewById<View?>(R.id.etWeight)) {
                val label: TextView = findViewById<TextView>(R.id.tvWeightTitle)
                val icon: ImageView = findViewById<ImageView>(R.id.ivWeight)
                val background: RelativeLayout = findViewById<RelativeLayout>(R.id.flWeight)
                if (hasFocus) {
                    applyFocusedStyle(label, icon, background)
                    (findViewById<TextView>(R.id.tvWeightUnit)).setTextColor(resources.getColor(R.color.colorPrimary))
                } else if (findViewById<EditText>(R.id.etWeight).text.isEmpty()) {
                    applyUnfocusedStyle(label, icon, background)
                    (findViewById<TextView>(R.id.tvWeightUnit)).setTextColor(resources.getColor(R.color.colorTextSecondary))
                } else {
                    applyUnfocusedStyle(label, icon, background)
                    (findViewById<TextView>(R.id.tvWeightUnit)).setTextColor(resources.getColor(R.color.colorTextSecondary))
                }
            }
        })
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        when (calendarType) {
            // The picker is Gregorian; under JALAALI only the shown text is converted.
            CalendarType.JALAALI -> {
                // Both branches store the same zero-based picker values and differ only in how the
                // text is formatted.
                birthDate = BirthDate(year, monthOfYear, dayOfMonth)
                findViewById<TextView?>(R.id.tvBirthday)?.text = birthDate?.toNormalizedString()
            }
            CalendarType.GREGORIAN -> {
                birthDate = BirthDate(year, monthOfYear, dayOfMonth)
                findViewById<TextView?>(R.id.tvBirthday)?.text = birthDate?.toDisplayString()
            }
            else -> {}
        }
    }

    /**
     * "12" is valid, while "0", "-3", null and "" are not. A non-numeric string makes toInt throw.
     */
    private fun isValidCountryId(countryId: String?): Boolean = !countryId.isNullOrEmpty() && countryId.toInt() > 0

    private fun setClickListeners() {
        // Each handler is attached only when its view exists in the loaded layout.
        if (findViewById<View?>(R.id.ivBack) != null) findViewById<View>(R.id.ivBack).setOnClickListener(View.OnClickListener {
            this.onBackPressed()
        })

        if (findViewById<View?>(R.id.tvSaveChanges) != null) findViewById<View>(R.id.tvSaveChanges).setOnClickListener(View.OnClickListener {
            saveProfile()
        })

        if (findViewById<View?>(R.id.tvBirthday) != null) findViewById<View>(R.id.tvBirthday).setOnClickListener(View.OnClickListener {
            showBirthdayPicker()
        })

        if (findViewById<View?>(R.id.tvCountry) != null) findViewById<View>(R.id.tvCountry).setOnClickListener(View.OnClickListener {
            showCountryPicker()
        })
    }

    private fun setupToolbar() {
        // Decorating and setting the title are each skipped when the layout lacks that view.
        if (findViewById<View?>(R.id.toolbar) != null) ViewDecorator.decorate(findViewById<View>(R.id.toolbar))
        if (findViewById<TextView?>(R.id.tvToolbarTitle) != null) findViewById<TextView>(R.id.tvToolbarTitle).setText(getString(R.string.edit_profile))

        hideBackIcon()
    }

    private fun initForm() {
        profileModel = UserSettings.profileModel
        // The keyboard stays hidden when the screen opens until the user taps an input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        setupGenderOptions()
        // Must run here, before populateProfile formats the birthday and before any picker opens.
        initCalendarType()

        // The non-null assertions require all four inputs in activity_edit_profile, or the screen
        // crashes on open.
        attachFocusHighlight(findViewById<EditText?>(R.id.etName)!!)
        attachFocusHighlight(findViewById<EditText?>(R.id.etLastName)!!)
        attachFocusHighlight(findViewById<EditText?>(R.id.etHeight)!!)
        attachFocusHighlight(findViewById<EditText?>(R.id.etWeight)!!)

        setTitleTexts()
    }
}

/**
 * Picks the birthday text format only. The date picker and the stored BirthDate stay Gregorian for
 * both values.
 */
private enum class CalendarType { JALAALI, GREGORIAN }
