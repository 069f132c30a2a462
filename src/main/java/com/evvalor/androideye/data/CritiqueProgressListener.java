package com.evvalor.androideye.data;

import com.evvalor.android.video.PlayerControls;

/**
 * The playback state a generated sample critique records: footage playing from its start at normal
 * speed. SampleCritiqueGenerator hands it to the collector in place of a real player.
 */
public class CritiqueProgressListener implements PlayerControls {
  private int position;
  private boolean playing = true;

  @Override
  public double getSpeed() {
    return 1.0;
  }

  @Override
  public void start() {
    playing = true;
  }

  @Override
  public void pause() {
    playing = false;
  }

  @Override
  public int getDuration() {
    return -1;
  }

  @Override
  public int getCurrentPosition() {
    return position;
  }

  @Override
  public void seekTo(int pos) {
    position = pos;
  }

  @Override
  public boolean isPlaying() {
    return playing;
  }

  @Override
  public int getBufferPercentage() {
    return 100;
  }

  @Override
  public boolean canPause() {
    return true;
  }

  @Override
  public boolean canSeekBackward() {
    return true;
  }

  @Override
  public boolean canSeekForward() {
    return true;
  }

  @Override
  public int getAudioSessionId() {
    return 0;
  }
}
