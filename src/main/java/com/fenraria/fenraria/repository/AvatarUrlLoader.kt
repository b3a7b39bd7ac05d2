/*
 * Turns an avatar URL into a Drawable for the caller: a non-empty URL is loaded as a bitmap, with
 * AvatarDrawableCallback covering a null result, while a null or empty URL goes straight to the
 * default avatar.
 */
package com.fenraria.fenraria.repository

import android.graphics.drawable.Drawable
import com.fenraria.fenraria.global.util.loadBitmap
import com.fenraria.fenraria.settings.AvatarHelper

internal class AvatarUrlLoader(private val repository: UserRepository,
                               private val callback: (Drawable) -> Unit) : (String?) -> Unit {

    override fun invoke(url: String?) = loadAvatar(url)

    internal fun loadAvatar(url: String?) {
        url.let {
            // A whitespace-only URL counts as non-empty here, so it is still handed to loadBitmap.
            if (it != null && it.isNotEmpty()) repository.mContext.loadBitmap(it, AvatarDrawableCallback(repository, callback))
            else callback(AvatarHelper.getDefaultAvatar(repository.mContext)!!)
        }
    }

}
