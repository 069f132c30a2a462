/*
 * The Explore the Community tutorial, made of six cards. Each card takes the same-numbered
 * graphic, header and body resources, and the deck shows them in array order.
 */
package com.evvalor.androideye.account;

import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.gallery.resources.TutorialCard;

public class TutorialFragments$Explore extends TutorialFragment
{
  @Override
  protected String getSubtitle()
  {
    return "Explore the Community";
  }
  
  @Override
  protected TutorialCard[] getCards()
  {
    // getCards runs from onCreateView, while the fragment is attached, so the activity is
    // available. That one activity is used as the context for every card.
    FragmentActivity activity = getActivity();
    return new TutorialCard[] { new TutorialCard(activity, DrawableIds.explore_1_graphic, ResourceIds.explore_1_header, ResourceIds.explore_1_body), new TutorialCard(activity, DrawableIds.explore_2_graphic, ResourceIds.explore_2_header, ResourceIds.explore_2_body), new TutorialCard(activity, DrawableIds.explore_3_graphic, ResourceIds.explore_3_header, ResourceIds.explore_3_body), new TutorialCard(activity, DrawableIds.explore_4_graphic, ResourceIds.explore_4_header, ResourceIds.explore_4_body), new TutorialCard(activity, DrawableIds.explore_5_graphic, ResourceIds.explore_5_header, ResourceIds.explore_5_body), new TutorialCard(activity, DrawableIds.explore_6_graphic, ResourceIds.explore_6_header, ResourceIds.explore_6_body) };
  }
}
