package com.evvalor.androideye.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.drawer.DrawerActivity;
import com.evvalor.androideye.gallery.tabs.FragmentGalleryTabs;

/**
 * A resource entry that shows a new fragment of the given class where the list is shown: in the
 * content pane of the tablet account tab, or pushed on the host activity's back stack.
 */
public class ClassResourceItem extends ResourceItem {
    private final Class<? extends Fragment> fragmentClass;

    public ClassResourceItem(String name, int icon, String label,
            Class<? extends Fragment> fragmentClass) {
        super(name, icon, label);
        this.fragmentClass = fragmentClass;
    }

    @Override
    protected void show(Fragment from) {
        FragmentActivity activity = from.getActivity();
        Fragment fragment = Fragment.instantiate(activity, fragmentClass.getName());
        if (from.getParentFragment() instanceof AccountTabTabletFragment) {
            ((AccountTabTabletFragment) from.getParentFragment()).showContent(fragment);
        } else if (activity instanceof FragmentGalleryTabs) {
            ((FragmentGalleryTabs) activity).showFragment(fragment, true);
        } else if (activity instanceof DrawerActivity) {
            ((DrawerActivity) activity).replaceFragment(fragment, true);
        }
    }
}
