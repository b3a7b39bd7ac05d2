/*
 * Defines the calls a BMI screen exposes so its presenter can show an avatar, a height record, a
 * profile item with text, or an empty state.
 */
package com.fenraria.fenraria.feature.main.tab.bmi

import android.graphics.drawable.Drawable
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.data.local.db.HistoryBase
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm

interface BmiView : BaseView {

    fun setAvatar(drawable: Drawable)

    fun showUserInfo(height: HistoryBase)

    fun showItem(gender: UserProfileForm, string: String)

    fun showEmpty()
}
