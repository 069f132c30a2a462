/*
 * Answers the positive button of the high-resolution import warning. It keeps the activity, the
 * dialog's content view that holds the checkbox, the context used for the preference, and the path
 * of the video that waits on the answer.
 */
package com.evvalor.androideye.encoder.importer;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.evvalor.androideye.ViewIds;

class HiResImportClickListener implements DialogInterface.OnClickListener {
    final ImporterActivity activity;
    final View view;
    final Context context;
    final String videoPath;
    HiResImportClickListener(ImporterActivity importerActivity, View checkboxView, Context dialogContext, String path) {
        activity = importerActivity;
        view = checkboxView;
        context = dialogContext;
        videoPath = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // A checked box turns off future high-resolution warnings. The video is imported either
        // way, and the loop then continues.
        CheckBox checkBox = (CheckBox)this.view.findViewById(ViewIds.importCheckBox);
        // If the view holds no checkbox with that id, the warning setting is left unchanged.
        if ((checkBox != null) && (checkBox.isChecked())) ImporterActivity.disableHiResWarning(this.context);
        this.activity.importRecording(this.videoPath);
        this.activity.importJob.importNextVideo();
    }
}
