/*
 * Resolves drawables by resource name and gives a default avatar from a numbered set. The random
 * choice is made once and kept in a field for the life of the process, so later calls return the
 * same picture. onInitialized runs a callback once, after the view's first layout pass in which it
 * is shown.
 */
package com.fenraria.fenraria.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import common.android.ui.view.extensions.getDrawableCompat
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom

object AvatarHelper {
    private var randomAvatarIndex = -1
    /**
     * getIdentifier returns 0 when no drawable has that name after trimming.
     */
    fun findDrawableId(mContext: Context, drawableName : String) : Int {
        val draw = drawableName.trim()
        val id = mContext.resources.getIdentifier(draw, "drawable",
                mContext.packageName)
        Log.d("GlobalFunction", "findDrawableId -> Name: $drawableName  Id: $id")
        return id
    }

    fun getDefaultAvatar(mContext: Context) : Drawable? {
        if (randomAvatarIndex == -1) {

            val min = 1
            val max = 15
            // The upper bound of nextInt is exclusive, so max + 1 makes the range 1 to 15
            // inclusive.
            randomAvatarIndex = ThreadLocalRandom.current().nextInt(min, max + 1)
        }


        // Locale.ENGLISH keeps the digits ASCII; index 7 gives "ic_superhero7".
        val avatarName = "ic_superhero%d".format(Locale.ENGLISH,randomAvatarIndex)
        println("getDefaultAvatarName() -> $avatarName")
        return mContext.getDrawableCompat(findDrawableId(mContext, avatarName))
    }

    fun View.onInitialized(onInit: () -> Unit) {
        getViewTreeObserver().addOnGlobalLayoutListener(OnGlobalLayoutOnce(this, onInit))
    }

    private class OnGlobalLayoutOnce(val v: View, val onInit: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener stays registered through layout passes where the view is not shown. It
            // is removed before onInit, so the callback runs only once.
            if (v.isShown()) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                onInit()
            }
        }
    }
}
