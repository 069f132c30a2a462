/*
 * Activity counterpart of TabbedFragment: it keeps the same tab selection marker and analytics
 * logging, and also lets callers toggle the progress spinner and the tab bar. tabHost is not
 * assigned here, so a subclass must set it before tabs change or setTabsVisible is called. Each
 * start scrolls the optional scroll view back to the top.
 */
package com.evvalor.androideye.gallery;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TabHost;

import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.AnalyticsCategory;
import com.evvalor.androideye.views.TabbedActivityListener;

public class TabbedFragmentActivity extends FragmentActivity implements
        TabHost.OnTabChangeListener, TabbedActivityListener {

    protected FragmentTabHost tabHost;
    private View selectedView;

    @Override
    protected void onStart() {
        super.onStart();
        // Layouts without this scroll view skip the reset.
        ScrollView sv = (ScrollView) findViewById(ViewIds.scrollView);
        if (sv != null) {
            sv.smoothScrollTo(0, 0);
        }
    }

    // Moves the selection indicator from the previously selected tab to this one.
    protected void selectTab(View tabView) {
        if (selectedView != null) {
            selectedView.findViewById(ViewIds.selectionIndicator).setVisibility(View.GONE);
            selectedView.findViewById(ViewIds.text).setVisibility(View.VISIBLE);
        }
        selectedView = tabView;
        tabView.findViewById(ViewIds.text).setVisibility(View.GONE);
        tabView.findViewById(ViewIds.selectionIndicator).setVisibility(View.VISIBLE);

    }

    @Override
    public void onTabChanged(String tagId) {
        // The tab id is logged as the selected filter, as in TabbedFragment.
        selectTab(tabHost.getCurrentTabView());
        Analytics.logEvent(
            AnalyticsCategory.GALLERY_TABS, "Filter Selected",tagId);

    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Drives the window's indeterminate progress indicator.
        setProgressBarIndeterminateVisibility(visible);
    }

    @Override
    public void setTabsVisible(boolean showing) {
        if(showing) {
            // GONE rather than INVISIBLE, so the tab widget gives up its layout space while
            // hidden.
            tabHost.getTabWidget().setVisibility(View.VISIBLE);
        } else {
            tabHost.getTabWidget().setVisibility(View.GONE);
        }
    }

    @Override
    public void onLibrarySelected(boolean islibrarySelected) {
        //nothing
    }



}
