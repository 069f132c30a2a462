/*
 * Adapts a list of image path strings for a list view, inflating a checkable image row for each
 * item and loading its path into the row's image view.
 */
package com.evvalor.androideye.critique;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;

import java.util.ArrayList;

class CheckableImageAdapter extends ArrayAdapter<String>
{
   CheckableImageAdapter(Context context, ArrayList<String> objects)
   {
      // Passes 0 as the layout resource because getView inflates its own row and never uses the
      // adapter's default text view.
      super(context, 0, objects);
   }

   @Override public View getView(int position, View convertView, ViewGroup parent)
   {
      // Reuses a recycled row when one is given; only a new row is inflated, with no parent
      // attached.
      if (convertView == null)
         convertView = View.inflate(getContext(), LayoutRes.checkable_image, null);

      FetchableImageView image = (FetchableImageView) convertView.findViewById(ViewIds.imageView);
      image.setImage(getItem(position));
      return convertView;
   }
}
