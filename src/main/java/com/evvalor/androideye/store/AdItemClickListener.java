package com.evvalor.androideye.store;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the featured-app dialog of a clicked other-app row.
 */
public class AdItemClickListener implements AdapterView.OnItemClickListener {
    private final Fragment owner;

    public AdItemClickListener(Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof TechSmithAppItem) {
            StoreFeaturedItemDialog.newInstance((TechSmithAppItem) item)
                    .show(owner.getFragmentManager(), "featuredAppFrag");
        }
    }
}
