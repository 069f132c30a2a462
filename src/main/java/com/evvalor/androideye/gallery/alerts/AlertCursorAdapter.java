/*
 * Lists alerts from a cursor and tracks one selected alert id so that its row comes back expanded
 * when it is bound again. newView inflates the row layout. bindView turns the cursor row into an
 * Alert and gets a holder from the alert's createViewHolder with an AlertViewFactory. It registers
 * this adapter as the holder's expand listener and expands the holder whose id matches selectedId.
 * When a holder expands, onExpandedChanged collapses the previously selected holder, stores the
 * new id and scrolls the parent ListView to it.
 */
package com.evvalor.androideye.gallery.alerts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.utilities.DebugLog;

public class AlertCursorAdapter extends CursorAdapter implements AlertExpandListener
{

  /**
   * -1 means no selection; the constructor replaces it only when targetId is zero or greater.
   */
  private long selectedId = -1;
  private AlertItemView selectedBinding;

  public AlertCursorAdapter(Context context, Cursor c, long targetId)
  {
    super(context, c, 0);
    if (targetId >= 0)
    {
      this.selectedId = targetId;
    }
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor)
  {
    Alert alert = Alert.fromCursor(cursor);
    AlertViewFactory viewFactory = new AlertViewFactory(view);
    AlertItemView holder = alert.createViewHolder(viewFactory);
    holder.setListener(this);
    holder.bind();
    // Rows are rebound as the list scrolls, so expansion is restored from the stored id and
    // selectedBinding follows the most recent holder bound for that id.
    if (alert.alertId == selectedId)
    {
      holder.setExpanded(true);
      selectedBinding = holder;
    }
  }

  public long getSelectedId()
  {
    return selectedId;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    View root = LayoutInflater.from(context).inflate(LayoutRes.alert_list_element, parent, false);
    bindView(root, context, cursor);
    return root;
  }

  private void scrollToItemId(final ListView view, long id)
  {
    // The loop does not stop at the first match, so a scroll is posted for every position whose
    // row id equals id.
    for (int position = 0; position < getCount(); position++)
    {
      if (getItemId(position) == id)
      {
        final int targetPosition = position;
        // Posting runs the scroll on a later turn of the UI thread, after the current expand
        // callback has returned.
        view.post(new Runnable()
        {
          @Override
          public void run()
          {
            view.smoothScrollToPosition(targetPosition);
          }
        });
      }
    }
  }

  @Override
  public void onExpandedChanged(AlertViewHolder holder, boolean isExpanded)
  {
    // Expanding a different alert moves the selection to it; expanding the already selected alert
    // again changes nothing.
    if (holder.getAlert().alertId != selectedId && isExpanded)
    {
      if (selectedBinding != null)
      {
        selectedBinding.setExpanded(false);
      }
      selectedBinding = holder;
      selectedId = holder.getAlert().alertId;
      DebugLog.debug(this, "Selected Id: %d", selectedId);
      // The scroll happens only when the row's direct parent is a ListView.
      ViewParent parent = holder.getView().getParent();
      if (parent instanceof ListView)
      {
        scrollToItemId((ListView) parent, selectedId);
      }
    }
    else if (holder.getAlert().alertId == selectedId && !isExpanded)
    {
      // Collapsing the selected row clears the selection, so no row is expanded on the next bind;
      // collapsing any other row is ignored.
      selectedId = -1;
      selectedBinding = null;
    }
  }
}
