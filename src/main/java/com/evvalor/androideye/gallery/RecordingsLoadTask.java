/*
 * Fetches the recordings matching a list of tags on a background thread, then hands them to the
 * page's adapter and asks the page to apply its filter on the UI thread.
 */
package com.evvalor.androideye.gallery;

import android.os.AsyncTask;

import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;

import java.util.Collection;
import java.util.List;

class RecordingsLoadTask extends AsyncTask<Object, Void, Collection<Recording>>
{
    private GalleryPage page;
    private List<String> tags;

    @Override
    protected Collection<Recording> doInBackground(Object... params)
    {
        return loadRecordings(params);
    }

    @Override
    protected void onPostExecute(Collection<Recording> result)
    {
        showRecordings(result);
    }

    RecordingsLoadTask(GalleryPage page, List<String> tags)
    {
        this.page = page;
        this.tags = tags;
    }

    protected Collection<Recording> loadRecordings(Object... params)
    {
        // The params passed to execute are ignored; the tags come from the constructor.
        return RecordingManager.getInstance().getRecordingsMatchingTags(tags);
    }

    protected void showRecordings(Collection<Recording> recordings)
    {
        page.getAdapter().setRecordings(recordings);
        page.applyFilter();
    }
}
