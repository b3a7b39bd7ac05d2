/*
 * Callbacks that InvitationPresenter uses to drive the invitation screen: the username or empty
 * state, the loading overlay, stats and API errors.
 */
package com.fenraria.fenraria.feature.invitation

import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.invitation.model.InvitationStats

interface InvitationView : BaseView {
    fun showEmptyState()

    /**
     * Stats may be null when a successful response carries no data.
     */
    fun showInvitationStats(stats: InvitationStats?)

    fun showUserName(userName: String)

    fun showLoading(isLoading: Boolean)

    fun showError(apiError: ApiError)
}
