package com.evvalor.widget.touch;

import android.view.MotionEvent;

/**
 * One gesture recogniser in a TouchView's chain. The view orders its interpreters with compareTo:
 * a higher lock state outranks any base priority, so an interpreter that claims the gesture
 * (lock state 2) wins over the others, and between equal lock states the higher base priority
 * wins.
 */
public abstract class TouchInterpreter implements Comparable<TouchInterpreter> {

    private final int priority;
    private int lockState = 0;

    /**
     * Set by the view while this interpreter is the one its events are meant for.
     */
    protected boolean active = false;

    /**
     * Where the subclass is in its own gesture.
     */
    protected int gestureState = 0;

    /**
     * @param target the view whose touches this interpreter reads; subclasses hand it to their
     *            gesture detectors.
     */
    public TouchInterpreter(TouchView target, int priority) {
        this.priority = priority;
    }

    public abstract void handleTouch(MotionEvent e);

    /**
     * Called on each ACTION_DOWN and when another interpreter is locked in, to drop any partial
     * gesture.
     */
    public abstract void refreshState();

    /**
     * Called when another interpreter takes over, with that interpreter's lock state.
     */
    public abstract void onLockChanged(int newLockState);

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getLockState() {
        return lockState;
    }

    protected void setLockState(int lockState) {
        this.lockState = lockState;
    }

    @Override
    public int compareTo(TouchInterpreter other) {
        if (lockState != other.lockState) {
            return lockState < other.lockState ? -1 : 1;
        }
        return priority < other.priority ? -1 : (priority == other.priority ? 0 : 1);
    }
}
