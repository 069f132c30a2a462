package com.evvalor.androideye.pickers;

import com.evvalor.widget.drawingobject.DrawingAttributes;

/**
 * Hears the tool panel: a new tool or color, and the panel sliding away.
 */
public interface ToolSetupListener
{
   /**
    * The attributes are already saved when this is called.
    */
   void onConfigChanged(DrawingAttributes attributes);

   void onHide();
}
