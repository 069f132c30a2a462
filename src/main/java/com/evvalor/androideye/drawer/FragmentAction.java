package com.evvalor.androideye.drawer;

import android.support.v4.app.Fragment;

/**
 * Shows a new fragment of the given class as the drawer activity's content.
 */
public class FragmentAction implements Runnable {
    private final DrawerActivity activity;
    private final Class<? extends Fragment> fragmentClass;

    public FragmentAction(DrawerActivity activity, Class<? extends Fragment> fragmentClass) {
        this.activity = activity;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public void run() {
        activity.showFragment(Fragment.instantiate(activity, fragmentClass.getName()));
    }
}
