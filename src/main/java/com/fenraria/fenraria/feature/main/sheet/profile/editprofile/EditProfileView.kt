/*
 * Callbacks the edit-profile screen implements so the presenter can toggle loading and signal a
 * saved profile.
 */
package com.fenraria.fenraria.feature.main.sheet.profile.editprofile

import com.fenraria.fenraria.core.base.BaseView

interface EditProfileView : BaseView {

    fun setLoading(loading: Boolean)

    fun showSuccess()
}
