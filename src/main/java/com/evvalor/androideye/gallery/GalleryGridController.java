package com.evvalor.androideye.gallery;

import android.app.Activity;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evvalor.androideye.data.Recording;
import com.evvalor.utilities.Preconditions;

import java.util.List;
import java.util.Stack;

/**
 * Controller for the GridView containing the video thumbnails in the gallery.
 * <p>
 * This class handles the multiple display modes of the GridView. While the "Choice Mode" is
 * CHOICE_MODE_SINGLE, tapping an item shows popups for the item's actions. There is more than one
 * popup possible, and they are tracked in the popups stack. The popups are dismissed when the user
 * scrolls the list or taps an item.
 * <p>
 * When the user long presses on an item, this enables selection. The CHOICE_MODE is set to
 * CHOICE_MODE_MULTIPLE. In this state, an action mode is shown, and taps toggle selection. The
 * CHOICE_MODE is set back to CHOICE_MODE_SINGLE when the action mode is destroyed.
 */
public class GalleryGridController implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener
{
    /** Action mode (MultiChoiceListener) used while in selection mode. */
    private ActionMode actionMode;
    /** Grid view of the gallery. */
    GridView gridView;
    /** Activity containing the grid view. */
    Activity activity;
    /** Indicate we are waiting for a second tap on the same item. */
    boolean awaitingSecondTap = false;
    /** Position of the item tapped last, or -1. */
    private int pendingPosition = -1;
    /** Pending task that ends the second tap window, or null. */
    private Runnable tapTimeout;
    /** Pending task that shows the popups, or null. */
    private Runnable popupTask;
    /** List of popups currently being displayed. */
    Stack<PopupWindow> popups = new Stack<PopupWindow>();
    /** Listener for changes in the selected items. */
    GalleryMultiChoiceListener selectionListener;

    //
    //  C'TOR
    //

    /**
     * Constructor.
     *
     * @param gridView - GridView to control
     */
    GalleryGridController(Activity activity, GridView gridView)
    {
        // Null arguments fail here rather than later, inside a click or scroll callback.
        Preconditions.checkNotNull(activity, "Invalid Activity");
        Preconditions.checkNotNull(gridView, "Invalid GridView");

        this.activity = activity;
        this.gridView = gridView;
    }

    //
    //  PUBLIC FUNCTIONS
    //

    /** {@inheritDoc} */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    /** {@inheritDoc} */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Only a finger drag dismisses popups; other scroll state changes leave them showing.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
        {
            dismissPopups();
        }
    }

    /**
     * List item click listener. The event handled varies depending on the current "Choice Mode"
     * of the GridView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // In multiple choice mode the grid has already toggled the check, so its current state is
        // forwarded. Tap tracking is reset.
        if (gridView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE)
        {
            selectionListener
                .onItemCheckedStateChanged(actionMode, position, id, gridView.isItemChecked(position));
            awaitingSecondTap = false;
            pendingPosition = -1;
        }
        else
        {
            // Second tap on the same item: within the 400 ms window it opens the item, otherwise
            // it closes the popups and unchecks the item.
            if (pendingPosition == position)
            {
                gridView.removeCallbacks(popupTask);
                if (awaitingSecondTap)
                {
                    dismissPopups();
                    openItem((GalleryItem) view);
                }
                else
                {
                    dismissPopups();
                    ((GalleryItem) view).setChecked(false);
                    gridView.setItemChecked(position, false);
                }

                awaitingSecondTap = false;
                pendingPosition = -1;
            }
            else
            {
                // First tap on an item: popups appear after 200 ms, and a second tap within 400 ms
                // opens the item.
                dismissPopups();
                gridView.smoothScrollToPosition(position);
                showPopupDelayed((GalleryItem) view);
                awaitingSecondTap = true;
                pendingPosition = position;
            }
        }
    }

    /**
     * List item long click listener used to turn on selection mode.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Any earlier action mode is finished before a new listener replaces it, so only one
        // selection session exists at a time.
        dismissPopups();
        gridView.clearChoices();
        if (actionMode != null)
        {
            actionMode.finish();
        }
        selectionListener = new GalleryMultiChoiceListener(activity, gridView);
        // The choice mode is switched before the item is checked, so the check counts as a
        // multiple selection.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        actionMode = activity.startActionMode(selectionListener);
        gridView.setItemChecked(position, true);
        selectionListener.onItemCheckedStateChanged(actionMode, position, id, true);

        return true; //indicates event was consumed
    }

    /**
     * selectionListener and actionMode are null until the first long press, so call this only in
     * selection mode.
     */
    public void selectRecordings(List<Recording> recordings)
    {
        selectionListener.updateSelection(actionMode, recordings, true);
    }

    /**
     * An active selection mode takes precedence over popups. Returns whether anything was
     * dismissed.
     */
    public boolean dismissSelectionOrPopups()
    {
        boolean dismissed = false;
        if (gridView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE && actionMode != null)
        {
            actionMode.finish();
            actionMode = null;
            dismissed = true;
        }
        else
        {
            dismissed = dismissPopups();
        }
        return dismissed;
    }

    /**
     * Dismiss all popups being shown.
     */
    final boolean dismissPopups()
    {
        boolean dismissed = false;
        // Empties the stack. Returns false when no popup was showing.
        while (!popups.isEmpty())
        {
            popups.pop().dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    /**
     * Opens an item in the grid.
     * 
     * @param item
     *            The grid item.
     */
    private void openItem(GalleryItem item)
    {
        item.getRecording().showCritique(activity);
    }

    private void showPopupDelayed(final GalleryItem item)
    {
        gridView.removeCallbacks(tapTimeout);
        gridView.removeCallbacks(popupTask);

        // Ends the window in which a second tap on the same item opens it.
        tapTimeout = new Runnable()
        {
            /** Stop waiting for a second tap. */
            @Override
            public void run()
            {
                awaitingSecondTap = false;
            }
        };
        gridView.postDelayed(tapTimeout, 400);

        popupTask = new Runnable()
        {
            /** Show the popups after a short delay. */
            @Override
            public void run()
            {
                showItemPopups(item);
            }
        };
        gridView.postDelayed(popupTask, 200);
    }

    /**
     * Open popup buttons associated with a selected gallery item.
     * 
     * @param item
     *            The gallery item to show popups.
     */
    final void showItemPopups(GalleryItem item)
    {
        ItemActionPopup popup = createActionPopup(item);
        popup.show(activity, item);
        // The popup and the overlay both go on the stack, so a single dismissPopups call closes
        // them together.
        popups.add(popup);

        ItemOverlay overlay = ItemOverlay.create(activity, item);
        overlay.getButton().setOnClickListener(new RecordingClickListener(this, item.getRecording()));
        overlay.showNearItem();
        popups.add(overlay);
    }

    private ItemActionPopup createActionPopup(GalleryItem item)
    {
        // The handler gets a new list of all the adapter's recordings, which it passes on for the
        // details screen.
        return ItemActionPopup.createMenu(
            activity,
            item.getRecording(),
            new RecordingActionHandler(this, ((RecordingAdapter) gridView.getAdapter()).getRecordings(),
                item.getRecording()));
    }
}
