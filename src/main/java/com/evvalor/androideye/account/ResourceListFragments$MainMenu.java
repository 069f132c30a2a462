/*
 * Builds the top-level resources list, titled from a string resource. Help and Send Feedback are
 * always present, and Share App opens ShareAppFragment. A Rate entry is added only for one build
 * type, and a Diagnostics entry only when diagnostics are enabled, so the number of items and
 * their positions depend on the running build.
 */
package com.evvalor.androideye.account;

import android.net.Uri;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.gallery.resources.MarketLinks;

import java.util.ArrayList;
import java.util.List;

public class ResourceListFragments$MainMenu
  extends ResourceListFragment
{
  @Override
  protected String getTitleText()
  {
    return getString(ResourceIds.gallery_tab_resources);
  }
  
  @Override
  protected List<ResourceItem> getResourceItems()
  {
    ArrayList<ResourceItem> items = new ArrayList<ResourceItem>();
    items.add(new ClassResourceItem("Help", DrawableIds.help_glyph, getString(ResourceIds.resources_help_button), ResourceListFragments$Help.class));
    // The Rate entry is added only when the reported build type equals 4; for any other value it
    // is left out and the later entries move up one position.
    if (AndroidEyeApplication.getBuildType(getActivity()) == 4)
    {
      String appName = getString(ResourceIds.app_name);
      // The app name is substituted into the rate button's format string, and the URI comes from
      // MarketLinks for the current activity.
      items.add(new UriResourceItem("Rate Application", DrawableIds.rate_glyph, String.format(getString(ResourceIds.resources_rate_button), new Object[] { appName }), MarketLinks.marketUri(getActivity())));
    }
    items.add(new UriResourceItem("Send Feedback", DrawableIds.feedback_glyph, getString(ResourceIds.resources_sendfeedback_button), Uri.parse(getString(ResourceIds.feedback_url))));
    items.add(new ClassResourceItem("Share App", DrawableIds.tell_friends_glyph, getString(ResourceIds.resources_tellfriends_button), ShareAppFragment.class));
    if (AndroidEyeApplication.isDiagnosticsEnabled(getActivity())) {
      // This is the only entry here that passes null as its first argument where the others pass
      // an English label.
      items.add(new ClassResourceItem(null, DrawableIds.ic_menu_info_details, getString(ResourceIds.resources_diagnostics_button), DiagnosticsFragment.class));
    }
    return items;
  }
}
