/*
 * Runs when the tagging onboarding overlay is dismissed: it records the overlay as seen so
 * onPostResume skips it, then posts a focus request to the entry field.
 */
package com.evvalor.androideye.tag;

import com.evvalor.androideye.onboarding.OnboardingPrefs;

class TaggingOnboardingDismissCallback implements Runnable
{
    final TaggingOnboardingTask onboardingTask;

    TaggingOnboardingDismissCallback(TaggingOnboardingTask onboardingTask)
    {
        this.onboardingTask = onboardingTask;
    }

    @Override
    public void run()
    {
        OnboardingPrefs.setTaggingEnterViewed();
        onboardingTask.activity.tagEditText.post(new TagEntryFocusTask(this));
    }
}
