package com.evvalor.android.video;

import android.os.SystemClock;

import com.evvalor.utilities.TimeSource;

/**
 * A variable speed clock for use with media players.
 */
public class PlaybackClock implements TimeSource {

	private boolean running = false;
	private double speed = 1.0;
	/**
	 * Real time in ms at the last start(); meaningful only while running.
	 */
	private long startTime;
	/**
	 * Time banked before the last start, already scaled by speed. Example: 2000 ms at speed 2.0,
	 * then pause, gives 4000.
	 */
	private long accumulatedTime;
	
	/** Reset the clock to zero. */
	public void reset() {
		// Speed is kept.
		running = false;
		accumulatedTime = 0;
	}

	/** Starts the clock from the current continuous accumulation.
	 * 
	 * Use reset() then start() to start playback
	 * from the beginning. Use setAccumulated(t) to
	 * begin from a target time. Then call start()
	 * to step through the video payback. */
	public void start() {
		// Calling start while running drops the interval since the previous start without banking
		// it.
		startTime = SystemClock.elapsedRealtime();
		running = true;
	}

	/** Stops the clock so it can be reset or retargeted and continued. */
	public void pause() {
		if (isRunning()) {
			running = false;
			accumulatedTime += elapsedSinceStart();
		}
	}
	
	/** @return Whether or not the clock is currently running. */
	public boolean isRunning() {
		return running;
	}

	/** @return The total time elapsed (scaled for playback speed). */
	@Override
	public long getElapsedTime() {
		if (isRunning()) {
			return accumulatedTime + elapsedSinceStart();
		}
		else {
			return accumulatedTime;
		}
	}

	/** Sets the accumulated time state of the clock, allowing it to "target" an acquired start time.
	 * 
	 * The start up routine should be something like:
	 *    targetClock.reset();
	 *    targetClock.setAccumulated(whereToStart); // works while stopped
	 *    targetClock.start();
	 * 
	 * Note the clock does not have to be cleared via reset() before
	 * setting the new accumulated time state.
	 * 
	 * @param whereToStart The time to target. */
	public void setAccumulated(long whereToStart) {
		// Also works while running, but the running interval is still added on top when read.
		accumulatedTime = whereToStart;
	}
	
	/** Forwards (or backs) the time elapsed by the entered amount
	 * without starting the clock.
	 * 
	 * @param howMuch How much to forward the accumulated time. */
	public void addTime(long howMuch) {
		accumulatedTime += howMuch;
	}

	/** @param playbackSpeed How fast time should pass 
	 * (affects future time deltas - other times are fixed). */
	public void setSpeed(double playbackSpeed) {
		speed = playbackSpeed;
	}

	/** @return The current playback speed. */
	public double getSpeed() {
		return speed;
	}
			
	/** @return The time elapsed since start(), scaled by the playback speed. */
	private long elapsedSinceStart() {
		// Speed scales the whole interval since start, so a speed change must pause and restart.
		// Example: 1500 ms real at 0.5 gives 750, truncated toward zero.
		return (long) (speed * (SystemClock.elapsedRealtime() - startTime));
	}
}
