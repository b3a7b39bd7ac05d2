/*
 * Inflates the slide layout with no parent, finds its card and image views and hands them to
 * bindImage. The returned view already has its margins, radius, click handler and a started image
 * load.
 */
package com.fenraria.fenraria.global.slider.glide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.fenraria.fenraria.R

class GlideSliderItem(context: Context) : BaseSliderItem(context) {
    override fun createView(): View {
        val v: View = LayoutInflater.from(context).inflate(R.layout.glide_slide_image_item, null)
        val cvRoot = v.findViewById<CardView>(R.id.glide_slider_card_view)
        val imageView = v.findViewById<AppCompatImageView>(R.id.glide_slider_image)
        bindImage(v, imageView, cvRoot)
        return v
    }
}
