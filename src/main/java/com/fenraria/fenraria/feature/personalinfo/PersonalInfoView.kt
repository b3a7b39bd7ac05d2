package com.fenraria.fenraria.feature.personalinfo

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.main.sheet.setting.editprofile.model.ProfileModel
import com.wdullaer.materialdatetimepicker.date.b_2
import java.util.Calendar

/**
 * Callbacks driven by PersonalInfoPresenter.
 */
interface PersonalInfoView : BaseView {

    fun showProfile(model: ProfileModel, nationalCode: String)

    fun showBirthDate(stringDate: String?)

    /**
     * The calendar is prefilled with the stored birth date, or today when there is none.
     */
    fun showDatePicker(type: b_2.d_2, calendar: Calendar)

    fun showLoading(loading: Boolean)

    fun showError(error: ApiCallback.ApiError)

    fun showSaveResult(type: PersonalInfoPresenter.SaveResultType, message: String)

}
