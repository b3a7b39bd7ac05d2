/*
 * Shows an array of strings as one-line rows in an Android list or spinner. The constructor wraps
 * each string in a ListItem keyed by its array position. getView puts the title of the row's
 * ListItem into a freshly inflated label.
 */
package com.fenraria.fenraria.feature.main.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenraria.fenraria.R;
import com.fenraria.fenraria.core.Application;
import com.fenraria.fenraria.global.util.ListItem;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private final List<ListItem> items = new ArrayList<>();
    private final LayoutInflater inflater;

    public StringListAdapter(String[] countriesList) {
        inflater = LayoutInflater.from(Application.getInstanceSync().getAppContext());

        // Keys count up from "0" in array order, so ["A", "B"] gives items keyed "0" and "1".
        int index = 0;
        for (String s : countriesList) {
            items.add(new ListItem(String.valueOf(index), s));
            index += 1;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call instead of reusing convertView, which is why the
        // ViewHolder lint is suppressed.
        convertView = inflater.inflate(R.layout.li_item_list_simple, parent, false);
        ((TextView) convertView.findViewById(R.id.item_spinner_txt_label)).setText(items.get(position).getTitle());
        return convertView;
    }

}
