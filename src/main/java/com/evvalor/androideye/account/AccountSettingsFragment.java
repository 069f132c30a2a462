/*
 * Shows the account settings screen: the signed-in user's name, a sign-in/sign-out button and,
 * outside tablet mode, menu buttons that open other account fragments or launch URIs. Each resume
 * runs a GetAuthStatusTask, and its callback, onAuthStatusReceived, switches the view between the
 * signed-in and signed-out states. The signedIn flag that those two states set decides what the
 * login button does. The overlay flag and the user name survive recreation through the saved
 * instance state.
 */
package com.evvalor.androideye.account;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;
import com.evvalor.android.cloudsdk.authentication.GetAuthStatusTask;
import com.evvalor.android.cloudsdk.authentication.SetAuthStatusTask;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.gallery.resources.MarketLinks;
import com.evvalor.androideye.share.AuthenticationActivity;
import com.evvalor.androideye.share.CloudCredentials;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.utilities.DeviceUtils;

public class AccountSettingsFragment extends Fragment implements
        GetAuthStatusTask.OnAuthStatusListener
{

    /**
     * Created anew in each onCreateView and shared by the sign-out task and by the status check in
     * onResume.
     */
    CloudCredentials credentials;
    /**
     * Changes only in showSignedIn and showSignedOut; it stays false until the first status result
     * arrives, so a click before then starts sign-in.
     */
    boolean signedIn = false;
    /**
     * Mirrors whether the progress overlay is visible so the state can be saved in
     * onSaveInstanceState and restored on recreation.
     */
    boolean showingOverlay = false;
    /**
     * Last user name reported by the status check, kept across recreation so the name shows before
     * the next check returns.
     */
    String currentUser = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        credentials = new CloudCredentials(getActivity());
        View rootView;
        // Large screens inflate a different layout, and both layouts must hold every view id
        // looked up below, because only the login button lookup is null-checked.
        if (DeviceUtils.isLargeScreen(getActivity()))
            rootView = inflater.inflate(LayoutRes.account_settings_header, container, false);
        else
            rootView = inflater.inflate(LayoutRes.account_settings, container, false);

        // Outside tablet mode, show the rate and diagnostics options when they are enabled.
        if (!DeviceUtils.isTabletSized(getActivity()))
        {
            // Mode 4 shows the rate button.
            if (AndroidEyeApplication.getBuildType(getActivity()) == 4)
            {
                // The label comes from inserting the app name into the rate-button format string.
                AccountSettingsUriLauncher rateButton = (AccountSettingsUriLauncher) rootView
                        .findViewById(ViewIds.rateButton);
                rateButton.setText(String.format(
                        getString(ResourceIds.resources_rate_button), getString(ResourceIds.app_name)));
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
        }

        // The login button is null-checked, so a layout without it simply gets no sign-in control.
        Button button = (Button) rootView.findViewById(ViewIds.loginButton);
        if (button != null)
        {
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The overlay stays up until showSignedIn or showSignedOut hides it; for
                    // sign-in that happens when the status check on the next resume reports back.
                    getView().findViewById(ViewIds.progressOverlay).setVisibility(View.VISIBLE);
                    showingOverlay = true;
                    if (signedIn)
                    {
                        // Sign out
                        new SetAuthStatusTask(credentials, null).execute();
                        // The view switches to signed out right away, without waiting for the task
                        // that clears the stored credentials to finish.
                        showSignedOut();

                        // An open Facebook session is also closed and its token cleared, so
                        // signing out covers both the cloud credentials and the Facebook login.
                        if (Session.getActiveSession() != null)
                        {
                            Session.getActiveSession().closeAndClearTokenInformation();
                        }
                    }
                    else
                    {
                        // Sign in
                        startAuthentication();
                    }

                }
            });

        }

        // Set up the menu buttons unless in tablet mode, where the menu is a separate fragment.
        if (!DeviceUtils.isTabletSized(getActivity()))
        {
            setupMenuButtons(rootView);
        }

        // Restores the overlay and user name saved in onSaveInstanceState; onResume still runs a
        // fresh status check whose result replaces them.
        if (savedInstanceState != null)
        {
            showingOverlay = savedInstanceState.getBoolean("isShowingOverlay");
            View progressOverlay = rootView.findViewById(ViewIds.progressOverlay);
            // Only the hidden case is applied; when the overlay was showing, the view keeps the
            // visibility the layout gives it.
            if (!showingOverlay)
                progressOverlay.setVisibility(View.GONE);
            currentUser = savedInstanceState.getString("currentUser");
            TextView accountNameTextView = (TextView) rootView
                    .findViewById(ViewIds.accountNameTextView);
            accountNameTextView.setText(currentUser);

        }

        return rootView;
    }

    /**
     * Hooks up the buttons in the main menu to their respective fragments.
     * 
     * @param rootView the view holding the menu buttons
     */
    private void setupMenuButtons(View rootView)
    {
        // setParent(this) lets AccountSettingsMenuButton.openFragment reach this fragment's
        // parent; when that parent is an AccountTabFragment, a new instance of the fragment class
        // goes to its showFragment.
        AccountSettingsMenuButton menuTellFriends = (AccountSettingsMenuButton) rootView
                .findViewById(ViewIds.tellFriendsButton);
        menuTellFriends.setFragmentClass(ShareAppFragment.class);
        menuTellFriends.setParent(this);

        // The rate URI is set even when the rate button stays hidden.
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

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putBoolean("isShowingOverlay", showingOverlay);
        outState.putString("currentUser", currentUser);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, including the return from AuthenticationActivity, so the view
        // reflects the stored credentials after sign-in or sign-out.
        new GetAuthStatusTask(this).execute(credentials);
    }

    /**
     * Tells the UI what the user status is. Null authorizationProvider means not logged in.
     */
    @Override
    public void onAuthStatusReceived(CloudAuthorizationProvider authorizationProvider)
    {
        if (authorizationProvider != null)
        {
            // Kept in currentUser so the name can be saved across recreation.
            currentUser = authorizationProvider.getCurrentUser();
            showSignedIn(currentUser);
        }
        else
        {
            showSignedOut();
        }
    }

    public void showSignedOut()
    {
        try
        {
            // signedIn and showingOverlay change only after every view lookup succeeds, so when
            // there is no view both flags keep their old values.
            TextView status = (TextView) getView().findViewById(ViewIds.accountNameTextView);
            status.setText(getString(ResourceIds.account_not_signed_in));
            status.setTextColor(Color.GRAY);
            Button button = (Button) getView().findViewById(ViewIds.loginButton);
            button.setText(ResourceIds.account_sign_in);
            signedIn = false;
            getView().findViewById(ViewIds.progressOverlay).setVisibility(View.GONE);
            showingOverlay = false;
        }
        catch (NullPointerException npe)
        {
            // Fail silently; the gui elements are null when the fragment has no view.
        }
    }

    public void showSignedIn(String user)
    {
        try
        {
            // Mirrors showSignedOut, but shows the user's name in black and sets the button to
            // sign out.
            TextView status = (TextView) getView().findViewById(ViewIds.accountNameTextView);
            status.setText(user);
            status.setTextColor(Color.BLACK);
            Button button = (Button) getView().findViewById(ViewIds.loginButton);
            button.setText(ResourceIds.account_sign_out);
            signedIn = true;
            getView().findViewById(ViewIds.progressOverlay).setVisibility(View.GONE);
            showingOverlay = false;
        }
        catch (NullPointerException npe)
        {
            // Fail silently; the gui elements are null when the fragment has no view.
        }
    }

    /**
     * Show the sign in activity.
     */
    final void startAuthentication()
    {
        Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
        // REORDER_TO_FRONT brings an existing AuthenticationActivity instance forward instead of
        // starting another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // This fragment has no onActivityResult, so request code 1 is never read here; the outcome
        // is picked up by the status check in onResume.
        startActivityForResult(intent, 1);
    }

}
