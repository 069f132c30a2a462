package com.evvalor.androideye.account;

import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.StringIds;

/**
 * Four-card Sharing Privacy tutorial.
 */
public class TutorialFragments$Sharing
  extends TutorialFragment
{
  @Override
  protected String getSubtitle()
  {
    return "Sharing Privacy";
  }
  
  @Override
  protected TutorialCard[] getCards()
  {
    FragmentActivity localContext = getActivity();
    // Graphics use the privacy_ prefix, but strings use sharing_. Card n pairs them by number.
    return new TutorialCard[] { new TutorialCard(localContext, DrawableIds.privacy_1_graphic, StringIds.sharing_1_header, StringIds.sharing_1_body), new TutorialCard(localContext, DrawableIds.privacy_2_graphic, StringIds.sharing_2_header, StringIds.sharing_2_body), new TutorialCard(localContext, DrawableIds.privacy_3_graphic, StringIds.sharing_3_header, StringIds.sharing_3_body), new TutorialCard(localContext, DrawableIds.privacy_4_graphic, StringIds.sharing_4_header, StringIds.sharing_4_body) };
  }
}
