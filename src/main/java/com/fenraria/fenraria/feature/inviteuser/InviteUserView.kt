/*
 * Callbacks the invite presenter uses to drive its screen: show the reward, leave for main, toggle
 * loading, report a network error.
 */
package com.fenraria.fenraria.feature.inviteuser

import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.inviteuser.model.InviteCoins

interface InviteUserView : BaseView {
    fun showInviterReward(data: InviteCoins)
    fun navigateToMain()
    fun setLoading(loading: Boolean)
    fun showNetworkError()
}
