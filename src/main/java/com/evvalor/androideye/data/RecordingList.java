/*
 * A list of recordings that the gallery treats as one selection, with bulk actions over it.
 * createMenuItems builds MenuAction entries whose callbacks call back into this list for deleting,
 * tagging, favoriting, side-by-side viewing and selecting all, while a single recording supplies
 * its own menu. showDeletePrompt shows a dialog counting exports that would go too, and
 * deleteWithProgress runs DeleteRecordingsTask over an array copy of the list.
 */
package com.evvalor.androideye.data;

import android.app.Activity;
import android.app.DialogFragment;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.c.DeleteRecordingsDialog;
import com.evvalor.androideye.c.ExportingErrorFragment;
import com.evvalor.androideye.c.ExportingSourceErrorFragment;
import com.evvalor.androideye.c.MultiDeleteProgressFragment;
import com.evvalor.androideye.gallery.GalleryPage;
import com.evvalor.androideye.sidebyside.SideBySideActivity;
import com.evvalor.androideye.tag.TagActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RecordingList extends ArrayList<Recording>
{
   private static final long serialVersionUID = -5567430280526081879L;
   
   /**
    * Copies the given collection; the vararg constructors below add entries one at a time instead.
    */
   public RecordingList(Collection<Recording> recordings)
   {
      super(recordings);
   }
   
   public RecordingList()
   {
      super();
   }
   
   public RecordingList(Recording... recordings)
   {
      for (Recording recording : recordings)
      {
         add(recording);
      }
   }
   
   /**
    * Looks each id up through RecordingManager and adds the result as it comes, in the order the
    * ids are given.
    */
   public RecordingList( long... recordingIds)
   {
      for (long id : recordingIds)
      {
         add(RecordingManager.getInstance().getRecording(id));
      }
   }
   
   /**
    * Get the ids of the provided recordings
    * 
    * @param recordings
    * @return an array containing the ids matching the recording parameters
    */
   public static long[] getIds(Recording... recordings)
   {
      long[] array = new long[recordings.length];
      for (int i = 0; i < recordings.length; i++)
         array[i] = recordings[i].getId();
      return array;
   }
   
   /**
    * Returns the recording with the largest timestamp, or null for an empty collection; on a tie
    * the first one met is kept, since only a strictly greater timestamp replaces it.
    */
   public static Recording newest(Collection<Recording> recordings)
   {
      Recording result = null;
      for (Recording r : recordings)
      {
         result = (result == null || r.getTimestamp() > result.getTimestamp()) ? r : result;
      }
      return result;
   }
   
   public void deleteWithProgress(Activity activity)
   {
      MultiDeleteProgressFragment frag = new MultiDeleteProgressFragment();
      // The task takes a Recording[], so the list is copied into an array of exactly size()
      // elements.
      Recording[] array = toArray(new Recording[size()]);
      new DeleteRecordingsTask(activity, frag, "deleteProgress").execute(array);
   }
   
   /**
    * Counts the critiques that deleting this list would also remove. Example: two recordings whose
    * exports are three critiques, one of them already in the list, give a set of four and
    * numExports 2.
    */
   DialogFragment createDeleteDialog()
   {
      DialogFragment diag;
      try
      {
         // Add in any exports that would be deleted
         Set<Recording> critiques = new HashSet<Recording>(this);
         for (Recording rec : this)
         {
            critiques.addAll(rec.getCritiquesForExport());
         }
         int numExports = critiques.size() - this.size();
         diag = DeleteRecordingsDialog.newInstance(this, numExports);
      }
      catch (Recording.ExportingException e)
      {
         // Either export exception replaces the prompt with an error fragment, so no count is
         // shown.
         diag = new ExportingErrorFragment();
      }
      catch (Recording.ExportingSourceException e)
      {
         diag = new ExportingSourceErrorFragment();
      }
      return diag;
   }
   
   public void showDeletePrompt(Activity activity)
   {
      // Whichever dialog createDeleteDialog picks, prompt or error, is shown under the fragment
      // tag deletePrompt.
      createDeleteDialog().show(activity.getFragmentManager(), "deletePrompt");
   }
   
   /**
    * Only the first two entries are used, and get throws IndexOutOfBoundsException on a list
    * shorter than two; the menu adds this action only when the list holds exactly two.
    */
   public void openSideBySide(Activity activity)
   {
      Recording left = get(0);
      Recording right = get(1);
      if (left != null && right != null)
      {
         SideBySideActivity.launch(activity, left, right);
      }
   }
   
   final void tagRecordings(Activity activity)
   {
      int requestCode = 10000;
      TagActivity.startForResult(activity, requestCode, this);
   }
   
   /**
    * setFavorite runs only for recordings whose flag differs from the target value.
    */
   final void markFavorites(Activity activity)
   {
      for (Recording recording : this)
      {
         if (!recording.isFavorite())
         {
            recording.setFavorite(true);
         }
      }
   }
   
   final void unmarkFavorites(Activity activity)
   {
      for (Recording recording : this)
      {
         if (recording.isFavorite())
         {
            recording.setFavorite(false);
         }
      }
   }
   
   enum FavoritesComposition {
      NO_FAVORITES,
      ALL_FAVORITES,
      MIXED_FAVORITES;
   }
   
   /**
    * An empty list counts as NO_FAVORITES because favs == 0 is tested before favs == size().
    * Example: 3 recordings with 1 favorite give MIXED_FAVORITES.
    */
   private FavoritesComposition favoritesComposition()
   {
      int favs = 0;
      for (Recording recording : this)
      {
         favs = (recording.isFavorite()) ? favs + 1 : favs;
      }
      return (favs == 0 ? FavoritesComposition.NO_FAVORITES : (favs == size() ? FavoritesComposition.ALL_FAVORITES : FavoritesComposition.MIXED_FAVORITES));
   }
   
   /**
    * A list of one defers to that recording; any other size, zero included, gets the
    * multi-selection set below. The order values 2, 3 and 4 decide action bar placement through
    * MenuAction.addToMenu.
    */
   public ArrayList<MenuAction> createMenuItems(Activity activity)
   {
      ArrayList<MenuAction> actions;
      if (this.size() == 1)
      {
         // Defer to the recording to provide its own menu items.
         actions = get(0).createMenuItems(activity);
      }
      else
      {
         actions = new ArrayList<MenuAction>();
         // Side by side needs exactly two recordings, matching openSideBySide's get(0) and get(1).
         if (size() == 2)
         {
            // Each MenuAction gets title, callback and order, then a group id and an icon; the
            // callbacks use the activity passed to onActivityReady at click time, not the outer
            // parameter they shadow.
            actions.add(new MenuAction(
               activity.getString(ResourceIds.gallery_item_action_side_by_side),
               new ActivityCallback()
               {
                  @Override
                  public void onActivityReady(Activity activity)
                  {
                     openSideBySide(activity);
                  }
               },
               2,
               DrawableIds.gallery_menu_analyze,
               DrawableIds.analyze_glyph));
         }
         
         actions.add(new MenuAction(
            activity.getString(ResourceIds.gallery_item_action_delete),
            new ActivityCallback()
            {
               @Override
               public void onActivityReady(Activity activity)
               {
                  showDeletePrompt(activity);
               }
            },
            2,
            DrawableIds.gallery_menu_delete,
            DrawableIds.ic_menu_delete));
         
         actions.add(new MenuAction(
            activity.getString(ResourceIds.gallery_item_action_tag),
            new ActivityCallback()
            {
               @Override
               public void onActivityReady(Activity activity)
               {
                  tagRecordings(activity);
               }
            },
            2,
            DrawableIds.menu_tag,
            DrawableIds.add_tags_button));
         
         // The favorites entries follow the selection: add when none is a favorite, remove when
         // all are, and both when mixed.
         switch (favoritesComposition())
         {
         case NO_FAVORITES:
            actions.add(new MenuAction(
               activity.getString(ResourceIds.gallery_item_action_favorites_add),
               new ActivityCallback()
               {
                  @Override
                  public void onActivityReady(Activity activity)
                  {
                     markFavorites(activity);
                  }
               },
               4,
               DrawableIds.ic_menu_star,
               DrawableIds.ic_menu_star));
            break;
         case ALL_FAVORITES:
            actions.add(new MenuAction(
               activity.getString(ResourceIds.gallery_item_action_favorites_remove),
               new ActivityCallback()
               {
                  @Override
                  public void onActivityReady(Activity activity)
                  {
                     unmarkFavorites(activity);
                  }
               },
               4,
               DrawableIds.ic_menu_star,
               DrawableIds.ic_menu_star));
            break;
         case MIXED_FAVORITES:
            actions.add(new MenuAction(
               activity.getString(ResourceIds.gallery_item_action_favorites_add),
               new ActivityCallback()
               {
                  @Override
                  public void onActivityReady(Activity activity)
                  {
                     markFavorites(activity);
                  }
               },
               4,
               DrawableIds.ic_menu_star,
               DrawableIds.ic_menu_star));
            actions.add(new MenuAction(
               activity.getString(ResourceIds.gallery_item_action_favorites_remove),
               new ActivityCallback()
               {
                  @Override
                  public void onActivityReady(Activity activity)
                  {
                     unmarkFavorites(activity);
                  }
               },
               4,
               DrawableIds.ic_menu_star,
               DrawableIds.ic_menu_star));
            break;
         default:
            break;
         }
         // Select all sits at order 3, so it too shows only when the action bar has room.
         actions.add(new MenuAction(
            activity.getString(ResourceIds.gallery_item_action_select_all),
            new ActivityCallback()
            {
               @Override
               public void onActivityReady(Activity activity)
               {
                  // Selects every recording of the gallery page on the activity's screen.
                  ((GalleryPage) activity.findViewById(ViewIds.galleryPage)).selectAll();
               }
            },
            3,
            DrawableIds.ic_menu_selectall_holo_dark,
            DrawableIds.ic_menu_selectall_holo_dark));
      }
      return actions;
   }
}
