package com.evvalor.androideye.tag;

/**
 * Runs after the onboarding closes and returns focus to the tag entry field.
 */
class TagActivity$3$1$1 implements Runnable
{
    final TagActivity$3$1 dismissCallback;

    TagActivity$3$1$1(TagActivity$3$1 dismissCallback)
    {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void run()
    {
        dismissCallback.onboardingTask.activity.tagEditText.requestFocus();
    }
}
