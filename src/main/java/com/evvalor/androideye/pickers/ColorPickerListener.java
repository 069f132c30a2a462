package com.evvalor.androideye.pickers;

/**
 * Callbacks from ColorPickerPopup, for a chosen color and for dismissal.
 */
public interface ColorPickerListener {

  void onSelected(int selectedIndex, int selectedColor);

  void onDismissed();

}
