/*
 * Binds a spinner to the cloud server type. On construction it loads the saved choice into the
 * spinner, and on each selection it saves the choice to shared preferences and applies it to
 * TSCServerInfo.
 */
package com.evvalor.androideye.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evvalor.cloudsdk.TSCServerInfo;

import java.util.Arrays;
import java.util.List;

public class ServerTypeSpinnerListener implements AdapterView.OnItemSelectedListener
{
   /**
    * The order fixes the spinner positions: 0 development, 1 stage, 2 live. onItemSelected maps a
    * position back through this same list.
    */
   private static final List<String> serverTypeNames = Arrays.asList(
      TSCServerInfo.ServerType.DEVELOPMENT.name(),
      TSCServerInfo.ServerType.STAGE.name(),
      TSCServerInfo.ServerType.LIVE.name());
   
   private Context context;
   
   public ServerTypeSpinnerListener(Context context, Spinner spinner)
   {
      spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, serverTypeNames));
      // The listener is attached before setSelection, so a selection event for the restored value
      // rewrites the same preference and calls setServerType again.
      spinner.setOnItemSelectedListener(this);
      this.context = context;
      
      SharedPreferences prefs = this.context.getSharedPreferences("com.evvalor.cloudsdk.CloudEndpointPreferences", Context.MODE_PRIVATE);
      // LIVE is used when no type has been saved yet.
      String serverType = prefs.getString("ServerType", TSCServerInfo.ServerType.LIVE.name());
      spinner.setSelection(serverTypeNames.indexOf(serverType));
   }
   
   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
   {
      SharedPreferences prefs = this.context.getSharedPreferences("com.evvalor.cloudsdk.CloudEndpointPreferences", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      String serverType = serverTypeNames.get(position);
      editor.putString("ServerType", serverType);
      // apply updates the in-memory preferences at once and writes them to disk in the background.
      editor.apply();
      
      // valueOf accepts the string because every list entry came from an enum constant's name().
      TSCServerInfo.setServerType(TSCServerInfo.ServerType.valueOf(serverType));
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent)
   {
   }
}
