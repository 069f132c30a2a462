/*
 * Builds the list of share targets shown in a list view. It takes every activity that resolves the
 * given intent, except excluded packages. Unless only mobile destinations are requested, it also
 * adds matching apps from a video/mp4 ACTION_SEND query and a fixed gallery entry.
 * createDestination turns each resolved activity into a ShareTarget with its app label and icon.
 * getView binds a target's label and icon into a possibly recycled row and tags the row with the
 * target.
 */
package com.evvalor.androideye.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.utilities.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the activities a recording can be shared to.
 */
public class ShareDestinationAdapter extends BaseAdapter
{
   private List<ShareTarget> destinations = new ArrayList<ShareTarget>();
   private Context context;
   private int layoutResId;
   
   /**
    * Applied to the first query only; the second query adds this package back by name when desktop
    * destinations are included.
    */
   private Set<String> excludedPackages = new HashSet<String>(
      Arrays.asList("com.google.android.apps.docs"));
   
   public ShareDestinationAdapter(Context context, Intent intent, int layoutResId, boolean justMobileDestsPlease)
   {
      this.context = context;
      this.layoutResId = layoutResId;
      PackageManager packageManager = context.getPackageManager();
      List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
      
      for(ResolveInfo info : infos)
      {
         // The target is built before the exclusion check, so excluded entries still load a label
         // and icon.
         ShareTarget dest = createDestination(context, info);
         String packageName = info.activityInfo.packageName;
         if(!excludedPackages.contains(packageName))
         {
            destinations.add(dest);
         }
      }
      
      // Entries from the second query are appended without a duplicate check, so an app matched by
      // both queries appears twice.
      if(!justMobileDestsPlease)
      {
         // Also add the Drive, YouTube and gallery apps that accept video/mp4 shares.
         Intent desktopShareIntent = new Intent(Intent.ACTION_SEND);
         desktopShareIntent.setType("video/mp4");
   
         List<ResolveInfo> infos2 = packageManager.queryIntentActivities(desktopShareIntent, 0);
         
         for(ResolveInfo info : infos2)
         {
            String packageName = info.activityInfo.packageName;
            // The match is on substrings, so any package whose name contains youtube or gallery
            // qualifies.
            if(packageName.equals("com.google.android.apps.docs") ||
               packageName.contains("youtube") ||
               packageName.contains("gallery"))
            {
               destinations.add(createDestination(context, info));
            }
         }
         
         // Always add the gallery
         ShareTarget galleryTarget = new ShareTarget("com.android.gallery3d", "gallery", null);
         // The fixed gallery entry uses a bundled icon and a fixed label instead of PackageManager
         // lookups. It is added even if a gallery app was already found above.
         Drawable icon = context.getResources().getDrawable(DrawableIds.ic_launcher_gallery);
         galleryTarget.setIcon(icon);
         galleryTarget.setLabel("Gallery");
         destinations.add(galleryTarget);
      }
   }
   
   private ShareTarget createDestination(Context context, ResolveInfo info)
   {
      String packageName = info.activityInfo.packageName;
      String activityName = info.activityInfo.name;
      // The label comes from the application, not the activity, so two activities of one app show
      // the same label.
      String label = info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
      Drawable icon = null;
      try 
      {
         // On NameNotFoundException the icon stays null and the target is still returned.
         icon = context.getPackageManager().getApplicationIcon(packageName);
      }
      catch (PackageManager.NameNotFoundException e)
      {
         DebugLog.log(this, "Failed to load icon for package %s", packageName);
         e.printStackTrace();
      }
      
      ShareTarget destination = new ShareTarget(packageName, activityName, null);
      destination.setIcon(icon);
      destination.setLabel(label);
      return destination;
   }

   @Override
   public int getCount()
   {
      return destinations.size();
   }

   @Override
   public Object getItem(int position)
   {
      return destinations.get(position);
   }

   @Override
   public long getItemId(int position)
   {
      // The position serves as the id; the list is only filled in the constructor, so ids stay
      // stable afterwards.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      ShareTarget dest = destinations.get(position);

      if(convertView == null)
      {
         // A row is inflated only when no recycled view is offered. A recycled row must come from
         // the same layout so that both child ids are found.
         convertView = View.inflate(context, layoutResId, null);
      }
      
      TextView name = (TextView) convertView.findViewById(ViewIds.destinationName);
      name.setText(dest.getLabel());

      ImageView icon = (ImageView) convertView.findViewById(ViewIds.destinationIcon);
      icon.setImageDrawable(dest.getIcon());

      // The tag lets a click handler get the ShareTarget straight from the row view.
      convertView.setTag(dest);
      return convertView;
   }
}
