/*
 * Shows a list of strings, one per row inflated from item_product_info, writing each string into
 * that row's tvTitle. setProductInfo replaces the whole list and redraws every row, and until it
 * is first called the adapter reports zero items.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R

class ProductInfoAdapter : RecyclerView.Adapter<ProductInfoAdapter.ProductInfoViewHolder>() {
    /**
     * Uninitialised until setProductInfo runs; getItemCount checks it so the list can bind before
     * any data arrives.
     */
    private lateinit var mProductInfo: List<String>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductInfoViewHolder {
        // product info row layout
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_product_info, parent, false)
        return ProductInfoViewHolder(view)
    }

    fun setProductInfo(productInfo: List<String>) {
        this.mProductInfo = productInfo
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (::mProductInfo.isInitialized) mProductInfo.size else 0
    }

    override fun onBindViewHolder(holder: ProductInfoViewHolder, position: Int) {
        // Looks the TextView up on every bind, because the holder keeps no reference to it.
        val infoView = holder.itemView.findViewById<TextView>(R.id.tvTitle)
        infoView.text = mProductInfo[position]
    }

    inner class ProductInfoViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
