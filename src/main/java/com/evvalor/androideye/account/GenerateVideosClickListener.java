/*
 * Reads four counts from the diagnostics view (footage, critiques, annotations per critique and
 * endpoints per annotation) and starts a SampleDataGenerationTask with them in that order, with a
 * GenerationProgressDialog sized from the first two.
 */
package com.evvalor.androideye.account;

import android.view.View;
import android.widget.EditText;

import com.evvalor.androideye.data.GenerationProgressDialog;
import com.evvalor.androideye.data.SampleDataGenerationTask;

class GenerateVideosClickListener
    implements android.view.View.OnClickListener
{
    final DiagnosticsFragment fragment;

    GenerateVideosClickListener(DiagnosticsFragment diagnosticsFragment)
    {
        super();
        fragment = diagnosticsFragment;
    }

    @Override
    public void onClick(View view)
    {
        int numFootage;
        int numCritiques;
        int numAnnotations;
        int numEndpoints;
        // The fields are looked up through fragment.getView() at click time, so the fragment's
        // view must exist.
        EditText numberOfFootage = (EditText)fragment.getView().findViewById(com.evvalor.androideye.ViewIds.numberOfFootage);
        EditText numberOfCritiques = (EditText)fragment.getView().findViewById(com.evvalor.androideye.ViewIds.numberOfCritiques);
        EditText numberOfAnnotations = (EditText)fragment.getView().findViewById(com.evvalor.androideye.ViewIds.annotationsPerCritique);
        EditText numberOfEndpoints = (EditText)fragment.getView().findViewById(com.evvalor.androideye.ViewIds.endpointsPerAnnotation);
        // All four values are parsed before anything starts. An empty or non-integer field throws
        // NumberFormatException, which prints the trace and returns without starting a task; an
        // empty critiques field, for example, stops generation entirely.
        try
        {
            numFootage = Integer.parseInt(numberOfFootage.getText().toString());
            numCritiques = Integer.parseInt(numberOfCritiques.getText().toString());
            numAnnotations = Integer.parseInt(numberOfAnnotations.getText().toString());
            numEndpoints = Integer.parseInt(numberOfEndpoints.getText().toString());
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
            return;
        }
        // The dialog total is footage plus critiques, so 10 footage and 5 critiques give 15;
        // annotations and endpoints do not add to it.
        GenerationProgressDialog request = GenerationProgressDialog.newInstance(numFootage + numCritiques);
        SampleDataGenerationTask task = new SampleDataGenerationTask(fragment.getActivity(), request, "generatevideos");
        // execute() uses AsyncTask's default serial executor, unlike the explore import, which
        // runs on the thread pool.
        task.execute(new Integer[] {
            Integer.valueOf(numFootage), Integer.valueOf(numCritiques), Integer.valueOf(numAnnotations), Integer.valueOf(numEndpoints)
        });
    }
}
