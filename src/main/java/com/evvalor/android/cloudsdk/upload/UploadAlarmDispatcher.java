/*
 * Forwards a received broadcast to CloudUploadService as wakeful work, copying its action and
 * extras unchanged.
 */
package com.evvalor.android.cloudsdk.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.evvalor.cloudsdk.Logging;

public class UploadAlarmDispatcher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logging.emit(this, "onReceive()");
        // start the service
        Intent serviceIntent = new Intent(context, CloudUploadService.class);
        // The action must be copied, because the service throws on an intent without one and picks
        // its handler by the action's prefix.
        serviceIntent.setAction(intent.getAction());
        serviceIntent.putExtras(intent.getExtras());
        WakefulIntentService.sendWakefulWork(context, serviceIntent);
    }

};
