/*
 * An empty view contract for InvitationNamePresenter that adds nothing to BaseView.
 */
package com.fenraria.fenraria.feature.invitation

import com.fenraria.fenraria.core.base.BaseView

interface InvitationScreen : BaseView
