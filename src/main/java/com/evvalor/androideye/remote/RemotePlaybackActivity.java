/*
 * Shows one shared video in a detail screen with its title, view and like counts, tags, geocoded
 * place name, poster thumbnail and, when Google Play services exist, a map of where it was
 * recorded. Tapping the thumbnail records a view and opens full-screen playback. onCreate reads
 * the URI, video item and parent screen from the intent built by buildIntent. onResume reloads the
 * poster and fetches fresh metadata, which videoItemCallback merges into videoItem and redraws.
 * Likes and flags first pass an auth status check: signed-out users are sent to sign-in, and
 * onActivityResult then retries or reverts the toggle. Boolean flags record user actions during
 * the session and are reported to analytics in onDestroy.
 */
package com.evvalor.androideye.remote;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.applidium.shutterbug.FetchableImageView;
import com.google.android.gms.maps.model.LatLng;
import com.evvalor.android.cloudsdk.authentication.GetAuthStatusTask;
import com.evvalor.android.cloudsdk.authentication.GetAuthStatusTask.OnAuthStatusListener;
import com.evvalor.android.cloudsdk.common.DeviceCapabilities;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.GeocodeTask;
import com.evvalor.androideye.IdRes;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ExploreEvents;
import com.evvalor.androideye.analytics.RemoteViewerEvents;
import com.evvalor.androideye.cloud.maps.Cluster;
import com.evvalor.androideye.cloud.maps.ClusterViewListener;
import com.evvalor.androideye.cloud.maps.ClusteringMapFragment;
import com.evvalor.androideye.cloud.maps.MapUtils;
import com.evvalor.androideye.cloud.presentation.FlagVideoTask;
import com.evvalor.androideye.cloud.presentation.LikeVideoTask;
import com.evvalor.androideye.cloud.presentation.ResultCallback;
import com.evvalor.androideye.cloud.presentation.VideoMetadataTask;
import com.evvalor.androideye.details.DetailActivity;
import com.evvalor.androideye.encoder.importer.ImporterActivity;
import com.evvalor.androideye.explore.FullScreenVideoActivity;
import com.evvalor.androideye.gallery.LocalVideoListActivity;
import com.evvalor.androideye.share.AuthenticationActivity;
import com.evvalor.androideye.share.CloudCredentials;
import com.evvalor.androideye.views.TagBubbles;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.ConfirmDialogFragment;
import com.evvalor.utilities.DateTimeUtils;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.ObjectUtils;
import com.evvalor.utilities.TaskRunner;
import com.evvalor.utilities.VideoMetadataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles playback of a video from a Url.
 */
@SuppressWarnings("PMD.TooManyMethods")
public class RemotePlaybackActivity extends FragmentActivity implements ClusterViewListener {
    /**
     * Video to play. It comes from the intent data or EXTRA_STREAM, or else falls back to the
     * video item's content URL in onCreate, and is handed to the full-screen player.
     */
    Uri videoUri;
    /**
     * Null when the screen was opened with only a URI; hasVideoItem checks this before any feature
     * that needs metadata. updateVideoItem changes its counts in place.
     */
    ParcelableVideoItem videoItem;
    /**
     * Set only when Play services exist and the map stub was inflated; onResume skips all map work
     * while it is null.
     */
    ClusteringMapFragment mapFragment;
    /**
     * Created at the end of onCreate; every auth status check in this class runs with these
     * credentials.
     */
    CloudCredentials credentials;
    /**
     * Read from the intent extra. It is the Up target and is passed on to screens launched from
     * map clusters, so they return to the same parent.
     */
    private Class<? extends Activity> parentActivity;

    /**
     * Session flags set by user actions and read only in onDestroy for the analytics summary.
     */
    boolean watched = false;
    private boolean copiedUrl = false;
    private boolean importedVideo = false;
    private boolean viewedInBrowser = false;
    private boolean sharedLink = false;
    private boolean liked = false;

    /**
     * A non-null first element means the like or dislike request failed, so the toggle is flipped
     * back to its state before the tap.
     */
    private final ResultCallback<Exception[]> likeVideoCallback = new ResultCallback<Exception[]>() {
        @Override
        public void onResult(Exception[] results) {
            if (results[0] != null) {
                revertLikeToggle();
            }
        }
    };

