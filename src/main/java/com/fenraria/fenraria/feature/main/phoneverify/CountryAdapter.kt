/*
 * Backs the country spinner of the phone-verification dialog. The collapsed view shows only the
 * selected country's phone code, and the drop-down list shows "name (code)" for each entry. A
 * non-empty input array is copied at construction, so later changes to the caller's array do not
 * change the list. A new row is inflated on every call, and convertView is never reused.
 */
package com.fenraria.fenraria.feature.main.phoneverify

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.feature.auth.signin.model.Country

class CountryAdapter(mItems: Array<Country>) : BaseAdapter() {
    private var items: Array<Country>
    private val inflater: LayoutInflater

    init {
        // Rows are inflated from the application context, so they do not pick up the parent's
        // theme; the `!!` throws if the Application instance is not set yet.
        inflater = LayoutInflater.from(Application.getInstance()!!.applicationContext)
        items = mItems
        if (mItems.isNotEmpty())
            items = mItems.copyOf()
    }

    override fun getItem(position: Int): Country {
        return items[position]
    }

    /**
     * Every position reports id 0, so callers must identify a country by its position or by
     * getItem, not by its id.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = inflater.inflate(R.layout.item_country, parent, false)
        val tv = row.findViewById<TextView>(R.id.item_spinner_txt_label)
        // For example, a country named "Iran" with phone code "+98" shows as "Iran (+98)".
        tv.text = "${items[position].name} (${items[position].phoneCode})"
        return row
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = inflater.inflate(R.layout.item_selected_country, parent, false)
        val tv = row.findViewById<TextView>(R.id.item_spinner_txt_label)
        tv.text = items[position].phoneCode
        tv.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        // The secondary text colour is only applied when the parent and its context are non-null;
        // otherwise the layout's own colour stays.
        parent?.context?.resources?.let { tv.setTextColor(it.getColor(R.color.color_text_secondary)) }
        return row
    }
}
