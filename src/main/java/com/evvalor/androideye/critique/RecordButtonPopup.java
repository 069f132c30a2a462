/*
 * Popup window holding a single record button image, sized to the image's own measured size and
 * switched between a still icon and a running recording animation.
 */
package com.evvalor.androideye.critique;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evvalor.androideye.DrawableIds;

public class RecordButtonPopup extends PopupWindow
{
   ImageView icon;

   @SuppressWarnings("deprecation")
   public RecordButtonPopup(Context context)
   {
      // Starts with zero size; the real size is set once the icon has been measured.
      super(0, 0);

      icon = new ImageView(context);
      icon.setImageResource(DrawableIds.critique_record_button);
      // An UNSPECIFIED spec with size 0 lets the image view measure at its drawable's natural
      // size.
      int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      icon.measure(spec, spec);
      icon.setFocusable(false);
      icon.setBackgroundColor(0);
      icon.setPadding(0, 0, 0, 0);

      int width = icon.getMeasuredWidth();
      int height = icon.getMeasuredHeight();

      setOutsideTouchable(false);
      setContentView(icon);
      setWidth(width);
      setHeight(height);
   }

   public ImageView getIcon()
   {
      return icon;
   }

   public void setInteractive(boolean interactive)
   {
      if (interactive)
      {
         icon.setClickable(true);
         icon.setEnabled(true);
      }
      else
      {
         icon.setClickable(true);
         icon.setEnabled(true);
      }
   }

   public void setRecording(boolean recording)
   {
      if (recording)
      {
         icon.setImageResource(DrawableIds.critique_recording_animation);
         // The cast requires the recording resource to be an animation drawable, which must be
         // started explicitly to run.
         AnimationDrawable animation = (AnimationDrawable) icon.getDrawable();
         animation.start();
      }
      else
      {
         icon.clearAnimation();
         // Swapping back to the still image replaces the animation drawable set while recording.
         icon.setImageResource(DrawableIds.critique_record_button);
      }
   }

}
