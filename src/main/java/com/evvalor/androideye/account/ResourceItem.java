package com.evvalor.androideye.account;

import android.support.v4.app.Fragment;

import com.evvalor.androideye.analytics.Analytics;

/**
 * One entry of a resource list: a glyph (0 for none) and a label, opening its target when chosen.
 * The name is what analytics records; an entry without a name is not recorded.
 */
public abstract class ResourceItem {
    public final String name;
    public final int icon;
    public final String label;

    protected ResourceItem(String name, int icon, String label) {
        this.name = name;
        this.icon = icon;
        this.label = label;
    }

    /**
     * Records the entry and opens its target from the given list fragment.
     */
    public void open(Fragment from) {
        if (name != null) {
            Analytics.logEvent(Analytics.viewedResource, "Resouce Name", name);
        }
        show(from);
    }

    protected abstract void show(Fragment from);
}
