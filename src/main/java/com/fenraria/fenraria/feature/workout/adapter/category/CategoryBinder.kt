/*
 * Fills one category row of WorkoutAdapter by giving its inner list a horizontal layout manager, a
 * new BannerAdapter for that entry's workouts and the shared view pool, then setting the heading.
 * The layout manager and adapter are created anew on every bind.
 */
package com.fenraria.fenraria.feature.workout.adapter.category

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.feature.workout.adapter.WorkoutAdapter
import com.fenraria.fenraria.feature.workout.adapter.banner.BannerAdapter
import com.fenraria.fenraria.feature.workout.model.WorkoutCategoriesItem
import kotlinx.android.synthetic.main.item_workout_category.view.*

class CategoryBinder(
    private var mDataList: List<WorkoutCategoriesItem>,
    private val mViewPool: RecyclerView.RecycledViewPool
) {

    fun bind(holder: WorkoutAdapter.WorkoutViewHolder, position: Int, callback: (Int) -> Unit) {
        holder.itemView.run {
            rvCategoryList.setHasFixedSize(false)
            rvCategoryList.layoutManager =
                LinearLayoutManager(rvCategoryList.context, RecyclerView.HORIZONTAL, false)

            rvCategoryList.adapter =
                BannerAdapter(
                    mDataList[position].workouts,
                    mDataList[position].categoryId ?: throw NullPointerException(),
                    callback
                )

            rvCategoryList.setRecycledViewPool(mViewPool)

            // A null category leaves the heading text unchanged from the view's previous use.
            mDataList[position].category?.let {
                tvCategory.text = it
            }
        }
    }
}
