/*
 * Shows a support screen as an expandable list built from two string-array resources, and logs an
 * analytics screen event when it becomes visible. onCreateView inflates the layout and stores it
 * as the root view. initViews then calls setupList, which finds the list, fills a SupportContent
 * with the group and child arrays, and attaches an adapter. onResume forces the visibility hint,
 * so the event is logged on resume as well as on tab visibility changes.
 */
package com.fenraria.fenraria.feature.support.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fenraria.fenraria.R;
import com.fenraria.fenraria.core.base.BaseFragment;
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen;
import com.fenraria.fenraria.feature.support.SupportContent;
import com.fenraria.fenraria.feature.support.adapter.SupportExpandableAdapter;

public class SupportFragment extends BaseFragment{

    private ExpandableListView expandableList;
    private SupportContent supportData;

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    private void setupList() {
        // getRootView must already hold the inflated layout, so this works only after setRootView
        // has run in onCreateView.
        expandableList = getRootView().findViewById(R.id.elv);
        initData();
        // initData must run before this line, or the adapter would receive a null supportData.
        SupportExpandableAdapter adapter = new SupportExpandableAdapter(requireContext(), supportData);
        expandableList.setAdapter(adapter);
    }

    private void initViews() {
        setupList();
    }

    private void initData(){
        supportData = new SupportContent();
        // Groups and children come from separate arrays; how children are matched to groups is up
        // to the adapter.
        supportData.groups = requireContext().getResources().getStringArray(R.array.group);
        supportData.children = requireContext().getResources().getStringArray(R.array.children);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false lets the container attach the view itself; the root
        // view is stored before initViews reads it.
        setRootView(inflater.inflate(R.layout.fragment_support, container, false));
        initViews();
        return getRootView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs VIEW_11 only when visible and getActivity() is non-null and not finishing.
        if (getActivity() != null && !getActivity().isFinishing() && isVisibleToUser) {
            logFirebaseCustomEvent(AnalyticsScreen.VIEW_11);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Always passes true, so each onResume call can log the screen event again.
        setUserVisibleHint(true);
    }
}
