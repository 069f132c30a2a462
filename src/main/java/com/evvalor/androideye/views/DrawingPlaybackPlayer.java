/*
 * Player controls for a DrawingPlaybackView. They report the content as always pausable, seekable
 * and fully buffered, and ask the view to redraw after a start or a seek. The duration comes from
 * the view's drawing objects, and the position and playing state come from BasePlayer.
 */
package com.evvalor.androideye.views;

import com.evvalor.android.video.BasePlayer;
import com.evvalor.widget.drawingobject.DrawingObject;

class DrawingPlaybackPlayer extends BasePlayer
{
	final DrawingPlaybackView playbackView;

	DrawingPlaybackPlayer(DrawingPlaybackView view)
	{
		playbackView = view;
	}

	@Override
	public boolean canPause()
	{
		return true;
	}

	@Override
	public boolean canSeekBackward()
	{
		return true;
	}

	@Override
	public boolean canSeekForward()
	{
		return true;
	}

	@Override
	public void start()
	{
		super.start();
		// postInvalidate, which works from any thread, restarts the view's onDraw cycle once
		// playback begins.
		playbackView.postInvalidate();
	}

	@Override
	public void seekTo(int msec)
	{
		super.seekTo(msec);
		playbackView.postInvalidate();

	}

	@Override
	public int getBufferPercentage()
	{
		return 100;
	}

	@Override
	public int getAudioSessionId()
	{
		// Drawings play without sound, so there is no audio session.
		return 0;
	}

	@Override
	public int getDuration()
	{
		// The duration is the latest end time among all objects, cast to int, and 0 when there are
		// none; objects ending at 1200 and 3400 give 3400.
		int duration = 0;
		for(DrawingObject object : playbackView.drawingObjects)
		{
			duration = (int) Math.max(duration, object.getLastEndTime());
		}
		return duration;
	}
}
