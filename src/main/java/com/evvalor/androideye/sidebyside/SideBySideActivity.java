/*
 * Runs a screen that plays two recordings, footage or composited critiques, in one shared video
 * surface. Each side has its own scrub wheel, progress bar, audio track and annotation panel, and
 * the screen adds slow motion, a lock that drives both players from one wheel, animated undo and
 * redo, and critique recording. The static launch methods put two recording IDs and a mode into a
 * single-top intent; onCreate, onNewIntent, onRestart and recreate all reach setupFromIntent,
 * which either starts compositing for critiques that lack video and stops there, or rebuilds the
 * views, players, panels and listeners. Every two-element array is indexed 0 for the left or first
 * recording and 1 for the right or second. A one-permit semaphore keeps animated undo and redo
 * from overlapping, onPause snapshots positions for onRestart, and onStop starts a save of an
 * active critique and stores its path for onResume to offer back.
 */
package com.evvalor.androideye.sidebyside;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import com.evvalor.androideye.analytics.SideBySideEvents;
import com.evvalor.androideye.b.AudioRecorderListener;
import com.evvalor.androideye.c.CompositingProgressFragment;
import com.evvalor.androideye.critique.CritiqueActivity;
import com.evvalor.androideye.critique.CritiqueDrawingHandler;
import com.evvalor.androideye.critique.CritiqueRecorder;
import com.evvalor.androideye.critique.IndexListener;
import com.evvalor.androideye.critique.RecordButtonPopup;
import com.evvalor.androideye.critique.TextSetter;
import com.evvalor.androideye.critique.TimeConverter;
import com.evvalor.androideye.critique.ToolPicker;
import com.evvalor.androideye.critique.ZoomRecorder;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.CritiqueGenerationTask;
import com.evvalor.androideye.data.CritiqueListener;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.pickers.FootagePickerDialog;
import com.evvalor.androideye.pickers.RecordingSelectedListener;
import com.evvalor.androideye.pickers.TagSelectionListener;
import com.evvalor.androideye.playback.AudioFailedException;
import com.evvalor.androideye.playback.AudioFilePlayer;
import com.evvalor.utilities.ActivityHelper;
import com.evvalor.utilities.BitmapUtils;
import com.evvalor.utilities.CameraSize;
import com.evvalor.utilities.CameraUtils;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.Preconditions;
import com.evvalor.utilities.PreferenceStore;
import com.evvalor.utilities.TimeSource;
import com.evvalor.utilities.Toaster;
import com.evvalor.widget.AnnotationListener;
import com.evvalor.widget.DrawingView;
import com.evvalor.widget.ScaledSurfaceView;
import com.evvalor.widget.ScrubListener;
import com.evvalor.widget.ScrubWheel;
import com.evvalor.widget.VideoProgressBar;
import com.evvalor.widget.drawingobject.DrawingObject;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;
import com.evvalor.widget.drawingobject.DrawingObjectList;
import com.evvalor.widget.zoom.ZoomTouchView;

import java.util.Collection;
import java.util.concurrent.Semaphore;

/**
 * Provides a comparison tool for critique and/or footage videos.
 */
