package com.fenraria.fenraria.feature.personalinfo

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.json.ValidateMessageManager
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.repository.PurchaseRepository
import com.fenraria.fenraria.feature.main.profile.form.BirthDate
import com.fenraria.fenraria.feature.main.sheet.setting.editprofile.model.ProfileModel
import com.wdullaer.materialdatetimepicker.c_2
import com.wdullaer.materialdatetimepicker.date.b_2
import com.wdullaer.materialdatetimepicker.date.b_2.d_2.GREGORIAN
import com.wdullaer.materialdatetimepicker.date.b_2.d_2.JALAALI
import org.koin.java.KoinJavaComponent.inject
import java.util.Calendar

class PersonalInfoPresenter(view: PersonalInfoView)
    : BasePresenter<PersonalInfoView>(view){


    /**
     * Null until init runs. createPickerCalendar throws at its non-null assertion before then, and
     * onDateSelected ignores picks.
     */
    private var calendarType: b_2.d_2? = null
    private var birthDate: BirthDate? = null
    private var mProfileModel: ProfileModel? = null
    private val personalInfoApi : PurchaseRepository by inject(PurchaseRepository::class.java)
    enum class SaveResultType {TYPE_SUCCESS, TYPE_FAILED }

    override fun onViewDetached() {
    }


    private fun initCalendarType(){
        // Only the "fa" locale uses JALAALI; every other locale uses GREGORIAN.
        calendarType = if (AppPrefs.userLocal == "fa")
            JALAALI else GREGORIAN
    }




    private fun loadProfile(){
        // A null stored profile makes the assertions below throw.
        val model =  UserSettings.profileModel


        mProfileModel = model



        // Expects year/month/day, e.g. "1990/05/20" becomes BirthDate(1990, 4, 20) with a
        // zero-based month. A trailing "/" is dropped. A non-numeric part throws
        // NumberFormatException.
        val splitDate = mProfileModel!!.birthdate.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (splitDate.size == 3)
            // When the split does not give three parts, the text is blanked and birthDate keeps
            // its earlier value, null on first load.
            birthDate = BirthDate(splitDate[0].toInt(), splitDate[1].toInt() - 1, splitDate[2].toInt())
        else mProfileModel!!.birthdate = ""

        // A missing national code is shown as empty.
        view.showProfile(mProfileModel!!, UserSettings.nationalCode ?: "")

    }

    fun init(){

        initCalendarType()
        loadProfile()

    }


    fun createPickerCalendar(){

        val calendar = when(calendarType){
            GREGORIAN -> Calendar.getInstance().apply {
                // The month is passed as stored, which is already zero-based.
                birthDate?.let { set(it.year, it.month, it.day )}
            }
            JALAALI -> {
                // the stored birth date is converted before building the picker's calendar
                if (birthDate != null){

                    val jaDate = c_2.k(c_2.a(birthDate!!.year, birthDate!!.month, birthDate!!.day))
                    c_2(
                        jaDate.c(),
                        jaDate.b(),
                        jaDate.a()
                    )
                } else c_2.d()
            }
            else -> null
        }

        view.showDatePicker(calendarType!!, calendar!!)

    }

    fun onDateSelected(year : Int, month : Int, day : Int){
        when(calendarType){

            GREGORIAN -> {

                // The picker's values are stored unchanged, so its month must also be zero-based.
                birthDate = BirthDate(year, month, day)
                view.showBirthDate(birthDate?.toDateString())

            }


            JALAALI -> {

                val gre = c_2.n(c_2.a(year, month, day))
                birthDate = BirthDate(gre.c(), gre.b(), gre.a())
                view.showBirthDate(birthDate?.toDisplayString())
            }


            else -> {}
        }

    }


    fun saveProfile(countryId: Int, gender: Int, steps: String,
                    firstName: String, lastName: String, nationalCode: String){

        view.showLoading(true)

        mProfileModel?.let { profile ->
            profile.firstName = firstName
            profile.lastName = lastName
            // This is null when no date was parsed or picked.
            profile.birthdate = birthDate?.toDateString()


            addSubscription(
                personalInfoApi.submitProfile(countryId, gender, steps, nationalCode, profile,
                object : ApiCallback<ApiResponse<*>>(){
                    override fun onFailure(baseData: ApiResponse<*>) {
                        view.showLoading(false)
                        view.showSaveResult(SaveResultType.TYPE_FAILED, ValidateMessageManager(baseData.message).message
                        )
                    }

                    override fun onSuccess(voidResponse: ApiResponse<*>) {
                        view.showLoading(false)
                        view.showSaveResult(SaveResultType.TYPE_SUCCESS, voidResponse.message)
                        // The in-memory profile was already changed before the request, and only
                        // the persisted copy waits for success.
                        UserSettings.setProfileModel(mProfileModel as ProfileModel)
                    }


                    override fun onError(e: ApiCallback.ApiError): Boolean {
                        view.showLoading(false)
                        view.showError(e)
                        return false
                    }


                }))
        }




    }

}
