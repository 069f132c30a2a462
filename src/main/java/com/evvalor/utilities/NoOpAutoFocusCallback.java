/*
 * Autofocus callback for enableTapToFocus that ignores whether focusing succeeded.
 */
package com.evvalor.utilities;

import android.hardware.Camera;

final class NoOpAutoFocusCallback implements Camera.AutoFocusCallback {
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // No operation
    }
}
