package com.evvalor.androideye.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;

/**
 * Tablet account tab with a menu pane and a content pane.
 */
public class AccountTabTabletFragment extends Fragment
{
    AccountSettingsTabletMenuFragment menuFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(LayoutRes.account, null);

        // Child fragments are created only on first creation. After recreation the child fragment
        // manager restores them, and the menu is found again by its tag.
        if (savedInstanceState == null)
        {
            // Create the menu.
            FragmentTransaction transactionMenu = getChildFragmentManager().beginTransaction();
            menuFragment = new AccountSettingsTabletMenuFragment();
            // This tag must match the findFragmentByTag lookup below.
            transactionMenu.replace(ViewIds.menu_fragment_container, menuFragment,
                    "com.evvalor.androideye.AccountSettingsTabMenuFragment").commit();
            
            // Show the shared content in a separate transaction.
            FragmentTransaction transactionFragment = getChildFragmentManager().beginTransaction();
            AlertsFragment shared = new AlertsFragment();
            transactionFragment.replace(ViewIds.content, shared).commit();
        }
        else
            menuFragment = (AccountSettingsTabletMenuFragment) getChildFragmentManager()
                    .findFragmentByTag("com.evvalor.androideye.AccountSettingsTabMenuFragment");

        return rootView;
    }

    /**
     * Show the given fragment in the content portion of the Account tab.
     * 
     * @param toShow the fragment to be shown
     */
    public void showContent(Fragment toShow)
    {
        // Replaces the content pane without adding to the back stack.
        getChildFragmentManager().beginTransaction().replace(ViewIds.content, toShow).commit();
    }

    /**
     * Tell the menu to deselect the current menu option.
     */
    public void clearMenuSelection()
    {
        // menuFragment is set in onCreateView, so this must be called only after the view exists.
        menuFragment.clearSelection();
    }

    /**
     * Tell the menu to select the given menu option.
     * 
     * @param view the menu option to select
     */
    public void selectMenuView(View view)
    {
        menuFragment.selectView(view);
    }

}
