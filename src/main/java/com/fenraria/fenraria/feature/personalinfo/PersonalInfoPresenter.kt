/*
 * Drives the personal-info screen: it loads the saved profile, tracks the birth date the user
 * picks and submits the edited profile to the server. init must run first, because it sets the
 * calendar type from the user's locale and fills mProfileModel and birthDate, which
 * createPickerCalendar and saveProfile depend on. The date picker is built from birthDate in
 * Gregorian or Jalali form, and each picked date replaces birthDate. Only a successful save writes
 * the edited profile back to UserSettings.
 */
package com.fenraria.fenraria.feature.personalinfo

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.json.JsonLines
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.repository.PurchaseRepository
import com.fenraria.fenraria.feature.main.profile.form.BirthDate
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.feature.personalinfo.PersonalInfoPresenter.CalendarType.GREGORIAN
import com.fenraria.fenraria.feature.personalinfo.PersonalInfoPresenter.CalendarType.JALAALI
import com.wdullaer.materialdatetimepicker.JalaliCalendar
import org.koin.java.KoinJavaComponent.inject
import java.util.Calendar

class PersonalInfoPresenter(view: PersonalInfoView)
    : BasePresenter<PersonalInfoView>(view){


    private var calendarType: CalendarType? = null
    private var birthDate: BirthDate? = null
    private var mProfileModel: UserProfileForm? = null
    /**
     * Koin resolves this lazily, on first use.
     */
    private val personalInfoApi : PurchaseRepository by inject(PurchaseRepository::class.java)
    enum class SaveResultType {TYPE_SUCCESS, TYPE_FAILED }
    enum class CalendarType { GREGORIAN, JALAALI }

    fun onViewDetached() {
    }


    private fun initCalendarType(){
        // A locale of "fa" selects the Jalali calendar; any other value selects Gregorian.
        calendarType = if (AppPrefs.getUserLocal() == "fa")
            JALAALI else GREGORIAN
    }




    private fun loadProfile(){
        val model =  UserSettings.profileModel


        mProfileModel = model



        // Example: "1990/5/12" splits into three parts and becomes BirthDate(1990, 4, 12), with
        // the month zero-based as Calendar.set expects. Trailing empty parts are dropped, so
        // "1990/5/" gives two parts and the stored birthdate string is cleared instead.
        val splitDate = (mProfileModel!!.birthdate ?: "").split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (splitDate.size == 3)
            birthDate = BirthDate(splitDate[0].toInt(), splitDate[1].toInt() - 1, splitDate[2].toInt())
        else mProfileModel!!.birthdate = ""

        view.showProfile(mProfileModel!!, UserSettings.nationalCode ?: "")

    }

    fun init(){

        initCalendarType()
        loadProfile()

    }


    fun createPickerCalendar(){

        // calendarType is null only before init runs. In that case the else branch yields null and
        // the non-null assertions below throw.
        val calendar = when(calendarType){
            GREGORIAN -> Calendar.getInstance().apply {
                birthDate?.let { set(it.year, it.month, it.day )}
            }
            JALAALI -> {
                // the stored birth date is converted before building the picker's calendar
                if (birthDate != null){

                    val jaDate = JalaliCalendar.gregorianToJalali(JalaliCalendar.YearMonthDate(birthDate!!.year, birthDate!!.month, birthDate!!.day))
                    JalaliCalendar(
                        jaDate.year,
                        jaDate.month,
                        jaDate.date
                    )
                } else JalaliCalendar.getInstance()
            }
            else -> null
        }

        view.showDatePicker(calendarType!!, calendar!!)

    }

    fun onDateSelected(year : Int, month : Int, day : Int){
        // Both branches store the picked values unchanged and send the formatted date to the view;
        // a null calendarType does nothing.
        when(calendarType){

            GREGORIAN -> {

                birthDate = BirthDate(year, month, day)
                view.showBirthDate(birthDate?.toDisplayString())

            }


            JALAALI -> {

                // The served picker is Gregorian, so the picked date is stored as is.
                birthDate = BirthDate(year, month, day)
                view.showBirthDate(birthDate?.toDisplayString())
            }


            else -> {}
        }

    }


    fun saveProfile(offerId: Int, planId: Int, step: String,
                    firstName: String, lastName: String, nationalCode: String){

        view.showLoading(true)

        // The cached profile is changed in place, so its names and birth date are updated before
        // the server answers, whatever the outcome.
        mProfileModel?.let { profile ->
            profile.firstName = firstName
            profile.lastName = lastName
            // Null when no birth date was loaded or picked.
            profile.birthdate = birthDate?.toDisplayString()


            addSubscription(
                personalInfoApi.submitProfile(offerId, planId, step, nationalCode, profile,
                object : ApiCallback<ApiResponse<*>>(){
                    override fun onFailure(baseData: ApiResponse<*>) {
                        view.showLoading(false)
                        view.showSaveResult(SaveResultType.TYPE_FAILED, JsonLines(baseData.message).text
                        )
                    }

                    override fun onSuccess(voidResponse: ApiResponse<*>) {
                        view.showLoading(false)
                        view.showSaveResult(SaveResultType.TYPE_SUCCESS, voidResponse.message)
                        // Persisting here means the next loadProfile reads the saved values.
                        UserSettings.profileModel = mProfileModel as UserProfileForm
                    }


                    // Errors reported through onError, as opposed to a failure response, go to
                    // showError; every callback path clears the loading indicator.
                    override fun onError(e: ApiCallback.ApiError): Boolean {
                        view.showLoading(false)
                        view.showError(e)
                        return false
                    }


                }))
        }




    }

}
