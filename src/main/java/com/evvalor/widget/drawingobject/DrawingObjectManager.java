/*
 * Turns touch events into drawing objects and keeps undo and redo history for them. objects holds
 * every object shown so far, removed ones included with a removal time, while undoStack holds only
 * live ones and redoStack holds copies of undone ones. A new object is pushed onto both objects
 * and undoStack and becomes the selected object, which later move and up events extend and finish.
 * hitTest, undo, redo and clearAll end by notifying the registered listeners, and times come from
 * the time source, or 0 when none is set.
 */
package com.evvalor.widget.drawingobject;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evvalor.utilities.TimeSource;
import com.evvalor.widget.AnnotationListener;
import com.evvalor.widget.DrawingObjectSource;
import com.evvalor.widget.DrawingView.AnnotationEvent;
import com.evvalor.widget.zoom.ZoomEvent;
import com.evvalor.widget.zoom.ZoomListener;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class DrawingObjectManager implements DrawingObjectSource, ZoomListener {
	DrawingObjectFactory factory;

	DrawingObjectList objects;
	Set<AnnotationListener> listeners;

	/**
	 * Live objects in drawing order; its top is what undo removes next.
	 */
	DrawingObjectList undoStack;
	DrawingObjectList redoStack;
	boolean inputLocked;

	TimeSource timeSource;
	/**
	 * Latest zoom scale; it sets the stroke widths of the next object created.
	 */
	float zoomScale;
	int variant = 0;

	RectF bounds;

	@Override
	public Collection<DrawingObject> getObjects() {
		return getObjectList();
	}

	public DrawingObjectManager(DrawingObjectFactory factory) {
		this.zoomScale = 1f;
		inputLocked = false;
		objects = new DrawingObjectList();
		undoStack = new DrawingObjectList();
		redoStack = new DrawingObjectList();
		listeners = new HashSet<AnnotationListener>();

		this.factory = factory;
	}
	
	public void reset() {
	}

	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public void setVariant(int variant) {
		this.variant = variant;
	}

	/**
	 * Keeps only live objects, so objects that were undone or cleared drop out of objects
	 * entirely.
	 */
	public void rebuild() {
		objects.clear();
		for (DrawingObject o : undoStack) {
			o.resetTimeStamps();
			objects.add(o);
		}
	}

	public void addListener(AnnotationListener recorder) {
		listeners.add(recorder);
	}

	/**
	 * Listeners sit in a HashSet, so the order they are called in is not fixed and a listener
	 * added twice is called once.
	 */
	private void notifyListeners(AnnotationEvent evt) {
		if (!listeners.isEmpty()) {
			for (AnnotationListener l : listeners) {
				l.onAnnotation(evt);
			}
		}
	}

	public void clearListeners() {
		listeners.clear();
	}

	public Stack<DrawingObject> getRedoStack() {
		return redoStack;
	}

	/**
	 * Pushes in iteration order, so the collection's last element ends up on top and is redone
	 * first.
	 */
	public void setRedoStack(Collection<DrawingObject> redoStack) {
		this.redoStack.clear();

		for (DrawingObject obj : redoStack) {
			this.redoStack.push(obj);
		}
	}

	public DrawingObjectList getObjectList() {
		return objects;
	}

	public Collection<DrawingObject> getUndoStack() {
		return undoStack;
	}

	@Override
	public DrawingObject getSelected() {
		// The newest pushed object, which may already be complete or marked removed.
		return !objects.empty() ? objects.peek() : null;
	}

	public int getUndoCount() {
		return undoStack.size();
	}

	public DrawingObject getRedoTop() {
		return !redoStack.empty() ? redoStack.peek() : null;
	}

	public DrawingObject getUndoTop() {
		return !undoStack.empty() ? undoStack.peek() : null;
	}

	public void lockInput() {
		this.inputLocked = true;
	}

	public void unlockInput() {
		this.inputLocked = false;
	}

	public void finishObject(DrawingObject newObj, double touchX, double touchY) {
		// lastElement needs the end-point stack to be non-empty.
		DrawingObject.TimeStampPoint endPoint = ((Stack<DrawingObject.TimeStampPoint>) newObj.getEndPoints()).lastElement();
		// Check if there was no movement for this object and create a very
		// small object in its place.
		if (Math.hypot(endPoint.x - newObj.getOriginX(),
				endPoint.y - newObj.getOriginY()) == 0.0) {
			// For types 0 to 4 the end is pushed a small offset from the touch so the shape gets a
			// visible size, e.g. a line (2) ends .03 to the right, while an arrow (3) instead
			// moves its origin .07 up and left so it still points at the touch; other types are
			// left as they are.
			switch (newObj.getType()) {
			case 0:
				newObj.updateEnd(getTime(), touchX - .001, touchY - .001);
				newObj.updateEnd(getTime(), touchX + .001, touchY - .001);
				newObj.updateEnd(getTime(), touchX - .001, touchY + .001);
				newObj.updateEnd(getTime(), touchX + .001, touchY + .001);
				break;
			case 1:
				newObj.updateEnd(getTime(), touchX - .03, touchY - .03);
				newObj.updateEnd(getTime(), touchX - .03, touchY + .03);
				break;
			case 2:
				newObj.updateEnd(getTime(), touchX + .03, touchY);
				break;
			case 3:
				newObj.updateOrigin(newObj.getOriginTime(), touchX - .07,
						touchY - .07);
				newObj.updateEnd(getTime(), touchX, touchY);
				break;
			case 4:
				newObj.updateEnd(getTime(), touchX + .05, touchY - .05);
				newObj.updateEnd(getTime(), touchX + .05, touchY - .05);
				break;
			}
		}
		newObj.setComplete(true);
		// An object held only while touched ends on release, so there is nothing to undo.
		if (newObj.mRemoveWhenReleased) {
			undoStack.remove(newObj);
			newObj.markRemoved(getTime());
		}
	}

	@Override
	public boolean hitTest(double touchX, double touchY, int motionType) {
		// While locked, touches change nothing and no listener hears of them, yet true is still
		// returned.
		if (!this.inputLocked) {

			AnnotationEvent event = AnnotationEvent.NONE;

			switch (motionType) {
			case MotionEvent.ACTION_DOWN:
				// Mode 6 creates nothing, but listeners are still notified with NONE.
				if (factory.getMode() != 6) {
					event = AnnotationEvent.CREATED;
					float[] xy = DrawingObjectFactory.getScaleFactors(zoomScale);
					DrawingObject newObj = factory.createObject(getTime(),
							touchX, touchY, xy[0], xy[1]);
					if (bounds != null) {
						newObj.setClipRect(bounds);
						newObj.setClippingMode(variant);
					}
					// Earlier objects of the same type are removed first, so only one of that type
					// stays live.
					if (newObj.mIsSingleInstance) {
						removeOfType(newObj.getType());
					}
					objects.push(newObj);
					undoStack.push(newObj);
					// A new object starts new history, so nothing undone before it can be redone.
					redoStack.clear();
				}
				break;
			case MotionEvent.ACTION_UP:
				event = AnnotationEvent.COMPLETE;
				DrawingObject newObj = getSelected();
				if (newObj != null && !newObj.isComplete()) {
					finishObject(newObj, touchX, touchY);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				event = AnnotationEvent.IN_PROGRESS;
				DrawingObject curObj = getSelected();
				if (curObj != null && !curObj.isComplete()) {
					curObj.updateEnd(getTime(), touchX, touchY);
				}
				break;
			// Cancelling only takes back an unfinished object made within the double-tap timeout;
			// unlike undo, it also leaves objects, so no removal time is kept for it.
			case 100:
				event = AnnotationEvent.CANCELLED;
				// touchX/Y are both zero, so they are neglected
				DrawingObject currentObject = getSelected();
				if (currentObject != null
						&& !currentObject.isComplete()
						&& (System.currentTimeMillis() - currentObject
								.getCreationTime() < ViewConfiguration
								.getDoubleTapTimeout())) {
					// remove objects that are deleted
					objects.remove(currentObject);
					undoStack.remove(currentObject);
				}
				break;

			// Same as 100, but it also takes back complete objects, and listeners are notified
			// with NONE.
			case 101:
				DrawingObject currObj = getSelected();
				if (currObj != null
						&& (System.currentTimeMillis() - currObj
								.getCreationTime() < ViewConfiguration
								.getDoubleTapTimeout())) {
					// remove objects that are deleted
					objects.remove(currObj);
					undoStack.remove(currObj);
				}
				break;
			}

			notifyListeners(event);
		}
		return true;
	}

	/**
	 * Removes the live objects of one type. Like clearAll, they stay in objects with a removal
	 * time.
	 */
	private void removeOfType(int type) {
		// Iterates over a copy because undoStack is changed inside the loop.
		for (DrawingObject obj : new DrawingObjectList(undoStack)) {
			if (obj.getType() == type) {
				undoStack.remove(obj);
				obj.markRemoved(getTime());
			}
		}
	}

	@Override
	public boolean onZoomChanged(ZoomEvent e, int zoomState) {
		zoomScale = e.scale;
		return true;
	}

	@Override
	public void onInteractionModeChanged(int mode){
		// Passes the mode as a motion type, so modes 100 and 101 reach the cancel paths of
		// hitTest.
		hitTest(0, 0, mode);
	}
	
	/**
	 * Completes an object that is still being drawn, as a release there would, so that it is
	 * kept whole when drawing stops.
	 */
	public void stop() {
		DrawingObject current = getSelected();
		if (current != null && !current.isComplete()) {
			finishObject(current, current.getEndX(), current.getEndY());
		}
	}

	/**
	 * Only undoStack is emptied; objects keeps every drawing with its removal time, and redoStack
	 * is left as it is.
	 */
	public void clearAll() {
		while(!undoStack.isEmpty()) {
			DrawingObject drawing = undoStack.pop();
			drawing.markRemoved(getTime());
		}
		
		notifyListeners(AnnotationEvent.CLEARED);
	}
	
	private long getTime() {
		return timeSource != null ? timeSource.getElapsedTime() : 0;
	}

	public boolean canRedo() {
		return !redoStack.isEmpty();
	}

	/**
	 * The popped copy gets the current time as its origin and loses its removal mark, then is
	 * added as a new entry, while the undone original stays in objects as removed.
	 */
	public boolean redo() {
		if (canRedo()) {
			DrawingObject obj = redoStack.pop();
			obj.setOriginTime(getTime());
			obj.clearRemoval();

			objects.push(obj);
			undoStack.push(obj);

			notifyListeners(AnnotationEvent.REDO);
			return true;
		}
		return false;
	}

	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	public boolean undo() {
		if (canUndo()) {
			// The copy goes to redoStack and the original is marked removed, so objects keeps the
			// original with its removal time.
			DrawingObject undoObj = undoStack.pop();
			DrawingObject redoObj = undoObj.copy();

			redoStack.push(redoObj);
			undoObj.markRemoved(getTime());

			notifyListeners(AnnotationEvent.UNDO);
			return true;
		}
		return false;
	}

	/**
	 * Removed objects go into objects with their removal time but not into undoStack, so undo
	 * cannot reach them.
	 */
	public void restoreObjects(Collection<DrawingObject> savedObjects) {
		objects.clear();
		undoStack.clear();
		
		for (DrawingObject obj : savedObjects) {
			objects.add(obj);
			if (!obj.isRemoved()) {
				undoStack.add(obj);
			}
		}
	}

	public void setTimeSource(TimeSource time) {
		this.timeSource = time;
	}

}
