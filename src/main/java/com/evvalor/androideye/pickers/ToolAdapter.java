package com.evvalor.androideye.pickers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evvalor.androideye.FeatureFlags;
import com.evvalor.androideye.critique.ToolView;

import java.util.List;

/**
 * Tool buttons of a ToolSetup, one ToolView per drawing mode. A paid tool that is not purchased
 * launches the purchase instead of being selected.
 */
class ToolAdapter extends ArrayAdapter<Integer>
{
   final ToolSetup toolSetup;

   ToolAdapter(ToolSetup toolSetup, Context context, int resource, List<Integer> modes)
   {
      super(context, resource, modes);
      this.toolSetup = toolSetup;
   }

   /**
    * Angle (8), timer (1000) and spotlight (1001) are paid tools; every other mode is free.
    */
   private boolean isPurchased(int mode)
   {
      switch (mode)
      {
      case 8:
         return FeatureFlags.isEnabled(getContext(), "com.evvalor.coachseye.tool.angle");
      case 1000:
         return FeatureFlags.isEnabled(getContext(), "com.evvalor.coachseye.tool.timer");
      case 1001:
         return FeatureFlags.isEnabled(getContext(), "com.evvalor.coachseye.tool.spotlight");
      default:
         return true;
      }
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      ToolView toolView = (convertView instanceof ToolView) ? (ToolView) convertView
            : new ToolView(getContext(), null);
      int mode = getItem(position);
      toolView.setLayoutParams(toolSetup.layoutParams);
      // findToolView and the click listener read the mode back from the tag.
      toolView.setTag(mode);
      toolView.setDrawingMode(mode);
      toolView.setColor(toolSetup.color);
      toolView.setOnClickListener(isPurchased(mode) ? toolSetup.toolClickListener
            : toolSetup.launchPurchaseListener);
      if (!toolSetup.toolViews.contains(toolView))
      {
         toolSetup.toolViews.add(toolView);
      }
      return toolView;
   }
}
