/*
 * Declares a single callback, onVideoEvent, that receives a MediaController.VideoEvent.
 */
package com.evvalor.widget;

public interface VideoEventListener {
    public void onVideoEvent(MediaController.VideoEvent event);
}
