package com.evvalor.androideye.pickers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Color swatches of a ToolSetup. Each swatch shows the picker drawable of its color id and carries
 * the color value as its tag, which the click listener applies.
 */
class ColorAdapter extends ArrayAdapter<Integer>
{
   final ToolSetup toolSetup;

   ColorAdapter(ToolSetup toolSetup, Context context, int resource, List<Integer> colorIds)
   {
      super(context, resource, colorIds);
      this.toolSetup = toolSetup;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      ImageView swatch = (convertView instanceof ImageView) ? (ImageView) convertView
            : new ImageView(getContext());
      int colorId = getItem(position);
      swatch.setLayoutParams(toolSetup.layoutParams);
      swatch.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      swatch.setImageResource(ToolSetup.colorResources.get(colorId));
      swatch.setTag(getContext().getResources().getColor(colorId));
      swatch.setOnClickListener(toolSetup.colorClickListener);
      return swatch;
   }
}
