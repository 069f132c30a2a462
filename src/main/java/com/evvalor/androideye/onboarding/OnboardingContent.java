/*
 * Holds the title, body text and image resource for a slide's card. The two-argument form stores
 * image 0, which OnboardingFragment treats as no image and uses to realign the text.
 */
package com.evvalor.androideye.onboarding;

public class OnboardingContent
{
    String title;
    String text;
    int imageResId;

    public OnboardingContent(String cardTitle, String cardText, int cardImageResId)
    {
        initialize(cardTitle, cardText, cardImageResId);
    }

    public OnboardingContent(String cardTitle, String cardText)
    {
        initialize(cardTitle, cardText, 0);
    }

    private void initialize(String cardTitle, String cardText, int cardImageResId)
    {
        title = cardTitle;
        text = cardText;
        imageResId = cardImageResId;
    }
}
