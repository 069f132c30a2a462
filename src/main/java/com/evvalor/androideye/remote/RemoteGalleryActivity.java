/*
 * Lists the cloud videos of one map cluster in a grid and opens the tapped one. start packs the
 * parent activity class and the cluster's video list into the intent, and onCreate reads both back
 * under the same extra keys. The grid's adapter fills each cell through bindItem. The parent class
 * is kept in a field, so the tap handler and the Up button both use the activity that start was
 * given.
 */
package com.evvalor.androideye.remote;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.google.common.base.Strings;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.cloud.maps.Cluster;
import com.evvalor.androideye.data.ThumbnailUnavailableDrawable;
import com.evvalor.androideye.data.TimestampFormatter;

import java.util.ArrayList;

/**
 * A grid of the cloud videos of one map cluster. Tapping a video opens it in
 * RemotePlaybackActivity, and Up returns to the parent activity given to start.
 */
public class RemoteGalleryActivity extends Activity {
    /**
     * Set in onCreate from the intent; read by the item click listener and by the Up handler.
     */
    private Class<? extends Activity> parentActivity;

    /**
     * The cluster goes into the intent as a parcelable array list, so Cluster must be an ArrayList
     * of parcelable items; the extra keys must match the ones onCreate reads.
     */
    public static void start(Context context, Class<? extends Activity> parentActivity, Cluster cluster) {
        Intent intent = new Intent(context, RemoteGalleryActivity.class);
        // A Class object is Serializable, which is why onCreate reads this back with
        // getSerializableExtra and a cast.
        intent.putExtra("com.evvalor.androideye.remote.parent-activity", parentActivity);
        intent.putParcelableArrayListExtra("com.evvalor.androideye.remote.video_list", cluster);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.remote_gallery);
        setTitle(ResourceIds.gallery_tab_explore);
        getActionBar().setHomeButtonEnabled(true);
        // The Up arrow's tap arrives in onOptionsItemSelected as android.R.id.home.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);

        parentActivity = (Class<? extends Activity>) getIntent().getSerializableExtra(
                "com.evvalor.androideye.remote.parent-activity");
        ArrayList<ParcelableVideoItem> videos = getIntent().getParcelableArrayListExtra(
                "com.evvalor.androideye.remote.video_list");

        // Final so the anonymous click listener can look up the tapped video in it.
        final ArrayAdapter<ParcelableVideoItem> adapter = new ArrayAdapter<ParcelableVideoItem>(this,
                LayoutRes.remote_gallery_item, videos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused when the grid offers one, and bindItem sets its text
                // and image again either way.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(LayoutRes.remote_gallery_item, parent, false);
                bindItem(view, getItem(position));
                return view;
            }
        };
        GridView grid = (GridView) findViewById(ViewIds.gridView);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes on the same parent class this gallery was started with.
                RemotePlaybackActivity.launch(RemoteGalleryActivity.this, parentActivity,
                        adapter.getItem(position), "Map");
            }
        });
    }

    /**
     * Shows the title, or the share time when there is none, over the thumbnail.
     */
    void bindItem(View view, ParcelableVideoItem item) {
        TextView text = (TextView) view.findViewById(ViewIds.remote_gallery_item_text);
        // A video whose title is null or empty shows its formatted share time; a video titled
        // "Drill" shows "Drill".
        text.setText(Strings.isNullOrEmpty(item.getTitle())
                ? TimestampFormatter.formatTimestamp(item.getShareTimeStamp()) : item.getTitle());
        FetchableImageView image = (FetchableImageView) view.findViewById(ViewIds.remote_gallery_item_image);
        image.a(item.getThumbnailUrl(), true,
                new ColorDrawable(getResources().getColor(android.R.color.darker_gray)),
                new ThumbnailUnavailableDrawable(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes back to the existing parent instead of stacking a new one.
            Intent intent = new Intent(this, parentActivity);
            // With the parent already in the task, CLEAR_TOP removes this gallery above it, and
            // SINGLE_TOP hands the intent to that parent instead of recreating it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return true;
        }
        // Any other menu item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
