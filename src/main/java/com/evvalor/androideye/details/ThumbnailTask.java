/*
 * Loads a recording's thumbnail off the main thread at the detail thumbnail width and height
 * dimensions, then sets it on the header's thumbnail view. onStart passes the recording as the
 * only parameter.
 */
package com.evvalor.androideye.details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.evvalor.androideye.DimenResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Recording;

class ThumbnailTask extends AsyncTask {
    final RecordingDetailFragment owner;

    ThumbnailTask(RecordingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadThumbnail(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showThumbnail((Drawable) result);
    }

    protected Drawable loadThumbnail(Object... params) {
        Context c = owner.getActivity();
        Drawable image;
        // Without an activity there is no context for resources, so null is returned and later set
        // as the image if a view still exists.
        if (c == null) {
            image = null;
        } else {
            // Why are the width and height dimens in the res folder?
            int thumbWidth = c.getResources().getDimensionPixelSize(DimenResources.detail_thumbnail_width);
            int thumbHeight = c.getResources().getDimensionPixelSize(DimenResources.detail_thumbnail_height);
            // Passes DrawableIds.black along with the pixel size to the recording's own loader.
            image = ((Recording) params[0]).loadThumbnail(c, DrawableIds.black, thumbWidth, thumbHeight);
        }
        return image;
    }

    protected void showThumbnail(Drawable image) {
        // Skipped when the fragment no longer has a view.
        if (owner.getView() != null) {
            ((ImageView) owner.getView().findViewById(ViewIds.detailVideoThumbnailView)).setImageDrawable(image);
        }
    }
}
