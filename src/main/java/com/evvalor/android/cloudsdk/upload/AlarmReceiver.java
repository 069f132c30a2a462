/*
 * Forwards every broadcast it receives to CloudUploadService by starting the service with a new
 * intent that copies the broadcast's action and extras unchanged.
 */
package com.evvalor.android.cloudsdk.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvalor.cloudsdk.Logging;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logging.emit(this, "onReceive()");

		Intent serviceIntent = new Intent(context, CloudUploadService.class);
		serviceIntent.setAction(intent.getAction());
		serviceIntent.putExtras(intent.getExtras());
		context.startService(serviceIntent);
	}

}
