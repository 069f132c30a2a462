package com.evvalor.androideye.account;

import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.StringIds;
import com.evvalor.androideye.onboarding.Onboarding;

/**
 * Five-card Tagging tutorial. It is the only one that also starts onboarding.
 */
public class TutorialFragments$Tagging
  extends TutorialFragment
{
  @Override
  public void onStart()
  {
    super.onStart();
    // Runs on every start, on phones as well. It comes after the base onStart, which may create
    // the session tracker.
    Onboarding.start();
  }
  
  @Override
  protected String getSubtitle()
  {
    return "Tagging";
  }
  
  @Override
  protected TutorialCard[] getCards()
  {
    FragmentActivity localContext = getActivity();
    return new TutorialCard[] { new TutorialCard(localContext, DrawableIds.tagging_1_graphic, StringIds.tagging_1_header, StringIds.tagging_1_body), new TutorialCard(localContext, DrawableIds.tagging_2_graphic, StringIds.tagging_2_header, StringIds.tagging_2_body), new TutorialCard(localContext, DrawableIds.tagging_3_graphic, StringIds.tagging_3_header, StringIds.tagging_3_body), new TutorialCard(localContext, DrawableIds.tagging_4_graphic, StringIds.tagging_4_header, StringIds.tagging_4_body), new TutorialCard(localContext, DrawableIds.tagging_5_graphic, StringIds.tagging_5_header, StringIds.tagging_5_body) };
  }
}
