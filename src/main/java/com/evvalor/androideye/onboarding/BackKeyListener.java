/*
 * Forwards back presses from the onboarding dialog to its activity. Key code 4 is
 * KeyEvent.KEYCODE_BACK, and every such event is consumed. onBackPressed runs only on key release,
 * so it fires once per press.
 */
package com.evvalor.androideye.onboarding;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener
        implements DialogInterface.OnKeyListener
{
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean result = keyCode == 4;
        if (result && event.getAction() == KeyEvent.ACTION_UP)
        {
            fragment.getActivity().onBackPressed();
        }
        return result;
    }

    BackKeyListener(OnboardingFragment onboardingFragment)
    {
        fragment = onboardingFragment;
    }

    final OnboardingFragment fragment;
}
