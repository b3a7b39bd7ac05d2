/*
 * Connects the home screen to app-wide events and user data, and drives its view. After onStart,
 * every GeneralEvent is moved to the main thread and its action string picks a handler. Step-count
 * and day-change events, later resumes and refreshData all reload progress and the health summary.
 * The isFirstResume flag makes sure the first onResume does not trigger that reload.
 */
package com.fenraria.fenraria.feature.main.home

import android.os.Handler
import com.fenraria.fenraria.core.ExerciseStats
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.feature.update.constant.UpdateMode
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.java.KoinJavaComponent.inject

class HomePresenter(view: HomeView) : BasePresenter<HomeView>(view) {

    // The first resume does not refresh; later ones do
    private var isFirstResume = true
    private val userRepository: UserRepository by inject(UserRepository::class.java)

    override fun onStart() {
        super.onStart()
        // Events are observed on the main thread because every branch of handleEvent touches the
        // view or creates a Handler.
        addSubscription(
            EventBus.observeEvent(GeneralEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleEvent(it.action) })
    }

    private fun handleEvent(event: String) {
        // Any action string not listed here is ignored.
        when (event) {

            "com.fenraria.fenraria.global_resource_release" -> {
                updateAfterDelay()
            }

            "com.fenraria.fenraria.global_resource_use" -> {
                useGlobalResource()
            }

            "com.fenraria.fenraria.count_step", "com.fenraria.fenraria.day_changed" -> {
                // Each event posts its own callback, so three quick step events give three
                // refreshes, each 600 ms after its own event.
                Handler(context.mainLooper).postDelayed({ refreshUserInfo() }, 600)
            }

            "com.fenraria.fenraria.update_profile_avatar" -> {
                loadAvatar()
            }
        }
    }

    private fun updateAfterDelay() {
        // Handler() with no argument uses the calling thread's looper, which is the main looper
        // here because events arrive on the main thread.
        Handler().postDelayed({ view.showTitle(AppPrefs.getReleaseResourceMessage()) }, 900)
    }

    private fun useGlobalResource() {
        view.showEmptyState()
    }

    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            refreshUserInfo()
        } else {
            isFirstResume = false
        }
    }

    private fun refreshUserInfo() {
        System.out.println("time " + System.currentTimeMillis())
        view.showStepProgress(UserSettings.pgumTodayCoin)
        // The stored progress is shown at once, and the summary reaches navigateTo later through
        // the callback.
        ExerciseStats.loadSummary { healthModel ->
            view.navigateTo(healthModel)
        }
    }

    fun updateUpgradeVisibility() {
        val updateInfo = AppPrefs.getUpdateInfo()
        // For example, a NORMAL record with vc 122 turns loading on, but vc 121, another type or a
        // null record turns it off.
        if (updateInfo != null && updateInfo.type == UpdateMode.NORMAL.value && updateInfo.vc > 121) {
            view.setLoading(true)
        } else {
            view.setLoading(false)
        }
    }

    fun refreshData() {
        refreshUserInfo()
    }

    fun loadAvatar() {
        avatarLoader.loadAvatar { drawable ->
            view.showBackground(drawable)
        }
    }

    /**
     * This forwards to the Koin-injected repository, which is resolved lazily on first access.
     */
    private val avatarLoader: UserRepository
        get() = userRepository
}
