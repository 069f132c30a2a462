/*
 * Keeps the recordings chosen while the gallery grid is in multiple-choice mode and drives the
 * action mode shown for them. Each check change or bulk update edits selectedRecordings, retitles
 * the mode with the count and invalidates it, so onPrepareActionMode rebuilds the menu from the
 * current selection. Destroying the mode unchecks the visible items and puts the grid back into
 * single choice.
 */
package com.evvalor.androideye.gallery;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.GridView;

import com.evvalor.androideye.MiscRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.MenuAction;
import com.evvalor.androideye.data.RecordingList;
import com.evvalor.androideye.data.RecordingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Callbacks for the selection mode of the gallery grid.
 */
public class GalleryMultiChoiceListener implements AbsListView.MultiChoiceModeListener
{
    Activity activity;
    GridView gridView;
    /**
     * Recordings currently selected; a contains check before each add keeps a recording from being
     * listed twice.
     */
    RecordingList selectedRecordings = new RecordingList();

    GalleryMultiChoiceListener(Activity activity, GridView gridView)
    {
        this.activity = activity;
        this.gridView = gridView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        menu.clear();
        // The menu depends on what is selected, so it is cleared and rebuilt each time the mode is
        // invalidated.
        ArrayList<MenuAction> list = selectedRecordings.createMenuItems(activity);
        // Menu order follows MenuAction's own ordering.
        Collections.sort(list);
        for (MenuAction action : list)
        {
            action.addToMenu((Activity) gridView.getContext(), menu);
        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        // Any action except select-all ends selection mode after the click, while select-all
        // leaves the mode open. The match is by title text against the string resource, and true
        // marks every click as handled.
        if (!activity.getString(ResourceIds.gallery_item_action_select_all).equals(item.getTitle()))
        {
            mode.finish();
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        // Dismiss selection.
        for (int i = 0; i < gridView.getChildCount(); i++)
        {
            ((GalleryItem) gridView.getChildAt(i)).setChecked(false);
        }

        // Clearing the choices and returning to single choice means taps on the grid show popups
        // again instead of toggling selection.
        gridView.clearChoices();
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
    {
        // The adapter's stable item ids are recording ids, so the id maps back to the recording
        // through the manager.
        Recording recording = RecordingManager.getInstance().getRecording(id);

        if (checked)
        {
            if (!selectedRecordings.contains(recording))
            {
                selectedRecordings.add(recording);
            }
        }
        else
        {
            selectedRecordings.remove(recording);
        }

        int count = selectedRecordings.size();
        // Unchecking the last selected item ends selection mode instead of showing a count of
        // zero.
        if (count == 0)
        {
            // Finish early when we've cleared selection.
            mode.finish();
        }
        else
        {
            // Update the selected title.
            mode.setTitle(activity.getResources().getQuantityString(
                MiscRes.numberOfItemsSelected, count, count));
            // Invalidating makes the mode call onPrepareActionMode again, so the menu matches the
            // new selection.
            mode.invalidate();
        }
    }

    /**
     * Adds or removes many recordings at once. Unlike the per-item callback, it does not finish
     * the mode when the count reaches zero, and it changes only the list, not the grid's checked
     * states.
     */
    public void updateSelection(ActionMode mode, List<Recording> recordings, boolean checked)
    {
        for (Recording recording : recordings)
        {
            if (checked)
            {
                if (!selectedRecordings.contains(recording))
                {
                    selectedRecordings.add(recording);
                }
            }
            else
            {
                selectedRecordings.remove(recording);
            }
        }

        int count = selectedRecordings.size();
        // Update the selected title.
        mode.setTitle(activity.getResources().getQuantityString(
            MiscRes.numberOfItemsSelected, count, count));
        mode.invalidate();
    }

}
