/*
 * Lists the six tutorial screens as entries that open their TutorialFragments classes, followed by
 * one entry that opens a URI from a string resource. Order in the list follows the order of the
 * add calls.
 */
package com.evvalor.androideye.account;

import android.net.Uri;

import com.evvalor.androideye.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ResourceListFragments$Tutorials
  extends ResourceListFragment
{
  @Override
  protected String getTitleText()
  {
    return "Tutorials";
  }
  
  @Override
  protected List<ResourceItem> getResourceItems()
  {
    ArrayList<ResourceItem> items = new ArrayList<ResourceItem>();
    // Every entry here passes 0 where the other lists pass a drawable id.
    items.add(new ClassResourceItem("Getting Started Tutorial", 0, getString(ResourceIds.resources_gettingstarted_button), TutorialFragments$GettingStarted.class));
    items.add(new ClassResourceItem("Explore Community Tutorial", 0, getString(ResourceIds.resources_explore_button), TutorialFragments$Explore.class));
    items.add(new ClassResourceItem("Side-By-Side Tutorial", 0, getString(ResourceIds.resources_sbs_button), TutorialFragments$SideBySide.class));
    items.add(new ClassResourceItem("Sharing Privacy Tutorial", 0, getString(ResourceIds.resources_sharing_button), TutorialFragments$Sharing.class));
    items.add(new ClassResourceItem("Multi-Select Tutorial", 0, getString(ResourceIds.resources_multiselect_button), TutorialFragments$MultiSelect.class));
    items.add(new ClassResourceItem("Tagging Tutorial", 0, getString(ResourceIds.resources_tagging_button), TutorialFragments$Tagging.class));
    // The last entry is the only URI entry, so all the tutorials come before it; its URI is parsed
    // from a string resource.
    items.add(new UriResourceItem("More Tutorials", 0, getString(ResourceIds.resources_moretutorials_button), Uri.parse(getString(ResourceIds.more_tutorials_url))));
    return items;
  }
}
