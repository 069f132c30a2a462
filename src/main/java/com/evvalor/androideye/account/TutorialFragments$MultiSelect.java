package com.evvalor.androideye.account;

import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.StringIds;

/**
 * Four-card Multi-Select tutorial.
 */
public class TutorialFragments$MultiSelect
  extends TutorialFragment
{
  @Override
  protected String getSubtitle()
  {
    return "Multi-Select";
  }
  
  @Override
  protected TutorialCard[] getCards()
  {
    FragmentActivity localContext = getActivity();
    // Card n uses multiselect_n for its graphic, header and body, for n from 1 to 4.
    return new TutorialCard[] { new TutorialCard(localContext, DrawableIds.multiselect_1_graphic, StringIds.multiselect_1_header, StringIds.multiselect_1_body), new TutorialCard(localContext, DrawableIds.multiselect_2_graphic, StringIds.multiselect_2_header, StringIds.multiselect_2_body), new TutorialCard(localContext, DrawableIds.multiselect_3_graphic, StringIds.multiselect_3_header, StringIds.multiselect_3_body), new TutorialCard(localContext, DrawableIds.multiselect_4_graphic, StringIds.multiselect_4_header, StringIds.multiselect_4_body) };
  }
}
