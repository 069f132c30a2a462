package com.evvalor.androideye.onboarding;

/**
 * Card content for one slide. An imageResId of 0 means no image and changes the body text's
 * alignment.
 */
public class OnboardingContent
{
    String title;
    String text;
    int imageResId;

    public OnboardingContent(String paramString1, String paramString2, int paramInt)
    {
        initialize(paramString1, paramString2, paramInt);
    }

    public OnboardingContent(String paramString1, String paramString2)
    {
        initialize(paramString1, paramString2, 0);
    }

    private void initialize(String paramString1, String paramString2, int paramInt)
    {
        title = paramString1;
        text = paramString2;
        imageResId = paramInt;
    }
}
