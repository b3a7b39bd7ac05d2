/*
 * Sends the inviter username to UserRepository and turns each callback outcome into calls on
 * InviteUserView. Each outcome first switches loading off, then shows the reward, a network error
 * with a retry, or the server's message. The last submitted username is kept so that retrySubmit
 * can resend it.
 */
package com.fenraria.fenraria.feature.inviteuser

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.json.JsonLines
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.feature.inviteuser.model.InviteCoins
import org.koin.java.KoinJavaComponent

class InviteUserPresenter(view: InviteUserView) : BasePresenter<InviteUserView>(view) {
    /**
     * Resolved lazily from Koin on first use.
     */
    private val repository by KoinJavaComponent.inject<UserRepository>(UserRepository::class.java)

    /**
     * Kept so that retrySubmit can resend it; it stays null until the first submit.
     */
    private var inviterUsername: String? = null

    init {
        init()
    }

    private fun init() {
        initDefaults()
    }

    private fun initDefaults() {

    }

    fun submitInviterUser(inviterUser: String) {
        view.setLoading(true)
        inviterUsername = inviterUser
        repository.inviteUser(inviterUser, object : ApiCallback<ApiResponse<InviteCoins>>() {
            override fun onSuccess(response: ApiResponse<InviteCoins>?) {
                view.setLoading(false)
                view.showInviterReward(response!!.data)
            }

            override fun onError(error: ApiError?): Boolean {
                view.setLoading(false)
                // Only a missing network triggers the retry dialog; any other error just stops the
                // loading state.
                if (error == ApiError.SERVER_NOT_NETWORK_AVAILABLE_ERROR)
                    view.showNetworkError()
                return false
            }

            override fun onFailure(response: ApiResponse<*>?) {
                view.setLoading(false)
                view.showTitledMessage(2, JsonLines(response?.message).text)
                // A failure with code 154 still shows the message and then moves on to main.
                if (response?.code == 154) {
                    view.navigateToMain()
                }
            }
        })
    }

    fun retrySubmit() {
        // Does nothing if no username has been submitted yet.
        inviterUsername?.let { submitInviterUser(it) }
    }

}
