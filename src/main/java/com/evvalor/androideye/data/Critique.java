/*
 * Models a recorded critique video that may also have a rendered composite stored beside it, at
 * the critique path plus ".eye". Facts about the critique (duration, width, height and track
 * count) are read lazily by ensureInfo into cachedInfo. That method tries the composite file first
 * and falls back to the critique database, and the result stays cached for the life of the object.
 * hasComposite checks the cyclopsComposite metadata and the file once, then caches the answer in
 * compositeState, which storeComposite and clearComposite set directly. renderEye passes a player,
 * chosen by track count, to compositeToEye, which draws frames at 30 fps into an encoder and
 * broadcasts the output path when it finishes.
 */
package com.evvalor.androideye.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.android.stagefright.ProgressUpdater;
import com.evvalor.android.video.CyclopsEncoder;
import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.critique.CritiqueInfo;
import com.evvalor.androideye.critique.CritiquePlayer;
import com.evvalor.androideye.sidebyside.SideBySideCritiqueRenderer;
import com.evvalor.utilities.BitmapUtils;
import com.evvalor.utilities.ByteBufferUtils;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.SchrodingersBoolean;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class Critique extends Recording {
  /**
   * Null until ensureInfo succeeds. footageTime holds the duration in ms, track holds the width,
   * eventType holds the height and timeStamp holds the number of tracks.
   */
  private CritiqueEventBuilder cachedInfo = null;
  /**
   * Tri-state cache for hasComposite: UNKNOWN forces one metadata and file check, after which only
   * storeComposite and clearComposite change it.
   */
  private SchrodingersBoolean compositeState = SchrodingersBoolean.UNKNOWN;

  // //////////////////////
  // Recording
  // //////////////////////

  Critique(long id, long timeStamp, String filePath, String imagePath, String tags, long videoLength) {
    super(id, timeStamp, filePath, imagePath, tags, videoLength);
  }

  /**
   * Reads values in the order the superclass constructor takes them (id, time stamp, file path,
   * image path, tags, video length), so whatever writes the parcel must write them in that same
   * order.
   */
  Critique(Parcel parcel) {
    super(parcel.readLong(),
          parcel.readLong(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readLong());
  }

  @Override
  public boolean hasTag(String tag) {
    // Every critique matches "analysis" without the stored tags being consulted.
    if(tag.equals("analysis")) {
      return true;
    }
    else {
      return super.hasTag(tag);
    }
  }
  
  @Override
  public List<String> getTags() {
    List<String> tags = super.getTags();
    // Appends to the list the superclass returns, so that list must accept additions.
    tags.add("analysis");
    return tags;
  }

  /**
   * Tries the composite first and the critique database second. If both yield nothing, cachedInfo
   * stays null and the next call tries again. Once set, it is never refreshed, even if a composite
   * later appears or is cleared.
   */
  private void ensureInfo(Context context) {
    if(cachedInfo == null) {
      if(hasComposite()) {
        try {
          cachedInfo = readCompositeInfo();
        }
        catch(VideoFailedException ex) {
          // A failed composite read is logged and not rethrown, so the database fallback below
          // still runs.
          CrashLogger.logRemote(this, "Failed to read composited info");
        }
      }
      if(cachedInfo == null) {
        cachedInfo = readRecordingInfo(context);
      }
    }
  }

  /**
   * Takes only size and duration from the composite and sets the track count to 1. That later
   * makes createCritiquer pick the single-track player and makes hasMultipleTracks report false.
   */
  private CritiqueEventBuilder readCompositeInfo() throws VideoFailedException {
    CyclopsRenderer renderer = null;
    try {
      renderer = new CyclopsRenderer(eyePath());
      
      CritiqueEventBuilder builder = new CritiqueEventBuilder(this);
      builder.footageTime = renderer.getDurationMilliseconds();
      builder.track = renderer.getWidth();
      builder.eventType = renderer.getHeight();
      builder.timeStamp = 1;
      return builder;
    }
    finally {
      // The renderer is shut down whether reading succeeds or throws.
      if(renderer!=null) renderer.shutdown();
    }
  }

  private CritiqueEventBuilder readRecordingInfo(Context context) {
    // Width and height go through Integer.parseInt, so a missing or non-numeric value throws
    // NumberFormatException out of this method instead of returning null.
    CritiqueDatabase critDb = new CritiqueDatabase(context, getFilePath());
    CritiqueInfo info = critDb.readInfo();
    CritiqueEventBuilder builder = null;
    if(info != null) {
      builder = new CritiqueEventBuilder(this);
      builder.footageTime = info.getLongProperty("CritiqueDuration");
      builder.timeStamp = info.getLongProperty("CritiqueNumberOfTracks");
      builder.track = Integer.parseInt(info.getProperty("VideoWidth"));
      builder.eventType = Integer.parseInt(info.getProperty("VideoHeight"));
    }
    else {
      CrashLogger.logRemote(this, "reading critique info failed: %s", getFilePath());
    }
    // Null here means no info, which callers treat as duration 0 and not multi-track.
    return builder;
  }



  @Override
  public String getType() {
    return "Critique";
  }

  @Override
  public long readDuration(Context context) {
    ensureInfo(context);
    // Zero when neither source gave any info.
    return cachedInfo != null ? cachedInfo.footageTime : 0;
  }

  @Override
  public long getSize() {
    long size = super.getSize();
    if(hasComposite()) {
      // The composite's bytes count toward the size only while hasComposite reports true.
      size += new File(eyePath()).length();
    }
    return size;
  }

  public static String compositePath(String critiquePath) {
    // Example: "a/crit.mp4" gives "a/crit.mp4.eye".
    return critiquePath + ".eye";
  }

  public String eyePath() {
    return Critique.compositePath(getFilePath());
  }

  public boolean hasComposite() {
    // The check runs once: the metadata must name exactly this critique's eye path, and that file
    // must exist. A FALSE result is kept even if the file appears later, and a TRUE result is kept
    // even if the file is later removed.
    if(compositeState==SchrodingersBoolean.UNKNOWN) {
      compositeState = SchrodingersBoolean.FALSE;
      String compositePath = getMetadata("cyclopsComposite", "");
      if(compositePath.equals(eyePath())) {
        File compositeFile = new File(compositePath);
        if(compositeFile.exists()) {
          compositeState = SchrodingersBoolean.TRUE;
        }
      }
    }
    return compositeState == SchrodingersBoolean.TRUE;
  }
  
  public void storeComposite(String compositePath) {
    DebugLog.debug(this, "Storing Composited Eye for Recording: %d", getId());
    DebugLog.debug(this, "Removed %d cached bitmaps", getCachedImageCount());
    // Stores whatever path is passed and marks the composite present without checking the file. A
    // fresh object's hasComposite agrees only if that path equals eyePath and the file exists.
    setMetadata("cyclopsComposite", compositePath);
    compositeState = SchrodingersBoolean.TRUE;
  }

  @Override
  public void loadImage(FetchableImageView view) {
    view.a(getImagePath(),
        true,
        new ColorDrawable(view.getResources().getColor(android.R.color.darker_gray)),
        new ThumbnailUnavailableDrawable(view.getContext()),
        !hasComposite());
  }

  @Override
  public Drawable loadThumbnail(Context context, int width, int height, int radius) {
    Drawable base = super.loadThumbnail(context, width, height, radius);
    if(!hasComposite()) {
      // mutate gives this drawable its own state, so the color filter does not reach other
      // drawables that share the same source.
      base = base.mutate();
      ColorMatrix cm= new ColorMatrix();
      // Saturation 0 turns the thumbnail grey for critiques that have no composite yet.
      cm.setSaturation(0);
      ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
      base.setColorFilter(filter);
    }
    return base;
  }
  
  // //////////////////////
  // RecordingVideo Functions
  // //////////////////////
  
  static Intent buildFinishedIntent(Context context, long id, String output) {
    // Carries the recording id, the written eye path and the sending package, so a receiver can
    // match the finished file to its recording.
    Intent intent = new Intent("com.evvalor.androideye.encoder.composite.finished");
    intent.putExtra("com.evvalor.androideye.encoder.recording_id", id);
    intent.putExtra("com.evvalor.androideye.encoder.video_output", output);
    intent.putExtra("com.evvalor.androideye.encoder.package", context.getPackageName());
    return intent;
  }
  
  /**
   * Renders duration ms of the player's output at 30 fps, one ARGB frame at a time, into an
   * encoder writing eyePath. Returns eyePath after broadcasting completion. If
   * progress.updateProgress returns false, it deletes the partial file and returns null instead.
   * With duration 0 no frame is drawn and the path is still broadcast.
   */
  public static String compositeToEye(Context context, long id, String path, int width, int height, long duration, CritiquePlayer onlyDrawer, ProgressUpdater progress) {
    String eyePath = Critique.compositePath(path);
    DebugLog.debug(Critique.class, "Critique::CompositeToEye %d x %d => %s", width, height, eyePath);
    Bitmap frame = BitmapUtils.createBitmapWithRetry(width, height, Bitmap.Config.ARGB_8888);
    CyclopsEncoder encoder = CyclopsEncoder.create(width, height, 0, eyePath);
    // Four bytes per ARGB_8888 pixel, which is what copyPixelsToBuffer fills for the whole bitmap.
    ByteBuffer buffer = ByteBufferUtils.allocateBuffer(width*height*4);
    boolean cont = true;
    long timeMs = 0;
    int frameNum = 0;
    int percent = -1;
    final int RECORD_FPS = 30;
    progress.updateProgress(0);
    Canvas c = new Canvas(frame);
    // The test sees the time of the frame just pushed, so the last frame pushed is the first whose
    // time reaches duration. For example, with duration 100, frames 0 to 3 are pushed at 0, 33, 66
    // and 100 ms.
    while(cont && timeMs<duration) {
        // Derived from the frame number with integer arithmetic, so times do not drift: frame 1 is
        // 33 ms and frame 2 is 66 ms.
        timeMs = 1000*frameNum/RECORD_FPS;
        long nextTimeMs = onlyDrawer.draw(c, timeMs);

        // copyPixelsToBuffer writes from the current position, so the buffer is rewound before
        // every frame.
        buffer.rewind();
        frame.copyPixelsToBuffer(buffer);
        encoder.pushFrameRGBA(buffer.array(), timeMs);
        ++frameNum;
        // The drawer reports when its output next changes; skip the frames in between
        if(nextTimeMs>=0) {
          // Example: a next change at 500 ms is frame 15. After frame 0 is pushed, frameNum is 1,
          // so the loop jumps straight to frame 15.
          long nextFrameNum = (nextTimeMs*RECORD_FPS/1000);
          if(nextFrameNum>frameNum) {
            DebugLog.log(Critique.class, "CritiqueConverter::compositeToEye() skipping %d frames", (nextFrameNum-frameNum-1));
            frameNum = (int) nextFrameNum;
          }
        }
        
        // Progress is reported only when the whole percent changes, and its return value is the
        // only way to cancel the loop.
        int newPercent = (int) ((100 * timeMs) / duration);
        if(newPercent != percent) {
          percent = newPercent;
          cont = progress.updateProgress(percent);
        }
      
    }
    // Both the drawer and the encoder are stopped before the output path is broadcast or deleted.
    onlyDrawer.stop();
    DebugLog.log(Critique.class, "compositeToEye finished");
    encoder.stop();
    frame.recycle();
    if(cont) {
      context.sendBroadcast(buildFinishedIntent(context, id, eyePath));
    }
    else {
      FileUtilities.deleteFile(eyePath);
      eyePath = null;
    }
    return eyePath;
  }

  private CritiquePlayer createCritiquer(Context context) throws VideoFailedException {
    // A track count of exactly 1 selects the single player, and any other count, including 0,
    // selects the side-by-side renderer. This needs cachedInfo to be set, which renderEye checks
    // first.
    return cachedInfo.timeStamp==1 ?
              new CritiquePlayer(context, getFilePath()) :
              new SideBySideCritiqueRenderer(context, getFilePath());
  }

  /**
   * Uses the cached width, height and duration. If the info came from an existing composite, that
   * composite's size and length are reused with the single-track player.
   */
  public String renderEye(Context context, ProgressUpdater progress) throws VideoFailedException {
    ensureInfo(context);
    if(cachedInfo == null) {
      throw new VideoFailedException("No critique info: " + getFilePath());
    }
    CritiquePlayer critiquer = createCritiquer(context);
    String compositePath = Critique.compositeToEye(context, this.getId(),
                                                this.getFilePath(),
                                                cachedInfo.track, cachedInfo.eventType, cachedInfo.footageTime,
                                                critiquer, progress);
    return compositePath;
  }

  
  @Override
  public void deleteFiles(Context context) {
    Analytics.logEvent(Analytics.deleteCritique);
    // Removes this critique through the shared RecordingManager before removeCritiques runs.
    RecordingManager.getInstance().deleteCritique(this);
    removeCritiques(context);
  }
  
  public void clearComposite(Activity activity) {
    getCachedImageCount();

    // Drops the metadata and forces the cached state to FALSE, so hasComposite answers false from
    // now on.
    RecordingManager.getInstance().removeMeta(this, "cyclopsComposite");
    compositeState = SchrodingersBoolean.FALSE;
  }
  
  @Override
  public ArrayList<MenuAction> createMenuItems(Context context) {
    ArrayList<MenuAction> menu = super.createMenuItems(context);
    // Offered only in dev builds and only when the critique file is not empty.
    if(AndroidEyeApplication.isDevBuild(context)
       && !isZeroLength()) {
      ActivityCallback callback = new ActivityCallback() {
        @Override
        public void onActivityReady(Activity activity) {
          clearComposite(activity);
        }
        
      };

      menu.add(new MenuAction("DEV: Clear Composite Status",
          callback,
          3,
          android.R.drawable.ic_menu_delete,
          android.R.drawable.ic_menu_delete));
    }
    return menu;
  }

  /**
   * Info read from a composite always reports one track, so a critique with a readable composite
   * answers false here.
   */
  public boolean hasMultipleTracks(Context context) {
    ensureInfo(context);
    // Two or more tracks. Reports false when no info could be read.
    return cachedInfo != null && cachedInfo.timeStamp>1;
  }
  
  private boolean isZeroLength() {
    File vid = new File(this.getFilePath());
    // File.length returns 0 for a missing file too, so a missing critique file counts as zero
    // length.
    return vid.length()==0;

  }

  @Override
  public String getKind() {
    // A critique's kind is its eye path, whereas Footage uses its own file path.
    return this.eyePath();
  }

}
