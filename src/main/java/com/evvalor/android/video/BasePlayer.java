package com.evvalor.android.video;

// Player state driven by a PlaybackClock.
// Subclasses provide getDuration() and the remaining MediaPlayerControl methods.
public abstract class BasePlayer implements PlayerControls {

	private PlaybackClock clock = new PlaybackClock();

    // Note: Specialized by sub-types
	@Override
    public void start() {
		clock.start();
	}

	@Override
    public void pause() {
		clock.pause();
	}

    public void setSpeed(double playbackSpeed) {
		// The clock scales its whole running interval by the current speed. So while playing, it
		// is paused to bank time at the old speed, then restarted at the new one.
		if (isPlaying()) {
			if (clock.getSpeed() != playbackSpeed) {
				clock.pause();
				clock.setSpeed(playbackSpeed);
				clock.start();
			}
		} else {
			clock.setSpeed(playbackSpeed);
		}
	}

	@Override
    public boolean isPlaying() {
		return clock.isRunning();
	}

	@Override
    public void seekTo(int milliseconds) {
		// Seeking always leaves the clock stopped.
		clock.pause();
		clock.setAccumulated(milliseconds);
	}
	
	@Override
    public int getCurrentPosition() {
		// Capped at the duration so the position never passes the end. The int cast truncates the
		// clock's long value.
		return Math.min((int)clock.getElapsedTime(), getDuration());
	}

    // Note: Specialized by sub-types
	public void release() {
		clock.pause();
	}

	@Override
	public double getSpeed() {
		return clock.getSpeed();
	}
}
