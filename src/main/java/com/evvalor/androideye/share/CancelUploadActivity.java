package com.evvalor.androideye.share;

import android.app.Activity;
import android.os.Bundle;

import com.evvalor.cloudsdk.storage.upload.Upload;
import com.evvalor.utilities.DebugLog;

import java.io.IOException;

/**
 * Opened from an upload's progress notification: asks whether to stop the upload. The dialog
 * finishes this activity whichever way it closes.
 */
public class CancelUploadActivity extends Activity
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // A recreated activity gets its dialog back from the fragment manager.
      if(savedInstanceState == null)
      {
         try
         {
            Upload upload = Upload.deserialize(getIntent().getStringExtra("INITIALIZED_UPLOAD"));
            CancelUploadDialogFragment.newInstance(upload._id, upload.displayName)
               .show(getFragmentManager(), "cancel_upload");
         }
         catch(IOException e)
         {
            DebugLog.error(this, e, "Unreadable upload");
            finish();
         }
      }
   }
}
