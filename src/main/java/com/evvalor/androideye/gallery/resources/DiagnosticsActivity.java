/*
 * Displays device and build information and, when diagnostics are enabled, a form for generating
 * sample recordings. onCreate fills the info text and hides the diagnostics container otherwise.
 * onResume checks again for test-kit content and sets the footage field to 10 and enabled when the
 * content is present, or to 0 and disabled when it is missing. onClickGenerateVideos reads four
 * integer fields and hands them, with a progress dialog, to a background generation task.
 */
package com.evvalor.androideye.gallery.resources;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.TestKitPaths;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.GenerationProgressDialog;
import com.evvalor.androideye.data.SampleDataGenerationTask;
import com.evvalor.androideye.share.ServerTypeSpinnerListener;
import com.evvalor.utilities.StringArrays;

public class DiagnosticsActivity extends Activity
{
	ServerTypeSpinnerListener serverPicker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.diagnostics);

		// Keeping the listener in a field holds a reference to it for as long as the activity
		// lives.
		this.serverPicker = new ServerTypeSpinnerListener(this, (Spinner)findViewById(ViewIds.serverPicker));
        
		// The info text has six lines, in the order of the format arguments; the commit string is
		// passed through safeSubstring with the range 0 to 8.
		String deviceInfo = String.format(
                        "APID: %s\nBoard: \"%s\"\nDevice: \"%s\"\nBranch: %s\nCommit: %s\nBuild #: %s\n",
                        com.urbanairship.push.b.b().h().f(),
                        Build.BOARD,
                        Build.DEVICE,
                        getString(ResourceIds.app_branch),
                        StringArrays.safeSubstring(getString(ResourceIds.app_commit),0,8),
                        getString(ResourceIds.app_build));

        ((TextView)findViewById(ViewIds.apidText)).setText(deviceInfo);
        
		// Only the generation container is hidden; the device info text stays visible either way.
		if (!AndroidEyeApplication.isDiagnosticsEnabled(this))
		{
			View view = findViewById(ViewIds.diagnosticsContainer);
			view.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Because this runs in onResume, the check repeats each time the activity returns to the
		// foreground, and setText overwrites any count typed before the pause.
		boolean testkitInstalled = TestKitPaths.hasTestKitContent();		
		findViewById(ViewIds.sampleFootageEmptyLayout).setVisibility(testkitInstalled ? View.GONE : View.VISIBLE);
		EditText numberOfFootage = (EditText)findViewById(ViewIds.numberOfFootage);
		numberOfFootage.setText(testkitInstalled ? "10" : "0");
		numberOfFootage.setEnabled(testkitInstalled);
		
	}

	public void onClickGenerateVideos(View view)
	{
		// Set up references to the edit texts on the form.
		EditText numberOfFootage = (EditText)findViewById(ViewIds.numberOfFootage);
		EditText numberOfCritiques = (EditText)findViewById(ViewIds.numberOfCritiques);
		EditText annotationsPerCritique = (EditText)findViewById(ViewIds.annotationsPerCritique);
		EditText endpointsPerAnnotation = (EditText)findViewById(ViewIds.endpointsPerAnnotation);
		
		// Convert the values from the form into integers.
		int footageValue = 0;
		int critiquesValue = 0;
		int annotationsValue = 0;
		int endpointsValue = 0;
		
		// All four fields must parse. An empty or non-numeric field throws, the stack trace is
		// printed and no task starts, with nothing shown to the user. Negative text such as "-3"
		// parses and is passed on.
		try
		{
			footageValue = Integer.parseInt(numberOfFootage.getText().toString());
			critiquesValue = Integer.parseInt(numberOfCritiques.getText().toString());
			annotationsValue = Integer.parseInt(annotationsPerCritique.getText().toString());
			endpointsValue = Integer.parseInt(endpointsPerAnnotation.getText().toString());
		} catch(NumberFormatException nfe)
		{
			nfe.printStackTrace();
			return;
		}
		
		// Pass the values to a new instance of {@link SampleDataGenerationTask}.
		GenerationProgressDialog progress = GenerationProgressDialog.newInstance(footageValue+critiquesValue);
		// The dialog total is footage plus critiques, so 10 footage and 5 critiques gives 15;
		// annotations and endpoints are not counted in it.
		SampleDataGenerationTask generator = new SampleDataGenerationTask(this, progress, "generatevideos");
		// The task receives the values in this array order: footage, critiques, annotations,
		// endpoints.
		generator.execute(new Integer[] { footageValue, critiquesValue, annotationsValue, endpointsValue });
	}
}
