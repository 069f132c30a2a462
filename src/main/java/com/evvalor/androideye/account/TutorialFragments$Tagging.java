/*
 * Shows the Tagging cards through TutorialFragment, and in onStart also sets the onboarding flag
 * after the base class has run its own start logic.
 */
package com.evvalor.androideye.account;

import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.gallery.resources.TutorialCard;

/**
 * Five-card Tagging tutorial. It is the only one that also records, for onboarding, that it was
 * viewed.
 */
public class TutorialFragments$Tagging
  extends TutorialFragment
{
  @Override
  public void onStart()
  {
    super.onStart();
    // This runs on every start, including a return from the background, so the flag is written
    // again each time rather than only on first view.
    OnboardingPrefs.setTaggingTutorialViewed();
  }
  
  @Override
  protected String getSubtitle()
  {
    return "Tagging";
  }
  
  @Override
  protected TutorialCard[] getCards()
  {
    // Five cards are built, each taking the same-numbered tagging graphic, header and body
    // resources.
    FragmentActivity activity = getActivity();
    return new TutorialCard[] { new TutorialCard(activity, DrawableIds.tagging_1_graphic, ResourceIds.tagging_1_header, ResourceIds.tagging_1_body), new TutorialCard(activity, DrawableIds.tagging_2_graphic, ResourceIds.tagging_2_header, ResourceIds.tagging_2_body), new TutorialCard(activity, DrawableIds.tagging_3_graphic, ResourceIds.tagging_3_header, ResourceIds.tagging_3_body), new TutorialCard(activity, DrawableIds.tagging_4_graphic, ResourceIds.tagging_4_header, ResourceIds.tagging_4_body), new TutorialCard(activity, DrawableIds.tagging_5_graphic, ResourceIds.tagging_5_header, ResourceIds.tagging_5_body) };
  }
}
