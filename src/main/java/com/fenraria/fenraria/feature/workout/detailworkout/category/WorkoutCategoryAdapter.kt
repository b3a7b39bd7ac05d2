/*
 * Lists workout categories, and each row shows the category name, its workout count and a nested
 * list of its workouts. updateData must run before any row is bound. It sets the data and the
 * payment type, and it rebuilds one flat list of every category's workouts. Each nested
 * WorkoutItemAdapter receives that list and passes it to the click callback.
 */
package com.fenraria.fenraria.feature.workout.detailworkout.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.sheet.blog.detailblog.adapter.NoAnimationLinearLayoutManager
import com.fenraria.fenraria.feature.workout.detailworkout.category.inner.WorkoutItemAdapter
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailChildren
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailItem
import com.fenraria.fenraria.feature.workout.pricing.PriceType

class WorkoutCategoryAdapter(
    private val onVideoClicked: (Boolean, List<WorkoutDetailItem>, Int) -> Unit
) : RecyclerView.Adapter<WorkoutCategoryAdapter.CategoryViewHolder>() {

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Both lateinit fields are set only by updateData; getItemCount checks mData, so no row binds
     * before that call.
     */
    private lateinit var mData: List<WorkoutDetailChildren>
    private lateinit var mPaymentType: PriceType

    /**
     * This list is shared by every nested adapter. With categories of 2 and 3 workouts it holds 5
     * items, and the first category's items come first.
     */
    private val workoutItems = mutableListOf<WorkoutDetailItem>()
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindCategory(holder, position)
    }

    /**
     * Bind category data into the view holder.
     */
    private fun bindCategory(holder: CategoryViewHolder, position: Int) {
        val category = mData[position]

        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvInnerCategory).text = category.name
        // Shows the size in parentheses, e.g. "(3)" for three workouts.
        view.findViewById<TextView>(R.id.tvCount).text = "(${category.workouts!!.size})"

        // Set up nested RecyclerView
        view.findViewById<RecyclerView>(R.id.rvInnerCategoryList).apply {
            setHasFixedSize(false)
            layoutManager = NoAnimationLinearLayoutManager(context)
            // A new inner adapter is built on each bind, so a recycled row never keeps another
            // category's workouts.
            adapter =
                WorkoutItemAdapter(mPaymentType, category.workouts!!, workoutItems, onVideoClicked)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // Category row layout
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.workout_category_row, parent, false)
        return CategoryViewHolder(view)
    }

    fun updateData(
        model: List<WorkoutDetailChildren>,
        paymentType: PriceType
    ) {
        this.mData = model
        this.mPaymentType = paymentType
        // All categories' workouts in order: the list the dialog pages through (item.position indexes it).
        workoutItems.clear()
        // Categories whose workouts list is null add nothing to the flat list.
        model.forEach { category -> category.workouts?.let { workoutItems.addAll(it) } }
    }

    override fun getItemCount(): Int {
        return if (::mData.isInitialized) mData.size else 0
    }

}
