/*
 * Sends an edited profile form to the user repository and reports the outcome to the view. Loading
 * is switched on before the call and off again in each callback. Only on success is the form
 * stored in UserSettings, an update_profile event posted on the EventBus and the success message
 * shown.
 */
package com.fenraria.fenraria.feature.main.sheet.profile.editprofile

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import org.koin.java.KoinJavaComponent.inject

class EditProfilePresenter(view: EditProfileView) : BasePresenter<EditProfileView>(view) {

    /**
     * Koin's inject already returns a Lazy, so this property holds a Lazy inside a Lazy, which is
     * why the call below reads repository.value.
     */
    private val repositoryLazy = lazy { inject<UserRepository>(UserRepository::class.java) }
    private val repository
        get() = repositoryLazy.value

    fun updateProfile(profileModel: UserProfileForm) {
        view.setLoading(true)
        repository.value.updateProfile(profileModel, object : ApiCallback<ApiResponse<*>>() {
            override fun onFailure(baseData: ApiResponse<*>) {
                view.showMessage(baseData.message)
                view.setLoading(false)
            }

            override fun onError(error: ApiCallback.ApiError): Boolean {
                view.setLoading(false)
                return false
            }

            override fun onSuccess(baseData: ApiResponse<*>) {
                // The cached profile changes only after the server accepts it, and it is set
                // before the event is posted so listeners read the new data.
                UserSettings.profileModel = profileModel
                EventBus.postEvent(GeneralEvent("com.fenraria.fenraria.update_profile", null))
                view.showSuccess()
                view.showMessageRes(R.string.success)
                view.setLoading(false)
            }
        })
    }
}
