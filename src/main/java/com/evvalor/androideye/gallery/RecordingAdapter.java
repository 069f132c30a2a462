/*
 * Backs the gallery grid with a list of recordings, building a GalleryItem view for each and
 * reporting each replacement of the list to weakly held listeners. Item ids are recording ids and
 * are declared stable, which lets the selection code map an id back to its recording.
 */
package com.evvalor.androideye.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingList;
import com.evvalor.utilities.WeakArrayList;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class RecordingAdapter extends ArrayAdapter<Recording>
{
    /**
     * Listeners are reached through weak references, and references already cleared are skipped
     * when notifying.
     */
    WeakArrayList<RecordingsChangeListener> listeners = new WeakArrayList<RecordingsChangeListener>();

    RecordingAdapter(Context context)
    {
        super(context, 0);
    }

    public void addListener(RecordingsChangeListener listener)
    {
        listeners.addItem(listener);
    }

    public void setRecordings(Collection<Recording> recordings)
    {
        CrashLogger.logDebug(this, "setRecordings: %d", recordings.size());
        // Turning off notification keeps clear and addAll from each triggering a refresh; the
        // single notifyDataSetChanged call afterwards also turns automatic notification back on in
        // ArrayAdapter.
        setNotifyOnChange(false);
        clear();
        addAll(recordings);
        notifyDataSetChanged();

        for (WeakReference<RecordingsChangeListener> ref : listeners)
        {
            if (ref.get() != null)
            {
                ref.get().onRecordingsChanged(recordings);
            }
        }
    }

    public RecordingList getRecordings()
    {
        int count = getCount();
        RecordingList recordings = new RecordingList();
        for (int i = 0; i < count; i++)
        {
            recordings.add(getItem(i));
        }
        return recordings;
    }

    @Override
    public long getItemId(int position)
    {
        // A position past the end of the list yields -1 instead of an exception, and the exception
        // is logged.
        long recordingId = -1;
        try
        {
            recordingId = getItem(position).getId();
        }
        catch (IndexOutOfBoundsException e)
        {
            CrashLogger.logHandledException(this, e, "Got an IndexOutOfBoundsException, returning -1");
        }

        return recordingId;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Recording recording = getItem(position);
        GalleryItem galleryItem;
        if (convertView == null)
        {
            galleryItem = new GalleryItem(parent.getContext());
        }
        else
        {
            galleryItem = (GalleryItem) convertView;
        }
        // setRecording runs only when the reused item shows a different recording than the one at
        // this position.
        if (!recording.equals(galleryItem.getRecording()))
        {
            galleryItem.setRecording(recording);
        }

        return galleryItem;
    }

}
