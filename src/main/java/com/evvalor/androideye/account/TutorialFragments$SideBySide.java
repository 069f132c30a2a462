/*
 * The Side-by-Side tutorial, made of five cards. Graphics use the sidebyside_ ids and text uses
 * the sbs_ ids of the same number, shown in array order.
 */
package com.evvalor.androideye.account;

import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.gallery.resources.TutorialCard;

public class TutorialFragments$SideBySide
  extends TutorialFragment
{
  @Override
  protected String getSubtitle()
  {
    return "Side-by-Side";
  }
  
  @Override
  protected TutorialCard[] getCards()
  {
    // The activity is fetched once and shared as the context of all five cards.
    FragmentActivity activity = getActivity();
    return new TutorialCard[] { new TutorialCard(activity, DrawableIds.sidebyside_1_graphic, ResourceIds.sbs_1_header, ResourceIds.sbs_1_body), new TutorialCard(activity, DrawableIds.sidebyside_2_graphic, ResourceIds.sbs_2_header, ResourceIds.sbs_2_body), new TutorialCard(activity, DrawableIds.sidebyside_3_graphic, ResourceIds.sbs_3_header, ResourceIds.sbs_3_body), new TutorialCard(activity, DrawableIds.sidebyside_4_graphic, ResourceIds.sbs_4_header, ResourceIds.sbs_4_body), new TutorialCard(activity, DrawableIds.sidebyside_5_graphic, ResourceIds.sbs_5_header, ResourceIds.sbs_5_body) };
  }
}
