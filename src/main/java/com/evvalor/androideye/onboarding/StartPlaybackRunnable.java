package com.evvalor.androideye.onboarding;

/**
 * Posted 100 ms after the player is rewound to the start.
 */
class StartPlaybackRunnable
        implements Runnable
{
    @Override
    public void run()
    {
        fragment.playbackView.getPlayer().start();
    }

    StartPlaybackRunnable(OnboardingFragment paramOnboardingFragment)
    {
        fragment = paramOnboardingFragment;
    }

    final OnboardingFragment fragment;
}
