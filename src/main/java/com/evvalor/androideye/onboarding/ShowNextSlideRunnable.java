/*
 * Runnable that calls the fragment's showNextSlide. onResume posts it on the mask view.
 */
package com.evvalor.androideye.onboarding;

class ShowNextSlideRunnable
        implements Runnable
{
    @Override
    public void run()
    {
        fragment.showNextSlide();
    }

    ShowNextSlideRunnable(OnboardingFragment onboardingFragment)
    {
        fragment = onboardingFragment;
    }

    final OnboardingFragment fragment;
}
