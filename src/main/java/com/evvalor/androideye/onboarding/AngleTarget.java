package com.evvalor.androideye.onboarding;

import android.content.Context;

import com.evvalor.androideye.ColorResources;

/**
 * Onboarding step for the angle tool, shown as one arm of the angle drawn along the destination.
 */
public class AngleTarget extends ToolTarget
{
    public AngleTarget(Context context)
    {
        super(context, 2, ColorResources.CERed);
    }
}
