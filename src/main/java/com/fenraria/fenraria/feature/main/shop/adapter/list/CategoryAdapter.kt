/*
 * Shows a fixed category list as image-and-title cells, and a null list shows none. Tapping a cell
 * sends that category's id with OfferType.CATEGORY to the callback.
 */
package com.fenraria.fenraria.feature.main.shop.adapter.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.shop.model.OfferType
import com.fenraria.fenraria.feature.main.shop.model2.CategoryDataModel
import com.fenraria.fenraria.global.util.loadImage

class CategoryAdapter(
    private val categories: List<CategoryDataModel>?,
    private val onCategoryOrBannerClicked: (Int, OfferType) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
     }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        with(holder.itemView) {
            // The image and the title come straight from the entry at position. This adapter has
            // no update method, so the list given at construction is what is shown.
            findViewById<RoundedImageView>(R.id.ivLogoCategory).loadImage(categories?.get(position)?.image)
            findViewById<TextView>(R.id.tvTitleCategory).text =
                categories?.get(position)?.title
            // The listener keeps the position from this bind. It looks the category up again only
            // when the cell is tapped.
            setOnClickListener {
                categories?.get(position)
                    ?.let { it1 ->
                        onCategoryOrBannerClicked(
                            it1.id,
                            OfferType.CATEGORY
                        )
                    }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    /**
     * A null list counts as empty, so the binding code never runs against it.
     */
    override fun getItemCount(): Int = categories?.size ?: 0

}
