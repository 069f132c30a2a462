package com.evvalor.androideye.critique;

/**
 * Performs a seek on the critique activity when run.
 */
class DelayedSeekRunnable implements Runnable 
{
    /**
     * delayMs is passed as the seek position, not used as a wait.
     */
    final CritiqueActivity activity;
    private long delayMs;

    DelayedSeekRunnable(CritiqueActivity activity, long delayMs) 
    {
        this.activity = activity;
        this.delayMs = delayMs;
    }

    @Override
    public void run() 
    {
            activity.seekToPosition(delayMs);
    }
}
