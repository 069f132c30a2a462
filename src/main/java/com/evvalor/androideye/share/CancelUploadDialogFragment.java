/*
 * Asks the user whether to stop one upload, named by its display name, and closes the host
 * activity however the dialog ends. newInstance stores the upload id and display name in the
 * fragment arguments, and onCreateDialog reads them back from there. The stop button sends a
 * cancel-single-upload intent to a service and then finishes the activity.
 */
package com.evvalor.androideye.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evvalor.android.cloudsdk.upload.CloudUploadIntents;
import com.evvalor.androideye.ResourceIds;

public class CancelUploadDialogFragment extends DialogFragment
{
   public static CancelUploadDialogFragment newInstance(int uploadId, String displayName)
   {
      CancelUploadDialogFragment fragment = new CancelUploadDialogFragment();
      Bundle arguments = new Bundle();
      arguments.putInt("EXTRA_UPLOAD_ID", uploadId);
      arguments.putString("EXTRA_DISPLAY_NAME", displayName);
      fragment.setArguments(arguments);

      return fragment;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      final Activity activity = getActivity();
      // Reading from the arguments rather than from fields keeps the id available when the system
      // re-creates the fragment; getInt yields 0 if the key is absent.
      final int uploadId = getArguments().getInt("EXTRA_UPLOAD_ID");
      String displayName = getArguments().getString("EXTRA_DISPLAY_NAME");

      // The cancel message resource is a format pattern whose placeholder receives the display
      // name.
      AlertDialog.Builder confirmationDialogBuilder = new AlertDialog.Builder(activity)
         .setTitle(ResourceIds.cloud_upload_cancel_title)
         .setMessage(String.format(getString(ResourceIds.cloud_upload_cancel_message), displayName))
         .setNegativeButton(ResourceIds.cloud_upload_cancel_continue, new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               dialog.dismiss();
               // Continue leaves the upload running; the host activity is still finished, so the
               // screen behind the dialog closes too.
               activity.finish();
            }
         })
         .setPositiveButton(ResourceIds.cloud_upload_cancel_stop, new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               // Credentials go along with the cancel intent so the upload service can act on this
               // upload id.
               CloudCredentials credentials = new CloudCredentials(getActivity());
               Intent cancelUpload = CloudUploadIntents.getCancelSingleUploadIntent(activity, credentials, uploadId);
               activity.startService(cancelUpload);
               activity.finish();
            }
         });

      return confirmationDialogBuilder.create();
   }

   @Override
   public void onCancel(DialogInterface dialog)
   {
      // Cancelling the dialog by back press or an outside touch acts like Continue: the upload
      // keeps running and the activity closes.
      dismiss();
      getActivity().finish();
   }
}
