package com.evvalor.androideye.gallery;

import android.os.AsyncTask;
import android.view.View;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingTagStore;

import java.util.List;

/**
 * Loads the badge flags for one recording off the UI thread. It applies them afterwards only if
 * the item still shows that recording.
 */
class BadgeLoadTask extends AsyncTask<Recording, Void, Void>
{
    final GalleryItem item;

    //attributes to hold loaded values
    private boolean tagged = false;
    private boolean exported = false;
    private boolean composited = false;
    /**
     * Saved in the background so that showBadges can tell whether the item was recycled in the
     * meantime.
     */
    private long recordingId;

    BadgeLoadTask(GalleryItem item)
    {
        super();
        this.item = item;
    }

    @Override
    protected Void doInBackground(Recording... params)
    {
        return loadBadges(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        showBadges(result);
    }

    /**
     * Determine if any of the badges are visible based on the given recording.
     * Stores the results in local attributes. For the badges requiring stats info,
     * this method checks if stats are enabled before checking the recording value.
     */
    protected Void loadBadges(Recording... params)
    {
        final Recording recording = params[0];

        recordingId = recording.getId();

        //have to exclude system tags, leaving user tags only
        List<String> tags = recording.getTags();
        // removeAll changes the list that getTags returned. A recording that has only system tags
        // gets no tagged badge.
        tags.removeAll(RecordingTagStore.getSystemTags());
        tagged = tags.size() > 0;

        // While stats are disabled, the exported and composited badges stay hidden.
        if (AndroidEyeApplication.isDebuggable(item.getContext()))
        {
            exported = recording.isConversionComplete();
            if (recording instanceof Critique && ((Critique)recording).hasComposite())
            {
                composited = true;
            }
        }

        return null;
    }

    private void setBadgeVisible(View badge, boolean visible)
    {
        badge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Apply the current values to the tags.
     *
     * @param result unused
     */
    protected void showBadges(Void result)
    {
        /*
         * This item may have been recycled for another recording already.
         * If so, we shouldn't update the badges.
         */
        if (recordingId == item.recording.getId())
        {
            setBadgeVisible(item.findViewById(ViewIds.taggedBadge), tagged);
            setBadgeVisible(item.findViewById(ViewIds.exportedImageView), exported);
            setBadgeVisible(item.findViewById(ViewIds.compositedBadge), composited);
        }
    }

}
