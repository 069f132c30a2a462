/*
 * Callback for a chosen rotation, where RotationDialog treats zero as no change.
 */
package com.evvalor.androideye.pickers;

public interface RotationListener {

  void onRotationSelected(final int rotation);

}
