/*
 * Describes one menu entry as a title, callback, order, group and icon, and adds itself to an
 * Android Menu. The order value drives both sorting and the action bar placement chosen in
 * addToMenu.
 */
package com.evvalor.androideye.data;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public class MenuAction implements Comparable
{
   public String title;
   public ActivityCallback action;
   public int order;
   public int group;
   public int iconResId;
   
   @Override
   public int compareTo(Object o)
   {
      return compareByOrder((MenuAction)o);
   }
   
   MenuAction(String title, ActivityCallback action, int order, int groupId, int iconResId)
   {
      this.title = title;
      this.action = action;
      this.order = order;
      this.group = groupId;
      this.iconResId = iconResId;
   }
   
   /**
    * Lower order sorts first; compareTo casts its argument, so a non-MenuAction fails with
    * ClassCastException.
    */
   public int compareByOrder(MenuAction action)
   {
      return (Integer.valueOf(order)).compareTo(action.order);
   }
   
   public void addToMenu(final Activity activity, Menu menu)
   {
      MenuItem item = menu.add(title);
      if (iconResId != 0)
         item.setIcon(iconResId);
      // Orders 0 and 1 always show in the action bar (0 with its title), 2 and 3 only when there
      // is room, 4 never; any other order keeps the item's default.
      switch (order)
      {
      case 0:
         item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
         break;
      case 1:
         item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
         break;
      case 2:
      case 3:
         item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
         break;
      case 4:
         item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
         break;
      }
      item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
      {
         @Override
         public boolean onMenuItemClick(MenuItem item)
         {
            action.onActivityReady(activity);
            return false;
         }
      });
   }
}
