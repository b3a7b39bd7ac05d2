/*
 * Supplies the invitation screen's data. Using the stored username, it has the view show either
 * that username or its empty state, and it loads invitation stats from the Koin-provided
 * UserRepository. Each fetch turns the loading overlay on first, and every callback path turns it
 * off again. Failures go to a titled message, errors to showError and successes to
 * showInvitationStats. retry simply repeats the fetch.
 */
package com.fenraria.fenraria.feature.invitation

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.json.JsonLines
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.invitation.model.InvitationStats
import com.fenraria.fenraria.repository.UserRepository
import org.koin.java.KoinJavaComponent

class InvitationPresenter(view: InvitationView) :
    BasePresenter<InvitationView>(view) {

    /**
     * Lazily wraps Koin's own lazy injector, so the repository is resolved at the first .value
     * read in fetchInvitations.
     */
    private val repositoryProvider by lazy {
        KoinJavaComponent.inject<UserRepository>(UserRepository::class.java)
    }

    fun bindUserName() {
        updateUserNameView()
    }

    fun retry() {
        fetchInvitations()
    }

    fun fetchInvitations() {
        view.showLoading(true)

        repositoryProvider.value.getInvitations(
            object : ApiCallback<ApiResponse<InvitationStats>>() {
                override fun onFailure(response: ApiResponse<*>?) {
                    view.showLoading(false)
                    // The failure message passes through JsonLines before it is displayed, and a
                    // null response gives JsonLines a null message.
                    view.showTitledMessage(2, JsonLines(response?.message).text)
                }

                override fun onError(error: ApiError): Boolean {
                    view.showLoading(false)
                    view.showError(error)
                    return false
                }

                // On success the stats are shown before the overlay is hidden, and null response
                // data is passed on unchanged.
                override fun onSuccess(response: ApiResponse<InvitationStats>?) {
                    view.showInvitationStats(response?.data)
                    view.showLoading(false)
                }
            }
        )
    }

    private fun updateUserNameView() {
        val username = UserSettings.username
        // A null or empty username leads to the empty state, and the non-null assertion below
        // depends on this check.
        if (!username.isNullOrEmpty()) {
            view.showUserName(UserSettings.username!!)
        } else {
            view.showEmptyState()
        }
    }
}
