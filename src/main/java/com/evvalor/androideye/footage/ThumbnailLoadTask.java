/*
 * Loads the newest footage's thumbnail in the background, sized to the preview-last button. Then,
 * on the UI thread, it hides the thumbnail progress bar and shows the image on that button.
 */
package com.evvalor.androideye.footage;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.RecordingManager;

class ThumbnailLoadTask extends AsyncTask<Void, Void, Drawable> {
    final FootageRecorderActivity activity;

    ThumbnailLoadTask(FootageRecorderActivity owner) {
        activity = owner;
    }

    protected Drawable loadThumbnail(Void... args) {
        View childView = activity.findViewById(ViewIds.previewLastButton);
        Footage footage = RecordingManager.getInstance().getLatestFootage();
        // No footage or no file path yields null, which showThumbnail turns into an invisible
        // button that still keeps its layout space.
        if (footage == null || footage.getFilePath() == null)
            return null;
        // The button's current width and height set the thumbnail size, so both are zero if the
        // button has not been laid out yet.
        return footage.loadThumbnail(activity, DrawableIds.broken_video_questionmark, childView.getWidth(), childView.getHeight());
    }

    protected void showThumbnail(Drawable result) {
        ImageButton prevButton = (ImageButton)activity.findViewById(ViewIds.previewLastButton);
        ProgressBar thumbProgress = (ProgressBar) activity.findViewById(ViewIds.thumbProgressBar);
        thumbProgress.setVisibility(View.GONE);
        if (result == null)
            prevButton.setVisibility(View.INVISIBLE);
        else {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.setImageDrawable(result);
        }
    }

    @Override
    protected Drawable doInBackground(Void... args) {
        return loadThumbnail(args);
    }

    @Override
    protected void onPostExecute(Drawable result) {
        showThumbnail(result);
    }
}
