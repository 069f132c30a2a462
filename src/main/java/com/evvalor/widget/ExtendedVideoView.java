/*
 * Video view that remembers whether its media has been prepared. It registers itself as the
 * platform's prepared listener, and its setOnPreparedListener override keeps the caller's listener
 * instead. This way the flag is set before the caller is notified.
 */
package com.evvalor.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ExtendedVideoView extends VideoView implements MediaPlayer.OnPreparedListener {
  private boolean                        prepared;
  private MediaPlayer.OnPreparedListener preparedListener;

  public ExtendedVideoView(Context context) {
    super(context);
    super.setOnPreparedListener(this);
  }

  public ExtendedVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    prepared = false;
    super.setOnPreparedListener(this);
  }

  public ExtendedVideoView(Context context, MediaPlayer.OnPreparedListener preparedListener) {
    super(context);
    prepared = false;
    this.preparedListener = preparedListener;
    super.setOnPreparedListener(this);
  }

  public boolean isPrepared() {
    return prepared;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // Nothing in this class clears the flag again.
    prepared = true;
    if (preparedListener != null) {
      preparedListener.onPrepared(mp);
    }
  }

  @Override
  public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
    // Does not call super, so the view's own registration stays in place; passing null just stops
    // the forwarding.
    preparedListener = l;
  }
}
