package com.evvalor.androideye.gallery;

import android.view.View;

import com.evvalor.androideye.data.Recording;

/**
 * Provides the click listener for the overlay of a gallery item. It dismisses the popups and asks
 * to delete the recording.
 */
class RecordingClickListener implements View.OnClickListener
{
    final GalleryGridController controller;
    Recording recording;

    RecordingClickListener(GalleryGridController controller, Recording recording)
    {
        this.controller = controller;
        this.recording = recording;
    }

    @Override
    public void onClick(View view)
    {
        // Closes the popups first, then asks to delete the recording through the controller's
        // activity.
        controller.dismissPopups();
        recording.confirmDelete(controller.activity);
    }
}
