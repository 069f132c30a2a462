/*
 * Plays a recording's video with its separate audio track and lets the user draw over it, zoom,
 * scrub and record a critique of it. startup reads the recording id from the intent, builds the
 * players and wires the views, the shared DrawingObjectManager and the listeners. If a critique
 * has no composite video yet, startup starts a generation task and stops; onCritiqueCreated then
 * recreates the activity. Undo and redo animations are serialized through a one-permit semaphore.
 * onStop releases both players and stores the path of an active critique in preferences, and
 * onResume later offers a dialog to resume it.
 */
package com.evvalor.androideye.critique;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.evvalor.android.video.LetterboxVideoPlayer;
import com.evvalor.android.video.PlaybackListener;
import com.evvalor.android.video.PlayerControls;
import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.AnimResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.b.AudioRecorderListener;
import com.evvalor.androideye.c.CompositingProgressFragment;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.CritiqueGenerationTask;
import com.evvalor.androideye.data.CritiqueListener;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.playback.AudioFailedException;
import com.evvalor.androideye.playback.AudioFilePlayer;
import com.evvalor.androideye.sidebyside.SideBySideActivity;
import com.evvalor.utilities.ActivityHelper;
import com.evvalor.utilities.BitmapUtils;
import com.evvalor.utilities.Bundles;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DialogUtils;
import com.evvalor.utilities.PreferenceStore;
import com.evvalor.utilities.TimeSource;
import com.evvalor.utilities.Toaster;
import com.evvalor.utilities.ViewUtils;
import com.evvalor.widget.AnnotationListener;
import com.evvalor.widget.DrawingView;
import com.evvalor.widget.DrawingView.AnnotationEvent;
import com.evvalor.widget.ScaledRelativeLayout;
import com.evvalor.widget.ScrubListener;
import com.evvalor.widget.ScrubWheel;
import com.evvalor.widget.TouchEventForwardingRelativeLayout;
import com.evvalor.widget.VideoProgressBar;
import com.evvalor.widget.drawingobject.DrawingObject;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;
import com.evvalor.widget.drawingobject.DrawingObjectList;
import com.evvalor.widget.drawingobject.DrawingObjectManager;
import com.evvalor.widget.zoom.ZoomEvent;
import com.evvalor.widget.zoom.ZoomListener;
import com.evvalor.widget.zoom.ZoomTouchView;
import com.evvalor.widget.zoom.ZoomTouchView.ZoomInteractionMode;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.Semaphore;

