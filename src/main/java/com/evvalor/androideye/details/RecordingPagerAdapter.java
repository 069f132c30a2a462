/*
 * Supplies the detail pager with one RecordingDetailFragment per recording, created from the
 * recording's id. It reads the ArrayList given by DetailActivity directly, so the page count
 * follows that list.
 */
package com.evvalor.androideye.details;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.evvalor.androideye.data.Recording;

import java.util.ArrayList;

public class RecordingPagerAdapter extends FragmentStatePagerAdapter {
    final DetailActivity activity;
    ArrayList<Recording> recordings;

    public RecordingPagerAdapter(DetailActivity activity, FragmentManager fm, ArrayList ls) {
        super(fm);
        this.activity = activity;
        recordings = ls;
    }

    @Override
    public Fragment getItem(int i) {
        return RecordingDetailFragment.newInstance(recordings.get(i).getId());
    }

    @Override
    public int getCount() {
        return recordings.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        // -2 is POSITION_NONE, so every page is treated as changed and recreated on
        // notifyDataSetChanged.
        return -2;
    }
}
