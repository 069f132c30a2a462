/*
 * Runs for every received intent, whatever it holds, on the IntentService worker thread, resuming
 * encoder queue jobs before relaunching imports.
 */
package com.evvalor.androideye.encoder;

import android.app.IntentService;
import android.content.Intent;

import com.evvalor.androideye.encoder.importer.ImportJobLauncher;
import com.evvalor.utilities.DebugLog;

/**
 * An intent service that resumes pending encoding jobs and relaunches
 * dead imports.
 */
public class ConverterKicker extends IntentService
{

    // ================================================
    // Constructors
    // ================================================

    public ConverterKicker()
    {
        // The name passed to super labels the worker thread.
        super("converter_kicker");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        DebugLog.log(this, "ConvertKicker.onHandleIntent");
        EncoderQueueManager.resumePendingJobs(this);
        ImportJobLauncher.relaunchDeadImports(this);
    }

}
