/*
 * Starts the playback view's player. showNextSlide posts it 100 ms after rewinding to 0.
 */
package com.evvalor.androideye.onboarding;

class StartPlaybackRunnable
        implements Runnable
{
    @Override
    public void run()
    {
        fragment.playbackView.getPlayer().start();
    }

    StartPlaybackRunnable(OnboardingFragment onboardingFragment)
    {
        fragment = onboardingFragment;
    }

    final OnboardingFragment fragment;
}
