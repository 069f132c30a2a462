/*
 * Relays encoder broadcasts to an ExportProgressDialogFragment. A progress broadcast updates its
 * bar, and a success broadcast finishes its activity. Only broadcasts whose recording id matches
 * the owner's RECORDING_ID argument are handled.
 */
package com.evvalor.androideye.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

class ExportProgressReceiver extends BroadcastReceiver
{
   final ExportProgressDialogFragment owner;

   ExportProgressReceiver(ExportProgressDialogFragment owner)
   {
      this.owner = owner;
   }
   
   public void register(Context context)
   {
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.evvalor.androideye.encoder.export.succeeded");
      filter.addAction("com.evvalor.androideye.encoder.export.progress");
      context.registerReceiver(this, filter);
   }

   public void unregister(Context context)
   {
      context.unregisterReceiver(this);
   }
   
   @Override
   public void onReceive(Context context, Intent intent)
   {
      Bundle args = owner.getArguments();
      long recordingId = intent.getLongExtra("com.evvalor.androideye.encoder.recording_id", -1);
      // A broadcast with no id extra reads as -1. The owner must carry arguments, as
      // createForRecording sets, or args is null here.
      boolean recordingIdMatches = recordingId == args.getLong("RECORDING_ID");
      
      if(recordingIdMatches)
      {
         boolean succeeded = "com.evvalor.androideye.encoder.export.succeeded".equals(intent.getAction());
         boolean progress = "com.evvalor.androideye.encoder.export.progress".equals(intent.getAction());
         
         if(progress)
         {
            // A missing progress extra reads as 0, which empties the bar.
            int percent = intent.getIntExtra("EXTRA_PROGRESS", 0);
            owner.updateProgress(percent);
         }
         else if(succeeded)
         {
            // Success closes the whole host activity, not just the dialog.
            owner.getActivity().finish();
         }
      }
   }
}
