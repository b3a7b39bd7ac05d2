/*
 * The screen contract that PersonalInfoPresenter drives: it shows the stored profile and national
 * code, the date picker and the chosen birth date, a loading state, errors and save results.
 */
package com.fenraria.fenraria.feature.personalinfo

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import java.util.Calendar

interface PersonalInfoView : BaseView {

    fun showProfile(model: UserProfileForm, nationalCode: String)

    fun showBirthDate(stringDate: String?)

    fun showDatePicker(type: PersonalInfoPresenter.CalendarType, calendar: Calendar)

    fun showLoading(loading: Boolean)

    fun showError(error: ApiCallback.ApiError?)

    fun showSaveResult(type: PersonalInfoPresenter.SaveResultType, message: String)

}
