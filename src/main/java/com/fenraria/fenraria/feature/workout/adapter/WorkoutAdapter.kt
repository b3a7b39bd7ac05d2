/*
 * Feeds a vertical list of workout rows in which each entry's type value picks between two row
 * kinds: a category row, which CategoryBinder fills with a horizontal list of banners, or a
 * full-width pin banner built from the entry's first workout. The list must be supplied through
 * setData before the first bind, since getItemViewType and the binder read mDataList directly;
 * getItemCount reports zero until then. In both row kinds, a click passes a category id to the
 * callback given at construction.
 */
package com.fenraria.fenraria.feature.workout.adapter

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.blog.model.ItemType
import com.fenraria.fenraria.feature.workout.adapter.category.CategoryBinder
import com.fenraria.fenraria.feature.workout.model.WorkoutCategoriesItem
import com.fenraria.fenraria.global.util.loadImage
import com.fenraria.fenraria.settings.AndroidHelper
import kotlinx.android.synthetic.main.item_view_workout.view.*

class WorkoutAdapter(private val callback: (Int) -> Unit) :
    RecyclerView.Adapter<WorkoutAdapter.WorkoutViewHolder>() {

    private lateinit var mScreenSize: DisplayMetrics
    lateinit var mDataList: List<WorkoutCategoriesItem>

    // One pool is handed to every category row's inner list, so banner views scrolled out of one
    // row can be reused in another.
    private val viewPool = RecyclerView.RecycledViewPool()
    // Built on each category bind with the list held at that moment, so mDataList must be set by
    // then.
    private val categoryBinder get() = CategoryBinder(mDataList, viewPool)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutViewHolder {
        val view = when (viewType) {
            // Only CATEGORY gets the category layout; any other value, PIN included, gets the
            // single banner layout.
            ItemType.CATEGORY.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_workout_category, parent, false)
            else -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_workout, parent, false)
        }

        return WorkoutViewHolder(view)
    }

    override fun onBindViewHolder(holder: WorkoutViewHolder, position: Int) {
        // Types other than CATEGORY and PIN are left unbound.
        when (getItemViewType(position)) {
            ItemType.CATEGORY.value -> categoryBinder.bind(holder, position, callback)
            ItemType.PIN.value -> bindPinItem(holder, position)
        }
    }

    private fun bindPinItem(holder: WorkoutViewHolder, position: Int) {
        holder.itemView.run {
            // If workouts is null or empty, no image, text or click listener is set for this row.
            dataList@ mDataList[position].workouts?.getOrNull(0)?.run {
                ivBanner.loadImage(banner)
                tvTitle.text = title
                tvDescription.text = description

                setOnClickListener {
                    // Does nothing on click if the workout lacks a parent category id.
                    parentCategoryId?.let { callback(it) }
                }
            }

            // Screen metrics are read once, on the first pin bind, and reused for every later row.
            if (!::mScreenSize.isInitialized) {
                mScreenSize = AndroidHelper.getInstance().getDisplayMetrics(context)
            }

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // On a screen 1920 px tall, 1920 / 4.2 ≈ 457.1, so the banner card becomes 457 px
            // tall.
            cvBanner.layoutParams.height = (mScreenSize.heightPixels / 4.2).toInt()
        }
    }

    fun setData(model: List<WorkoutCategoriesItem>) {
        mDataList = model
    }

    override fun getItemCount(): Int = if (::mDataList.isInitialized) mDataList.size else 0

    override fun getItemViewType(position: Int): Int = mDataList[position].type.value

    class WorkoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
