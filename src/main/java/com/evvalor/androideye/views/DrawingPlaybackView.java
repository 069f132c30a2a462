/*
 * Keeps its own copy of the drawing objects and a DrawingObjectList built from that copy, and
 * draws the frame for the player's current position. Every onDraw asks for another frame, so
 * drawing is continuous. The player is paused once the position reaches the duration the player
 * computes from this view's objects.
 */
package com.evvalor.androideye.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.evvalor.android.video.PlayerControls;
import com.evvalor.widget.drawingobject.DrawingObject;
import com.evvalor.widget.drawingobject.DrawingObjectList;

import java.util.ArrayList;
import java.util.Collection;

/**
 * DrawingPlaybackView: Draws drawing objects on the canvas synchronized with
 * audio/video playback.
 **/
public class DrawingPlaybackView extends View
{
	/**
	 * Package-visible so that DrawingPlaybackPlayer computes the duration from the same objects
	 * that are drawn.
	 */
	ArrayList<DrawingObject> drawingObjects = new ArrayList<DrawingObject>();

	public void setDrawingObjects(Collection<DrawingObject> objects)
	{
		// Copies the objects and rebuilds the list so the next frame draws the new set; until the
		// first call, onDraw draws nothing.
		drawingObjects.clear();
		drawingObjects.addAll(objects);
		drawingObjectList = new DrawingObjectList(drawingObjects);

	}

	private DrawingPlaybackPlayer player = new DrawingPlaybackPlayer(this);

	public DrawingPlaybackView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private DrawingObjectList drawingObjectList = null;

	public PlayerControls getPlayer()
	{
		return player;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if(drawingObjectList != null)
		{
			int currentPosition = getPlayer().getCurrentPosition();
			drawingObjectList.drawFrame(canvas, currentPosition, null);
		}
		// When we reach the end of the animation, pause the video
		if(getPlayer().isPlaying()
		   && getPlayer().getCurrentPosition() >= getPlayer().getDuration())
		{
			getPlayer().pause();
		}

		// Asks for the next frame every time, even while paused, so a seek shows up without any
		// other trigger.
		this.postInvalidate();
	}

}
