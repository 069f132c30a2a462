package com.evvalor.androideye.account;

import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.StringIds;

/**
 * Five-card Getting Started tutorial.
 */
public class TutorialFragments$GettingStarted
  extends TutorialFragment
{
  @Override
  protected String getSubtitle()
  {
    return "Getting Started";
  }
  
  @Override
  protected TutorialCard[] getCards()
  {
    FragmentActivity localContext = getActivity();
    // Graphics use the gettingstarted_ prefix, but strings use getstarted_. Keep both spellings
    // when adding a card.
    return new TutorialCard[] { new TutorialCard(localContext, DrawableIds.gettingstarted_1_graphic, StringIds.getstarted_1_header, StringIds.getstarted_1_body), new TutorialCard(localContext, DrawableIds.gettingstarted_2_graphic, StringIds.getstarted_2_header, StringIds.getstarted_2_body), new TutorialCard(localContext, DrawableIds.gettingstarted_3_graphic, StringIds.getstarted_3_header, StringIds.getstarted_3_body), new TutorialCard(localContext, DrawableIds.gettingstarted_4_graphic, StringIds.getstarted_4_header, StringIds.getstarted_4_body), new TutorialCard(localContext, DrawableIds.gettingstarted_5_graphic, StringIds.getstarted_5_header, StringIds.getstarted_5_body) };
  }
}
