/*
 * Shows recordings in a grid, loads them in the background, filters them by search text and by
 * tags, and keeps the grid in step with database events. The constructor inflates the layout and
 * wires a RecordingAdapter into the GridView. It hands clicks, long clicks and scrolling to a
 * GalleryGridController bound to the topmost activity, registers with RecordingManager and starts
 * a load task. New or changed recordings go into the adapter, then applyFilter reruns the
 * adapter's filter with the current text. When that filter finishes, its callback refreshes the
 * empty-view help text. The tags list is passed to each RecordingsLoadTask and is read by
 * updateHelpText and onDatabaseEvent.
 */
package com.evvalor.androideye.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener.EventType;
import com.evvalor.androideye.footage.FootageRecorderActivity;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.TaskRunner;
import com.evvalor.utilities.Tracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GalleryPage extends FrameLayout implements OnRecordingDatabaseEventListener {
   private GalleryPageTagListener tagFilter = new GalleryPageTagListener(this);
   private RecordingAdapter adapter;
   private GalleryGridController itemListener;
   private GridView gridView;
   List<String> tags;
   private String filterText;
   private OnClickListener cameraClickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
         FootageRecorderActivity.start(getContext());
      }
   };
   /**
    * Filtering finishes later than the call that starts it, so the help text is refreshed here,
    * once the filtered contents are known.
    */
   private Filter.FilterListener filterListener = new Filter.FilterListener() {
      @Override
      public void onFilterComplete(int count) {
         updateHelpText();
      }
   };

   public GalleryPage(Context context) {
      this(context, null);
   }

   public GalleryPage(Context context, AttributeSet attrs) {
      super(context, attrs);
      View.inflate(context, LayoutRes.gallery_page, this);

      gridView = (GridView) findViewById(ViewIds.gridView);

      // A transparent ColorDrawable (color 0) replaces the default selector, so pressed cells get
      // no highlight behind them.
      gridView.setSelector(new ColorDrawable(0));
      gridView.setNumColumns(getColumnCount(getContext()));

      tags = new ArrayList<String>();
      filterText = "";
      adapter = new RecordingAdapter(context);

      // The activity on screen: the tab activity above an embedded tab, or the page's own activity
      // in the fragment shells.
      Activity host = (Activity) context;
      while (host.getParent() != null) {
         host = host.getParent();
      }
      itemListener = new GalleryGridController(host, gridView);

      // The help text doubles as the empty view, so the grid shows it only when the adapter has no
      // items; updateHelpText picks its wording.
      gridView.setEmptyView(findViewById(ViewIds.helpText));
      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(itemListener);
      gridView.setOnItemLongClickListener(itemListener);
      gridView.setOnScrollListener(itemListener);
      gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

      // The initial load starts with the tags list still empty, and later changes arrive through
      // onDatabaseEvent.
      RecordingManager.getInstance().addListener(this);
      TaskRunner.execute(TaskRunner.DEFAULT_EXECUTOR, new RecordingsLoadTask(this, tags));
   }

   public TagListener getTagFilter() {
      return tagFilter;
   }

   /**
    * Returns true only when the controller reports that it dismissed a selection or popup; the
    * grid's checked items are cleared in every case.
    */
   public boolean clearSelection() {
      boolean wasActive = false;
      if (itemListener != null) {
         wasActive = itemListener.dismissSelectionOrPopups();
      }
      gridView.clearChoices();
      return wasActive;
   }

   final void updateHelpText() {
      Context c = getContext();
      TextView view = (TextView) findViewById(ViewIds.helpText);
      // Search text takes priority over tags: with filterText "dog" and tags ["analysis"], the
      // no-search message is shown with "dog" formatted in. Only the get-started case shows the
      // camera glyph and makes a tap start the recorder.
      if (!Strings.isNullOrEmpty(filterText)) {
         view.setText(String.format(c.getString(ResourceIds.gallery_help_no_search), filterText));
         view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         view.setOnClickListener(null);
      } else if (tags.isEmpty()) { // no tags are selected and there are no videos
         view.setText(ResourceIds.gallery_help_get_started);
         view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, DrawableIds.camera_glyph);
         view.setOnClickListener(cameraClickListener);
      } else if (tags.size() == 1 && tags.get(0).equals("analysis")) {
         view.setText(ResourceIds.gallery_help_no_analysis);
         view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         view.setOnClickListener(null);
      } else { // tags are selected, but nothing matches
         view.setText(ResourceIds.gallery_help_no_tags);
         view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         view.setOnClickListener(null);
      }
   }

   public void setRecordings(Collection<Recording> recordings) {
      // A null collection starts a fresh load instead of clearing the adapter; the help text is
      // updated at once here and again when the filter completes.
      if (recordings == null) {
         new RecordingsLoadTask(this, tags).execute();
      } else {
         adapter.setRecordings(recordings);
         applyFilter();
      }
      updateHelpText();
   }

   public GridView getGridView() {
      return gridView;
   }

   public RecordingAdapter getAdapter() {
      return adapter;
   }

   public Collection<Recording> getRecordings() {
      return adapter.getRecordings();
   }

   public void refreshRecording(Recording recording) {
      // Only item views currently laid out can be found by tag, so a recording scrolled off screen
      // just logs a warning.
      GalleryItem item = (GalleryItem) gridView.findViewWithTag(recording);
      if (item != null) {
         DebugLog.debug(this, "Redraw: %s", recording.getDisplayName());
         item.setRecording(recording);
      } else {
         DebugLog.warn(this, "GalleryItem not found: %s", recording.getDisplayName());
      }
   }

   // number of grid columns depends on screen size and orientation
   public static int getColumnCount(Context context) {
      // The starting 3 is overwritten in every branch; a large screen in landscape gives 4 and a
      // small screen in portrait gives 2.
      int c = 3;
      if (DeviceUtils.isXLargeScreen(context)) {
         c = DeviceUtils.isLandscape(context) ? 5 : 3;
      } else if (DeviceUtils.isLargeScreen(context)) {
         c = DeviceUtils.isLandscape(context) ? 4 : 2;
      } else {
         c = DeviceUtils.isLandscape(context) ? 3 : 2;
      }

      return c;
   }

   public void setFilterText(String text) {
      // A null text is treated by updateHelpText the same as no search.
      filterText = text;
      applyFilter();
   }

   public void applyFilter() {
      adapter.getFilter().filter(filterText, filterListener);
   }

   public void selectAll() {
      // Checks every position the adapter currently reports, then passes the adapter's recordings
      // to the controller as a single selection.
      for (int i = 0; i < adapter.getCount(); i++) {
         gridView.setItemChecked(i, true);
      }
      // notify the controller of the entire selection
      itemListener.selectRecordings(adapter.getRecordings());
   }

   @Override
   public void onDatabaseEvent(Recording recording, EventType type) {
      CrashLogger.logDebug(this, "GalleryPage::onRecordingDatabaseEvent: %s", type.toString());
      Tracer.trace();
      switch (type) {
         case MODIFY_IMPORT_STATE:
         case NEW_RECORDING:
            // A recording is inserted at the top only if it carries every selected tag; with no
            // tags selected, containsAll on the empty list is true, so every new recording is
            // added.
            if (recording.getTags().containsAll(tags)) {
               adapter.insert(recording, 0);
               applyFilter();
            }
            break;
         case MODIFY_RECORDING_RENAME:
         case MODIFY_RECORDING_META:
         case MODIFY_RECORDING_ROTATE:
            refreshRecording(recording);
            applyFilter();
            break;
         case MODIFY_TAGS:
            // A tag change can move a recording into or out of the selected tag set, so the whole
            // list is reloaded rather than patched.
            new RecordingsLoadTask(this, tags).execute();
            refreshRecording(recording);
            applyFilter();
            break;
         case DELETE_RECORDING:
            // Choices are cleared first because checked positions are indices, and the indices
            // shift once an item is removed.
            gridView.clearChoices();
            adapter.remove(recording);
            applyFilter();
            break;
      }
   }
}
