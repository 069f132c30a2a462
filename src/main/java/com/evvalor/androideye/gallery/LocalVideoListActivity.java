/*
 * Shows a list of video items, passed in the launch intent, on a GalleryPage, titled as the
 * explore tab and with an up button that finishes the activity. start packs the list as a
 * parcelable extra, and onCreate reads it back and gives it to a VideoItemsLoadTask together with
 * this activity. While resumed, the activity is registered with RecordingManager for database
 * events, which it only traces.
 */
package com.evvalor.androideye.gallery;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener.EventType;
import com.evvalor.utilities.Tracer;

import java.util.ArrayList;

public class LocalVideoListActivity extends Activity implements OnRecordingDatabaseEventListener {
    GalleryPage galleryPage;

    public static void start(Context packageContext, ArrayList<ParcelableVideoItem> videos) {
        Intent intent = new Intent(packageContext, LocalVideoListActivity.class);
        intent.putParcelableArrayListExtra("com.evvalor.androideye.remote.video_list", videos);
        packageContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.gallery_tab_explore);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP);
        galleryPage = new GalleryPage(LocalVideoListActivity.this);
        setContentView(galleryPage);
        // If the activity was started without the extra, this is null and the task receives null.
        ArrayList<ParcelableVideoItem> videos = getIntent()
                .getParcelableArrayListExtra("com.evvalor.androideye.remote.video_list");
        VideoItemsLoadTask task = new VideoItemsLoadTask(LocalVideoListActivity.this, videos);
        task.execute();
    }

    @Override
    public void onPause() {
        // Selection is cleared before super.onPause, and the listener removal undoes the
        // addListener call in onResume.
        galleryPage.clearSelection();
        super.onPause();
        RecordingManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        RecordingManager.getInstance().addListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns false even after handling home, so the event is reported as not consumed.
        return false;
    }

    @Override
    public void onDatabaseEvent(Recording recording, EventType eventType) {
        Tracer.trace();
    }
}
