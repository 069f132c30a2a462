/*
 * Routes each touch gesture to interpreters kept in a TreeSet, where the last element ranks
 * highest. For 250 ms after ACTION_DOWN, every interpreter sees each event, the top one is marked
 * active, and a displaced leader is deactivated and told the new leader's lock state. After that
 * window, the top interpreter is locked in and alone receives the rest of the gesture.
 */
package com.evvalor.widget.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvalor.widget.TouchEventForwardingRelativeLayout;
import com.evvalor.widget.TouchInterceptor;

import java.util.TreeSet;

/** View which allows dynamic connections between touch interpretors and
 * the touching of the screen.
 */
public class TouchView extends View implements TouchInterceptor {

    long touchDownTime;
    boolean interpreterLocked = false;
    /**
     * The TreeSet orders interpreters by compareTo and drops any that compares equal to one
     * already present.
     */
    TreeSet<TouchInterpreter> interpreters = new TreeSet<TouchInterpreter>();
    /**
     * Set once the wait window ends. While it is set it alone gets events, until the next
     * ACTION_DOWN clears it.
     */
    TouchInterpreter activeInterpreter;
    TouchInterpreter lastInterpreter;
    
    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TouchView(Context context) {
        this(context, null);
    }

    public void addInterpreter(TouchInterpreter interpretor) {
        interpreters.add(interpretor);
    }

    public void removeInterpreter(TouchInterpreter interpretor) {
        if (interpreters.contains(interpretor)) {
            interpreters.remove(interpretor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return dispatchTouch(e);
    }


    private boolean dispatchTouch(MotionEvent e) {
        // Each gesture starts by clearing the locked interpreter and refreshing every interpreter.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            activeInterpreter = null;
            for (TouchInterpreter interpreter : interpreters) {
                interpreter.refreshState();
            }
        }
        
        if( activeInterpreter != null )
        {
            activeInterpreter.handleTouch(e);
        }
        else
        {        
            // At least one interpreter must be registered, because the result is used without a
            // null check.
            TouchInterpreter currentHighestPriorityInterpreter = getHighestPriorityInterpretor();
            currentHighestPriorityInterpreter.setActive(true);
            
            final long TOUCH_WAIT_INTERVAL = 250;
            
            // Example: with a down at 1000 ms, a move at 1100 goes to every interpreter, while a
            // move at 1260 locks the top one.
            if (System.currentTimeMillis() - touchDownTime >= TOUCH_WAIT_INTERVAL) {
                lockInterpreter(currentHighestPriorityInterpreter);
                activeInterpreter.handleTouch(e);
            } else {
                for (TouchInterpreter interpreter : interpreters) {
                    interpreter.handleTouch(e);
                }
                
                // The ranking is read again because handling the event may have changed the
                // interpreters' order.
                TouchInterpreter nextHighestPriorityInterpreter = getHighestPriorityInterpretor();
                nextHighestPriorityInterpreter.setActive(true);

                // tell the previous interpreter when another one has taken over
                if (lastInterpreter != null && lastInterpreter != nextHighestPriorityInterpreter ) {
                    lastInterpreter.onLockChanged(nextHighestPriorityInterpreter.getLockState());
                    lastInterpreter.setActive(false);
                }
                
                lastInterpreter = nextHighestPriorityInterpreter;
            }
        }

        // Returning true claims the gesture, so the view keeps receiving its later events.
        return true;
    }
    
    private void lockInterpreter(TouchInterpreter currentHighestPriorityInterpreter) {
        activeInterpreter = currentHighestPriorityInterpreter;
        activeInterpreter.setActive(true);
        for (TouchInterpreter interpreter : interpreters)
        {
            if (interpreter != activeInterpreter)
                interpreter.refreshState();
        }        
    }
    
    
    /**
     * A TreeSet does not reorder elements whose sort keys change in place, so every element is
     * reinserted into a new set; any two that now compare equal collapse into one.
     */
    private void rebuildInterpreterSet() {
        TreeSet<TouchInterpreter> newInterpreters = new TreeSet<TouchInterpreter>();
        for (TouchInterpreter interpreter : interpreters) {
            newInterpreters.add(interpreter);
        }
        interpreters = newInterpreters;
    }

    private TouchInterpreter getHighestPriorityInterpretor() {
        rebuildInterpreterSet();
        TouchInterpreter result = null;
        if (interpreters.size() > 0) {
            result = interpreters.last();
        }
        return result;
    }
    
    @Override
    public boolean onTouch(TouchEventForwardingRelativeLayout layout,
            MotionEvent e) {
        // The layout moves the event into this view's coordinates first, then it is dispatched.
        layout.offsetEventToView(e, this);
        dispatchTouch(e);
        return true;
    }


}
