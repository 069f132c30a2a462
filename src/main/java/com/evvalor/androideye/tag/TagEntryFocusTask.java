/*
 * Runnable posted when onboarding is dismissed; it focuses the tag entry field, reaching the
 * activity through the callback's task.
 */
package com.evvalor.androideye.tag;

class TagEntryFocusTask implements Runnable
{
    final TaggingOnboardingDismissCallback dismissCallback;

    TagEntryFocusTask(TaggingOnboardingDismissCallback dismissCallback)
    {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void run()
    {
        dismissCallback.onboardingTask.activity.tagEditText.requestFocus();
    }
}
