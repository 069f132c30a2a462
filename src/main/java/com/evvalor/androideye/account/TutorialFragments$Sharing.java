/*
 * The Sharing Privacy tutorial, made of four cards. Graphics use the privacy_ ids and text uses
 * the sharing_ ids of the same number.
 */
package com.evvalor.androideye.account;

import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.gallery.resources.TutorialCard;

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
    // The cards are built fresh on each call, using the attached activity as context.
    FragmentActivity activity = getActivity();
    return new TutorialCard[] { new TutorialCard(activity, DrawableIds.privacy_1_graphic, ResourceIds.sharing_1_header, ResourceIds.sharing_1_body), new TutorialCard(activity, DrawableIds.privacy_2_graphic, ResourceIds.sharing_2_header, ResourceIds.sharing_2_body), new TutorialCard(activity, DrawableIds.privacy_3_graphic, ResourceIds.sharing_3_header, ResourceIds.sharing_3_body), new TutorialCard(activity, DrawableIds.privacy_4_graphic, ResourceIds.sharing_4_header, ResourceIds.sharing_4_body) };
  }
}
