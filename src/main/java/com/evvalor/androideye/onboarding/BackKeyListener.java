package com.evvalor.androideye.onboarding;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes only the back key, code 4, and forwards it to the activity. Every other key passes
 * through.
 */
class BackKeyListener
        implements DialogInterface.OnKeyListener
{
    @Override
    public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
    {
        boolean result = paramInt == 4;
        if (result && paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
        {
            fragment.getActivity().onBackPressed();
        }
        return result;
    }

    BackKeyListener(OnboardingFragment paramOnboardingFragment)
    {
        fragment = paramOnboardingFragment;
    }

    final OnboardingFragment fragment;
}
