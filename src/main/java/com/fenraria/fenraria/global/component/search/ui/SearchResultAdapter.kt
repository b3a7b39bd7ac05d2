/*
 * Binds a replaceable list of ListFilterModel rows to a RecyclerView and tracks one selected
 * entry. Selection is kept both as the item's id, which decides each row's selected state, and as
 * the item itself, which SearchDialog reads on submit. A row tap updates both, refreshes the old
 * and the new row, then calls onClick.
 */
package com.fenraria.fenraria.global.component.search.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R

internal class SearchResultAdapter(
    context: Context?,
    private var items: List<ListFilterModel>,
    private val onClick: (item: ListFilterModel) -> Unit,
) : RecyclerView.Adapter<SearchResultAdapter.ItemViewHolder>() {
    private var selectedItem: ListFilterModel? = null

    /**
     * Holds an item id rather than a position, so the mark stays on the same item after filtering.
     */
    private var selectedIndex = -1

    /**
     * Position of the last tapped row, refreshed on the next tap to clear its mark.
     */
    private var previousIndex = -1

    fun setSelectedItem(item: ListFilterModel?) {
        selectedItem = item
    }

    fun getSelectedItem() = selectedItem

    fun getItems() = items

    fun setItems(items: List<ListFilterModel>) {
        this.items = items
    }

    fun setSelectedPosition(position: Int) {
        // Position 5 in a three-item list gives -1, so no row is marked; selectedItem is left
        // unchanged, so a preselection alone leaves getSelectedItem null until a row is tapped.
        selectedIndex = items.getOrNull(position)?.id ?: -1
        previousIndex = position
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.itemView
            .findViewById<TextView>(R.id.tvItem)
            .apply {
                text = items[position].name
                isSelected = items[position].id == selectedIndex
            }

        holder.itemView.findViewById<LinearLayout>(R.id.llContainer).setOnClickListener {
            // Reads from the list current at tap time, using the position captured when the row
            // was bound.
            selectedIndex = items[position].id
            notifyItemChanged(previousIndex)
            previousIndex = position
            notifyItemChanged(position)
            setSelectedItem(items[position])
            onClick(items[position])
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_dialog, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount() = items.size

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
