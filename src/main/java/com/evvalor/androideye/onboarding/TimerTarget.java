package com.evvalor.androideye.onboarding;

import android.content.Context;

import com.evvalor.androideye.ColorResources;

/**
 * Onboarding step for the timer, shown as the box it times drawn across the destination.
 */
public class TimerTarget extends ToolTarget
{
    public TimerTarget(Context context)
    {
        super(context, 4, ColorResources.CEBlue);
    }
}
