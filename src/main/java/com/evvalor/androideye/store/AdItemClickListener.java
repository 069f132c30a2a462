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
        // The lists of other apps hold only apps; their header row cannot be clicked.
        StoreFeaturedItemDialog.newInstance((TechSmithAppItem) parent.getItemAtPosition(position))
                .show(owner.getFragmentManager(), "featuredAppFrag");
    }
}
