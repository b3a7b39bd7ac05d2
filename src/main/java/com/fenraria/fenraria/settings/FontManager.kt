/*
 * Holds the light, regular and bold Typefaces loaded from assets, with file names taken from
 * string resources. Each property stays null until loadFonts or its own loader runs, and only
 * these loaders can set it.
 */
package com.fenraria.fenraria.settings

import android.content.Context
import android.graphics.Typeface
import com.fenraria.fenraria.R

object FontManager {

    var regularTypeface: Typeface? = null
        private set
    var boldTypeface: Typeface? = null
        private set
    var lightTypeface: Typeface? = null
        private set

    fun loadFonts(mContext: Context) {
        val light = mContext.resources.getString(R.string.font_light)
        loadLightTypeface(mContext, light)
        val regular = mContext.resources.getString(R.string.font_regular)
        loadRegularTypeface(mContext, regular)
        val bold = mContext.resources.getString(R.string.font_bold)
        loadBoldTypeface(mContext, bold)
    }

    fun loadBoldTypeface(mContext: Context, fontName: String) {
        // Typeface.createFromAsset throws when the named asset cannot be read, so a wrong resource
        // name fails here rather than later.
        boldTypeface = Typeface.createFromAsset(mContext.assets, fontName)
    }

    fun loadRegularTypeface(mContext: Context,fontName:String) {
        regularTypeface = Typeface.createFromAsset(mContext.assets,fontName)
    }

    fun loadLightTypeface(mContext: Context, fontName: String) {
        lightTypeface = Typeface.createFromAsset(mContext.assets, fontName)
    }
}
