package com.evvalor.androideye.onboarding;

import android.content.Context;

import com.evvalor.androideye.ColorResources;

/**
 * Onboarding step for the spotlight, shown as a circle drawn across the destination.
 */
public class SpotlightTarget extends ToolTarget
{
    public SpotlightTarget(Context context)
    {
        super(context, 1, ColorResources.CEYellow);
    }
}
