/*
 * Models original camera footage, the recording that critiques are made from. readDuration and
 * getVideoSize read the video directly on each call by opening a CyclopsRenderer and shutting it
 * down in a finally block. Rotation goes through the shared RecordingManager. Listeners are told
 * the file is locked, the video is rotated and its still image rewritten, and then listeners hear
 * it is unlocked. After that comes either a rotate event or, on failure, an error dialog. The
 * rotate menu entry is offered only while no critique refers to this footage.
 */
package com.evvalor.androideye.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcel;

import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.pickers.RotationDialog;
import com.evvalor.utilities.CameraSize;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class Footage extends Recording {
  /**
   * Reads values in the superclass constructor's order, so the writing side must use that same
   * order.
   */
  Footage(Parcel parcel) {
    super(parcel.readLong(),
          parcel.readLong(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readLong());
  }

  Footage(long id, long timeStamp, String filePath, String imagePath, String tags, long videoLength) {
    super(id,
          timeStamp,
          filePath,
          imagePath,
          tags,
          videoLength);
  }

  @Override
  public boolean hasTag(String tag) {
    // "original" always matches, without the stored tags being consulted.
    if(tag.equals("original")) {
      return true;
    }
    else {
      return super.hasTag(tag);
    }
  }

  @Override
  public List<String> getTags() {
    List<String> tags = super.getTags();
    tags.add("original");
    return tags;
  }

  @Override
  public String getType() {
    return "Footage";
  }

  @Override
  public long readDuration(Context context) throws VideoFailedException {
    CyclopsRenderer renderer = null;
    try {
      renderer = new CyclopsRenderer(getFilePath());
      return renderer.getDurationMilliseconds();
    }
    finally {
      if(renderer != null) renderer.shutdown();
    }
  }
  
  /**
   * Returns null when the video cannot be opened, and the error is only printed.
   */
  public CameraSize getVideoSize() {
    CyclopsRenderer renderer = null;
    CameraSize size = null;
    try {
      renderer = new CyclopsRenderer(getFilePath());
      size = new CameraSize(renderer.getWidth(), renderer.getHeight());
    }
    catch(VideoFailedException error) {
      error.printStackTrace();
    }
    finally {
      if(renderer != null) renderer.shutdown();
    }
    
    return size;
  }
  // //////////////////////
  // RecordingDatabaseEvent Functions
  // //////////////////////

  @Override
  public void deleteFiles(Context context) {
    Analytics.logEvent(Analytics.deleteFootage);
    RecordingManager.getInstance().deleteFootage(this);
    removeCritiques(context);
  }
  
  public void rotate(Context context, int degrees) {
    // Listeners hear LOCKED before rotating and UNLOCKED afterwards, whether rotation succeeded,
    // failed or threw.
    RecordingManager.getInstance().notifyListeners(this, RecordingManager.OnRecordingDatabaseEventListener.EventType.MODIFY_RECORDING_FILE_LOCKED);
    CyclopsRenderer renderer;
    boolean rotated = false;
    try {
      renderer = new CyclopsRenderer(this.getFilePath());
      rotated = renderer.rotate(degrees);
     
      if(rotated) {
        // The still image is rewritten only after a successful rotation, so it matches the rotated
        // video.
        renderer.saveFrame(this.getImagePath());
      }
      renderer.shutdown();
      
    } catch (VideoFailedException error) {
      error.printStackTrace();
    }
    
    RecordingManager.getInstance().notifyListeners(this, RecordingManager.OnRecordingDatabaseEventListener.EventType.MODIFY_RECORDING_FILE_UNLOCKED);
    if(rotated) {
      getCachedImageCount();
      // ROTATE is sent only after UNLOCKED, so listeners see the file unlocked before reacting to
      // the change.
      RecordingManager.getInstance().notifyListeners(this, RecordingManager.OnRecordingDatabaseEventListener.EventType.MODIFY_RECORDING_ROTATE);
    }
    else {
      // Built from the passed context, so showing it needs a context that can host a dialog.
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
      // The app name is formatted into the failure text.
      String errorMessage = String.format(context.getString(ResourceIds.rotate_failed_text), context.getString(ResourceIds.app_name));
      dialogBuilder.setTitle(context.getString(ResourceIds.rotate_failed_title));
      dialogBuilder.setMessage(errorMessage);
      dialogBuilder.setNegativeButton(context.getString(ResourceIds.rotate_failed_negative), null);
      dialogBuilder.create().show();
    }  
  }
  
  public void showRotationDialog(Activity activity){
    RotationDialog rotationDialog = RotationDialog.newInstance(this);
    rotationDialog.show(activity.getFragmentManager(), "rotation");
  }
  
  @Override
  public ArrayList<MenuAction> createMenuItems(Context context) {
    ArrayList<MenuAction> menu = super.createMenuItems(context);
    long id = this.getId();
    List<Critique> critiques = RecordingManager.getInstance().getCritiquesOf(id);
    
    // Rotation is offered only when no critique lists this footage's id.
    if(critiques.size() == 0){
      ActivityCallback callback = new ActivityCallback(){
        @Override
        public void onActivityReady(Activity activity) {
          showRotationDialog(activity);
        }
      };
      menu.add(new MenuAction(context.getString(ResourceIds.gallery_item_action_rotate), 
                                                callback, 
                                                3, 
        DrawableIds.ic_menu_rotate, 
        DrawableIds.ic_menu_rotate));
    }
    return menu;
  }

  @Override
  public String getKind() {
    // Footage's kind is its own file path.
    return this.getFilePath();
  }
}
