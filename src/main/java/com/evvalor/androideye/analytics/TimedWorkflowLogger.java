/*
 * Measures how long the user stays in a workflow of related activities and fragments, as one
 * Analytics timed event. startWorkflow registers this object for application lifecycle callbacks,
 * seeds the live list with the workflow's root and starts the event. Resumes of workflow
 * activities add to the list and pauses remove from it. Fragment changes reported through the
 * workflow's listener add or remove the root the same way. Every removal schedules a check two
 * seconds later, which ends the event and unhooks the callbacks only if the list is still empty.
 */
package com.evvalor.androideye.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.utilities.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Times a workflow until none of its activities or fragments remains two seconds after a pause.
 */
public class TimedWorkflowLogger implements Application.ActivityLifecycleCallbacks,
        FragmentTrackerCallback {
    AnalyticsEvent event;
    private WorkflowSet workflows;
    /**
     * Created on the constructing thread's looper, so construction needs a thread with a Looper,
     * and the delayed check runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Workflow activities currently counted as live; the event ends only when this list is empty
     * at a delayed check.
     */
    List<Activity> activities = new ArrayList<Activity>();

    /**
     * If another workflow activity resumed after the pause, the list is non-empty and this run
     * does nothing.
     */
    private Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (activities.isEmpty()) {
                Analytics.endTimedEvent(event);
                AndroidEyeApplication.getInstance().unregisterActivityLifecycleCallbacks(TimedWorkflowLogger.this);
                if (workflows.getListener() != null) {
                    workflows.getListener().setFragmentTrackerCallback(null);
                }
            }
        }
    };

    public void startWorkflow(WorkflowSet workflow, AnalyticsEvent event) {

        // Only one workflow at a time: while this object is registered, a second start is ignored
        // and the first event keeps running.
        if (AndroidEyeApplication.getInstance().isRegistered(this))
            return;

        this.event = event;
        AndroidEyeApplication.getInstance().registerActivityLifecycleCallbacks(this);
        this.workflows = workflow;
        // Seeding the root keeps the list non-empty from the start, before any resume callback
        // arrives.
        activities.add(this.workflows.getRoot());
        if (workflows.getListener() != null) {
            workflows.getListener().setFragmentTrackerCallback(this);
        }
        Analytics.startTimedEvent(this.event);
    }

    /**
     * A fragment-hosted workflow: its root activity counts as live only while one of the
     * workflow's fragments shows.
     */
    @Override
    public void onFragmentChanged(Fragment fragment) {
        Activity root = workflows.getRoot();
        if (fragment != null && workflows.contains(fragment.getClass())) {
            if (!activities.contains(root)) {
                activities.add(root);
            }
        } else if (activities.remove(root)) {
            // Removing any pending check first restarts the two-second window from the latest
            // exit, so exits at 0 s and 1.5 s end the event no earlier than 3.5 s.
            handler.removeCallbacks(stopCheck);
            handler.postDelayed(stopCheck, 2000);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resumes before startWorkflow are ignored.
        if (workflows == null)
            return;

        for (Class<?> flow : workflows) {
            // Matched by fully qualified class name against every class in the set, fragment
            // classes included. The contains check prevents duplicate entries when an activity
            // resumes more than once.
            if (activity.getClass().getName().equals(flow.getName())) {
                DebugLog.debug(this, "Starting workflow activity '%s'", flow.getName());
                if (!activities.contains(activity)) {
                    activities.add(activity);
                }
                return;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // remove returns false for activities outside the workflow, so only workflow pauses
        // schedule a check.
        if (activities.remove(activity)) {
            DebugLog.debug(this, "Stopping workflow activity '%s'", activity.getClass().getName());
            handler.removeCallbacks(stopCheck);
            handler.postDelayed(stopCheck, 2000);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * The activity and fragment classes in the workflow, with the root's class first.
     */
    public static class WorkflowSet extends ArrayList<Class<?>> {
        private static final long serialVersionUID = -2566462037798688736L;

        private Activity mRoot;
        private AnalyticsListener mListener;

        /**
         * The root activity and its class are recorded together.
         */
        public WorkflowSet(Activity root) {
            mRoot = root;
            add(root.getClass());
        }

        /**
         * A workflow that starts in a fragment of this class; setListener gives the activity
         * showing it.
         */
        public WorkflowSet(Class<?> rootFragment) {
            // Leaves the root null until setListener supplies the hosting activity.
            add(rootFragment);
        }

        public Activity getRoot() {
            return mRoot;
        }

        AnalyticsListener getListener() {
            return mListener;
        }

        /**
         * Sets the activity that shows the workflow's fragments; it becomes the root, and the
         * workflow follows its fragment changes.
         */
        public void setListener(AnalyticsListener listener) {
            mListener = listener;
            // The listener must be an Activity, or this cast throws ClassCastException. Its class
            // is appended after the fragment class, so resumes of that activity also count as
            // workflow resumes.
            mRoot = (Activity) listener;
            add(mRoot.getClass());
        }
    }
}
