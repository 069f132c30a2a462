/*
 * The Multi-Select tutorial, made of four cards. Each card takes the same-numbered graphic, header
 * and body resources, and the base fragment's deck shows them in order.
 */
package com.evvalor.androideye.account;

import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.gallery.resources.TutorialCard;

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
    // Adding a card means adding another element here; the progress count comes from the deck, not
    // from a constant.
    FragmentActivity activity = getActivity();
    return new TutorialCard[] { new TutorialCard(activity, DrawableIds.multiselect_1_graphic, ResourceIds.multiselect_1_header, ResourceIds.multiselect_1_body), new TutorialCard(activity, DrawableIds.multiselect_2_graphic, ResourceIds.multiselect_2_header, ResourceIds.multiselect_2_body), new TutorialCard(activity, DrawableIds.multiselect_3_graphic, ResourceIds.multiselect_3_header, ResourceIds.multiselect_3_body), new TutorialCard(activity, DrawableIds.multiselect_4_graphic, ResourceIds.multiselect_4_header, ResourceIds.multiselect_4_body) };
  }
}