public class SideBySideActivity extends Activity
   implements CompoundButton.OnCheckedChangeListener,
              PlaybackListener,
              AudioRecorderListener,
              IndexListener,
              CritiqueListener,
              TagSelectionListener,
              RecordingSelectedListener,
              AnnotationListener,
              TimeSource {

   //Various Views and widgets we keep references too
   ScaledSurfaceView videoSurface;
   /**
    * Overlay image that holds a flat bitmap of the annotations while the clear, undo and redo
    * animations play; each animation's end listener sets it back to GONE.
    */
   ImageView wipeView;
   ToolPicker toolPicker;
   /**
    * Index 0 drives the left player and recordings[0], index 1 the right one; while the wheels are
    * locked only wheel 0 is switched to the shared, locked timeline.
    */
   ScrubWheel[] scrubWheels = new ScrubWheel[2];
   VideoProgressBar[] progressBars = new VideoProgressBar[2];
   ToggleButton playPauseButton;
   CompoundButton sloMoButton;
   ToggleButton scrubWheelLockButton;
   View placeholderView;
   /**
    * Size from computeVideoSize; it sets the surface aspect ratio, the drawing factory's bounds
    * and, halved along one axis, each panel's size.
    */
   CameraSize videoSize;
   private Button clearCornerButton;

   private ImageButton redoButton;
   private ImageButton undoButton;

   /** The most recently loaded recordings */
   Recording[] recordings = new Recording[2];

   //Paths to the videos in play
   String[] videoPaths = new String[2];

   /**
    * Null until setupFromIntent gets past compositing and builds the player without an error, and
    * reset to null by onNewIntent; the lifecycle methods test it before touching playback.
    */
   SideBySideVideoPlayer videoPlayer;
   ScrubWheelListener[] scrubControllers = new ScrubWheelListener[2];
   AudioFilePlayer[] audioPlayers = new AudioFilePlayer[2];
   SideBySidePanel[] videoPanels = new SideBySidePanel[2];
   /**
    * Last known position of each player in scrub-wheel steps, refreshed by onPosition; it is saved
    * with the instance state and put back on the wheels when they are unlocked.
    */
   int[] scrubPositions = new int[2];

   Animation clearWipeAnimation;
   long clearWipeDuration;
   /**
    * Length in milliseconds of the scale animations used by animateUndo and animateRedo; set to
    * 500 during setup.
    */
   long animationDuration;
   String pendingTitle;
   /**
    * Recorder of the current critique; non-null and active means a critique is being recorded,
    * which changes the menu, the record button and what onStop does.
    */
   CritiqueRecorder critique;

   /**
    * Set while recording whenever an annotation is drawn, undone or redone; onClickDelete clears
    * it.
    */
   boolean critiqueDirty = false;

   /**
    * Snapshot taken in onPause when a player exists and handed to setupFromIntent by onRestart, so
    * a restarted screen resumes at the same positions.
    */
   private Bundle savedState;
   boolean deletePending = false;

   /**
    * Critique duration captured together with annotationCount by updateAnnotationCount; 0 when no
    * recorder exists.
    */
   long critiqueLength = 0;

   /** Locks user actions while we have undo/redo transitions in progress */
   Semaphore actionLock = new Semaphore(1);

   /**
    * True while both players follow the single locked timeline on wheel 0; mirrored by the lock
    * toggle button.
    */
   boolean wheelsLocked = false;
   boolean slowMotionEnabled = false;

   /**
    * Screen mode taken from the showSelectors extra: 0 is the normal view, 1 compare mode and 2
    * same-play mode, as setMode lays them out.
    */
   int mode = 0;

   /**
    * Factory for annotation objects, sized to the full video size rather than a single panel.
    */
   DrawingObjectFactory drawingTool;

   /**
    * Index of the chosen drawing tool, stored under SELECTED_DRAWING_TOOL in onStop and read back
    * in onResume; index 6 turns on panning in both zoom views.
    */
   int selectedTool;

   /**
    * Undo depth of the left panel at the last update; onAnnotation only raises it on COMPLETE, so
    * undoing below it leaves the stored value unchanged.
    */
   int annotationCount;

   ActivityHelper keepAwakeHelper;
   /**
    * Bitmap shown in wipeView; it is recycled before each replacement and in onPause, so only one
    * composite exists at a time.
    */
   Bitmap compositeBitmap;
   /**
    * Wall-clock time in milliseconds when the current tool was chosen, used to report in onIndex
    * how long the previous tool was in use.
    */
   long toolStartTime;
   Dialog interruptedDialog;
   /**
    * Popup holding the record icon; it is created once per activity instance and kept across view
    * rebuilds, so every use of it checks for null.
    */
   RecordButtonPopup progressOverlay = null;
   ImageButton compareButton = null;

   /**
    * Launch SideBySideActivity with the given recordings.
    * 
    * @param context
    *           The context.
    * @param recording1
    *           The first recording; typically the most recently viewed
    *           critique.
    * @param recording2
    *           The second recording, typically selected from the recent list.
    */
   public static void launch(Activity context, Recording recording1, Recording recording2) {
      // Mode 0 opens the plain two-panel view with no selectors shown.
      launchWithSelectors(context, recording1, recording2, 0);
   }

   /**
    * Launch SideBySideActivity with the given recording in both slots; the
    * second slot starts hidden.
    * 
    * @param context
    *           The context.
    * @param recording
    *           The recording which should be in the left side
    */
   public static void launchSame(Activity context, Recording recording) {
      // Mode 2 is same-play mode; setupFromIntent hides the second slot, so only the left
      // recording shows.
      launchWithSelectors(context, recording, recording, 2);
   }

   /**
    * Starts the screen with two recordings and a mode; both recordings must be non-null because
    * their IDs are read here.
    */
   public static void launchWithSelectors(Activity context,
                                          Recording recording1,
                                          Recording recording2,
                                          int viewId) {
      Intent intent = new Intent(context, SideBySideActivity.class);
      // With single top, a launch while this screen is already on top arrives in onNewIntent,
      // which releases the current players and rebuilds from the new extras.
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("com.evvalor.androideye.intents.recordingId1", recording1.getId());
      intent.putExtra("com.evvalor.androideye.intents.recordingId2", recording2.getId());
      // This value becomes the screen mode in setupFromIntent; 0 normal, 1 compare, 2 same play.
      intent.putExtra("com.evvalor.androideye.intents.showSelectors", viewId);
      context.startActivity(intent);
   }

   /**
    * The critique's own time: how long the current critique has been recording, or 0 while none
    * is.
    */
   @Override
   public long getElapsedTime() {
      return critique == null ? 0 : critique.getDuration();
   }

   /**
    * Configures annotationCount to reflect the latest recording stats.
    */
   public void updateAnnotationCount() {
      // The left panel's undo depth stands in for the number of annotations made so far.
      annotationCount = videoPanels[0].getDrawingObjects().getUndoCount();
      critiqueLength = critique == null ? 0 : critique.getDuration();
   }

   /**
    * Include the annotation count whenever the user creates or deletes an
    * annotation.
    * 
    * @param event
    */
   @Override
   public void onAnnotation(DrawingView.AnnotationEvent event) {
      // The buttons are refreshed for every event, even when no critique is recording; the
      // recording bookkeeping below only runs while one is active.
      updateToolButtons();
      updateClearButton(true);
      if (critique == null
          || !critique.isActive()) { return; }

      switch (event) {
      case COMPLETE:
         // Only growth is recorded: with annotationCount at 3, a completed stroke that brings the
         // undo depth to 4 updates it, while a depth of 2 after an undo leaves it at 3.
         if (videoPanels[0].getDrawingObjects().getUndoCount() > annotationCount) {
            updateAnnotationCount();
         }
         break;
      // Every change to the annotations while recording marks the critique as modified.
      case IN_PROGRESS:
      case CREATED:
      case UNDO:
      case REDO:
         critiqueDirty = true;
         break;
      default:
         break;
      }

   }

   private void updateToolButtons() {
      // Undo and redo act on both panels at once in animateUndo and animateRedo, so each button is
      // enabled only when both panels can perform that step.
      boolean undoEnabled = videoPanels[0].getDrawingObjects().canUndo()
                            && videoPanels[1].getDrawingObjects().canUndo();
      boolean redoEnabled = videoPanels[0].getDrawingObjects().canRedo()
                            && videoPanels[1].getDrawingObjects().canRedo();

      findViewById(ViewIds.undoToolButton).setEnabled(undoEnabled);
      findViewById(ViewIds.redoToolButton).setEnabled(redoEnabled);
   }

   private void updateClearButton(boolean animated) {
      // With nothing to undo on either panel the button is hidden and emptied; otherwise it is set
      // up only if it is not visible yet, so repeated events do not restart its animation.
      if (videoPanels[0].getDrawingObjects().getUndoCount() == 0
          && videoPanels[1].getDrawingObjects().getUndoCount() == 0) {
         clearCornerButton.setBackgroundDrawable(null);
         clearCornerButton.setVisibility(View.INVISIBLE);
         clearCornerButton.setText(null);
      } else if (clearCornerButton.getVisibility() != View.VISIBLE) {
         clearCornerButton.setBackgroundDrawable(null);
         if (animated) {
            // The label is set 175 ms later by a posted TextSetter while the corner animation
            // background plays; the non-animated path sets label and final frame at once.
            new Handler().postDelayed(new TextSetter(clearCornerButton, ResourceIds.critique_clear_button), 175);
            clearCornerButton.setBackgroundResource(DrawableIds.clear_corner_animation);
         } else {
            clearCornerButton.setText(ResourceIds.critique_clear_button);
            clearCornerButton.setBackgroundResource(DrawableIds.critique_clear7);
         }
         clearCornerButton.setVisibility(View.VISIBLE);
      }
   }

   @Override
   protected void onPause() {
      // Leaving the foreground drops the keep-awake hold, stops wheel flings and frees the wipe
      // bitmap before positions are snapshotted.
      super.onPause();
      if (keepAwakeHelper != null) {
         keepAwakeHelper.release();
      }
      if (scrubWheels[0] != null) {
         scrubWheels[0].stopFling();
      }
      if (scrubWheels[1] != null) {
         scrubWheels[1].stopFling();
      }
      BitmapUtils.recycleAll(compositeBitmap);
      compositeBitmap = null;

      if (videoPlayer != null) {
         // A new bundle each pause means onRestart always restores the latest positions; without a
         // player, onRestart rebuilds from the defaults.
         savedState = new Bundle();
         saveState(savedState);
      } else {
         savedState = null;
      }
      // The record popup is dismissed here and shown again from setupFromIntent or setMode.
      setOverlayShown(false);
   }

   @Override
   public void onStart() {
      super.onStart();
      com.applidium.shutterbug.a.f.a(this).a();
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (videoPlayer != null) {
         // Each side draws its current frame so the surface is not blank before playback starts.
         videoPlayer.getLeftPlayer().renderOneFrame();
         videoPlayer.getRightPlayer().renderOneFrame();
         setOverlayEnabled(true);
         // The play button is synced to the real player state, which may have changed while
         // paused.
         playPauseButton.setChecked(videoPlayer.isPlaying());

         // A saved critique path is written by onStop when it leaves during a recording; it is
         // cleared before the dialog shows, so the offer appears only once.
         String appState = PreferenceStore.getString(this,
                                                     "com.evvalor.androideye.sidebyside.preferences",
                                                     "savedCritique",
                                                     null);
         if (appState != null) {
            PreferenceStore.putString(this, "com.evvalor.androideye.sidebyside.preferences", "savedCritique", null);
            interruptedDialog = createInterruptedDialog(appState);
            interruptedDialog.show();
         }

         selectedTool = PreferenceStore.getInt(getApplicationContext(),
                                               "com.evvalor.androideye.sidebyside.preferences",
                                               "SELECTED_DRAWING_TOOL",
                                               0);
         // The stored tool is pushed to both the factory and the picker so they agree after a
         // restart.
         drawingTool.setMode(selectedTool);
         toolPicker.setDrawingMode(selectedTool);

         // Tool index 6 lets the user pan both zoom views; any other tool turns zoom touch
         // handling off.
         if (selectedTool == 6) {
            videoPanels[0].getZoomView().setInteractionMode(ZoomTouchView.ZoomInteractionMode.MODE_PANNING);
            videoPanels[1].getZoomView().setInteractionMode(ZoomTouchView.ZoomInteractionMode.MODE_PANNING);
         } else {
            videoPanels[0].getZoomView().setInteractionMode(ZoomTouchView.ZoomInteractionMode.MODE_NONE);
            videoPanels[1].getZoomView().setInteractionMode(ZoomTouchView.ZoomInteractionMode.MODE_NONE);
         }
      }
   }

   /** Shows the side-by-side onboarding once the layout is up. */
   private void postSetup() {
      // Posting to the content view runs the onboarding screen after the current layout pass;
      // onCreateOptionsMenu calls this each time it runs while onboarding is not completed.
      findViewById(android.R.id.content).post(new Runnable() {
         @Override
         public void run() {
            startActivity(new Intent(SideBySideActivity.this, SideBySideOnboardActivity.class));
            overridePendingTransition(AnimResources.fadein, AnimResources.fadeout);
         }
      });
   }

   @Override
   protected void onStop() {
      // An unfinished recording is saved, and its path is stored so the next onResume can offer
      // to reopen it. Without a recording, playback is released instead.
      if (critique != null && critique.isActive()) {
         PreferenceStore.putString(getApplicationContext(), "com.evvalor.androideye.sidebyside.preferences",
                                   "savedCritique", critique.getDataFile().getDatabaseName());
         invalidateOptionsMenu();
         // The save task runs with this activity and the code 17.
         new CritiqueSaveTask(this, 17).execute();
      } else {
         PreferenceStore.putString(getApplicationContext(), "com.evvalor.androideye.sidebyside.preferences",
                                   "savedCritique", null);
         stopPlayback();
      }
      // The null checks cover a setup that returned early, during compositing or after a player
      // error, before the panels were built.
      if (videoPanels[0] != null) {
         videoPanels[0].getDrawingObjects().stop();
         videoPanels[0].getDrawingView().stopDrawing();
      }
      if (videoPanels[1] != null) {
         videoPanels[1].getDrawingObjects().stop();
         videoPanels[1].getDrawingView().stopDrawing();
      }
      // The tool is stored in both branches so onResume can restore it.
      PreferenceStore.putInt(getApplicationContext(), "com.evvalor.androideye.sidebyside.preferences",
                             "SELECTED_DRAWING_TOOL", selectedTool);
      super.onStop();
   }

   /**
    * Deletes the given files, which a finished critique no longer needs.
    */
   final void deleteTemporaryCritiqueFiles(Collection<String> paths) {
      // Each path is deleted on its own; a failure on one does not stop the rest from being tried.
      for (String path : paths) {
         FileUtilities.deleteFile(path);
      }
   }

   final void stopPlayback() {
      // The video player is assigned just before the audio players are built, so a non-null video
      // player means both audio players exist.
      if (videoPlayer != null) {
         videoPlayer.release();
         audioPlayers[0].release();
         audioPlayers[1].release();
      }
   }

   @Override
   protected void onRestart() {
      super.onRestart();
      // onStop may have released the players, so the whole screen is rebuilt from the layout using
      // the snapshot taken in onPause.
      setupFromIntent(savedState);
      // The rebuilt buttons start in default states and are synced to the panels' undo stacks; the
      // clear button appears without its animation.
      updateToolButtons();
      updateClearButton(false);
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Nothing is saved when setup never built a player.
      if (videoPlayer != null) {
         saveState(outState);
      }
   }

   /**
    * Writes the keys restoreState reads: seek positions in milliseconds, scrub positions in wheel
    * steps, the slow-motion and lock flags, and one nested bundle per panel.
    */
   private void saveState(Bundle outState) {
      LetterboxVideoPlayer left = videoPlayer.getLeftPlayer();
      LetterboxVideoPlayer right = videoPlayer.getRightPlayer();

      outState.putInt("currentSeekPosition1", left.getCurrentPosition());
      outState.putInt("currentSeekPosition2", right.getCurrentPosition());
      outState.putInt("currentScrubPosition1", scrubPositions[0]);
      outState.putInt("currentScrubPosition2", scrubPositions[1]);
      outState.putBoolean("_slomo_enabled", sloMoButton.isChecked());
      outState.putBoolean("wheelsLocked", wheelsLocked);

      Bundle view1 = new Bundle();
      videoPanels[0].saveState(view1);
      outState.putBundle("view1", view1);

      Bundle view2 = new Bundle();
      videoPanels[1].saveState(view2);
      outState.putBundle("view2", view2);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      DebugLog.debug(this, "SBSActivity.onCreate");
      super.onCreate(savedInstanceState);

      // Fullscreen with all action bar display options cleared, leaving more room for the videos.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                           WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getActionBar().setDisplayOptions(0);

      setupFromIntent(savedInstanceState);
   }

   @Override
   protected void onNewIntent(Intent intent) {
      DebugLog.debug(this, "SBSActivity.onNewIntent");
      super.onNewIntent(intent);
      // The old players are released before setupFromIntent builds new ones for the new
      // recordings.
      if (videoPlayer != null) {
         stopPlayback();
         videoPlayer = null;
      }
      setIntent(intent);
      // A null bundle makes the new recordings start at the beginning instead of reusing old
      // positions.
      setupFromIntent((Bundle) null);
   }

   @Override
   public void onCritiqueFailed(Critique critique) {
      com.evvalor.utilities.DialogUtils.createAlertFragment(this,
                                                              getString(com.evvalor.androideye.ResourceIds.critique_error_loading_video_title),
                                                              getString(com.evvalor.androideye.ResourceIds.critique_error_loading_video))
            .show(getFragmentManager(), "compositeFailedDialog");
   }

   @Override
   public void onCritiqueCreated(Critique critique) {
      // Recreating runs setupFromIntent again, which now finds the composite video path and builds
      // the players.
      recreate();
   }

   @Override
   public void onCritiqueCancelled(Critique critique) {
      finish();
   }

   /**
    * Returns the playable video path of a recording, or null if a critique
    * still has to be composited.
    */
   public String getRecordingPath(Recording recording) {
      // Footage is played from its file; a critique is playable only once it has a composite,
      // otherwise null is returned and setupFromIntent starts compositing. Any other recording
      // type throws.
      String path;
      if (recording instanceof Footage) {
         path = recording.getFilePath();
      } else {
         if (!(recording instanceof Critique)) {
            throw new RuntimeException("Invalid Recording Type");
         }
         path = ((Critique) recording).hasComposite() ? ((Critique) recording).eyePath() : null;
      }
      return path;
   }

   void setOverlayEnabled(boolean enabled) {
      // The popup is created late in setupFromIntent, so these helpers do nothing before it
      // exists.
      if (progressOverlay != null) {
         progressOverlay.setInteractive(enabled);
      }
   }

   void setOverlayActive(boolean active) {
      if (progressOverlay != null) {
         progressOverlay.setRecording(active);
      }
   }

   boolean hasCritique() {
      return critique != null && critique.isActive();
   }

   /**
    * Sets up the interface components based on the intent used to launch this
    * activity.
    * 
    * @param savedInstanceState
    *           The current instance state.
    */
   public void setupFromIntent(Bundle savedInstanceState) {
      // Replacing the content view drops every old view, which is why all view references below
      // are looked up again on every call; the extras must hold both recording IDs.
      setContentView(LayoutRes.sidebyside);
      Bundle intent = getIntent().getExtras();
      recordings[0] = RecordingManager.getInstance().getRecording(intent.getLong("com.evvalor.androideye.intents.recordingId1"));
      recordings[1] = RecordingManager.getInstance().getRecording(intent.getLong("com.evvalor.androideye.intents.recordingId2"));

      //A compositing dialog is already running.
      if (getFragmentManager().findFragmentByTag("compositing") != null) {
         DebugLog.debug(this, "Showing existing DialogFragment!");
         return;
      }
      
      videoPaths[0] = getRecordingPath(recordings[0]);
      videoPaths[1] = getRecordingPath(recordings[1]);
      
      //Composite any critique that has no video yet.
      if (videoPaths[0] == null || videoPaths[1] == null) {
         DebugLog.debug(this, "Compositing Critique(s)!");
         if (videoPaths[0] == null && videoPaths[1] == null) {
            new CritiqueGenerationTask(this,
                                       new CompositingProgressFragment(),
                                       "compositing",
                                       this).execute((Critique)recordings[0],
                                                                            (Critique)recordings[1]);
         } else if (videoPaths[0] == null) {
            new CritiqueGenerationTask(this,
                    new CompositingProgressFragment(),
                                       "compositing",
                                       this).execute((Critique)recordings[0]);
         } else {
            new CritiqueGenerationTask(this,
                    new CompositingProgressFragment(),
                                       "compositing",
                                       this).execute((Critique)recordings[1]);
         }
         
         // Nothing else is built until compositing finishes and onCritiqueCreated recreates the
         // screen.
         return;
      }

      DebugLog.debug(this, "mVideo1: %s", videoPaths[0]);
      DebugLog.debug(this, "mVideo2: %s", videoPaths[1]);

      videoSurface = (ScaledSurfaceView) findViewById(ViewIds.videoSurface);
      wipeView = (ImageView) findViewById(ViewIds.wipeView);

      clearCornerButton = (Button) findViewById(ViewIds.clearCornerButton);
      toolPicker = (ToolPicker) findViewById(ViewIds.toolbarLayout);
      undoButton = (ImageButton) findViewById(ViewIds.undoToolButton);
      redoButton = (ImageButton) findViewById(ViewIds.redoToolButton);
      playPauseButton = (ToggleButton) findViewById(ViewIds.playPauseButton);
      sloMoButton = (CompoundButton) findViewById(ViewIds.sloMoButton);
      progressBars[0] = (VideoProgressBar) findViewById(ViewIds.playbackProgress1);
      progressBars[0].setBackgroundDrawable(getResources().getDrawable(DrawableIds.scrubwheel_background));
      progressBars[0].setProgressDrawable(getResources().getDrawable(DrawableIds.critique_progress_fill_green));
      progressBars[0].setThumbDrawable(getResources().getDrawable(DrawableIds.critique_progress_pill_green));
      progressBars[1] = (VideoProgressBar) findViewById(ViewIds.playbackProgress2);
      progressBars[1].setBackgroundDrawable(getResources().getDrawable(DrawableIds.scrubwheel_background));
      progressBars[1].setProgressDrawable(getResources().getDrawable(DrawableIds.critique_progress_fill_green));
      progressBars[1].setThumbDrawable(getResources().getDrawable(DrawableIds.critique_progress_pill_green));

      scrubWheels[0] = (ScrubWheel) findViewById(ViewIds.scrubWheel1);
      scrubWheels[1] = (ScrubWheel) findViewById(ViewIds.scrubWheel2);
      scrubWheelLockButton = (ToggleButton) findViewById(ViewIds.scrubWheelLock);
      placeholderView = findViewById(ViewIds.placeholder);

      videoSize = computeVideoSize();
      videoSurface.setAspectRatio(videoSize.getWidth(), videoSize.getHeight());
      scrubWheels[0].setLooping(true);
      scrubWheels[1].setLooping(true);
      // Each controller is tied to its wheel; applyScrubLock later attaches or detaches them as
      // player listeners.
      scrubControllers[0] = new ScrubWheelListener(this, scrubWheels[0]);
      scrubControllers[1] = new ScrubWheelListener(this, scrubWheels[1]);

      clearWipeAnimation = AnimationUtils.loadAnimation(this, AnimResources.clear_wipe);
      clearWipeAnimation.setAnimationListener(clearWipeListener);
      // The clear animation's end listener hides wipeView and drops its bitmap.
      clearWipeDuration = clearWipeAnimation.getDuration();
      animationDuration = 500;

      keepAwakeHelper = new ActivityHelper(this, ActivityHelper.KEEP_SCREEN_ON);
      toolStartTime = System.currentTimeMillis();
      toolPicker.setListener(this);

      // On failure an alert is shown and setup stops with videoPlayer still null, so later
      // lifecycle methods skip playback work.
      try {
         videoPlayer = new SideBySideVideoPlayer(videoSurface,
                                                 videoPaths[0],
                                                 videoPaths[1],
                                                 getResources().getConfiguration().orientation);
      } catch (VideoFailedException e) {
         e.printStackTrace();
         com.evvalor.utilities.DialogUtils.createAlertFragment(this,
                                                                 getString(com.evvalor.androideye.ResourceIds.sidebyside_error_loading_videos_title),
                                                                 getString(com.evvalor.androideye.ResourceIds.sidebyside_error_loading_videos))
               .show(getFragmentManager(), "videoFailedOKAlert");
         return;
      }

      // Audio preparation errors are only printed; setup continues either way.
      audioPlayers[0] = new AudioFilePlayer(recordings[0].getAudioPath());
      audioPlayers[1] = new AudioFilePlayer(recordings[1].getAudioPath());
      try {
         audioPlayers[0].prepare();
      } catch (AudioFailedException e1) {
         e1.printStackTrace();
      }
      try {
         audioPlayers[1].prepare();
      } catch (AudioFailedException e1) {
         e1.printStackTrace();
      }

      // Landscape places the panels side by side and portrait stacks them: a 960x540 landscape
      // video gives 480x540 panels, a 540x960 portrait one gives 540x480.
      int width = DeviceUtils.isLandscape(this) ? videoSize.getWidth() / 2 : videoSize.getWidth();
      int height = DeviceUtils.isLandscape(this) ? videoSize.getHeight() : videoSize.getHeight() / 2;

      drawingTool = new DrawingObjectFactory(this, videoSize.getWidth(), videoSize.getHeight());

      videoPanels[0] = new SideBySidePanel(this,
                                           ViewIds.zoomView1,
                                           ViewIds.drawingView1,
                                           0,
                                           width,
                                           height);
      videoPanels[1] = new SideBySidePanel(this,
                                           ViewIds.zoomView2,
                                           ViewIds.drawingView2,
                                           1,
                                           width,
                                           height);

      // Each panel's drawing view and zoom view is linked to the matching view of the other panel.
      videoPanels[0].getDrawingView().setSisterView(videoPanels[1].getDrawingView());
      videoPanels[1].getDrawingView().setSisterView(videoPanels[0].getDrawingView());
      videoPanels[0].getZoomView().setSisterView(videoPanels[1].getZoomView());
      videoPanels[1].getZoomView().setSisterView(videoPanels[0].getZoomView());

      // This activity hears the combined player and each side, for onPosition and onSeek; the
      // progress listeners move each side's bar.
      videoPlayer.addListener(this);
      videoPlayer.getLeftPlayer().addListener(this);
      videoPlayer.getRightPlayer().addListener(this);

      videoPlayer.getLeftPlayer().addListener(new VideoProgressListener(this, progressBars[0]));
      videoPlayer.getRightPlayer().addListener(new VideoProgressListener(this, progressBars[1]));

      // Wheel lengths are rounded up to whole steps so the end of each video can be reached.
      scrubWheels[0].setLength(TimeConverter.millisToStepsCeil(videoPlayer.getLeftPlayer().getDurationMs()));
      scrubWheels[1].setLength(TimeConverter.millisToStepsCeil(videoPlayer.getRightPlayer().getDurationMs()));
      scrubWheels[0].setPosition(0);
      scrubWheels[1].setPosition(0);

      progressBars[0].setProgressDrawable(getResources().getDrawable(DrawableIds.critique_progress_fill_green));
      progressBars[1].setProgressDrawable(getResources().getDrawable(DrawableIds.critique_progress_fill_green));
      progressBars[0].setLength(videoPlayer.getLeftPlayer().getDurationMs());
      progressBars[1].setLength(videoPlayer.getRightPlayer().getDurationMs());

      undoButton.setOnTouchListener(new RepeatTouchListener(this));
      redoButton.setOnTouchListener(new RepeatTouchListener(this));

      // The listeners are attached before setChecked so a change in checked state applies slow
      // motion or the lock at once.
      sloMoButton.setOnCheckedChangeListener(this);
      sloMoButton.setChecked(slowMotionEnabled);
      scrubWheelLockButton.setOnCheckedChangeListener(this);
      scrubWheelLockButton.setChecked(wheelsLocked);
      // setChecked fires no callback when the state does not change, so the lock state is applied
      // directly to set up the wheel listeners and restart-at-end flags in every case.
      setWheelsLocked(wheelsLocked);
      scrubWheelLockButton.setClickable(true);

      int viewToSelect = getIntent().getIntExtra("com.evvalor.androideye.intents.showSelectors", 0);
      setMode(viewToSelect);
      // Same-play mode hides the second slot and keeps the extra, so rebuilds after onRestart or
      // recreate return to it; other modes remove the extra and later rebuilds open in mode 0.
      if (viewToSelect == 2) {
         videoPlayer.setSlotVisible(1, false);
      } else {
         getIntent().removeExtra("com.evvalor.androideye.intents.showSelectors");
      }

      // The open event is logged only for the plain two-panel view.
      if (viewToSelect == 0) {
         Analytics.logEvent(SideBySideEvents.sideBySideOpen);
      }

      updateToolButtons();

      // State is restored last because it needs the players, wheels, buttons and panels built
      // above.
      if (savedInstanceState != null) {
         restoreState(savedInstanceState);
      }
      // The popup survives rebuilds of the view tree, so it is created only on the first
      // successful setup; tapping its icon toggles recording.
      if (progressOverlay == null) {
         progressOverlay = new RecordButtonPopup(this);
         progressOverlay.getIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onClickRecord(view);
            }
         });
      }
      setOverlayShown(true);
   }

   private void setOverlayShown(boolean visible) {
      if (visible) {
         // Showing is skipped when the popup is missing or already up.
         if (progressOverlay == null || progressOverlay.isShowing()) { return; }
         final View root = findViewById(ViewIds.sbsRoot);
         // Posting to the root waits until the root view is attached and laid out before the popup
         // is placed at offset 175, 10 from its top-left corner.
         root.post(new Runnable() {
            @Override
            public void run() {
               progressOverlay.showAtLocation(root, Gravity.TOP | Gravity.LEFT, 175, 10);
            }
         });
      } else {
         if (progressOverlay == null || !progressOverlay.isShowing()) {
            return;
         }
         progressOverlay.dismiss();
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Exactly one action is offered: Done in compare and same-play modes, Delete while a
      // critique is recording, and otherwise a Compare button; setMode and onStop rebuild the menu
      // when these conditions change.
      if (mode != 0) {
         MenuItem item = menu.add(ResourceIds.sbs_done);
         item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
         item.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
               onClickDone(null);
               return true;
            }
         });
      } else if (hasCritique()) {
         MenuItem item = menu.add("Delete");
         item.setIcon(DrawableIds.delete_button);
         item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
         item.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
               onClickDelete(null);
               return true;
            }
         });
      } else {
         MenuItem item = menu.add("Compare");
         item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
         // An image button serves as the action view so the compare icon is shown in the action
         // bar.
         compareButton = new ImageButton(getApplicationContext(), null, android.R.attr.actionButtonStyle);
         compareButton.setImageResource(DrawableIds.critique_sidebyside);
         compareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onClickCompare(null);
            }
         });
         item.setActionView(compareButton);
      }

      if (!OnboardingPrefs.isCritiqueOnboardingCompleted()) {
         postSetup();
      }

      return true;
   }

   /** Restores the panel, scrub and playback state written by saveState. */
   private void restoreState(Bundle savedInstanceState) {
      Bundle panelState1 = savedInstanceState.getBundle("view1");
      Bundle panelState2 = savedInstanceState.getBundle("view2");
      // Panels are restored only when both bundles exist, keeping the two sides consistent.
      if (panelState1 != null && panelState2 != null) {
         // The fill mode follows each video's shape: 1280x720 fills the width, 720x1280 or a
         // square video fills the height.
         if (videoPlayer.getLeftPlayer().getWidth() > videoPlayer.getLeftPlayer().getHeight()) {
            videoPanels[0].restoreState(panelState1, DrawingObject.FillMode.FILL_WIDTH);
         } else {
            videoPanels[0].restoreState(panelState1, DrawingObject.FillMode.FILL_HEIGHT);
         }
         if (videoPlayer.getRightPlayer().getWidth() > videoPlayer.getRightPlayer().getHeight()) {
            videoPanels[1].restoreState(panelState2, DrawingObject.FillMode.FILL_WIDTH);
         } else {
            videoPanels[1].restoreState(panelState2, DrawingObject.FillMode.FILL_HEIGHT);
         }
      }

      // Scrub positions are in wheel steps and seek positions in milliseconds; a missing key
      // restarts that side at 0.
      scrubPositions[0] = savedInstanceState.getInt("currentScrubPosition1", 0);
      scrubPositions[1] = savedInstanceState.getInt("currentScrubPosition2", 0);
      scrubWheels[0].setPosition(scrubPositions[0]);
      scrubWheels[1].setPosition(scrubPositions[1]);
      videoPlayer.getLeftPlayer().seekTo(savedInstanceState.getInt("currentSeekPosition1", 0));
      videoPlayer.getRightPlayer().seekTo(savedInstanceState.getInt("currentSeekPosition2", 0));
      // Audio follows wherever each video actually landed after its seek.
      audioPlayers[0].seekTo(videoPlayer.getLeftPlayer().getCurrentPosition());
      audioPlayers[1].seekTo(videoPlayer.getRightPlayer().getCurrentPosition());

      // Changing the checked state triggers onCheckedChanged, which reapplies slow motion and the
      // lock.
      sloMoButton.setChecked(savedInstanceState.getBoolean("_slomo_enabled"));
      scrubWheelLockButton.setChecked(savedInstanceState.getBoolean("wheelsLocked"));
      updateToolButtons();
      updateClearButton(false);
   }

   private CameraSize computeVideoSize() {
      // Starts from 960x540 and caps it at the camera preview size; a preview of 800x600 gives 800
      // wide and 400 high, half the width.
      CameraSize videoSize = new CameraSize(960, 540);
      CameraSize camSize = CameraUtils.getPreviewSize();

      // A missing preview or one with a zero side keeps the default size.
      if (camSize != null
          && camSize.getWidth() != 0
          && camSize.getHeight() != 0) {
         if (videoSize.getWidth() > camSize.getWidth()
             || videoSize.getHeight() > camSize.getHeight()) {
            videoSize.setWidth(camSize.getWidth());
            videoSize.setHeight(camSize.getWidth() / 2);
         }
      }

      // In portrait the sides are swapped, so 960x540 becomes 540x960.
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
         int temp = videoSize.getWidth();
         videoSize.setWidth(videoSize.getHeight());
         videoSize.setHeight(temp);
      }
      return videoSize;
   }

   private void applyScrubLock() {
      // Get the lengths and positions of the two media streams.
      if (wheelsLocked) {
         int duration1 = videoPlayer.getLeftPlayer().getDuration();
         int duration2 = videoPlayer.getRightPlayer().getDuration();

         int position1 = videoPlayer.getLeftPlayer().getCurrentPosition();
         int position2 = videoPlayer.getRightPlayer().getCurrentPosition();

         int duration = Math.min(duration1 - position1, duration2 - position2)
                        + Math.min(position1, position2);
         int position = Math.min(position1, position2);

         // Each player's offset in milliseconds from the shared start: 0 and 2000 in that example,
         // which is where each player sits when the locked wheel is at 0.
         initialLockPositions[0] = position1 - position;
         initialLockPositions[1] = position2 - position;

         DebugLog.debug(this, "Starting positions: %d %d", initialLockPositions[0], initialLockPositions[1]);
         DebugLog.debug(this, "Length: %d pos: %d", duration, position);

         // Set the timestep offsets for the different lengths.
         lockedPosition = TimeConverter.millisToSteps(position);
         // Step offsets turn a wheel position into each player's position: player i plays at wheel
         // position minus lockOffsets[i], so in the example player 1 runs about 2000 ms ahead of
         // player 0.
         lockOffsets[0] = lockedPosition - TimeConverter.millisToSteps(position1);
         lockOffsets[1] = lockedPosition - TimeConverter.millisToSteps(position2);

         // Only wheel 0 is switched to the shared timeline; it stops looping so it halts at the
         // end of the shorter overlap.
         scrubWheels[0].setLength(TimeConverter.millisToStepsCeil(duration));
         scrubWheels[0].setLooping(false);
         scrubWheels[0].setListener(lockedScrubListener);
         scrubWheels[0].setPosition(lockedPosition);

         // While locked, the combined player listens to both sides and the per-wheel controllers
         // are detached.
         videoPlayer.getLeftPlayer().addListener(videoPlayer);
         videoPlayer.getRightPlayer().addListener(videoPlayer);

         videoPlayer.getLeftPlayer().removeListener(scrubControllers[0]);
         videoPlayer.getRightPlayer().removeListener(scrubControllers[1]);
      } else {
         // Unlocked, each wheel seeks only its own player, and each controller listens to its side
         // again.
         scrubWheels[0].setListener(scrubListener);
         scrubWheels[1].setListener(scrubListener);

         videoPlayer.getLeftPlayer().removeListener(videoPlayer);
         videoPlayer.getRightPlayer().removeListener(videoPlayer);

         videoPlayer.getLeftPlayer().addListener(scrubControllers[0]);
         videoPlayer.getRightPlayer().addListener(scrubControllers[1]);
      }
   }

   public void onClickPlayPause(View view) {
      // Flings are stopped first so a spinning wheel does not keep seeking once playback changes.
      scrubWheels[0].stopFling();
      scrubWheels[1].stopFling();

      boolean isPlaying = false;
      if (videoPlayer == null) return;
      
      // We want to determine whether or not the video and audio players are
      // currently playing. This determines whether we pause or resume playback.
      isPlaying = videoPlayer.isPlaying();

      // If the players are playing, we want to pause. Otherwise play.
      if (isPlaying) {
         pausePlayback();
      } else {

         boolean playAudio0;
         boolean playAudio1;
         
         // When locked, restart from the lock positions once either video has ended.
         if (wheelsLocked) {            
            // When locked, playing after either side has reached its end rewinds both to their
            // lock start positions and puts the wheel back to 0.
            if (videoPlayer.getLeftPlayer().getCurrentPosition() < videoPlayer.getLeftPlayer().getDuration()
                && videoPlayer.getRightPlayer().getCurrentPosition() < videoPlayer.getRightPlayer().getDuration()) {
               DebugLog.debug(this, "Continueing playback");
            } else {
               DebugLog.debug(this, "Seeking to initial lock positions: %d %d", initialLockPositions[0], initialLockPositions[1]);
               audioPlayers[0].seekTo(initialLockPositions[0]);
               audioPlayers[1].seekTo(initialLockPositions[1]);
               videoPlayer.getLeftPlayer().seekTo(initialLockPositions[0]);
               videoPlayer.getRightPlayer().seekTo(initialLockPositions[1]);
               
               //Reset our scrubwheel
               lockedPosition = 0;
               // The offsets are rebuilt from the rewound positions so wheel position 0 again maps
               // to them.
               lockOffsets[0] = lockedPosition - TimeConverter.millisToSteps(initialLockPositions[0]);
               lockOffsets[1] = lockedPosition - TimeConverter.millisToSteps(initialLockPositions[1]);
            }
            
            videoPlayer.start();
            // Locked playback always starts both audio tracks.
            playAudio0 = true;
            playAudio1 = true;
         } else {
            // A side that has reached its end has its audio rewound; its audio only plays if that
            // side is before its end after start.
            if (videoPlayer.getLeftPlayer().getCurrentPosition() >= videoPlayer.getLeftPlayer()
                  .getDuration()) {
               audioPlayers[0].seekTo(0);
            }
            if (videoPlayer.getRightPlayer().getCurrentPosition() >= videoPlayer.getRightPlayer()
                  .getDuration()) {
               audioPlayers[1].seekTo(0);
            }
            videoPlayer.start();
            
            playAudio0 = videoPlayer.getLeftPlayer().getCurrentPosition() < videoPlayer.getLeftPlayer().getDuration();
            playAudio1 = videoPlayer.getRightPlayer().getCurrentPosition() < videoPlayer.getRightPlayer().getDuration();
         }

         // Slow motion plays no audio at all.
         if (sloMoButton.isChecked()) {
            playAudio0 = false;
            playAudio1 = false;
         }

         if (playAudio0) {
            audioPlayers[0].start();
         }
         if (playAudio1) {
            audioPlayers[1].start();
         }
      }
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Apply Slow Motion
      if (buttonView.equals(sloMoButton)) {
         // Either button reaches this one listener; the button reference decides which setting
         // changes.
         setSlowMotion(isChecked);
      } else if (buttonView.equals(scrubWheelLockButton)) {
         setWheelsLocked(isChecked);
      } // End of Scrub Wheel Lock
   }

   private void setSlowMotion(boolean isChecked) {
      slowMotionEnabled = isChecked;
      // Slowing to a third of normal speed pauses audio, since the tracks are not played at
      // reduced speed.
      if (isChecked) {
         if (videoPlayer.isPlaying()) {
            audioPlayers[0].pause();
            audioPlayers[1].pause();
         }
         videoPlayer.setSpeed(.333);
      } else {
         // Set the audio players to the correct positions in prep
         // for whenever they are actually required to resume
         audioPlayers[0].seekTo(videoPlayer.getLeftPlayer().getCurrentPosition());
         audioPlayers[1].seekTo(videoPlayer.getRightPlayer().getCurrentPosition());
         videoPlayer.setSpeed(1);
         if (videoPlayer.isPlaying()) {
            audioPlayers[0].start();
            audioPlayers[1].start();
         }
      }
   }

   private void setWheelsLocked(boolean isChecked) {
      DebugLog.debug(this, "onScrubWheelLockChecked: %s", isChecked ? "true" : "false");
      wheelsLocked = isChecked;
      scrubWheels[0].stopFling();
      scrubWheels[1].stopFling();
      // Playback pauses before switching so the locked timeline is computed from still positions.
      pausePlayback();
      applyScrubLock();
      if (wheelsLocked) {
         scrubWheelLockButton.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                      getApplicationContext().getResources()
                                                                            .getDrawable(com.evvalor.androideye.DrawableIds.critique_linked),
                                                                                                                              null,
                                                                                                                              null);
         // Locked players do not restart at the end, which lets onClickPlayPause rewind both to
         // the lock start instead.
         videoPlayer.getLeftPlayer().setRestartAtEnd(false);
         videoPlayer.getRightPlayer().setRestartAtEnd(false);
         Animation margin = new FadeMarginAnimation(this, 0.f, true);
         scrubWheelLockButton.startAnimation(margin);
         SplitProgressAnimation linear = new SplitProgressAnimation(this, true);
         placeholderView.startAnimation(linear);
      } else {
         scrubWheelLockButton.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                      getApplicationContext().getResources()
                                                                            .getDrawable(com.evvalor.androideye.DrawableIds.critique_unlinked),
                                                                                                                              null,
                                                                                                                              null);

         // Unlocked players restart at their end and each wheel gets its own video length again.
         videoPlayer.getLeftPlayer().setRestartAtEnd(true);
         videoPlayer.getRightPlayer().setRestartAtEnd(true);
         /*
          * Now that they are each individually controlled, let their lengths
          * reflect their playback lengths, rather then a locked value.
          */
         scrubWheels[0].setLength(TimeConverter.millisToStepsCeil(videoPlayer.getLeftPlayer()
                                                                         .getDurationMs()));
         scrubWheels[1].setLength(TimeConverter.millisToStepsCeil(videoPlayer.getRightPlayer()
                                                                         .getDurationMs()));

         /*
          * When they were rejoined (locked), we updated their position to the
          * value it was when unlocked. Now that they are unlocked again we need
          * to restore them to their pre-locked state.
          */
         scrubWheels[0].setPosition(scrubPositions[0]);
         scrubWheels[1].setPosition(scrubPositions[1]);

         scrubWheels[0].setLooping(true);
         scrubWheels[0].setLooping(true);
         Animation margin = new FadeMarginAnimation(this, 1.f, false);
         scrubWheelLockButton.startAnimation(margin);
         SplitProgressAnimation linear = new SplitProgressAnimation(this, false);
         placeholderView.startAnimation(linear);
      }
   }

   void composeCritique() {
      (new CritiqueLoadTask(this)).execute();
   }

   /**
    * Wires both panels into the critique recorder and starts recording.
    */
   final void buildCritique() {
      // Playback pauses while the recording listeners are attached and resumes afterwards only if
      // it was running.
      boolean playing = videoPlayer.isPlaying();
      videoPlayer.pause();

      // Each panel's critique model hears the recorder and its own side's player.
      critique.addListener(videoPanels[0].getCritiqueModel());
      critique.addListener(videoPanels[1].getCritiqueModel());

      videoPlayer.getLeftPlayer().addListener(videoPanels[0].getCritiqueModel());
      videoPlayer.getRightPlayer().addListener(videoPanels[1].getCritiqueModel());

      // Zoom recorders and drawing handlers are tagged with the panel index, 0 for left and 1 for
      // right, so recorded events go back to the right side.
      ZoomRecorder leftZoomRecorder = new ZoomRecorder(videoPanels[0].getZoomEvent(), 0);
      videoPanels[0].getZoomView().addZoomListener(leftZoomRecorder);
      critique.addListener(leftZoomRecorder);
      ZoomRecorder rightZoomRecorder = new ZoomRecorder(videoPanels[1].getZoomEvent(), 1);
      videoPanels[1].getZoomView().addZoomListener(rightZoomRecorder);
      critique.addListener(rightZoomRecorder);

      critique.addListener(new CritiqueDrawingHandler(videoPanels[0].getDrawingObjects(), 0));
      critique.addListener(new CritiqueDrawingHandler(videoPanels[1].getDrawingObjects(), 1));
      // Recording starts only after every listener is registered, so no early event is lost.
      critique.start();

      if (playing) {
         videoPlayer.start();
      } else {
         // Seek in place to redraw the current frames.
         videoPlayer.getLeftPlayer().seekTo(videoPlayer.getLeftPlayer().getCurrentPosition());
         videoPlayer.getRightPlayer().seekTo(videoPlayer.getRightPlayer().getCurrentPosition());
      }
   }

   public void onClickRecord(View view) {
      // A second tap while recording ends it: bars go back to green, the popup is set inactive and
      // disabled while the save task runs with code 11.
      if (hasCritique()) {
         progressBars[0].setProgressDrawable(getResources().getDrawable(DrawableIds.critique_progress_fill_green));
         progressBars[0].setThumbDrawable(getResources().getDrawable(DrawableIds.critique_progress_pill_green));
         progressBars[1].setProgressDrawable(getResources().getDrawable(DrawableIds.critique_progress_fill_green));
         progressBars[1].setThumbDrawable(getResources().getDrawable(DrawableIds.critique_progress_pill_green));
         setOverlayActive(false);
         setOverlayEnabled(false);
         new CritiqueSaveTask(this, 11).execute();
      } else {
         // The popup stays disabled while the critique loads, and the NONE event refreshes the
         // undo, redo and clear buttons.
         setOverlayEnabled(false);
         composeCritique();
         onAnnotation(DrawingView.AnnotationEvent.NONE);
         Analytics.startTimedEvent(Analytics.recordCritique);
      }

   }

   /**
    * Set while the locked listener seeks both players, so position callbacks during those seeks do
    * not move the wheel it is dragging.
    */
   boolean ignoreProgress = false;

   @Override
   public void onPosition(PlayerControls player, long position) {
      if (ignoreProgress) { return; }
      // Both sides are recomputed on every callback, whichever player reported.
      scrubPositions[0] = TimeConverter.millisToSteps((long) videoPlayer.getLeftPlayer().getCurrentPosition());
      scrubPositions[1] = TimeConverter.millisToSteps((long) videoPlayer.getRightPlayer().getCurrentPosition());
      // While locked and playing, wheel 0 follows player 0: with lockOffsets[0] at 0, wheel and
      // player 0 show the same step.
      if (wheelsLocked && player.isPlaying()) {
         lockedPosition = scrubPositions[0] + lockOffsets[0];
         scrubWheels[0].setPosition(lockedPosition);
      }
   }

   /**
    * Syncs the play/pause button with the player state.
    */
   final void updateClearButtonPlayback() {
      if (videoPlayer == null) return;

      playPauseButton.setChecked(videoPlayer.isPlaying());
   }

   /**
    * Callback handler for the clear button; wipes both panels' annotations.
    * 
    * @param view
    */
   public void onClickClear(View view) {
      // Snapshots both panels' drawings into a bitmap shown on top, clears the real annotations,
      // then plays the wipe animation over the snapshot; the end listener hides it and drops the
      // bitmap.
      Rect objectViewRect = new Rect(0, 0, videoPlayer.getViewWidth(), videoPlayer.getViewHeight());
      int orientation = getResources().getConfiguration().orientation;
      Rect[] screenRects = SideBySideCritiqueRenderer.splitRect(objectViewRect, orientation);

      BitmapUtils.recycleAll(compositeBitmap);
      compositeBitmap = BitmapUtils.createBitmapWithRetry(videoPlayer.getViewWidth(),
                                                          videoPlayer.getViewHeight(),
                                                          Config.ARGB_4444);
      Canvas canvas = new Canvas(compositeBitmap);

      //Draw left view
      canvas.save();
      canvas.clipRect(screenRects[0]);
      videoPanels[0].getDrawingView().drawTo(canvas);
      canvas.restore();

      //Draw right view
      canvas.save();
      canvas.clipRect(screenRects[1]);
      // The right panel's drawing is shifted so it draws from its own origin within its half.
      canvas.translate(screenRects[1].left, screenRects[1].top);
      videoPanels[1].getDrawingView().drawTo(canvas);
      canvas.restore();

      //Draw dividing line
      Paint linePaint = new Paint();
      linePaint.setColor(Color.GRAY);
      linePaint.setStrokeWidth(5);
      // Two gray 5-pixel lines are drawn along the wipe view's right and bottom edges.
      canvas.drawLine(wipeView.getWidth(), 0, wipeView.getWidth(), wipeView.getHeight(), linePaint);
      canvas.drawLine(0, wipeView.getHeight(), wipeView.getWidth(), wipeView.getHeight(), linePaint);
      wipeView.setImageBitmap(compositeBitmap);
      wipeView.setVisibility(View.VISIBLE);

      // Clear both views simultaneously
      videoPanels[0].getDrawingObjects().clearAll();
      videoPanels[1].getDrawingObjects().clearAll();

      wipeView.startAnimation(clearWipeAnimation);
   }

   /**
    * Returns a rectangle which defines the bounds of the specified view.
    * 
    * @param view
    *           The view.
    * @return A Rect.
    */
   private Rect getViewBounds(View view) {
      return new Rect(0, 0, view.getWidth(), view.getHeight());
   }

   /**
    * Draws the given annotations into the wipeView.
    * 
    * @param user0Objects
    *           The objects to draw on the left.
    * @param user1Objects
    *           The objects to draw on the right.
    */
   public void drawAnnotations(DrawingObject user0Objects, DrawingObject user1Objects) {
      // Draws one object per side, each sized to its half of the wipe view; the previous composite
      // is recycled first.
      Rect wipeViewBounds = getViewBounds(wipeView);
      int orientation = getResources().getConfiguration().orientation;
      Rect[] screenRects = SideBySideCritiqueRenderer.splitRect(wipeViewBounds, orientation);

      // Recycle previous bitmap.
      BitmapUtils.recycleAll(compositeBitmap);

      compositeBitmap = BitmapUtils.createBitmapWithRetry(wipeViewBounds.width(),
                                                          wipeViewBounds.height(),
                                                          Config.ARGB_8888);
      Canvas canvas = new Canvas(compositeBitmap);

      // Draw drawings into composite.
      canvas.save();
      canvas.clipRect(screenRects[0]);
      user0Objects.draw(canvas, screenRects[0].width(), screenRects[0].height());
      canvas.restore();

      canvas.save();
      canvas.clipRect(screenRects[1]);
      canvas.translate(screenRects[1].left, screenRects[1].top);

      user1Objects.draw(canvas, screenRects[1].width(), screenRects[1].height());
      canvas.restore();

      wipeView.setImageBitmap(compositeBitmap);
      wipeView.setVisibility(View.VISIBLE);
   }

   /**
    * Animate redo operation. Assumes both views can be redone. Coordinate
    * logical redo with animated redo.
    * 
    * @return true if the redo can be perfomed.
    */

   public boolean animateRedo() {
      // The redo is only previewed here; the real redo of both panels runs when the animation
      // ends, in showWipeListener.
      boolean performRedo = videoPanels[0].getDrawingObjects().canRedo()
                            && videoPanels[1].getDrawingObjects().canRedo();

      if (performRedo) {
         DrawingObject drawer0 = videoPanels[0].getDrawingObjects().getRedoTop();
         DrawingObject drawer1 = videoPanels[1].getDrawingObjects().getRedoTop();
         drawAnnotations(drawer0, drawer1);
         // Grows the preview from nothing to full size about the top-left corner, over
         // animationDuration.
         ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, 0, 0);
         animation.setDuration(animationDuration);
         animation.setAnimationListener(showWipeListener);
         wipeView.startAnimation(animation);
      }
      // On false no animation runs, so the caller must release actionLock itself.
      return performRedo;
   }

   /**
    * Animate controlled undo operation. Assumes both views will be undone and
    * animates both sides at once.
    * 
    * @return true if the undo can be performed.
    */
   public boolean animateUndo() {
      // Unlike redo, the undo is applied at once after its preview is drawn, so the panels drop
      // the objects while the preview shrinks away.
      boolean performUndo = videoPanels[0].getDrawingObjects().canUndo()
                            && videoPanels[1].getDrawingObjects().canUndo();

      if (performUndo) {
         drawAnnotations(videoPanels[0].getDrawingObjects().getUndoTop(), videoPanels[1].getDrawingObjects().getUndoTop());
         videoPanels[0].getDrawingObjects().undo();
         videoPanels[1].getDrawingObjects().undo();
         // Shrinks the preview from full size to nothing about the top-left corner.
         ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, 0, 0);
         animation.setDuration(animationDuration);
         animation.setAnimationListener(hideWipeListener);
         wipeView.startAnimation(animation);
      }
      return performUndo;
   }

   private AnimationListener clearWipeListener = new AnimationListener() {
      public void onAnimationStart(Animation anim) {}

      public void onAnimationRepeat(Animation anim) {}

      public void onAnimationEnd(Animation anim) {
         // The image is dropped at the end so the recycled composite is not shown again.
         wipeView.setImageBitmap(null);
         wipeView.setVisibility(View.GONE);
      }
   };

   /** Show the wipe view and complete the pending redo */
   private AnimationListener showWipeListener = new AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
         wipeView.setVisibility(View.GONE);
         // Both panels redo together, keeping their stacks the same depth.
         for (int i = 0; i < 2; i++) {
            videoPanels[i].getDrawingObjects().redo();
         }
         updateToolButtons();
         // The permit taken in redo is released only after the redo is applied.
         actionLock.release();
      }
   };

   /** Hide the wipe view and complete the pending undo */
   private AnimationListener hideWipeListener = new AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
         wipeView.setVisibility(View.GONE);
         updateToolButtons();
         updateClearButton(false);
         // The permit taken in undo is released once the shrink animation ends.
         actionLock.release();
      }
   };

   /**
    * Animate Redo operation if performRedo does not perform a redo operation,
    * release the action lock. Otherwise, release the action lock upon animation
    * completion.
    */
   public void redo() {
      // tryAcquire does not wait: a tap while an animation holds the single permit is dropped, not
      // queued.
      if (actionLock.tryAcquire()) {
         if (!animateRedo()) {
            actionLock.release();
         }

      }
   }

   /**
    * Animate undo if no other undo/redo is in progress, ignore otherwise.
    */
   public void undo() {
      // Same non-blocking rule as redo; without an undo to animate the permit is released at once.
      if (actionLock.tryAcquire()) {
         if (!animateUndo()) {
            actionLock.release();
         }
      }
   }

   final void pausePlayback() {
      // Needs the players from setupFromIntent; the audio players pause together with the video.
      videoPlayer.pause();
      audioPlayers[0].pause();
      audioPlayers[1].pause();
   }

   /**
    * Undo button was pressed, if we have not already debounced a recent action,
    * perform undo operation.
    * 
    * @param view
    */
   public void onClickUndo(View view) {
      undo();
   }

   /**
    * Redo button was pressed. If we have not already debounced a recent action,
    * perform redo operation.
    * 
    * @param view
    */
   public void onClickRedo(View view) {
      redo();
   }

   /** Syncs the play/pause button with the player state */
   Runnable refreshRunnable = new Runnable() {
      public void run() {
         updateClearButtonPlayback();
      }
   };

   @Override
   public void onSeek(PlayerControls source, long position, int reason) {
      // The play button is refreshed on every seek.
      runOnUiThread(refreshRunnable);
      // A seek with reason 2 pauses all playback, but only while the wheels are locked.
      if (reason == 2) {
         if (!wheelsLocked) { return; }
         pausePlayback();
      }
   }

   void saveCompositeImage(String outputPath) {
      // Renders the current frames of both videos, then each panel's full undo stack clipped to
      // its half, and writes the result as a JPEG.
      Bitmap frozenImage = BitmapUtils.createBitmapWithRetry(videoPlayer.getViewWidth(),
                                                             videoPlayer.getViewHeight(),
                                                             Config.ARGB_8888);
      Canvas compositeCanvas = new Canvas(frozenImage);
      videoPlayer.draw(compositeCanvas);

      int orientation = getResources().getConfiguration().orientation;
      Rect[] targets = SideBySideCritiqueRenderer.splitRect(compositeCanvas.getClipBounds(),
                                                            orientation);

      compositeCanvas.save();
      compositeCanvas.clipRect(targets[0]);
      // The rectangle from the panel's zoom event is passed so the annotations line up with the
      // zoomed video.
      DrawingObjectList.drawAll(videoPanels[0].getDrawingObjects().getUndoStack(), compositeCanvas, -1,
                                videoPanels[0].zoomEvent.getRect(targets[0].width(), targets[0].height()));
      compositeCanvas.restore();

      compositeCanvas.save();
      // The right half is translated first, so its clip rectangle is given in local coordinates
      // starting at 0, 0.
      compositeCanvas.translate(targets[1].left, targets[1].top);
      compositeCanvas.clipRect(0, 0, targets[1].width(), targets[1].height());
      DrawingObjectList.drawAll(videoPanels[1].getDrawingObjects().getUndoStack(), compositeCanvas, -1,
                                videoPanels[1].zoomEvent.getRect(targets[1].width(), targets[0].height()));
      compositeCanvas.restore();

      BitmapUtils.saveAsJpeg(frozenImage, outputPath);
      // The frame bitmap is recycled right after saving, so nothing holds it afterwards.
      BitmapUtils.recycleAll(frozenImage);
   }

   @Override
   public void onRecordingSelected(Recording selected,
      Object data) {
      // showFootagePicker tags the picker with 0 for the left selector and 1 for the right, and
      // that value arrives here as the data.
      int dataCode = (Integer) data;
      if (dataCode == 0) {//Left selector
         // In same-play mode picking for the left side opens the critique screen; otherwise the
         // screen is relaunched with the choice in place, reaching onNewIntent through single top.
         if (mode == 2) {//We are in Same Play mode, open the critique
            CritiqueActivity.start(SideBySideActivity.this, selected);
         } else {
            launch(SideBySideActivity.this, selected, recordings[1]);
         }
      } else {//Right selector, replace the second recording.
         launch(this, recordings[0], selected);
      }
      overridePendingTransition(AnimResources.fadein, AnimResources.fadeout);
   }

   /**
    * Opens a critique in the Critique Activity.
    * 
    * @param critique
    *           The critique to open, must be saved.
    */
   private void openCritique(Recording critique) {
      // This screen closes after starting the critique screen.
      CritiqueActivity.start(this, critique);
      overridePendingTransition(AnimResources.fadein, AnimResources.fadeout);
      finish();
   }

   private void setMode(int viewMode) {
      mode = viewMode;
      // Mode 0 hides the selector actions and re-enables drawing, wheels, buttons and the record
      // popup.
      if (viewMode == 0) {
         findViewById(ViewIds.video_actions).setVisibility(View.GONE);
         findViewById(ViewIds.drawingContainer1).setEnabled(true);
         findViewById(ViewIds.drawingContainer2).setEnabled(true);
         scrubWheels[0].setEnabled(true);
         scrubWheels[1].setEnabled(true);
         playPauseButton.setEnabled(true);
         sloMoButton.setEnabled(true);
         toolPicker.setEnabled(true);
         scrubWheelLockButton.setEnabled(true);
         setOverlayEnabled(true);
         setOverlayShown(true);
      } else {
         // Modes 1 and 2 show the selector actions and lock every playback and drawing control.
         findViewById(ViewIds.video_actions).setVisibility(View.VISIBLE);

         findViewById(ViewIds.drawingContainer1).setEnabled(false);
         findViewById(ViewIds.drawingContainer2).setEnabled(false);
         scrubWheels[0].setEnabled(false);
         scrubWheels[1].setEnabled(false);
         playPauseButton.setEnabled(false);
         sloMoButton.setEnabled(false);
         toolPicker.setEnabled(false);
         scrubWheelLockButton.setEnabled(false);
         setOverlayEnabled(false);
         setOverlayShown(false);

         // Compare mode lets either video be removed and changes the second selector's label;
         // same-play mode hides removal and labels it for adding.
         if (viewMode == 1) { //Compare Mode
            findViewById(ViewIds.removeVideo1).setVisibility(View.VISIBLE);
            findViewById(ViewIds.removeVideo2).setVisibility(View.VISIBLE);
            ((Button) findViewById(ViewIds.videoSelector2)).setText(ResourceIds.sbs_change);
         } else { //Same Play Mode, eg mode == 2
            findViewById(ViewIds.removeVideo1).setVisibility(View.GONE);
            findViewById(ViewIds.removeVideo2).setVisibility(View.GONE);
            ((Button) findViewById(ViewIds.videoSelector2)).setText(ResourceIds.sbs_add);
         }
      }
      // The menu is rebuilt because its single action depends on the mode.
      invalidateOptionsMenu();
   }

   public void onClickDone(View view) {
      // Done in same-play mode opens the left recording in the critique screen; any other mode
      // returns to the normal view.
      if (mode == 2) { //Same Play Mode
         openCritique(recordings[0]);
      } else { //Compare Mode, or viewing a critique.
         setMode(0);
      }
   }

   public void onClickCompare(View view) {
      setMode(1);
   }

   private void showFootagePicker(int index) {
      // The index is carried as the picker's tag and comes back in onRecordingSelected.
      FootagePickerDialog footagePicker = FootagePickerDialog.newInstance(false);
      footagePicker.setListener(this);
      footagePicker.setTag(Integer.valueOf(index));
      footagePicker.show(getFragmentManager(), "footagePicker");
   }

   public void onClickLoadVideoOne(View view) {
      showFootagePicker(0);
   }

   public void onClickLoadVideoTwo(View view) {
      showFootagePicker(1);
   }

   public void onClickRemoveVideoOne(View view) {
      // Removing one video opens the other one alone in the critique screen.
      openCritique(recordings[1]);
   }

   public void onClickRemoveVideoTwo(View view) {
      openCritique(recordings[0]);
   }

   public void onClickDelete(View view) {
      // Deleting needs a recorder that has a data file.
      if (critique == null || critique.getDataFile() == null) { return; }

      Runnable confirmDelete = new Runnable() {
         public void run() {
            deletePending = true;
            // The recording is discarded with its files. Clearing the recorder makes onStop
            // release playback instead of saving the critique.
            critique.delete();
            critique = null;
            openCritique(recordings[0]);
         }
      };

      String title = getString(ResourceIds.critique_delete_confirm_title);
      String message = getString(ResourceIds.critique_delete_confirm_message);
      com.evvalor.utilities.DialogUtils.buildConfirmDialog(this, title, message, confirmDelete, null)
                                         .show();

      // The dialog does not block, so both flags are reset as soon as it is shown; deletePending
      // becomes true only when the user confirms.
      deletePending = false;
      critiqueDirty = false;
   }

   @Override
   public void onError(Exception error) {
      // An audio error is reported with a toast only; recording state is left as it is.
      Toaster.show(this, getString(ResourceIds.critique_audio_failed));
   }

   @Override
   public void onIndex(int index) {
      // The factory is still in the old mode when the sample object is made, so the analytics
      // event names the outgoing tool; 12500 ms of use logs "12" after integer division.
      selectedTool = index;
      float[] leftScale = DrawingObjectFactory.getScaleFactors(videoPanels[0].getZoomEvent().scale);
      float[] rightScale = DrawingObjectFactory.getScaleFactors(videoPanels[1].getZoomEvent().scale);

      // The sample object uses the larger zoom scale factors of the two panels on each axis.
      float[] maxScale = new float[] { Math.max(leftScale[0], rightScale[0]),
                                       Math.max(leftScale[1], rightScale[1]) };
      DrawingObject object = drawingTool.createObject(0, 0, 0, maxScale[0], maxScale[1]);
      if (object != null) {
         Analytics.logEvent(Analytics.toolChangesFrom,
                            "Tool",
                            object.getTypeName(),
                            "Duration",
                            (System.currentTimeMillis() - toolStartTime) / 1000 + "");
      }

      // Choosing any tool turns off zoom touch handling on both panels.
      videoPanels[0].getZoomView().setInteractionMode(ZoomTouchView.ZoomInteractionMode.MODE_NONE);
      videoPanels[1].getZoomView().setInteractionMode(ZoomTouchView.ZoomInteractionMode.MODE_NONE);
      drawingTool.setMode(index);
      toolStartTime = System.currentTimeMillis();
   }

   /**
    * Wheel 0 position on the locked timeline, in steps.
    */
   int lockedPosition = 0;
   /**
    * Milliseconds each player sits at when the locked wheel is at 0; set by applyScrubLock and
    * used to rewind in onClickPlayPause.
    */
   int[] initialLockPositions = new int[2];
   /**
    * Steps subtracted from the locked wheel position to get each player's position.
    */
   int[] lockOffsets = new int[2];

   /** Seeks the player that belongs to the scrubbed wheel. */
   ScrubListener scrubListener = new ScrubListener() {

      @Override
      public void onScrubChanged(ScrubWheel scrubWheel, int position, int length) {
         // Any wheel other than wheel 0 is treated as the right one.
         int index = scrubWheel == scrubWheels[0] ? 0 : 1;
         // Wheel steps are converted to milliseconds, and both the video and the audio of that
         // side seek there.
         int mils = (int) TimeConverter.stepsToMillis(position);
         getVideoPlayer(index).seekTo(mils);
         getAudioPlayer(index).seekTo(mils);
      }

      public void onAction(ScrubWheel scrubWheel) {}

      public void onClear(ScrubWheel scrubWheel) {}
   };

   /** Seeks both players, keeping their lock offsets, while the wheels are locked. */
   ScrubListener lockedScrubListener = new ScrubListener() {

      public void onScrubChanged(ScrubWheel scrubWheel, int position, int length) {
         // Each player seeks to the wheel position minus its offset: with offsets 0 and minus
         // about 2000 ms, a wheel at 1000 ms puts player 0 near 1000 ms and player 1 near 3000 ms.
         lockedPosition = position;
         // The flag is held for the whole loop so onPosition does not overwrite lockedPosition
         // during these seeks.
         ignoreProgress = true;
         for (int i = 0; i < 2; i++) {
            int mils = (int) TimeConverter.stepsToMillis(position - lockOffsets[i]);
            getVideoPlayer(i).seekTo(mils);
            getAudioPlayer(i).seekTo(mils);
         }
         ignoreProgress = false;
      }

      public void onAction(ScrubWheel scrubWheel) {}

      public void onClear(ScrubWheel scrubWheel) {}
   };

   /** Creates a dialog that asks whether the user wants to open the critique. */
   public Dialog createInterruptedDialog(String critiqueId) {
      // Holds the stored data file path for the click handler.
      final String stashedRecording = critiqueId;
      String title = getString(ResourceIds.critique_interrupted_title);
      String message = getString(ResourceIds.critique_interrupted_message);
      String okButton = getString(ResourceIds.critique_interrupted_positive);

      DialogInterface.OnClickListener continueClick = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            // The path of the interrupted critique's data file is stored in preferences, and the
            // saved critique is found by that path.
            CritiqueActivity.start(SideBySideActivity.this,
                                    RecordingManager.getInstance().getRecordingByPath(stashedRecording));
            finish();
         }
      };

      // Only a positive button exists; closing the dialog another way keeps the user here, and the
      // stored path was already cleared in onResume.
      return new AlertDialog.Builder(this).setTitle(title)
                                          .setMessage(message)
                                          .setPositiveButton(okButton, continueClick)
                                          .create();
   }

   LetterboxVideoPlayer getVideoPlayer(int index) {
      // Index 0 is the left player and 1 the right; values above 1 fail the precondition.
      Preconditions.checkArgument(index <= 1, "Invalid player index");
      return videoPlayer.getPlayer(index);
   }

   AudioFilePlayer getAudioPlayer(int index) {
      Preconditions.checkArgument(index <= 1, "Invalid audio player index");
      return audioPlayers[index];
   }

   @Override
   public void onTagPicked(int requestCode, String tag, Collection<Recording> recordings) {
      // The tag becomes a filter on the open footage picker; nothing happens if that picker is no
      // longer shown.
      Fragment footagePicker = getFragmentManager().findFragmentByTag("footagePicker");
      if (footagePicker instanceof FootagePickerDialog) {
         ((FootagePickerDialog) footagePicker).addTagFilter(tag);
      }
   }
}
