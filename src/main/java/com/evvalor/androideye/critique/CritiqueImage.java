/*
 * Holds an image's name and pixel size together with the critique info it belongs to, and formats
 * them as the name plus dimensions.
 */
package com.evvalor.androideye.critique;

import java.util.Locale;

public class CritiqueImage
{
   final CritiqueInfo info;
   public String name;
   public int width;
   public int height;

   CritiqueImage(CritiqueInfo info, String name, int width, int height)
   {
      super();
      this.info = info;
      this.name = name;
      this.width = width;
      this.height = height;
   }

   @Override public String toString()
   {
      // For example, name frame at 640 by 480 gives "frame [640x480]".
      return String.format(Locale.getDefault(), "%s [%dx%d]", name, width, height);
   }
}
