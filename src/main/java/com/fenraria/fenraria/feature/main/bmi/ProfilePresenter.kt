/*
 * Presenter for the BMI/profile view that reloads the stored profile, saves profile edits, uploads
 * a new avatar and loads history entries from the dashboard repository. After onStart it listens
 * to the event bus on the main thread, and the "update_profile" action triggers submitProfile,
 * which rereads UserSettings and redraws the view. A successful saveProfile writes UserSettings
 * and then posts that same action, so the view refresh runs through the event handler rather than
 * directly. The four button handlers each log an analytics event and share one history observer.
 * uploadAvatar records its request as pending state so retryPendingAction can resend the same
 * image.
 */
package com.fenraria.fenraria.feature.main.bmi

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.data.local.db.HistoryBase
import com.fenraria.fenraria.repository.DashboardRepository
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.feature.main.profile.model.ProfileAvatar
import com.fenraria.fenraria.feature.main.tab.bmi.BmiView
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.java.KoinJavaComponent
import android.util.Base64
import java.io.File

class ProfilePresenter(view: BmiView) : BasePresenter<BmiView>(view) {

    /**
     * UserApiProvider returns Koin's Lazy, so the delegated property is itself a Lazy and callers
     * read .value to reach the repository.
     */
    private val userApi by lazy(UserApiProvider)
    private val actionApi by lazy(ActionApiProvider)
    /**
     * One observer serves all four button handlers; each subscription is handed to
     * addSubscription, and each result goes to view.showUserInfo.
     */
    private val historyObserver by lazy { createHistoryObserver() }

    /**
     * Retry state read by retryPendingAction; in this class only uploadAvatar sets it.
     */
    private var pendingAction: PendingAction? = null
    private var pendingImage: String? = null

    private enum class PendingAction {
        API_LOGOUT,
        API_UPLOAD_AVATAR
    }

    /**
     * Assigned only in submitProfile, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mProfileModel: UserProfileForm

    private fun createHistoryObserver(): SingleObserver<HistoryBase> {
        return object : SingleObserver<HistoryBase> {
            /**
             * Errors are only printed; the view is not told.
             */
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onSubscribe(d: Disposable) {
                addSubscription(d)
            }

            override fun onSuccess(t: HistoryBase) {
                view.showUserInfo(t)
            }
        }
    }

    /**
     * Only the profile-update action is handled; any other action name, including the
     * avatar-update action this class posts itself, is ignored.
     */
    private fun handleEventName(name:String){
        when (name) {
            "com.fenraria.fenraria.update_profile" -> {

                submitProfile()

            }
        }
    }



    fun saveProfile(profileModel: UserProfileForm) {
        userApi.value.updateProfile(profileModel,object :ApiCallback<ApiResponse<*>>(){
            override fun onError(error: ApiError): Boolean {
                return false
            }

            override fun onFailure(baseData: ApiResponse<*>) {
                view.showMessage(baseData.getMessage())
            }

            override fun onSuccess(response: ApiResponse<*>) {
                // Stored before the event is posted because submitProfile rereads
                // UserSettings.profileModel when it handles the event.
                UserSettings.profileModel = profileModel
                EventBus.postEvent(GeneralEvent("com.fenraria.fenraria.update_profile", null))
                view.showMessageRes(R.string.alert_profile_updated)
            }

        })
    }

    override fun onStart() {
        super.onStart()
        // Observed on the main thread because the handler ends in view calls; the subscription is
        // registered with addSubscription.
        addSubscription(EventBus.observeEvent(GeneralEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    handleEventName(it.action)
                }))
    }


    fun refreshAvatar(){
        userApi.value.loadAvatar{
            view.setAvatar(it)
        }
    }

    /**
     * The four click handlers differ only in the analytics button logged and the repository query
     * sent to the shared historyObserver.
     */
    fun onCameraClicked() {
        AnalyticsLogger.logEvent(ButtonEvent.BUTTON_7)
        actionApi.value.loadTodayEntry(historyObserver)
    }

    fun onAlbumClicked() {
        AnalyticsLogger.logEvent(ButtonEvent.BUTTON_9)
        actionApi.value.loadFilteredEntries(historyObserver)
    }

    fun onTakePhotoClicked() {
        AnalyticsLogger.logEvent(ButtonEvent.BUTTON_8)
        actionApi.value.loadHolidayEntries(historyObserver)
    }

    fun onEditClicked() {
        AnalyticsLogger.logEvent(ButtonEvent.BUTTON_10)
        actionApi.value.loadWeekEntries(historyObserver)
    }

    /**
     * Profile comes from UserSettings rather than the server; a null username is shown as an empty
     * string.
     */
    fun submitProfile() {
        mProfileModel = UserSettings.profileModel
        refreshAvatar()
        view.showItem(mProfileModel,UserSettings.username?:"")
    }

    fun retryPendingAction() {
        // Only the avatar upload is retried; a null or any other pending value does nothing.
        when (pendingAction) {

            PendingAction.API_UPLOAD_AVATAR -> {
                // uploadAvatar sets pendingImage together with the action, so it is non-null
                // here.
                uploadAvatar(pendingImage!!)
            }
            else -> {
            }
        }
    }

    fun uploadAvatar(base64Image: String) {
        // Recorded before the request starts, so a failed upload can be retried with the same
        // image.
        pendingAction = PendingAction.API_UPLOAD_AVATAR
        pendingImage = base64Image
        // Each upload overwrites the same cache file; invalid base64 makes Base64.decode throw
        // before any request, with the pending state already recorded.
        val file = File(context.cacheDir, "avatar.jpg").apply { writeBytes(Base64.decode(base64Image, Base64.DEFAULT)) }
        addSubscription(
                userApi.value.uploadAvatar(file, object : ApiCallback<ApiResponse<ProfileAvatar>>() {
                    override fun onError(e: ApiError): Boolean {
                        // Only the no-network error switches the view to its empty state; other
                        // errors show nothing here.
                        if(e == ApiError.SERVER_NOT_NETWORK_AVAILABLE_ERROR) {
                            view.showEmpty()
                        }
                        return false
                    }

                    override fun onSuccess(avatarModelBaseApiModel: ApiResponse<ProfileAvatar>) {
                        val avatar = avatarModelBaseApiModel.data.avatar
                        // Saved before refreshAvatar so the reloaded avatar reflects the upload;
                        // the posted avatar event is not matched by this presenter's own handler.
                        UserSettings.userAvatar = avatar
                        refreshAvatar()
                        EventBus.postEvent(GeneralEvent("com.fenraria.fenraria.update_profile_avatar", null))
                    }

                    override fun onFailure(baseData: ApiResponse<*>) {
                        view.showMessage(baseData.getMessage())
                    }

                })
        )
    }

    /**
     * Function object used as the lazy initializer, so Koin is asked for the repository only on
     * first access.
     */
    private object UserApiProvider : () -> Lazy<UserRepository> {
        override fun invoke() = KoinJavaComponent.inject<UserRepository>(UserRepository::class.java)
    }

    private object ActionApiProvider : () -> Lazy<DashboardRepository> {
        override fun invoke() = KoinJavaComponent.inject<DashboardRepository>(DashboardRepository::class.java)
    }

}
