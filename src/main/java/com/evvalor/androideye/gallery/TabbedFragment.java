/*
 * Base fragment for a tab bar built on a support FragmentTabHost, whose tab contents are child
 * fragments. tabHost is not assigned here, so subclasses must set it before building tabs with
 * createTabSpec and attaching listeners from createTabClickListener. onTabChanged then moves the
 * selection marker to the current tab and logs the choice. While started it hides the host
 * activity's action bar, which GalleryFragment shows again in its own onStart.
 */
package com.evvalor.androideye.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.AnalyticsCategory;
import com.evvalor.androideye.explore.handset.LazyRefreshableFragment;
import com.evvalor.androideye.gallery.tabs.FragmentGalleryTabs;

public class TabbedFragment extends Fragment implements TabHost.OnTabChangeListener {

    protected FragmentTabHost tabHost;
    private View selectedView;

    /**
     * Each indicator is an inflated view holding the glyph and the title. The title string also
     * becomes the tab's tag, which createTabClickListener compares names against.
     */
    protected TabHost.TabSpec createTabSpec(int titleResId, int drawableId) {
        String title = getString(titleResId);
        View indicator = LayoutInflater.from(getActivity().getApplicationContext()).inflate(LayoutRes.explore_tab, null);

        ( (ImageView) indicator.findViewById(ViewIds.glyph)).setImageResource(drawableId);
        ( (TextView) indicator.findViewById(ViewIds.text)).setText(title);

        TabHost.TabSpec tabSpec = tabHost.newTabSpec(title);

        tabSpec.setIndicator(indicator);

        return tabSpec;
    }

    /**
     * name must match both the tab tag and the child fragment's tag. Tapping the tab that is
     * already current scrolls a LazyRefreshableFragment's list back to the top. Any other tap, or
     * a tap on a current tab holding another fragment type, switches to the tab at index id.
     */
    protected View.OnClickListener createTabClickListener(final String name, final int id) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Fragment f = getChildFragmentManager().findFragmentByTag(name);

                if (tabHost.getCurrentTabTag().equals(name) && f instanceof LazyRefreshableFragment) {
                    LazyRefreshableFragment dash = (LazyRefreshableFragment) f;
                    if (dash != null) {
                        dash.getListView().setSelection(0);
                    }
                } else {
                    tabHost.setCurrentTab(id);
                }
            }
        };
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
    public void onTabChanged(String tabId) {
        // The tab id, which is the tab's title, is logged as the selected filter.
        selectTab(tabHost.getCurrentTabView());
        Analytics.logEvent(
            AnalyticsCategory.GALLERY_TABS, "Filter Selected",tabId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The action bar is hidden only inside FragmentGalleryTabs, and only if it is currently
        // showing.
        if (getActivity() instanceof FragmentGalleryTabs) {
            if (getActivity().getActionBar().isShowing()) {
                ((FragmentGalleryTabs) getActivity()).hideActionBar();
            }

        }
    }
}
