/*
 * Builds a list screen with two linked search boxes: one scrolls away as a list header, and a
 * second copy sits in a floating header over the list. onCreate picks the pull-to-refresh layout
 * before the superclass inflates it in onCreateView. onCreateView then adds a created header and a
 * static search box to the list, and the same pair to the floating header. SearchBoxLinker ties
 * the two edit texts together, and scroll listeners drive the floating header and the search box
 * watcher. Both fields report focus here so tabs can hide while typing, and showUnavailableMessage
 * rewrites the shared empty-list text.
 */
package com.evvalor.androideye.explore.handset;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.explore.FilterTextListener;
import com.evvalor.androideye.explore.SearchViewFactory;
import com.evvalor.androideye.views.ScrollVisibilityListener;
import com.evvalor.androideye.views.SearchBoxLinker;
import com.evvalor.androideye.views.SearchBoxWatcher;
import com.evvalor.androideye.views.TabbedActivityListener;
import com.evvalor.utilities.DeviceUtils;

/**
 * Base class for searchable list fragments. A static search box is inflated and added as a header
 * to the list. A second (dynamic) search box view is inflated and added to the floating header of
 * the layout.
 */
public abstract class DynamicHeaderSearchableLazyFragment extends LazyRefreshableFragment implements
        OnFocusChangeListener, FilterTextListener
{
    /**
     * The search field inside the list header; the floating copy is only a local in onCreateView,
     * so subclasses reach the static one through this field.
     */
    protected EditText searchEditText;
    /**
     * Given the floating header container and added to the scroll listeners in onCreateView, kept
     * here so subclasses can reach it.
     */
    protected ScrollVisibilityListener headerController;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, since the superclass inflates the list layout set here and
        // the floating header is then looked up in it by id.
        setListLayout(LayoutRes.dynamic_headers_pulltorefresh_list);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View inflatedView = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = (ListView) inflatedView.findViewById(android.R.id.list);

        // Add the search box as a header to the ListView...
        listView.addHeaderView(createHeader(), null, false);

        View searchViewStatic = SearchViewFactory.createSearchView(listView.getContext(), this);
        listView.addHeaderView(searchViewStatic, null, false);

        ViewGroup header = (ViewGroup) inflatedView.findViewById(ViewIds.dynamicHeader);
        // The floating header gets its own instance from createHeader, because a view can have
        // only one parent.
        header.addView(createHeader());

        View searchViewDynamic = SearchViewFactory.createSearchView(getActivity(), this);
        header.addView(searchViewDynamic);

        searchEditText = (EditText) searchViewStatic.findViewById(ViewIds.searchEditText);
        EditText header_SearchEditText = (EditText) searchViewDynamic.findViewById(ViewIds.searchEditText);

        // Both fields use this fragment as focus listener, so focusing either one hides the tabs.
        searchEditText.setOnFocusChangeListener(this);
        header_SearchEditText.setOnFocusChangeListener(this);

        new SearchBoxLinker(searchEditText, header_SearchEditText);
        headerController = new ScrollVisibilityListener(header);
        addScrollListener(headerController);
        // The watcher takes both fields in the same order as the linker: static first, floating
        // second.
        addScrollListener(new SearchBoxWatcher(searchEditText, header_SearchEditText));
        return inflatedView;
    }

    // Hide the tabs while a search field has focus; they return when the focus is lost.
    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Only phone-sized screens whose activity implements TabbedActivityListener react; on
        // tablet-sized screens the tabs are left as they are.
        if (getActivity() instanceof TabbedActivityListener && !DeviceUtils.isTabletSized(getActivity()))
        {
            ((TabbedActivityListener) getActivity()).setTabsVisible(!hasFocus);
        }
    }

    protected void showUnavailableMessage(String searchTag, String tabLabel)
    {
        // A non-null tag gives a top-left message naming the tag and tab with a glyph below it;
        // null gives a centered generic message, and the zeros clear any drawable left from a tag
        // search.
        if (searchTag != null)
        {
            getEmptyTextView().setText(getString(ResourceIds.explore_videos_unavailable_for_tag, searchTag, tabLabel));
            getEmptyTextView().setGravity(Gravity.TOP | Gravity.LEFT);
            getEmptyTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, DrawableIds.coachseye_hat_glyph_gray);
        }
        else
        {
            getEmptyTextView().setText(getString(ResourceIds.explore_videos_unavailable));
            getEmptyTextView().setGravity(Gravity.CENTER);
            getEmptyTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
