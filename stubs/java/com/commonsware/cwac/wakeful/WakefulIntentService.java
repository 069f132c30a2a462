/*
 * Stand-in for WakefulIntentService of the cwac-wakeful library, which no registry here serves,
 * with the members the app calls. Written from the app's calls: sendWakefulWork takes a static
 * partial wake lock and starts the service; the service does each intent's work on its worker
 * thread and releases the lock when the work is done. Needs the WAKE_LOCK permission.
 */
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
    private static final String LOCK_NAME = "com.commonsware.cwac.wakeful.WakefulIntentService";
    private static PowerManager.WakeLock lockStatic = null;

    public WakefulIntentService(String name) {
        super(name);
    }

    /**
     * Does the work of one intent on the service's worker thread while the device is kept awake.
     */
    protected abstract void doWakefulWork(Intent intent);

    /**
     * Keeps the device awake until the service has done the work of the intent, which must name
     * a WakefulIntentService.
     */
    public static void sendWakefulWork(Context context, Intent intent) {
        getLock(context.getApplicationContext()).acquire();
        context.startService(intent);
    }

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            lockStatic = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            // An intent started without sendWakefulWork took no lock, so only a held one is released.
            PowerManager.WakeLock lock = getLock(getApplicationContext());
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
