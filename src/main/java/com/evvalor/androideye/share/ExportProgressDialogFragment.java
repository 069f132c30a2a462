/*
 * Shows encoding progress for one recording in a horizontal progress dialog while a share waits
 * for the export to finish. onCreateDialog builds the dialog and registers an
 * ExportProgressReceiver, which calls updateProgress for broadcasts about this recording.
 * onDestroy undoes that registration. Both buttons mark the recording's pending share task done
 * through resumePendingShare and then finish the host activity; Cancel also binds the converter
 * service first.
 */
package com.evvalor.androideye.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.encoder.EncoderQueueManager;
import com.evvalor.androideye.encoder.PendingShareTask;
import com.evvalor.androideye.encoder.PendingShareTaskRegistry;
import com.evvalor.utilities.DebugLog;

/**
 * Dialog fragment used to display video compression/encoding progress.
 *
 */
public class ExportProgressDialogFragment 
   extends DialogFragment
   implements DialogInterface.OnClickListener
{
   /**
    * Created and registered in onCreateDialog and unregistered in onDestroy; it keeps a back
    * reference to this fragment.
    */
   private ExportProgressReceiver receiver;
   
   public static ExportProgressDialogFragment create()
   {
      return new ExportProgressDialogFragment();
   }
   
   /**
    * The receiver matches broadcasts on the recording id, and resumePendingShare rebuilds the task
    * key from both values stored here.
    */
   public static ExportProgressDialogFragment createForRecording(long recordingId, String destinationId)
   {
      ExportProgressDialogFragment instance = create();
      Bundle args = new Bundle();
      args.putLong("RECORDING_ID", recordingId);
      args.putString("DESTINATION_ID", destinationId);
      instance.setArguments(args);
      return instance;
   }
   
   /**
    * Handles setting the progress based on progress report from encoder service.
    * @param progress A number between 0-100 representing the encoding progress.
    */
   final void updateProgress(int progress)
   {
      // A broadcast can arrive while no dialog is attached; the value is then dropped, and the
      // next report sets the bar.
      if(getDialog() != null)
      {
         ProgressDialog view = (ProgressDialog) getDialog();
         view.setProgress(progress);
      }
   }
   
   @Override
   public void onDestroy()
   {
      super.onDestroy();
      receiver.unregister(getActivity());
   }
   
   public void onContinueClicked()
   {
      DebugLog.debug(this, "PreparingVideoFragment::runInBackground()");
      dismiss();
      
      resumePendingShare();
      
      getActivity().finish();
   }
   
   private void resumePendingShare()
   {
      Bundle args = getArguments();
      // A fragment made with create() has no arguments, so no task is looked up and nothing
      // changes.
      if(args != null && !args.isEmpty())
      {
         long recordingId = args.getLong("RECORDING_ID");
         String destinationId = args.getString("DESTINATION_ID");
         // The key is built from the destination package and recording id with the same formatter
         // ShareHelper used when queueing the task, so both refer to the same entry.
         String key = PendingShareTask.formatTaskKey(destinationId, recordingId);
         PendingShareTask task = PendingShareTaskRegistry.getInstance().findTaskByLocalPath(recordingId, key);
         
         if(task != null)
         {
            // A null result from the registry is skipped without error.
            task.setDone(true);
         }
      }
   }

   public void onCancelClicked()
   {
      DebugLog.debug(this, "PreparingVideoFragment::cancelExport()");

      dismiss();
      EncoderQueueManager.bindConverterService(getActivity());
      resumePendingShare();
      
      getActivity().finish();
   }
   
   @Override
   public void onClick(final DialogInterface dialog, final int which)
   {
      // Any button other than negative or positive is ignored.
      if(which == DialogInterface.BUTTON_NEGATIVE)
      {
         onCancelClicked();
      }
      else if(which == DialogInterface.BUTTON_POSITIVE)
      {
         onContinueClicked();
      }
   }
   
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      // Create a progress dialog.
      ProgressDialog dialog = new ProgressDialog(getActivity());
      dialog.setTitle(getString(ResourceIds.encoding_dialog_title));
      dialog.setMessage(getString(ResourceIds.encoding_dialog_message));
      
      // Both buttons call back into this fragment's onClick, which dispatches on the button
      // constant.
      dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(ResourceIds.encoding_dialog_negative), this);
      dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(ResourceIds.encoding_dialog_positive), this);
      dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      // A maximum of 100 matches the percent values the receiver passes to updateProgress.
      dialog.setMax(100);
      dialog.setProgress(0);
      
      // The receiver is registered here, so it exists only once a dialog has been built.
      receiver = new ExportProgressReceiver(this);
      receiver.register(this.getActivity());

      return dialog;
   }
}