    /**
     * Ignores isChecked; likeVideo reads the button's state itself after the auth check. Each user
     * change of the toggle starts a new check.
     */
    private CompoundButton.OnCheckedChangeListener likeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            new GetAuthStatusTask(authStatusListener).execute(credentials);
        }
    };

    /**
     * A null provider means the user is not signed in. Sign-in is started, and its result leads
     * back here through onActivityResult.
     */
    GetAuthStatusTask.OnAuthStatusListener authStatusListener = new GetAuthStatusTask.OnAuthStatusListener() {

        @Override
        public void onAuthStatusReceived(CloudAuthorizationProvider authProvider) {
            if (authProvider != null) {
                likeVideo(authProvider);
            } else {
                startSignIn();
            }
        }
    };

    /**
     * Callback for FlagVideoTask. A failure only goes to the debug log and the user sees nothing.
     */
    final ResultCallback<Exception[]> reportVideoCallback =
            new ResultCallback<Exception[]>() {
        @Override
        public void onResult(Exception[] results) {
            // The toast is shown only when the flag request reported no error.
            if (results[0] == null) {
                Toast.makeText(RemotePlaybackActivity.this, ResourceIds.flagged_as_inappropriate,
                               Toast.LENGTH_LONG).show();
            } else {
                DebugLog.debug(this, "Flag video request failed");
            }
        }
    };

    /**
     * With a video item, a tap increments the server view count, logs analytics and records the
     * view in history. With or without one, it marks the video watched and opens full-screen
     * playback.
     */
    private View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (hasVideoItem()) {
                // The task's result is a Boolean success flag. On success the shown count is
                // bumped locally instead of being fetched again.
                new IncrementViewCountTask(videoItem) {
                    @Override
                    protected void onPostExecute(Object res) {
                        updateViewCount((Boolean) res);
                    }

                    @SuppressWarnings("PMD.EmptyCatchBlock")
                    protected void updateViewCount(Boolean success) {
                        if (success) {
                            View view = findViewById(ViewIds.viewsText);
                            TextView viewCount = (TextView) view;

                            try {
                                String text = viewCount.getText().toString();
                                // Text that is not a plain integer, such as an empty string,
                                // throws here and is ignored, so the label keeps its text. A label
                                // showing "41" becomes "42".
                                int currentCount = Integer.parseInt(text);

                                viewCount.setText(Integer.toString(currentCount + 1));
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                }.execute();

                String referrer = getIntent().getStringExtra("com.evvalor.androideye.remote.referrer");
                Analytics.logEvent(ExploreEvents.exploreWatchedVideo, "Source", referrer, "Video URL", videoItem.getUrl());

                // isViewed is checked before this view is recorded, so the unique event is decided
                // by earlier history only.
                ExploreHistory history = new ExploreHistory(RemotePlaybackActivity.this);
                if (!history.isViewed(videoItem.getId())) {
                    Analytics.logEvent(ExploreEvents.exploreWatchedVideoUnique, "Source", referrer, "Video URL", videoItem.getUrl());
                }
                history.recordEvent(videoItem.getId(), System.currentTimeMillis(), ExploreHistory.EventType.VIEW);
            }

            // Set even without a video item, so the summary in onDestroy counts playback of a bare
            // URI too.
            watched = true;
            FullScreenVideoActivity.start(RemotePlaybackActivity.this, videoUri, true);
        }
    };

    /**
     * A null result means the metadata request failed. Otherwise the fresh counts are merged into
     * videoItem and the stats are redrawn from the fetched item.
     */
    final ResultCallback<VideoItem> videoItemCallback = new ResultCallback<VideoItem>() {
        @Override
        public void onResult(VideoItem result) {
            if (result != null) {
                ParcelableVideoItem video = new ParcelableVideoItem(result);
                updateVideoItem(video);
                showStats(video);
            } else {
                DebugLog.debug(this, "Video metadata request failed");
            }
        }
    };

    /**
     * Convenience wrapper that builds the intent and starts this screen from the given context.
     */
    public static void launch(Context context, Class<? extends Activity> parentActivity, ParcelableVideoItem videoItem, String referrer) {
        Intent intent = buildIntent(context, parentActivity, videoItem, referrer);
        context.startActivity(intent);
    }

    /**
     * The content URL becomes the intent data, which resolveVideoUri picks up first. The parent
     * class goes in as a Serializable extra, and the referrer is used later as the analytics
     * "Source".
     */
    public static Intent buildIntent(Context context, Class<? extends Activity> parentActivity, ParcelableVideoItem videoItem, String referrer) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoItem.getContentUrl()), context, RemotePlaybackActivity.class);
        intent.putExtra("com.evvalor.androideye.remote.parent-activity", parentActivity);
        intent.putExtra("com.evvalor.androideye.remote.video_item", videoItem);
        intent.putExtra("com.evvalor.androideye.remote.referrer", referrer);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(LayoutRes.remote_player);


        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);
        setTitle(ResourceIds.gallery_tab_explore);

        // A URI in the intent wins. The fallback below needs a video item whenever the intent
        // carries no URI.
        videoUri = resolveVideoUri();
        videoItem = getIntent().getParcelableExtra("com.evvalor.androideye.remote.video_item");
        parentActivity = (Class<? extends Activity>) getIntent().getSerializableExtra("com.evvalor.androideye.remote.parent-activity");



        if (videoUri == null) {
            videoUri = Uri.parse(videoItem.getContentUrl());
        }

        // Without a video item, the title is the URI's last path segment, the stats views are
        // hidden, and the thumbnail is taken from the video file itself.
        if (hasVideoItem()) {
            showVideoDetails(videoItem);
        } else {
            TextView titleText = (TextView) findViewById(ViewIds.titleText);
            titleText.setText(videoUri.getLastPathSegment());
            hideStats();

            ImageView img = (ImageView) findViewById(ViewIds.thumbnail);
            loadThumbnail(videoUri, img);
        }

        findViewById(ViewIds.thumbnailLayout).setOnClickListener(thumbnailClickListener);

        // The map stub is inflated only with Play services, so mapFragment stays null on other
        // devices. castOrNull plus the null check skip inflation when the view is missing or is
        // not a stub.
        if (DeviceCapabilities.hasGooglePlayServices(this)) {
            ViewStub mapLayoutStub = ObjectUtils.castOrNull(
                    ViewStub.class, findViewById(ViewIds.mapLayoutStub));
            if (mapLayoutStub != null) {
                mapLayoutStub.inflate();
                mapFragment = (ClusteringMapFragment) getSupportFragmentManager()
                        .findFragmentById(ViewIds.mapFragment);
            }
        }

        // showVideoDetails has already set the toggle with its listener detached. Credentials are
        // created here before the method returns, so a user tap always finds them set.
        CompoundButton like = (CompoundButton) findViewById(ViewIds.likeButton);
        like.setOnCheckedChangeListener(likeListener);
        credentials = new CloudCredentials(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu actions use the video item's URL, so the menu is filled only when one exists.
        // Returning true still shows an empty menu otherwise.
        if (hasVideoItem()) {
            getMenuInflater().inflate(IdRes.remote_player, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true, and only an unknown item id sets it to false so the framework can handle
        // it.
        boolean handled = true;

        if (item.getItemId() == android.R.id.home) {
            // CLEAR_TOP with SINGLE_TOP brings back an existing parent instance instead of
            // stacking a new one. parentActivity must come from the intent for this to work.
            Intent intent = new Intent(this, parentActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (item.getItemId() == ViewIds.action_copyurl) {
            onClickCopyUrl(null);
        } else if (item.getItemId() == ViewIds.action_openurl) {
            onClickOpenUrl(null);
        } else if (item.getItemId() == ViewIds.action_shareurl) {
            // Shares plain text formatted from the app name and the video's page URL, through a
            // chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    String.format(
                            getString(ResourceIds.explore_share_format_text),
                            getString(ResourceIds.app_name),
                            videoItem.getUrl()));
            startActivity(Intent.createChooser(sendIntent, "Share link using..."));
        } else {
            if (item.getItemId() == ViewIds.action_report) {
                onClickReportVideo(null);
            } else {
                handled = false;
            }
        }
        return handled;
    }


    @Override
    public void onResume() {
        super.onResume();
        // With a location, centering is posted 100 ms later on the map view, zooming to level 10
        // before clustering runs, and the no-location overlay is hidden. Without one, the overlay
        // is shown.
        if (mapFragment != null) {
            View mapView = mapFragment.getView();
            if (mapView != null && hasLocation(videoItem)) {
                mapView.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Coordinates are read when the runnable runs, not when it is
                                // posted.
                                double lat = videoItem.getLatitude().doubleValue();
                                double lng = videoItem.getLongitude().doubleValue();
                                MapUtils.moveTo(
                                        mapFragment.getMap(),
                                        new LatLng(lat, lng),
                                        10f);
                                mapFragment.runClusterTask();
                            }
                        },
                        100 /* ms */);
                View overlay = findViewById(ViewIds.mapNoLocationAvailableOverlay);
                overlay.setVisibility(View.INVISIBLE);
            } else {
                View overlay = findViewById(ViewIds.mapNoLocationAvailableOverlay);
                overlay.setVisibility(View.VISIBLE);
            }
        }

        // Runs on every resume, so counts are refreshed after returning from full-screen playback
        // or sign-in.
        if (hasVideoItem()) {
            FetchableImageView imageView = (FetchableImageView) findViewById(ViewIds.thumbnail);
            imageView.a(videoItem.getPosterUrl(), true, DrawableIds.black);
            loadVideoMetadata(videoItem.getId());
        }
    }

    /**
     * Null checks come before the comparisons, which unbox. A coordinate of exactly 0 counts as
     * missing, so latitude 0.0 with longitude 12.5 gives false.
     */
    boolean hasLocation(ParcelableVideoItem item) {
        return item != null
                && item.getLatitude() != null
                && item.getLatitude() != 0
                && item.getLongitude() != null
                && item.getLongitude() != 0;
    }

    /**
     * A null or empty title falls back to the formatted share date. The location text is cleared
     * first and filled later by the geocode task.
     */
    void showVideoDetails(ParcelableVideoItem item) {
        TextView titleText = (TextView) findViewById(ViewIds.titleText);
        if (item.getTitle() == null || item.getTitle().isEmpty()) {
            titleText.setText(DateTimeUtils.formatJsonDateTime(item.getShareDate()));
        } else {
            titleText.setText(item.getTitle());
        }

        showStats(item);

        TextView locationText = (TextView) findViewById(ViewIds.locationText);
        locationText.setText("");

        TextView shareDate = (TextView) findViewById(ViewIds.shareDateText);
        shareDate.setText(DateTimeUtils.formatJsonDate(item.getShareDate()));
        shareDate.setVisibility(View.VISIBLE);

        // Without coordinates the location stays hidden and no geocode request is made.
        if (!hasLocation(item)) {
            locationText.setVisibility(View.INVISIBLE);
            return;
        }

        String lat = Double.toString(videoItem.getLatitude());
        String lng = Double.toString(videoItem.getLongitude());

        // Runs on the thread pool executor. Only the first address is shown, and a null or empty
        // result hides the location text.
        new GeocodeTask(lat, lng) {
            @Override
            protected void onPostExecute(Object addresses) {
                showLocation((List<Address>)addresses);
            }

            protected void showLocation(List<Address> addresses) {
                TextView locationText = (TextView) findViewById(ViewIds.locationText);
                if (addresses != null && addresses.size() > 0) {
                    String location = formatAddress(addresses.get(0));
                    locationText.setText(location);
                } else {
                    locationText.setVisibility(View.INVISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Used when there is no video item. GONE lets the layout collapse the space these views take
     * up.
     */
    void hideStats() {
        TextView viewsText = (TextView) findViewById(ViewIds.viewsText);
        viewsText.setVisibility(View.GONE);

        TextView likesText = (TextView) findViewById(ViewIds.likesText);
        likesText.setVisibility(View.GONE);

        TextView titleText = (TextView) findViewById(ViewIds.shareDateText);
        titleText.setVisibility(View.GONE);

        findViewById(ViewIds.likesGlyph).setVisibility(View.GONE);
        findViewById(ViewIds.likeButton).setVisibility(View.GONE);
        findViewById(ViewIds.locationText).setVisibility(View.GONE);
        findViewById(ViewIds.viewsGlyph).setVisibility(View.GONE);
    }

    /**
     * Draws counts, the like state and tags from the given item and makes the count views visible.
     */
    void showStats(ParcelableVideoItem item) {
        TextView viewsText = (TextView) findViewById(ViewIds.viewsText);
        viewsText.setText(Integer.toString(item.getViewCount()));
        viewsText.setVisibility(View.VISIBLE);

        TextView likesText = (TextView) findViewById(ViewIds.likesText);
        likesText.setText(Integer.toString(item.getNumberOfLikes()));
        likesText.setVisibility(View.VISIBLE);

        ToggleButton likeButton = (ToggleButton) findViewById(ViewIds.likeButton);
        // The listener is detached while the checked state is set from data, so this change does
        // not start a like request.
        likeButton.setOnCheckedChangeListener(null);
        likeButton.setChecked(item.getUserLikesVideo());
        likeButton.setOnCheckedChangeListener(likeListener);

        TagBubbles tags = (TagBubbles) findViewById(ViewIds.tags);
        // Tags are shown read-only. An empty or null list leaves any tags already shown in place.
        tags.setEnabled(false);
        List videoTags = item.getVideoItem().Tags;
        if (videoTags != null && !videoTags.isEmpty()) {
            tags.setTags(videoTags);
        }
    }

    /**
     * Copies only likes, the user's like state, views and tags into the existing item. Title,
     * location and URLs from the intent are kept, and videoItem must be non-null.
     */
    void updateVideoItem(ParcelableVideoItem remoteVideo) {
        videoItem.getVideoItem().NumberOfLikes = remoteVideo.getNumberOfLikes();
        videoItem.getVideoItem().UserLikesVideo = remoteVideo.getUserLikesVideo();
        videoItem.getVideoItem().ViewCount = remoteVideo.getViewCount();
        videoItem.getVideoItem().Tags = remoteVideo.getVideoItem().Tags;
    }

    /**
     * Intent data wins over EXTRA_STREAM. A non-Uri stream extra is ignored, and the result is
     * null when neither is present.
     */
    public Uri resolveVideoUri() {
        Uri data = getIntent().getData();

        Uri stream = null;
        if (getIntent().getExtras() != null && getIntent().getExtras() != null) {
            Object extraValue = getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);
            stream = ObjectUtils.castOrNull(Uri.class, extraValue);
        }
        return ObjectUtils.firstNonNull(data, stream);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs the resolved URI at start; String.valueOf lets a null URI print as "null".
        DebugLog.debug(this, "onStart() - Uri: %s", String.valueOf(videoUri));
    }

    @Override
    public void onDestroy() {
        // Each action flag set during the session logs its own event. One summary event then gets
        // a flat name/value list of six pairs, such as "Copied URL", "true".
        super.onDestroy();
        if (copiedUrl) {
            Analytics.logEvent(RemoteViewerEvents.copiedUrl);
        }
        if (importedVideo) {
            Analytics.logEvent(RemoteViewerEvents.importedVideo);
        }
        if (viewedInBrowser) {
            Analytics.logEvent(RemoteViewerEvents.openedInBrowser);
        }
        if (sharedLink) {
            Analytics.logEvent(RemoteViewerEvents.sharedLink);
        }
        List<String> events = new ArrayList<String>();
        events.add("Copied URL");
        events.add(Boolean.toString(copiedUrl));
        events.add("Imported into app");
        events.add(Boolean.toString(importedVideo));
        events.add("Viewed in Browser");
        events.add(Boolean.toString(viewedInBrowser));
        events.add("Shared Link");
        events.add(Boolean.toString(sharedLink));
        events.add("Pressed Like Button");
        events.add(Boolean.toString(liked));
        events.add("Watched Video");
        events.add(Boolean.toString(watched));
        Analytics.logEvent(RemoteViewerEvents.remoteVideoViewer, events);
    }

    /**
     * Disables the button to stop repeat imports, so it expects a real view as from a layout
     * click. With an item, the intent data is imported with source "Maps" and the item is
     * attached; without one, the resolved URI is imported as "Local View".
     */
    public void onClickImport(View view) {
        importedVideo = true;
        view.setEnabled(false);
        Toast.makeText(
                this,
                ResourceIds.remote_preview_import_starting,
                Toast.LENGTH_SHORT)
            .show();

        if (hasVideoItem()) {
            final Intent intent = ImporterActivity.createImportIntentWithSource(this, getIntent().getData(), "Maps");
            intent.putExtra("com.evvalor.androideye.extra.VIDEO_ITEM",
                    (ParcelableVideoItem) getIntent().getParcelableExtra("com.evvalor.androideye.remote.video_item"));
            startActivity(intent);
        } else {
            ImporterActivity.startImport(this, resolveVideoUri(), "Local View");
        }
    }

    /**
     * Request code 1 is matched in onActivityResult. The extra supplies the action text for the
     * sign-in screen.
     */
    final void startSignIn() {
        Intent intent = new Intent(this, AuthenticationActivity.class);
        intent.putExtra(
                "com.evvalor.androideye.share.EXTRA_ACTION_TEXT",
                getString(ResourceIds.remote_player_like_video_signin_action));
        startActivityForResult(intent, 1);
    }

    @SuppressWarnings("checkstyle:methodlength")
    private void likeVideo(CloudAuthorizationProvider authProvider) {
        if (hasVideoItem()) {
            CompoundButton likeButton = (CompoundButton) findViewById(ViewIds.likeButton);

            LikeVideoTask likeTask;
            // Boolean.TRUE.equals counts a null like flag as not liked.
            int otherLikes = videoItem.getNumberOfLikes()
                    - (Boolean.TRUE.equals(videoItem.getUserLikesVideo()) ? 1 : 0);
            if (likeButton.isChecked()) {
                likeTask = new LikeVideoTask(authProvider, LikeVideoTask.LikeAction.LIKE);
                TextView likeText = (TextView) findViewById(ViewIds.likesText);
                // Both branches start from the stored count without this user's own like, which
                // this method does not change. With 5 others, checking shows 6 and unchecking shows 5.
                likeText.setText(Integer.toString(otherLikes + 1));
            } else {
                likeTask = new LikeVideoTask(authProvider, LikeVideoTask.LikeAction.DISLIKE);
                TextView likeText = (TextView) findViewById(ViewIds.likesText);
                likeText.setText(Integer.toString(otherLikes));
            }

            // On failure the callback flips the toggle back.
            likeTask.setCallback(likeVideoCallback);
            likeTask.execute(videoItem.getId());

            String referrer = getIntent().getStringExtra("com.evvalor.androideye.remote.referrer");
            Analytics.logEvent(ExploreEvents.exploreLikedVideo,
                    "Source", referrer,
                    "Video URL", videoItem.getUrl(),
                    "Liked or Unliked", likeButton.isChecked() ? "Liked" : "Unliked");

            // The unique event uses history before this event is recorded. Both likes and unlikes
            // are recorded with the LIKE type.
            ExploreHistory history = new ExploreHistory(RemotePlaybackActivity.this);
            if (!history.isLiked(videoItem.getId())) {
                Analytics.logEvent(ExploreEvents.exploreLikedVideoUnique,
                        "Source", referrer,
                        "Video URL", videoItem.getUrl(),
                        "Liked or Unliked", likeButton.isChecked() ? "Liked" : "Unliked");
            }
            history.recordEvent(videoItem.getId(), System.currentTimeMillis(), ExploreHistory.EventType.LIKE);

            // Set for either direction, so the summary reports any press of the like button.
            liked = true;
        }
    }

    /**
     * Any result except cancel checks auth again, which likes or starts sign-in once more. A
     * cancel reverts the toggle, since the tap was never sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_CANCELED) {
                new GetAuthStatusTask(authStatusListener).execute(credentials);
            } else {
                revertLikeToggle();
            }
        }
    }

    /**
     * The listener is detached so the flip does not start another auth check. toggle() inverts
     * whatever state the button holds now.
     */
    final void revertLikeToggle() {
        CompoundButton likeButton = (CompoundButton) findViewById(ViewIds.likeButton);
        likeButton.setOnCheckedChangeListener(null);
        likeButton.toggle();
        likeButton.setOnCheckedChangeListener(likeListener);
    }

    /**
     * The view argument is unused, so the menu calls this with null. It copies the video's page
     * URL with a captioned clip and confirms with a toast.
     */
    public void onClickCopyUrl(View view) {
        if (hasVideoItem()) {
            copiedUrl = true;
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText(
                    getString(ResourceIds.remote_player_clipboard_caption),
                    videoItem.getUrl());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(
                    this,
                    ResourceIds.remote_player_copied_to_clipboard,
                    Toast.LENGTH_SHORT)
                .show();
        }
    }

    /**
     * Opens the video's page URL in whatever app handles ACTION_VIEW and logs both the session
     * flag and an event.
     */
    public void onClickOpenUrl(View view) {
        if (hasVideoItem()) {
            viewedInBrowser = true;
            Analytics.logEvent(Analytics.remoteOpenVideoUrl);
            Uri url = Uri.parse(videoItem.getUrl());
            Intent launch = new Intent(Intent.ACTION_VIEW, url);
            startActivity(launch);
        }
    }

    /**
     * Shows a confirm dialog. Only the positive action runs, checking auth and then sending the
     * flag request on the thread pool; the negative action is null.
     */
    public void onClickReportVideo(View videoView) {

        ConfirmDialogFragment dialog = ConfirmDialogFragment.newConfirmInstance(
                getString(ResourceIds.report_video),
                getString(ResourceIds.report_video_message),
                getString(ResourceIds.flag_video_positive_button),
                getString(ResourceIds.flag_video_negative_button),
                new Runnable() {
                    @Override
                    public void run() {
                        new GetAuthStatusTask(
                            new OnAuthStatusListener() {
                                @Override
                                public void onAuthStatusReceived(CloudAuthorizationProvider authProvider) {
                                    FlagVideoTask flagVideoTask = new FlagVideoTask(authProvider);
                                    flagVideoTask.setCallback(reportVideoCallback);
                                    flagVideoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoItem.getId());
                                }
                            }
                        ).execute(credentials);
                    }
                },
                null);

        dialog.show(getFragmentManager(), "flagAsInappropriate");
    }

    /**
     * Gets the auth provider first and sets it on the metadata task. The result reaches
     * videoItemCallback.
     */
    private void loadVideoMetadata(final String videoId) {
        new GetAuthStatusTask(
            new OnAuthStatusListener() {
                @Override
                public void onAuthStatusReceived(CloudAuthorizationProvider authProvider) {
                    VideoMetadataTask metadataTask = new VideoMetadataTask(videoItemCallback);
                    metadataTask.setAuthProvider(authProvider);
                    metadataTask.execute(videoId);
                }
            }).execute(credentials);
    }

    /**
     * Resolves the URI to a file path and extracts a frame in the background, then sets the bitmap
     * on the main thread.
     */
    private void loadThumbnail(final Uri videoUri, final ImageView useView) {
        TaskRunner.execute(TaskRunner.DEFAULT_EXECUTOR, new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] inputs) {
                return loadBitmap(inputs);
            }

            @Override
            protected void onPostExecute(Object bitmap) {
                showBitmap((Bitmap) bitmap);
            }

            protected Bitmap loadBitmap(Object... inputs) {
                String path = VideoMetadataUtils.resolveFilePath(RemotePlaybackActivity.this, videoUri);
                return VideoMetadataUtils.getVideoThumbnail(path);
            }

            protected void showBitmap(Bitmap bitmap) {
                useView.setImageBitmap(bitmap);
            }
        }, (Object[]) null);
    }

    @Override
    public void onClusterReady(Cluster cluster) {
        Analytics.logEvent(ExploreEvents.explorePinDetailsChosen, "Video Count",
                Integer.toString(cluster.size()));
        if (cluster.size() == 1) {
            ParcelableVideoItem headVideoItem = cluster.getHeadVideoItem();

            if (headVideoItem.getIsLocalVideo()) {
                DetailActivity.startForFile(this, headVideoItem.getContentUrl());
            } else {
                RemotePlaybackActivity.launch(this, parentActivity, headVideoItem, "Map");
            }
        } else if (cluster.getHeadVideoItem().getIsLocalVideo()) {
            LocalVideoListActivity.start(this, cluster);
        } else {
            RemoteGalleryActivity.start(this, parentActivity, cluster);
        }
    }

    /**
     * Required by ClusterViewListener; this screen does nothing when a cluster update starts or
     * finishes.
     */
    @Override
    public void onUpdateStarted() {

    }

    @Override
    public void onUpdateFinished() {

    }

    /**
     * Gate for every feature that needs video metadata.
     */
    final boolean hasVideoItem() {
        return videoItem != null;
    }
}
