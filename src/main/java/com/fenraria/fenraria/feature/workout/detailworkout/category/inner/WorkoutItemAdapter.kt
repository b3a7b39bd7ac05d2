/*
 * Binds the workouts of one category, choosing by payment type between a full unlocked row and a
 * locked row that shows only the title. A click on a row calls onVideoClicked with a flag saying
 * whether the row is unlocked, the flat list of all workouts held in workoutItemModel, and the
 * item's own position field.
 */
package com.fenraria.fenraria.feature.workout.detailworkout.category.inner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailItem
import com.fenraria.fenraria.feature.workout.pricing.PriceType
import com.fenraria.fenraria.global.util.loadImage

import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.show

class WorkoutItemAdapter(
    private val mPaymentType: PriceType,
    private val mData: List<WorkoutDetailItem>,
    private val workoutItemModel: List<WorkoutDetailItem>,
    private val onVideoClicked: (Boolean, List<WorkoutDetailItem>, Int) -> Unit,
) : RecyclerView.Adapter<WorkoutItemAdapter.ItemViewHolder>() {

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = mData[position]
        val view = holder.itemView
        when (mPaymentType) {

            // Free and paid workouts show the unlocked layout. Both layouts' visibility is set on
            // every bind, so a recycled row never shows both.
            PriceType.FREE, PriceType.PAID -> {
                view.findViewById<ConstraintLayout>(R.id.clUnlocked).show()
                view.findViewById<LinearLayout>(R.id.llLocked).hide()

                view.findViewById<RoundedImageView>(R.id.ivLogo).loadImage(item.banner)
                view.findViewById<TextView>(R.id.tvUnlockedTitle).text = item.title
                view.findViewById<TextView>(R.id.tvTime).text = String.format(view.context.getString(R.string.workout_detail_time), item.duration)
                // Only the exact string "0" gets the without-repeat text; any other value,
                // including a blank one, goes through the time format.
                view.findViewById<TextView>(R.id.tvRepeat).text = if (item.repeat == "0")
                    view.context.getString(R.string.workout_without_repeat) else
                    String.format(view.context.getString(R.string.workout_detail_time), item.repeat)
                // Rest follows the same rule: only "0" gets the without-rest text.
                view.findViewById<TextView>(R.id.tvRest).text = if (item.rest == "0")
                    view.context.getString(R.string.workout_without_rest)
                else String.format(view.context.getString(R.string.workout_detail_time), item.rest)
                view.findViewById<TextView>(R.id.tvSet).text = String.format(
                    view.context.getString(R.string.workout_detail_set),
                    item.set
                )
                view.setOnClickListener {
                    // The callback gets item.position from the model, not the adapter position,
                    // which here counts only within this category.
                    onVideoClicked(true, workoutItemModel, item.position)
                }
            }

            // Workouts priced in rial or PGUM show only the locked title and pass false to the
            // callback.
            PriceType.RIAL, PriceType.PGUM -> {
                view.findViewById<ConstraintLayout>(R.id.clUnlocked).hide()
                view.findViewById<LinearLayout>(R.id.llLocked).show()
                view.findViewById<TextView>(R.id.tvLockedTitle).text = item.title
                view.setOnClickListener {
                    onVideoClicked(false, workoutItemModel, item.position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Inner workout row layout
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.workout_item_row, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = mData.size
}
