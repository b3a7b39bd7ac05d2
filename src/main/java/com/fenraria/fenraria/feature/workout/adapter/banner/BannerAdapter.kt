/*
 * Shows one category's workouts as banner cards in a horizontal list, each sized from screen
 * metrics read on the first bind. A click on any card passes spanCount to the callback;
 * CategoryBinder fills spanCount with the category id.
 */
package com.fenraria.fenraria.feature.workout.adapter.banner

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.workout.model.WorkoutSummary
import com.fenraria.fenraria.global.util.loadImage
import com.fenraria.fenraria.settings.AndroidHelper
import kotlinx.android.synthetic.main.item_view_workout.view.*

class BannerAdapter(
    private val items: List<WorkoutSummary?>?,
    private val spanCount: Int,
    private val callback: (Int) -> Unit
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    private lateinit var mScreenSize: DisplayMetrics

    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.itemView.run {
            // A null list gives zero items; a null entry gets no content or listener but is still
            // sized below.
            items?.get(position)?.run {
                ivBanner.loadImage(banner)
                tvTitle.text = title
                tvDescription.text = description
                setOnClickListener { callback(spanCount) }
            }

            if (!::mScreenSize.isInitialized) {
                mScreenSize = AndroidHelper.getInstance().getDisplayMetrics(context)
            }

            // On a 1080 × 1920 px screen, the card is 1080 / 1.3 ≈ 830 px wide and its banner is
            // 1920 / 4 = 480 px tall.
            layoutParams.width = (mScreenSize.widthPixels / 1.3).toInt()
            cvBanner.layoutParams.height = mScreenSize.heightPixels / 4
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_workout, parent, false)

        return BannerViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0
}
