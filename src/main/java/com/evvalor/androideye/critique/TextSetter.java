package com.evvalor.androideye.critique;

import android.widget.TextView;

/**
 * A simple self-contained Runnable that sets the text of a TextView when it's
 * run.
 *
 */

public class TextSetter implements Runnable
{
   TextView view;
   String text;

   /**
    * The string is looked up once, at construction, not on each run.
    */
   public TextSetter(TextView view, int textResourceId)
   {
      this(view, view.getResources().getString(textResourceId));
   }

   public TextSetter(TextView view, String text)
   {
      this.view = view;
      this.text = text;
   }

   /**
    * Touches the view, so post this Runnable to the UI thread.
    */
   @Override public void run()
   {
      view.setText(text);
   }
}
