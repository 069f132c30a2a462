/*
 * The Getting Started tutorial, made of five cards. Each card pairs a gettingstarted_ graphic with
 * the getstarted_ header and body resources of the same number, shown in array order.
 */
package com.evvalor.androideye.account;

import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.gallery.resources.TutorialCard;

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
    // This is called from TutorialFragment.onCreateView, so new cards are built for every view
    // creation.
    FragmentActivity activity = getActivity();
    return new TutorialCard[] { new TutorialCard(activity, DrawableIds.gettingstarted_1_graphic, ResourceIds.getstarted_1_header, ResourceIds.getstarted_1_body), new TutorialCard(activity, DrawableIds.gettingstarted_2_graphic, ResourceIds.getstarted_2_header, ResourceIds.getstarted_2_body), new TutorialCard(activity, DrawableIds.gettingstarted_3_graphic, ResourceIds.getstarted_3_header, ResourceIds.getstarted_3_body), new TutorialCard(activity, DrawableIds.gettingstarted_4_graphic, ResourceIds.getstarted_4_header, ResourceIds.getstarted_4_body), new TutorialCard(activity, DrawableIds.gettingstarted_5_graphic, ResourceIds.getstarted_5_header, ResourceIds.getstarted_5_body) };
  }
}
