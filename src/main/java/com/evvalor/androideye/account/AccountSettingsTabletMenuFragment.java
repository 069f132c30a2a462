/*
 * Builds the tablet account menu: options that open a fragment in the content pane or launch a
 * URI, with one option highlighted as selected. onCreateView reveals the optional rate and
 * diagnostics entries and wires each button to this fragment as its parent. It then selects the
 * first option or restores the saved one. The parent AccountTabTabletFragment drives later
 * highlighting through clearSelection and selectView, and the selected view's id carries over
 * recreation in the saved state.
 */
package com.evvalor.androideye.account;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.gallery.resources.MarketLinks;

public class AccountSettingsTabletMenuFragment extends Fragment
{
    /**
     * The highlighted option; null until a selection is made, and its id is what
     * onSaveInstanceState stores.
     */
    private View selectedView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(LayoutRes.account_settings_tablet_menu, container, false);

        // Show the rate and diagnostics options only when they are enabled; mode 4 shows the
        // rate button.
        if (AndroidEyeApplication.getBuildType(getActivity()) == 4)
        {
            // Build type 4 reveals the rate button, labelled by inserting the app name into its
            // format string.
            AccountSettingsUriLauncher rateButton = (AccountSettingsUriLauncher) rootView
                    .findViewById(ViewIds.rateButton);
            rateButton.setText(String.format(getString(ResourceIds.resources_rate_button),
                    getString(ResourceIds.app_name)));
            rateButton.setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.rateButtonDivider).setVisibility(View.VISIBLE);
        }

        if (AndroidEyeApplication.isDiagnosticsEnabled(getActivity()))
        {
            AccountSettingsMenuButton diagnosticsButton = (AccountSettingsMenuButton) rootView
                    .findViewById(ViewIds.diagnosticsButton);
            diagnosticsButton.setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.diagnosticsButtonDivider).setVisibility(View.VISIBLE);
        }

        setupMenuButtons(rootView);

        // Select the first option initially, or restore the saved selection.
        if (savedInstanceState == null)
            selectView(rootView.findViewById(ViewIds.sharedButton));
        else
        {
            // The key is written only when an option was selected; getInt returns 0 when it is
            // absent, and the null check below skips the selection if no view has that id.
            int id = savedInstanceState.getInt("currentlySelectedViewId");
            selectedView = rootView.findViewById(id);

            // The saved option is activated again because the new view hierarchy starts with
            // nothing activated.
            if (selectedView != null)
                selectView(rootView.findViewById(id));
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Nothing is saved when no option is selected.
        if (selectedView != null)
            outState.putInt("currentlySelectedViewId", selectedView.getId());
    }

    /**
     * Hooks up the buttons in the main menu to their respective fragments.
     * 
     * @param rootView the view holding the menu buttons
     */
    private void setupMenuButtons(View rootView)
    {
        // The shared option opens AlertsFragment, the same fragment AccountTabTabletFragment shows
        // first, so the initial selection matches the initial content.
        AccountSettingsMenuButton menuShared = (AccountSettingsMenuButton) rootView
                .findViewById(ViewIds.sharedButton);
        menuShared.setFragmentClass(AlertsFragment.class);
        // setParent(this) lets openFragment find AccountTabTabletFragment as this menu's parent
        // and pass it the new fragment through showContent.
        menuShared.setParent(this);

        AccountSettingsMenuButton menuAccountSettings = (AccountSettingsMenuButton) rootView
                .findViewById(ViewIds.accountSettingsButton);
        menuAccountSettings.setFragmentClass(AccountSettingsFragment.class);
        menuAccountSettings.setParent(this);

        AccountSettingsMenuButton menuTellFriends = (AccountSettingsMenuButton) rootView
                .findViewById(ViewIds.tellFriendsButton);
        menuTellFriends.setFragmentClass(ShareAppFragment.class);
        menuTellFriends.setParent(this);

        AccountSettingsUriLauncher menuRate = (AccountSettingsUriLauncher) rootView
                .findViewById(ViewIds.rateButton);
        menuRate.setUri(MarketLinks.marketUri(getActivity()));

        AccountSettingsMenuButton menuHelp = (AccountSettingsMenuButton) rootView
                .findViewById(ViewIds.helpButton);
        menuHelp.setFragmentClass(ResourceListFragments$Help.class);
        menuHelp.setParent(this);

        AccountSettingsUriLauncher menuFeedback = (AccountSettingsUriLauncher) rootView
                .findViewById(ViewIds.feedbackButton);
        menuFeedback.setUri(Uri.parse(getString(ResourceIds.feedback_url)));

        AccountSettingsMenuButton menuDiagnostics = (AccountSettingsMenuButton) rootView
                .findViewById(ViewIds.diagnosticsButton);
        menuDiagnostics.setFragmentClass(DiagnosticsFragment.class);
        menuDiagnostics.setParent(this);

    }

    /**
     * Unselect the current menu option.
     */
    public void clearSelection()
    {
        // For a menu button, deactivating it also turns its text black through
        // AccountSettingsMenuButton.setActivated.
        if (selectedView != null)
            selectedView.setActivated(false);
    }

    /**
     * Select the given menu option.
     * 
     * @param view the menu option to select
     */
    public void selectView(View view)
    {
        // The previous selection is not deactivated here, so clearSelection should run first to
        // leave only one option highlighted.
        selectedView = view;
        selectedView.setActivated(true);
    }

}
