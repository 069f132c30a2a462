package com.evvalor.androideye.gallery;

import android.app.Activity;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.MenuAction;
import com.evvalor.androideye.data.RecordingList;
import com.evvalor.androideye.details.DetailActivity;

/**
 * This handler provides the logic used when the user chooses an action from the action popup of a
 * gallery item.
 */
class RecordingActionHandler implements ActionListener
{
    final GalleryGridController controller;
    RecordingList recordings;
    Recording recording;

    RecordingActionHandler(GalleryGridController controller, RecordingList list, Recording recording)
    {
        this.controller = controller;
        this.recording = recording;
        recordings = list;
    }

    /** Handle action menu item click. */
    @Override
    public void onMenuItemSelected(MenuAction item)
    {
        // Popups close before any action runs.
        controller.dismissPopups();
        // The details action is recognised by its localized title. It opens the detail screen with
        // the whole list and this recording's id; every other action runs its own perform.
        if (item.title.equals(controller.activity.getString(ResourceIds.gallery_item_action_details)))
        {
            DetailActivity.start(controller.activity, recordings, recording.getId());
        }
        else
        {
            item.action.onActivityReady((Activity) controller.gridView.getContext());
        }
    }
}
