/*
 * Shows purchase methods as a numbered list: each row from item_purchase_method gets a one-based
 * index in tvCount and the method text in tvTitle. setPurchaseMethods replaces the list and
 * redraws all rows, and no rows show before that first call.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R

class PurchaseMethodAdapter : RecyclerView.Adapter<PurchaseMethodAdapter.PurchaseMethodViewHolder>() {
    /**
     * Stays uninitialised until setPurchaseMethods; getItemCount returns 0 in that state.
     */
    private lateinit var mPurchaseMethod: List<String>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseMethodViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_purchase_method, parent, false)
        return PurchaseMethodViewHolder(view)
    }

    fun setPurchaseMethods(purchaseMethod: List<String>) {
        this.mPurchaseMethod = purchaseMethod
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (::mPurchaseMethod.isInitialized) mPurchaseMethod.size else 0
    }

    override fun onBindViewHolder(holder: PurchaseMethodViewHolder, position: Int) {
        val countView = holder.itemView.findViewById<TextView>(R.id.tvCount)
        // Turns the zero-based position into the number shown, so position 0 displays "1" and
        // position 2 displays "3".
        countView.text = "${position+1}"

        val titleView = holder.itemView.findViewById<TextView>(R.id.tvTitle)
        titleView.text = mPurchaseMethod[position]
    }

    inner class PurchaseMethodViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
