/*
 * Passes a loaded drawable on to the caller and substitutes the default avatar, built from the
 * repository's context, when the load yields null.
 */
package com.fenraria.fenraria.repository

import android.graphics.drawable.Drawable
import com.fenraria.fenraria.settings.AvatarHelper

internal class AvatarDrawableCallback(private val repository: UserRepository,
                                      private val callback: (Drawable) -> Unit) : (Drawable?) -> Unit {

    override fun invoke(drawable: Drawable?) = onAvatarLoaded(drawable)

    internal fun onAvatarLoaded(drawable: Drawable?) {
        drawable?.let(callback) ?: callback(AvatarHelper.getDefaultAvatar(repository.mContext)!!)
    }

}
