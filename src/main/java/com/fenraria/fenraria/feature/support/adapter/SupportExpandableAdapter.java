/*
 * Adapts a SupportContent to an expandable list: group i shows groups[i] and its single child
 * shows children[i], so children must be at least as long as groups. Views come from the
 * platform's stock one-line layouts and are filled through bindText, which reuses a recycled view
 * when one is given.
 */
package com.fenraria.fenraria.feature.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenraria.fenraria.feature.support.SupportContent;

/**
 * FAQ list: each question expands to its one answer.
 */
public class SupportExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final SupportContent content;

    public SupportExpandableAdapter(Context context, SupportContent content) {
        this.context = context;
        this.content = content;
    }

    @Override
    public int getGroupCount() {
        return content.groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each question has exactly one answer, so childPosition is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return content.groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return content.children[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child id is 0, and with stable ids a child id only needs to be unique within its
        // group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindText(convertView, parent, android.R.layout.simple_expandable_list_item_1, content.groups[groupPosition]);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindText(convertView, parent, android.R.layout.simple_list_item_1, content.children[groupPosition]);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers cannot be selected, but tapping a question still expands it.
        return false;
    }

    private View bindText(View convertView, ViewGroup parent, int layout, String text) {
        // A recycled view is reused as it is and only its text is replaced. Otherwise the given
        // layout is inflated without being attached to the parent.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }
}
