package com.evvalor.androideye.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Timers for tracking the elapsed time between some events.
 * 
 * <p>Start and stop points are identified by unique names. Tags can be added to timers in order to add extra 
 * information about what is being timed.</p>
 */
public class EventTimers {
    private Map<String, Timer> timers = new HashMap<String, Timer>();

    /**
     * Starting a name that is already running replaces its timer, so the earlier start time is
     * lost.
     */
    public void start(String name, String... tags) {
        Timer timer = new Timer(System.currentTimeMillis(), tags);
        timers.put(name, timer);
    }

    /**
     * Returns null if the name was never started or was already stopped.
     */
    public Timer stop(String name) {
        Timer timer = timers.remove(name);

        if (timer != null) {
            timer.setEndTime(System.currentTimeMillis());
        }

        return timer;
    }
}
