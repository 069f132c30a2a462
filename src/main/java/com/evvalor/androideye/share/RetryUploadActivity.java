package com.evvalor.androideye.share;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened from a failed or canceled upload's notification: asks whether to retry the upload. The
 * dialog finishes this activity whichever way it closes.
 */
public class RetryUploadActivity extends Activity
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // A recreated activity gets its dialog back from the fragment manager.
      if(savedInstanceState == null)
      {
         UploadFailedDialog.newInstance(getIntent().getStringExtra("INITIALIZED_UPLOAD"))
            .show(getFragmentManager(), "retry_upload");
      }
   }
}
