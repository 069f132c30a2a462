package com.evvalor.androideye.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AlreadyOwnedActivity extends Activity {
	public static void launchForResult(Activity activity) {
		// The caller must check for request code 51796 in onActivityResult to pick up this result.
		activity.startActivityForResult(new Intent(activity, AlreadyOwnedActivity.class), 51796);
	}

	// Finishes at once, handing response code 7 (item already owned) back to the caller
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		intent.putExtra("RESPONSE_CODE", 7);
		// The result code is always RESULT_CANCELED, so callers must read RESPONSE_CODE from the
		// extras.
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
}
