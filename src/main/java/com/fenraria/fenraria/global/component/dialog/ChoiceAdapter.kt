/*
 * Renders an array of string labels as RecyclerView rows, each inflated from m_item_list, and
 * styles every row by a mode constant from SelectionBottomSheet by showing or hiding a radio
 * button, a checkbox and an icon. One constructor serves the single-selection modes with a
 * selected position and optional enabled flags; the other serves multi-choice with a checked flag
 * per row. A tap on a row is only forwarded to the listener as a position. The adapter never moves
 * the selection itself, so its owner must call setSelectedPosition and then redraw.
 */
package com.fenraria.fenraria.global.component.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R

class ChoiceAdapter : RecyclerView.Adapter<ChoiceAdapter.ItemViewHolder> {
    private var items: Array<String>? = null
    /**
     * Row whose radio button is checked in single and check modes; the multi-choice constructor
     * leaves it at 0, where it is never read.
     */
    private var selectedPosition = 0
    private var mode = 0
    private var listener: OnItemSelectedListener? = null
    /**
     * Indexed by row position in icon and check modes, so it needs at least as many entries as
     * items.
     */
    private var icons: IntArray? = null
    /**
     * Set only by the multi-choice constructor and read only in that mode; taps never flip these
     * flags.
     */
    private var checkedItems: BooleanArray? = null
    private var enabledItems: BooleanArray? = null

    fun setIcons(icons: IntArray?) {
        this.icons = icons
    }

    fun setListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    constructor(
        items: Array<String>?,
        selectedPosition: Int,
        mode: Int,
        enabledItems: BooleanArray?
    ) {
        this.items = items
        this.selectedPosition = selectedPosition
        this.mode = mode
        this.enabledItems = enabledItems
    }

    constructor(items: Array<String>?, itemsSelected: BooleanArray, mode: Int) {
        this.items = items
        this.mode = mode
        checkedItems = itemsSelected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        val myView =
            LayoutInflater.from(parent.context).inflate(R.layout.m_item_list, parent, false)
        return ItemViewHolder(myView)
    }

    override fun getItemCount(): Int {
        // items must be non-null before the adapter is attached, since the non-null assertion
        // throws otherwise.
        return items!!.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Rows are recycled, so each branch sets the visibility of its controls explicitly rather
        // than relying on the inflated defaults; a mode matching no branch leaves them as the
        // recycled row had them.
        if (mode == SelectionBottomSheet.modeNormal) {
            holder.itemView.findViewById<View>(R.id.radio_btn).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.select_cb).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.showIcon_iv).visibility = View.GONE
        } else if (mode == SelectionBottomSheet.modeSingle) {
            holder.itemView.findViewById<View>(R.id.select_cb).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.showIcon_iv).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.radio_btn).visibility = View.VISIBLE
            holder.itemView.findViewById<RadioButton>(R.id.radio_btn).isChecked =
                selectedPosition == position
        } else if (mode == SelectionBottomSheet.modeIcon) {
            holder.itemView.findViewById<View>(R.id.select_cb).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.radio_btn).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.showIcon_iv).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.showIcon_iv).visibility = View.VISIBLE
            if (icons != null) {
                holder.itemView.findViewById<ImageView>(R.id.showIcon_iv).setImageResource(
                    icons!![position]
                )
            }
        } else if (mode == SelectionBottomSheet.modeCheck) {
            // Check mode hides the checkbox and shows the radio button together with the icon, so
            // it behaves like single mode plus an icon.
            holder.itemView.findViewById<View>(R.id.select_cb).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.radio_btn).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.showIcon_iv).visibility = View.VISIBLE
            holder.itemView.findViewById<RadioButton>(R.id.radio_btn).isChecked =
                selectedPosition == position
            if (icons != null) {
                holder.itemView.findViewById<ImageView>(R.id.showIcon_iv).setImageResource(
                    icons!![position]
                )
            }
        } else if (mode == SelectionBottomSheet.modeMultiChoice) {
            holder.itemView.findViewById<View>(R.id.select_cb).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.radio_btn).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.showIcon_iv).visibility = View.GONE
            holder.itemView.findViewById<CheckBox>(R.id.select_cb).isChecked =
                checkedItems!![position]
        }
        // Only the title's enabled look follows this flag; the click listener below is still
        // attached, so a disabled row can still be tapped.
        if (enabledItems != null) holder.itemView.findViewById<TextView>(R.id.title_tv).isEnabled =
            enabledItems!![position]
        holder.itemView.findViewById<TextView>(R.id.title_tv).text = items!![position]
        // The position is read at click time through adapterPosition rather than captured here, so
        // it follows the row if items move; RecyclerView reports -1 for a row that is no longer
        // bound.
        holder.itemView.setOnClickListener { v: View? ->
            if (listener != null)
                listener!!.onItemSelected(holder.adapterPosition)
        }
    }

    /**
     * Only stores the value; no rows are redrawn until the caller notifies the adapter.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }
}
