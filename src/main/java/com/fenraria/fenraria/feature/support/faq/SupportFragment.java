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

/**
 * Support FAQ screen: an expandable list filled from the string arrays group and children.
 */
public class SupportFragment extends BaseFragment{

    private ExpandableListView expandableList;
    private SupportContent supportData;

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    private void setupList() {
        expandableList = getRootView().findViewById(R.id.elv);
        // Must run before the adapter is built, since the adapter receives supportData at
        // construction.
        initData();
        SupportExpandableAdapter adapter = new SupportExpandableAdapter(R0(), supportData);
        expandableList.setAdapter(adapter);
    }

    private void initViews() {
        setupList();
    }

    private void initData(){
        supportData = new SupportContent();
        supportData.groups = R0().getResources().getStringArray(R.array.group);
        supportData.children = R0().getResources().getStringArray(R.array.children);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view must be set before initViews, because setupList finds the list through
        // getRootView().
        setRootView(inflater.inflate(R.layout.fragment_support, container, false));
        initViews();
        return getRootView();
    }

    @Override
    public void V2(boolean isVisibleToUser) {
        super.V2(isVisibleToUser);
        // Logs VIEW_11 only when visible and K0() is non-null and not finishing.
        if (K0() != null && !K0().isFinishing() && isVisibleToUser) {
            logFirebaseCustomEvent(AnalyticsScreen.VIEW_11);
        }
    }

    @Override
    public void e2() {
        super.e2();
        // Always passes true, so each e2 call can log the screen event again.
        V2(true);
    }
}