public class CritiqueActivity extends Activity implements CompoundButton.OnCheckedChangeListener,
        PlaybackListener, AudioRecorderListener, IndexListener, CritiqueListener, AnnotationListener,
        ScrubListener, ZoomListener, TimeSource
{
    String critiquePath;
    ScrubWheel scrubWheel;
    private SurfaceView videoSurface;
    VideoProgressBar progressBar;
    private ToggleButton playPauseButton;
    private ZoomTouchView zoomTouchView;
    DrawingView drawingView;
    ImageView wipeView;
    private ScaledRelativeLayout surfacesLayout;
    private TouchEventForwardingRelativeLayout touchForwardingLayout;
    private CompoundButton sloMoButton;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private Button clearButton;

    /**
     * Wipe played by onClickClear; its listener is set in startup, and its duration is copied into
     * animationDuration.
     */
    Animation clearWipeAnimation;
    long animationDuration;
    /**
     * Duration in milliseconds of the undo and redo scale animations, set to 500 in startup.
     */
    long wipeDelay;

    String compositePath;
    /**
     * Looked up from RecordingManager on every startup using the id in the intent.
     */
    Recording recording;

    ToolPicker toolPicker;

    ActivityHelper activityHelper;

    /**
     * The user's chosen drawing mode, persisted in preferences on stop; zooming switches the
     * factory to mode 6, and this value restores the user's choice when scale returns to 1.
     */
    int selectedTool;
    /**
     * Undo-stack size at the last render of annotationBitmap; it starts at -1 on the first startup
     * so the first completed annotation (count 0 or more) always renders.
     */
    int lastAnnotationCount;

    /**
     * Cached picture of the current video frame with all undo-stack annotations on top, sized to
     * the video and allocated lazily by renderAnnotations.
     */
    Bitmap annotationBitmap;
    Canvas annotationCanvas;
    /**
     * Scratch bitmap shown in wipeView for clear, undo and redo animations; the old one is
     * recycled before each replacement and in onPause.
     */
    Bitmap clearBitmap;
    /**
     * Wall-clock start of the current tool, used by onIndex to log seconds spent per tool.
     */
    long toolStartTime;
    Dialog dialog;

    LetterboxVideoPlayer videoPlayer;
    DrawingObjectManager drawingManager;
    DrawingObjectFactory factory;
    CritiqueCollector collector;
    AudioFilePlayer audioPlayer;

    /**
     * Null or inactive when no critique is being recorded; hasEditableCritique and getElapsedTime
     * both test it before use.
     */
    CritiqueRecorder recorder;

    /**
     * Current zoom; saved as a parcelable in onSaveInstanceState and reapplied to the player and
     * touch view in startup.
     */
    private ZoomEvent zoomState = ZoomEvent.DEFAULT;

    /**
     * Last seek target in milliseconds; updated by onSeek and restored from the saved bundle.
     */
    private long seekPosition = 0;
    /**
     * Last scrub-wheel position in wheel steps, restored to the wheel in startup.
     */
    private int scrubPosition = 0;
    /**
     * Player speed; 0.333 means slow motion, and onResume checks the slo-mo button from this
     * value.
     */
    private double playbackRate = 1.0;
    /**
     * The four flags below feed analytics only: two are reported per critique in onClickRecord,
     * two per stop in reportRecordingState.
     */
    private boolean usedTelestration = false;
    private boolean zoomedWhileIdle = false;
    private boolean zoomedWhileRecording = false;
    private boolean usedZoom = false;

    /** Recorder time of the most recently completed annotation, or 0 when not recording. */
    long annotationEndTime = 0;

    /**
     * Replaced in startup by the player's duration; a result of 0 or less hides the scrub
     * controls.
     */
    long videoDuration = 100;

    /** Held while an undo/redo animation runs so that only one runs at a time. */
    Semaphore actionLock = new Semaphore(1);

    /**
     * Paths of frames exported during this activity's life, handed to CompositeShareDialog.
     */
    ArrayList<String> exportedFrames = new ArrayList<String>();

    /**
     * Non-null while a composite is being generated; each critique callback resets it, and startup
     * refuses to rebuild while it is running.
     */
    CritiqueGenerationTask compositeTask = null;
    /**
     * Record-button overlay, recreated on each successful startup and dismissed in onPause.
     */
    RecordButtonPopup popup = null;
    ImageButton compareButton = null;

    public static void start(Context context, Recording recording)
    {
        // The recording id extra is the only data passed; startup reads it back with
        // getExtras().getLong under the same key.
        Intent intent = new Intent(context, CritiqueActivity.class);
        intent.setType("video/eye");
        intent.putExtra("com.evvalor.androideye.intents.recordingId", recording.getId());
        context.startActivity(intent);
    }

    /**
     * The critique's own time: how long the current critique has been recording, or 0 while none
     * is.
     */
    @Override
    public long getElapsedTime()
    {
        return recorder == null ? 0 : recorder.getDuration();
    }

    void seekToPosition(long position)
    {
        // The progress bar always follows the position, but the wheel is moved only when the user
        // is not handling it, so a seek does not fight the user's finger; if the user is handling
        // it during playback, both players are paused instead.
        progressBar.setProgress((int) position);
        if (!scrubWheel.isInteractive())
        {
            scrubWheel.setPosition(TimeConverter.millisToSteps(position));
        }
        else if (videoPlayer != null && videoPlayer.isPlaying())
        {
            videoPlayer.pause();
            audioPlayer.pause();
        }
    }

    @Override
    public void onAnnotation(AnnotationEvent annotationEvent)
    {
        // Every annotation event refreshes the undo, redo and clear buttons and the cached render,
        // whether or not a critique is recording.
        updateToolButtons();
        updateClearButton(true);
        handleAnnotationComplete(annotationEvent);
        // Telestration counts only while a critique records, and only for these four events; NONE,
        // sent by onClickRecord, just refreshes the UI.
        if (recorder != null && recorder.isActive())
        {
            switch (annotationEvent)
            {
            case IN_PROGRESS:
            case CREATED:
            case UNDO:
            case REDO:
                usedTelestration = true;
                break;
            default:
                break;
            }
        }
    }

    private void updateToolButtons()
    {
        // Buttons follow the manager's stacks, so they are re-evaluated after each change and
        // after a restore.
        ViewUtils.setEnabled(findViewById(ViewIds.undoToolButton), drawingManager.canUndo());
        ViewUtils.setEnabled(findViewById(ViewIds.redoToolButton), drawingManager.canRedo());
    }

    private void updateClearButton(boolean animate)
    {
        // With an empty undo stack the button is hidden and stripped; when annotations exist it is
        // only set up on the transition from hidden, so an already visible button is left alone.
        if (drawingManager.getUndoCount() == 0)
        {
            clearButton.setBackgroundDrawable(null);
            clearButton.setVisibility(View.INVISIBLE);
            clearButton.setText(null);
        }
        else if (clearButton.getVisibility() != View.VISIBLE)
        {
            clearButton.setBackgroundDrawable(null);
            if (animate)
            {
                // The animated path starts the corner frame animation now and gives a delayed
                // runnable the button and the label resource after 175 ms; the non-animated path,
                // used on startup and restart, sets the label and the corner's final drawable at
                // once.
                Runnable logo = new TextSetter(clearButton, ResourceIds.critique_clear_button);
                (new Handler()).postDelayed(logo, 175);
                int id = DrawableIds.clear_corner_animation;
                clearButton.setBackgroundResource(id);
            }
            else
            {
                clearButton.setText(ResourceIds.critique_clear_button);
                int id = DrawableIds.critique_clear7;
                clearButton.setBackgroundResource(id);
            }
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void renderAnnotations()
    {
        // The cache uses the video's own size, not the view's, so it matches the player's frames.
        int width = videoPlayer.getWidth();
        int height = videoPlayer.getHeight();
        // A recycled bitmap cannot be drawn into, so it is reallocated along with its canvas.
        if (annotationBitmap == null || annotationBitmap.isRecycled())
        {
            annotationBitmap = BitmapUtils
                    .createBitmapWithRetry(width, height, Bitmap.Config.ARGB_8888);
            annotationCanvas = new Canvas(annotationBitmap);
        }
        videoPlayer.draw(annotationCanvas);
        // The zoom rectangle is passed so annotations line up with the zoomed video they were
        // drawn on.
        DrawingObjectList.drawAll(drawingManager.getUndoStack(), annotationCanvas, -1,
                zoomState.getRect(width, height));
    }

    private void handleAnnotationComplete(AnnotationEvent annotationEvent)
    {
        // The first event after startup builds the cache even if nothing was completed.
        if (annotationBitmap == null)
        {
            refreshAnnotationCache();
        }

        // render the annotations to a bitmap
        if (annotationEvent == AnnotationEvent.COMPLETE)
        {
            // only update if an annotation was added
            if (drawingManager.getUndoCount() > lastAnnotationCount)
            {
                lastAnnotationCount = drawingManager.getUndoCount();
                renderAnnotations();
                if (recorder == null)
                {
                    annotationEndTime = 0;
                }
                else
                {
                    // Annotation end time is measured on the recorder's clock, so it is 0 whenever
                    // no recorder exists.
                    annotationEndTime = recorder.getDuration();
                }
            }
        }
    }

    /**
     * Unlike handleAnnotationComplete, this always re-renders; it is used before a recording
     * starts or is rebound so the cache reflects the current frame.
     */
    final void refreshAnnotationCache()
    {
        // draw and scale the annotations on top of the video
        renderAnnotations();

        // Only a positive count is resynced, so the initial -1 (or 0) survives until a completed
        // annotation sets it.
        if (lastAnnotationCount > 0)
        {
            lastAnnotationCount = drawingManager.getUndoCount();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (activityHelper != null)
        {
            // Releases what ActivityHelper was given in startup (KEEP_SCREEN_ON).
            activityHelper.release();
        }

        if (scrubWheel != null)
        {
            // Stopping a fling keeps the wheel from going on seeking while the activity is paused.
            scrubWheel.stopFling();
        }

        BitmapUtils.recycleAll(clearBitmap);
        clearBitmap = null;

        if (popup != null)
        {
            // The popup is a window of its own, so it is dismissed here; startup creates a new
            // one.
            popup.dismiss();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with endTimedEvent in onStop.
        Analytics.startTimedEvent(Analytics.enteredCritiqueRecorder);
        com.applidium.shutterbug.a.f.a(this).a();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        ViewUtils.refresh(touchForwardingLayout);

        // A null player means startup did not finish, so there is nothing to sync.
        if (videoPlayer != null)
        {
            // Draws the current frame onto the surface.
            videoPlayer.renderOneFrame();

            setOverlayVisible(true);

            // If this changes the button's state, onCheckedChanged runs and reapplies the matching
            // speed to both players.
            sloMoButton.setChecked(playbackRate == 0.333);

            playPauseButton.setChecked(videoPlayer.isPlaying());

            String path = PreferenceStore.getString(this, "com.evvalor.androideye.critique.preferences",
                    "savedCritique", null);

            // The key is cleared before the dialog is shown, so the offer to resume appears once
            // per saved critique.
            if (path != null)
            {
                PreferenceStore.putString(CritiqueActivity.this,
                        "com.evvalor.androideye.critique.preferences", "savedCritique", null);
                dialog = createInterruptedDialog(path);
                dialog.show();
            }
        }
    }

    private void scheduleViewPost()
    {
        View root = findViewById(android.R.id.content);

        // Posting defers the onboarding page until the root view has been laid out.
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                OnboardingPage.show(CritiqueActivity.this);
            }
        };

        root.post(r);
    }

    @Override
    protected void onStop()
    {
        // The order matters: drawing stops, then the players are released, then the critique is
        // saved while recorder still holds it.
        if (drawingView != null)
        {
            drawingView.stopDrawing();
        }
        if (videoPlayer != null)
        {
            videoPlayer.release();
            audioPlayer.releasePlayer();
        }
        // An active critique's data file name is stored so onResume can offer to reopen it, and
        // CritiqueSaveTask runs with argument 1; otherwise the stored path is cleared.
        if (hasEditableCritique())
        {
            //Preferences used to restore the critique if it is interrupted
            PreferenceStore.putString(getApplicationContext(),
                    "com.evvalor.androideye.critique.preferences", "savedCritique",
                    recorder.getDataFile().getDatabaseName());

            new CritiqueSaveTask(this, 1).execute(new Void[0]);
        }
        else
        {
            PreferenceStore.putString(getApplicationContext(),
                    "com.evvalor.androideye.critique.preferences", "savedCritique", null);
        }

        // The tool is persisted so the next startup reselects it.
        PreferenceStore.putInt(getApplicationContext(),
                "com.evvalor.androideye.critique.preferences", "SELECTED_DRAWING_TOOL",
                selectedTool);

        Analytics.endTimedEvent(Analytics.enteredCritiqueRecorder);

        reportRecordingState();

        super.onStop();
    }

    private void reportRecordingState()
    {
        // One event per stop: Both, Recording or Not Recording, by which zoom flags are set; the
        // flags are then reset so the next stop reports only new zooming.
        if (zoomedWhileIdle || zoomedWhileRecording)
        {
            ArrayList<String> args = new ArrayList<String>();
            args.add("Recording state");
            if (zoomedWhileIdle && zoomedWhileRecording)
            {
                args.add("Both");
            }
            else if (zoomedWhileRecording)
            {
                args.add("Recording");
            }
            else if (zoomedWhileIdle)
            {
                args.add("Not Recording");
            }
            Analytics.logEvent(Analytics.zoom, args);
            zoomedWhileIdle = false;
            zoomedWhileRecording = false;
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // startup runs again with no bundle; drawingManager survives on this instance, so
        // annotations remain and only the buttons need refreshing, and only if startup succeeded.
        if (startup(null))
        {
            updateToolButtons();
            updateClearButton(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Nothing is saved unless startup built the player; the keys match those read back in
        // startup.
        if (videoPlayer != null)
        {
            savedInstanceState.putInt("currentSeekPosition", videoPlayer.getCurrentPosition());

            savedInstanceState.putDouble("currentPlaybackRate", videoPlayer.getSpeed());

            savedInstanceState.putInt("currentScrubPosition", scrubWheel.getPosition());

            savedInstanceState.putSerializable("annotationRedoStack", drawingManager.getRedoStack());

            savedInstanceState.putSerializable("annotationDrawStack", drawingManager.getObjectList());

            // An open color picker is saved by tool button so startup can reopen it after layout.
            if (toolPicker.hasActiveColorPicker())
            {
                savedInstanceState.putInt("toolButtonWithActiveColorPicker",
                        toolPicker.getActiveColorPicker());
            }

            savedInstanceState.putParcelable("_zoom_state", zoomState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Fullscreen plus empty display options hide the status bar and the action bar's title and
        // home items.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActionBar().setDisplayOptions(0);

        // The result is ignored: on failure the layout is shown but not wired, and a dialog or a
        // composite callback takes over.
        startup(savedInstanceState);
    }

    void setOverlayVisible(boolean visible)
    {
        // Both overlay methods do nothing before startup has created the popup.
        if (popup != null)
        {
            popup.setInteractive(visible);
        }
    }

    void setOverlayEnabled(boolean enabled)
    {
        if (popup != null)
        {
            popup.setRecording(enabled);
        }
    }

    boolean hasEditableCritique()
    {
        // Gates the Delete menu item, the record toggle in onClickRecord and the save in onStop.
        return recorder != null && recorder.isActive();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu is rebuilt on invalidateOptionsMenu, so it switches between Delete and Compare
        // as recording state changes.
        if (hasEditableCritique())
        {
            // Delete button
            MenuItem buttonDelete = menu.add("Delete");
            buttonDelete.setIcon(DrawableIds.delete_button);
            buttonDelete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            buttonDelete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    onClickDelete(null);
                    return true;
                }
            });
        }
        else
        {
            // Side By Side button
            MenuItem buttonSBS = menu.add("Compare");
            buttonSBS.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // A custom action view is used so the button keeps the platform's action-button style
            // while using its own click handler.
            compareButton = new ImageButton(getApplicationContext(), null,
                    android.R.attr.actionButtonStyle);
            compareButton.setImageResource(DrawableIds.critique_sidebyside);
            compareButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onClickCompare(null);
                }
            });
            buttonSBS.setActionView(compareButton);
        }

        // Onboarding is scheduled from here so it appears once the menu, and so the action bar,
        // exists.
        if (!OnboardingPrefs.isCritiqueOnboardingCompleted())
        {
            scheduleViewPost();
        }

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The old players are released before the intent is replaced and the screen rebuilt.
        if (videoPlayer != null)
        {
            // Without releasing them, startup would create new players while the old ones still
            // held the video and audio.
            videoPlayer.release();
            audioPlayer.releasePlayer();
        }
        setIntent(intent);
        startup(null);
    }

    @Override
    public void onCritiqueCreated(Critique critique)
    {
        compositeTask = null;
        DebugLog.debug(this, "CritiqueActivity.onCompositeSucceeded");
        // recreate reruns onCreate and startup, which now finds the composite and proceeds.
        recreate();
    }

    @Override
    public void onCritiqueCancelled(Critique critique)
    {
        compositeTask = null;
        DebugLog.debug(this, "CritiqueActivity.onCompositeCancelled");
        finish();
    }

    @Override
    public void onCritiqueFailed(Critique critique)
    {
        // The activity stays open on its unwired layout with only the failure dialog to show.
        compositeTask = null;

        DebugLog.debug(this, "CritiqueActivity.onCompositeFailed");

        // Show a failure dialog
        String title = getString(ResourceIds.critique_error_loading_video_title);
        String message = getString(ResourceIds.critique_error_loading_video);
        DialogUtils.createAlertFragment(this, title, message)
                .show(getFragmentManager(), "compositeFailedDialog");
    }

    /**
     * There is a simple two-part decision here that gets complicated due to is/else nesting.
     * <ol>
     * <li>Where is the file to load from (depends on Recording class)?
     * <li>If we're loading a critique, does it have the eye/composite file or does it need to be
     * generated?
     * </ol>
     * 
     * @param rec
     *            Footage or Critique. No other subclasses of {@code Recording} are supported.
     * @return A full path to the video file for the given {@code Recording}, or null while a
     *         composite is being generated.
     */
    public String getRecordingPath(Recording rec)
    {
        String filePath = null;
        if (rec instanceof Footage)
        {
            filePath = rec.getFilePath();
        }
        else if (rec instanceof Critique)
        {
            if (((Critique) rec).hasComposite())
            {
                filePath = ((Critique) rec).eyePath();
            }
            else
            {
                DebugLog.debug(this, "Compositing Critique!");
                // This activity is both the task's context and its listener, so generation ends in
                // one of the three critique callbacks above.
                compositeTask = new CritiqueGenerationTask(this, new CompositingProgressFragment(),
                        "compositing", this);
                compositeTask.execute(new Critique[] { (Critique) rec });
            }
        }
        else
        {
            // Any other Recording subclass is rejected outright.
            throw new RuntimeException("Invalid Recording Type");
        }

        return filePath;
    }

    public boolean startup(Bundle savedInstanceState)
    {
        int toolButtonId = -1;
        DebugLog.debug(this, "CritiqueActivity.startup()");
        // The layout is set on each call, so every view field below is rebound to fresh views on
        // restart and on a new intent.
        setContentView(LayoutRes.critique);

        long recordingId = getIntent().getExtras().getLong(
                "com.evvalor.androideye.intents.recordingId");
        recording = RecordingManager.getInstance().getRecording(recordingId);

        // Bailing while generation runs keeps getRecordingPath from starting a second task for the
        // same critique.
        if (compositeTask != null && compositeTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            DebugLog.debug(this, "Composite in progress... Bailing");
            return false;
        }

        // This will trigger a new CritiqueGenerationTask if necessary
        compositePath = getRecordingPath(recording);
        // A null path means a generation task was just started; onCritiqueCreated will recreate
        // the activity.
        if (compositePath == null)
        {
            DebugLog.debug(this, "Cancelling onCreate... Waiting for Composition");
            return false;
        }

        scrubWheel = (ScrubWheel) findViewById(ViewIds.scrubWheel);
        progressBar = (VideoProgressBar) findViewById(ViewIds.playbackProgress);
        progressBar.setBackgroundDrawable(getResources().getDrawable(
                DrawableIds.scrubwheel_background));
        progressBar.setProgressDrawable(getResources().getDrawable(
                DrawableIds.critique_progress_fill_green));
        progressBar.setThumbDrawable(getResources().getDrawable(
                DrawableIds.critique_progress_pill_green));

        videoSurface = (SurfaceView) findViewById(ViewIds.videoSurface);
        playPauseButton = (ToggleButton) findViewById(ViewIds.playPauseButton);
        zoomTouchView = (ZoomTouchView) findViewById(ViewIds.zoomTouchView);
        drawingView = (DrawingView) findViewById(ViewIds.drawingView);
        wipeView = (ImageView) findViewById(ViewIds.wipeView);
        touchForwardingLayout = (TouchEventForwardingRelativeLayout) findViewById(ViewIds.videoPlaybackLayout);
        // Touches on the playback area are forwarded to the zoom view so pinch and pan work over
        // the video and drawing layers.
        touchForwardingLayout.setTouchReceiver(zoomTouchView);
        surfacesLayout = (ScaledRelativeLayout) findViewById(ViewIds.videoSurfacesLayout);
        sloMoButton = (CompoundButton) findViewById(ViewIds.sloMoButton);
        sloMoButton.setOnCheckedChangeListener(this);
        undoButton = (ImageButton) findViewById(ViewIds.undoToolButton);
        undoButton.setOnTouchListener(new RepeatTouchListener(this));
        redoButton = (ImageButton) findViewById(ViewIds.redoToolButton);
        redoButton.setOnTouchListener(new RepeatTouchListener(this));

        clearButton = (Button) findViewById(ViewIds.clearCornerButton);
        clearWipeAnimation = AnimationUtils.loadAnimation(this, AnimResources.clear_wipe);
        clearWipeAnimation.setAnimationListener(clearWipeListener);

        animationDuration = clearWipeAnimation.getDuration();
        // 500 ms for undo and redo animations.
        wipeDelay = 500;
        toolPicker = (ToolPicker) findViewById(ViewIds.toolbarLayout);

        scrubWheel.setListener(this);
        // Looping lets the wheel wrap around instead of stopping at the ends.
        scrubWheel.setLooping(true);

        View.OnTouchListener onTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Touching the wheel or bar hides the record overlay; returning false leaves the
                // touch to the view's own handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    setOverlayVisible(false);
                }
                return false;
            }
        };
        scrubWheel.setOnTouchListener(onTouchListener);
        progressBar.setOnTouchListener(onTouchListener);

        activityHelper = new ActivityHelper(CritiqueActivity.this, ActivityHelper.KEEP_SCREEN_ON);

        collector = new CritiqueCollector();
        try
        {
            // A video that fails to open shows an alert and leaves the rest unwired.
            videoPlayer = new LetterboxVideoPlayer(videoSurface, compositePath);
        }
        catch (VideoFailedException e)
        {
            e.printStackTrace();
            String title = getString(ResourceIds.critique_error_loading_video_title);
            String message = getString(ResourceIds.critique_error_loading_video);
            DialogUtils.createAlertFragment(this, title, message)
                    .show(getFragmentManager(), "videoFailedOKAlert");
            return false;
        }

        // drawingManager is null only on this instance's first startup, so annotations, the
        // factory and lastAnnotationCount persist across restarts and new intents.
        if (drawingManager == null)
        {
            // The factory is sized to the video, matching the annotation cache.
            factory = new DrawingObjectFactory(this, videoPlayer.getWidth(), videoPlayer.getHeight());
            drawingManager = new DrawingObjectManager(factory);
            selectedTool = PreferenceStore.getInt(getApplicationContext(),
                    "com.evvalor.androideye.critique.preferences", "SELECTED_DRAWING_TOOL", 0);
            lastAnnotationCount = -1;
            seekToPosition(0);
        }

        // Link the drawingManager to the newly created views
        drawingManager.clearListeners();
        drawingManager.setTimeSource(drawingView);
        drawingManager.addListener(this);

        audioPlayer = new AudioFilePlayer(recording.getAudioPath());
        try
        {
            // An audio failure is only printed; video playback goes on without sound.
            audioPlayer.prepare();
        }
        catch (AudioFailedException e)
        {
            e.printStackTrace();
        }
        videoPlayer.addListener(this);
        videoDuration = videoPlayer.getDuration();

        // A positive duration sizes the wheel with steps rounded up so the last partial step still
        // reaches the end; otherwise the wheel and play controls are hidden.
        if (videoDuration > 0)
        {
            scrubWheel.setLength(TimeConverter.millisToStepsCeil(videoDuration));
            progressBar.setLength((int) videoDuration);
        }
        else
        {
            scrubWheel.setVisibility(View.GONE);
            findViewById(ViewIds.scrubWheelLayout).setVisibility(View.GONE);
            findViewById(ViewIds.slomoPlayContainer).setVisibility(View.GONE);
        }

        // The surface container keeps the video's width-to-height ratio.
        surfacesLayout.setAspectRatio(videoPlayer.getWidth(), videoPlayer.getHeight());

        zoomTouchView.addZoomListener(this);
        zoomTouchView.addZoomListener(drawingManager);
        drawingView.setDataSource(drawingManager);

        // restore previous state
        if (savedInstanceState != null)
        {
            scrubPosition = savedInstanceState.getInt("currentScrubPosition", 0);

            // The seek position was stored with putInt, so it is read as an int and widened.
            seekPosition = (long) savedInstanceState.getInt("currentSeekPosition", 0);

            playbackRate = savedInstanceState.getDouble("currentPlaybackRate", 1.0);

            zoomState = Bundles.getParcelable(savedInstanceState, "_zoom_state", ZoomEvent.DEFAULT);

            toolButtonId = savedInstanceState.getInt("toolButtonWithActiveColorPicker", -1);

            // restore annotation stacks
            Object redoStackOut = savedInstanceState.get("annotationRedoStack");
            // Each stack is restored only if the bundle holds one, so a missing key leaves the
            // manager's current stacks.
            if (redoStackOut instanceof Stack)
            {
                drawingManager.setRedoStack((Stack) redoStackOut);
            }
            Object drawStackOut = savedInstanceState.get("annotationDrawStack");
            if (drawStackOut instanceof Stack)
            {
                drawingManager.restoreObjects((Stack) drawStackOut);
            }
        }

        updateToolButtons();
        updateClearButton(false);
        // Preferences decide the tool even after a restore, since onStop always stores
        // selectedTool there.
        selectedTool = PreferenceStore.getInt(getApplicationContext(),
                "com.evvalor.androideye.critique.preferences", "SELECTED_DRAWING_TOOL", 0);
        factory.setMode(selectedTool);
        toolPicker.setDrawingMode(selectedTool);

        // set the audio to the same position as the video
        scrubWheel.setPosition(scrubPosition);
        // The audio is moved to where the video actually landed, which may differ from the
        // requested position.
        videoPlayer.seekTo((int) seekPosition);
        audioPlayer.seekTo(videoPlayer.getCurrentPosition());

        videoPlayer.setSpeed(playbackRate);

        // Reapplying the zoom rectangle makes a restored zoom show on both the video and the touch
        // view.
        videoPlayer.setDestBounds(zoomState.getRect(videoPlayer.getWidth(), videoPlayer.getHeight()));
        zoomTouchView.setZoomState(zoomState);

        toolStartTime = System.currentTimeMillis();

        toolPicker.setListener(this);
        toolPicker.setDrawingMode(factory.getMode());
        // -1, the default read from the bundle, means no picker was open.
        if (toolButtonId > -1)
        {
            // Reopen the color picker that was active before
            final int activeColorPicker = toolButtonId;
            // Posting waits until the picker has been laid out before it opens.
            toolPicker.post(new Runnable()
            {
                @Override
                public void run()
                {
                    toolPicker.showPickerFor(activeColorPicker);
                }
            });
        }

        final View contentRoot = findViewById(ViewIds.critiqueRoot);
        popup = new RecordButtonPopup(this);
        popup.getIcon().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onClickRecord(view);
            }
        });

        // The popup is shown only after the root view is attached, 175 by 10 pixels from its
        // top-left corner.
        contentRoot.post(new Runnable()
        {
            @Override
            public void run()
            {
                popup.showAtLocation(contentRoot, Gravity.TOP | Gravity.LEFT, 175, 10);
            }
        });

        return true;
    }

    /**
     * Called on export frames from video
     */
    Bitmap captureFrame()
    {
        // The frame is sized to the drawing view, with the video underneath and annotations on
        // top; the caller owns and must recycle it.
        Bitmap bitmap = BitmapUtils.createBitmapWithRetry(drawingView.getWidth(),
                drawingView.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        videoPlayer.draw(canvas);
        drawingView.drawTo(canvas);

        return bitmap;
    }

    public void onClickExportFrame(View view)
    {
        CrashLogger.logDebug(this, "onClickExportFrame");

        String path = FileUtilities.newExportFramePath();
        Bitmap frame = captureFrame();
        // The bitmap is recycled right after writing, then the path is kept for
        // CompositeShareDialog and the menu is rebuilt.
        BitmapUtils.saveAsJpeg(frame, path);
        BitmapUtils.recycleAll(frame);
        Toaster.show(this, "Image saved to %s", path);
        DebugLog.debug(this, "ExportFrame: %s", path);
        exportedFrames.add(path);
        invalidateOptionsMenu();
    }

    public void onClickExportComposite(View view)
    {
        CrashLogger.logDebug(this, "onClickExportComposite");

        // Create composite dialog
        CompositeShareDialog dialog = CompositeShareDialog.newInstance(exportedFrames);
        dialog.show(getFragmentManager(), "compositeDialog");
    }

    /**
     * Called when user clicks "Compare" button.
     * 
     * @param view The button view clicked
     */
    public void onClickCompare(View view)
    {
        // This activity is finished after launching so it does not stay under the comparison
        // screen.
        SideBySideActivity.launchSame(this, recording);
        overridePendingTransition(AnimResources.fadein, AnimResources.fadeout);
        finish();
    }

    /**
     * Play/Pause Button click.
     */
    public void onClickPlayPause(View view)
    {
        // Stopping a fling first keeps the wheel from seeking during playback.
        scrubWheel.stopFling();
        if (videoPlayer != null)
        {
            if (videoPlayer.isPlaying())
            {
                audioPlayer.pause();
                videoPlayer.pause();
            }
            else
            {
                // At or past the end the audio is rewound to 0 before starting.
                if (videoPlayer.getCurrentPosition() >= videoPlayer.getDuration())
                {
                    audioPlayer.seekTo(0);
                }
                // if we want slo mo, don't play audio
                if (!sloMoButton.isChecked())
                {
                    audioPlayer.start();
                }
                videoPlayer.start();
            }
        }
    }

    /**
     * Slo-Mo Button check change listener.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            // Slow motion pauses the audio; returning to normal speed first moves the audio to the
            // video's position, then restarts it if the video is playing.
            if (videoPlayer.isPlaying())
            {
                audioPlayer.pause();
            }
            videoPlayer.setSpeed(0.333);
        }
        else
        {
            audioPlayer.seekTo(videoPlayer.getCurrentPosition());
            videoPlayer.setSpeed(1.0);
            if (videoPlayer.isPlaying())
            {
                audioPlayer.start();
            }
        }
        // Read back from the player so the stored rate is whatever speed it accepted; onResume and
        // onSaveInstanceState rely on it.
        playbackRate = videoPlayer.getSpeed();
    }

    void startRecording()
    {
        // The cache is refreshed before CritiqueLoadTask runs in the background.
        refreshAnnotationCache();

        CritiqueLoadTask task = new CritiqueLoadTask(this);
        task.execute(new Void[0]);
    }

    final void rebindPlayback()
    {
        // Playback is paused while the recorder's listeners are attached, so a started recorder
        // sees them from its first event.
        boolean wasPlaying = videoPlayer.isPlaying();
        videoPlayer.pause();
        refreshAnnotationCache();

        recorder.addListener(collector);
        videoPlayer.addListener(collector);
        // The zoom recorder starts from the current zoom and also listens to the zoom view for
        // later changes.
        ZoomRecorder zr = new ZoomRecorder(zoomState);
        zoomTouchView.addZoomListener(zr);
        recorder.addListener(zr);
        recorder.addListener(new CritiqueDrawingHandler(drawingManager, 0));

        recorder.start();
        if (wasPlaying)
        {
            videoPlayer.start();
        }
        else
        {
            // When the video was idle, seeking to its own position redraws the current frame
            // without playing.
            videoPlayer.seekTo(videoPlayer.getCurrentPosition());
        }
    }

    /**
     * "Record" Button click.
     */
    public void onClickRecord(View view)
    {
        setOverlayVisible(false);
        // Toggle: an active critique is finished and saved with CritiqueSaveTask argument 11;
        // otherwise a new one starts loading.
        if (hasEditableCritique())
        {
            setOverlayEnabled(false);

            // The progress bar is reset to its green drawables, the same ones startup sets.
            int progressDrawableId = DrawableIds.critique_progress_fill_green;
            Drawable progress = getResources().getDrawable(progressDrawableId);
            progressBar.setProgressDrawable(progress);
            int thumbDrawableId = DrawableIds.critique_progress_pill_green;
            Drawable thumb = getResources().getDrawable(thumbDrawableId);
            progressBar.setThumbDrawable(thumb);

            // Telestration and zoom use are logged once per critique and reset for the next one.
            Analytics.logEvent(Analytics.recordedCritique, "Used Telestration",
                    Boolean.toString(usedTelestration), "Used Zoom", Boolean.toString(usedZoom));
            usedZoom = false;
            usedTelestration = false;
            new CritiqueSaveTask(this, 11).execute(new Void[0]);
        }
        else
        {
            startRecording();
            // NONE refreshes the tool buttons without counting as telestration.
            onAnnotation(AnnotationEvent.NONE);
            Analytics.startTimedEvent(Analytics.recordCritique);
        }
    }

    @Override
    public void onScrubChanged(ScrubWheel wheel, int position, int flags)
    {
        scrubPosition = position;
        // Wheel steps are turned into milliseconds for the seek; scrubPosition keeps the raw steps
        // for saving.
        int desiredPosition = TimeConverter.stepsToMillis(position);

        if (videoPlayer != null)
        {
            videoPlayer.seekTo(desiredPosition);

            // Scrubbing silences the audio and moves it to the video's actual position; it resumes
            // only on play.
            audioPlayer.pause();
            audioPlayer.seekTo(videoPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onPosition(PlayerControls player, long millis)
    {
        // The player may report from a non-UI thread, so the view update is run on the UI thread.
        Runnable r = new DelayedSeekRunnable(this, millis);
        runOnUiThread(r);
    }

    final void syncPlayPauseButton()
    {
        if (videoPlayer != null)
        {
            playPauseButton.setChecked(videoPlayer.isPlaying());
        }
    }

    public void onClickClear(View view)
    {
        BitmapUtils.recycleAll(clearBitmap);
        // The current drawings are copied into a 4444 bitmap so they can be wiped away after the
        // manager has cleared them.
        clearBitmap = BitmapUtils.createBitmapWithRetry(drawingView.getWidth(),
                drawingView.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(clearBitmap);
        drawingView.drawTo(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(5);

        // Gray lines at wipeView's right and bottom edges give the wiping image a visible border.
        canvas.drawLine(wipeView.getWidth(), 0, wipeView.getWidth(), wipeView.getHeight(), paint);
        canvas.drawLine(0, wipeView.getHeight(), wipeView.getWidth(), wipeView.getHeight(), paint);

        wipeView.setImageBitmap(clearBitmap);
        wipeView.setVisibility(View.VISIBLE);
        // The manager is cleared before the animation starts, so only the copy in wipeView remains
        // to be wiped.
        drawingManager.clearAll();
        wipeView.startAnimation(clearWipeAnimation);
    }

    public void drawObject(DrawingObject item)
    {
        BitmapUtils.recycleAll(clearBitmap);
        // A single object is drawn alone at full wipe-view size so it can be animated apart from
        // the drawing view.
        clearBitmap = BitmapUtils.createBitmapWithRetry(drawingView.getWidth(),
                drawingView.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(clearBitmap);
        item.draw(canvas, clearBitmap.getWidth(), clearBitmap.getHeight());
        wipeView.setImageBitmap(clearBitmap);
        wipeView.setVisibility(View.VISIBLE);
    }

    private Animation.AnimationListener hideWipeListener = new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation a)
                {
                }

                @Override
                public void onAnimationRepeat(Animation a)
                {
                }

                @Override
                public void onAnimationEnd(Animation a)
                {
                    // End of an undo shrink: the copy is hidden and the lock taken in undo is
                    // released.
                    wipeView.setVisibility(View.GONE);
                    actionLock.release();
                }
            };

    private Runnable refreshRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs on the UI thread after onSeek stored the new position.
                    seekToPosition(seekPosition);
                    // The player also pauses by itself at the end, so the button follows it here.
                    syncPlayPauseButton();
                }
            };
    private Animation.AnimationListener showWipeListener = new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation a)
                {
                }

                @Override
                public void onAnimationRepeat(Animation a)
                {
                }

                @Override
                public void onAnimationEnd(Animation a)
                {
                    // The redo is applied only when the grow animation ends, so the object appears
                    // in the drawing view as its copy disappears; then the lock taken in redo is
                    // freed.
                    drawingManager.redo();
                    wipeView.setVisibility(View.GONE);
                    actionLock.release();
                }
            };
    private Animation.AnimationListener clearWipeListener = new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation a)
                {
                    // Fill-after holds the wipe at its final frame until the view is hidden; this
                    // listener does not touch actionLock.
                    a.setFillAfter(true);
                }

                @Override
                public void onAnimationRepeat(Animation a)
                {
                }

                @Override
                public void onAnimationEnd(Animation a)
                {
                    wipeView.setVisibility(View.GONE);
                }
            };

    public boolean animateRedo()
    {
        if (drawingManager.canRedo())
        {
            drawObject(drawingManager.getRedoTop());
            // Grows from zero to full size about the top-left corner, since the pivot values are
            // absolute pixels.
            ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, 0, 0);
            animation.setDuration(wipeDelay);
            animation.setAnimationListener(showWipeListener);
            wipeView.startAnimation(animation);
            return true;
        }
        return false;
    }

    public boolean animateUndo()
    {
        if (drawingManager.canUndo())
        {
            drawObject(drawingManager.getUndoTop());
            // Undo is applied at once, so the object leaves the drawing view while its copy
            // shrinks toward the top-left.
            drawingManager.undo();
            ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, 0, 0);
            animation.setDuration(wipeDelay);
            animation.setAnimationListener(hideWipeListener);
            wipeView.startAnimation(animation);
            return true;
        }
        return false;
    }

    public void redo()
    {
        // If the lock is free and an animation starts, the lock stays held until the animation's
        // listener releases it; if there is nothing to redo, it is released at once; if busy, the
        // call is dropped.
        if (actionLock.tryAcquire() && !animateRedo())
        {
            actionLock.release();
        }
    }

    public void undo()
    {
        // Same rule as redo: one animation at a time, and calls during an animation are dropped.
        if (actionLock.tryAcquire() && !animateUndo())
        {
            actionLock.release();
        }
    }

    public void onClickUndo(View view)
    {
        undo();
    }

    public void onClickRedo(View view)
    {
        redo();
    }

    @Override
    public void onSeek(PlayerControls player, long millis, int actualMillis)
    {
        // The refresh runs on the UI thread with this position and then syncs the play button.
        seekPosition = millis;
        runOnUiThread(refreshRunnable);
    }

    public void onClickDelete(View view)
    {
        // Only a critique with a data file can be deleted; the confirm runnable deletes it and
        // closes the activity.
        if (recorder != null && recorder.getDataFile() != null)
        {
            Runnable confirm = new Runnable()
            {
                @Override
                public void run()
                {
                    recorder.delete();
                    finish();
                }
            };

            DialogUtils.buildConfirmDialog(this,
                    getString(ResourceIds.critique_delete_confirm_title),
                    getString(ResourceIds.critique_delete_confirm_message), confirm, null).show();

            // The flags are reset as soon as the dialog is shown, whether or not the deletion is
            // confirmed.
            zoomedWhileRecording = false;
            usedTelestration = false;
        }
    }

    @Override
    public void onError(Exception exception)
    {
        String format = getString(ResourceIds.critique_audio_failed);
        Toaster.show(this, format);
    }

    @Override
    public void onIndex(int mode)
    {
        // selectedTool is stored first so zoom reset can restore it.
        selectedTool = mode;
        float[] scaleFactors = DrawingObjectFactory.getScaleFactors(zoomState.scale);
        // A throwaway object from the factory's still-current mode names the previous tool; the
        // time is logged in whole seconds, so 7500 ms logs 7.
        DrawingObject currentObject = factory.createObject(0L, 0.0, 0.0, scaleFactors[0],
                scaleFactors[1]);
        if (currentObject != null)
        {
            Analytics.logEvent(Analytics.toolChangesFrom, "Tool", currentObject.getTypeName(),
                    "Duration", "" + ((System.currentTimeMillis() - toolStartTime) / 1000));
        }
        // Choosing a tool leaves panning mode before the factory switches.
        zoomTouchView.setInteractionMode(ZoomInteractionMode.MODE_NONE);
        factory.setMode(mode);
        toolStartTime = System.currentTimeMillis();
    }

    public Dialog createInterruptedDialog(final String path)
    {
        int titleId = ResourceIds.critique_interrupted_title;
        String title = getString(titleId);
        int messageId = ResourceIds.critique_interrupted_message;
        String message = getString(messageId);
        int resumeId = ResourceIds.critique_interrupted_positive;
        String resume = getString(resumeId);
        DialogInterface.OnClickListener resumeListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The path is the data file name saved in onStop; when no recording
                        // matches, the dialog just closes.
                        Recording recording = RecordingManager.getInstance()
                                .getRecordingByPath(path);

                        if (recording != null)
                        {
                            // A fresh activity is started for the saved recording and this one
                            // finishes.
                            CritiqueActivity.start(CritiqueActivity.this, recording);
                            finish();
                        }
                    }
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(resume, resumeListener);
        return builder.create();
    }

    @Override
    public boolean onZoomChanged(final ZoomEvent zoomEvent, int immediateFrames)
    {
        if (videoPlayer != null)
        {
            // The player's draw rectangle follows every zoom change.
            Rect destBounds = zoomEvent.getRect(videoPlayer.getWidth(), videoPlayer.getHeight());
            videoPlayer.setDestBounds(destBounds);
        }

        Runnable r = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        drawingView.setZoom(zoomEvent);
                        drawingView.invalidate();
                    }
                };
        // A drawing view that has not been laid out yet gets the zoom after layout by posting.
        if (drawingView.getWidth() > 0)
        {
            r.run();
        }
        else
        {
            drawingView.post(r);
        }

        // Any zoom away from scale 1 switches the picker and factory to mode 6 and enables
        // panning, and records whether a critique was recording; scale 1 restores selectedTool and
        // turns panning off.
        if (zoomEvent.scale != 1f)
        {
            toolPicker.setDrawingMode(6);
            factory.setMode(6);
            zoomTouchView.setInteractionMode(ZoomInteractionMode.MODE_PANNING);
            if (recorder != null && recorder.isActive())
            {
                zoomedWhileRecording = true;
                usedZoom = true;
            }
            else
            {
                zoomedWhileIdle = true;
            }
        }
        else
        {
            toolPicker.setDrawingMode(selectedTool);
            factory.setMode(selectedTool);
            zoomTouchView.setInteractionMode(ZoomInteractionMode.MODE_NONE);
        }

        zoomState = zoomEvent;
        return false;
    }

    @Override
    public void onInteractionModeChanged(int mode)
    {

    }

}
