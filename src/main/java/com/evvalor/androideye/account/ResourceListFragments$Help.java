/*
 * Builds the Help list of four entries, in a fixed order, under a literal "Help" title. Three
 * entries open URIs parsed from string resources and one opens the Tutorials list.
 * ResourceListFragment asks for the title and items, and onStart also shows the host's action bar.
 */
package com.evvalor.androideye.account;

import android.net.Uri;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.gallery.tabs.FragmentGalleryTabs;

import java.util.ArrayList;
import java.util.List;

public class ResourceListFragments$Help
  extends ResourceListFragment
{
  @Override
  protected String getTitleText()
  {
    return "Help";
  }
  
  @Override
  protected List<ResourceItem> getResourceItems()
  {
    ArrayList<ResourceItem> items = new ArrayList<ResourceItem>();
    // Each URI is parsed from a localized string resource, so changing a link means editing
    // resources rather than code.
    items.add(new UriResourceItem("Device known issues", DrawableIds.known_device_issues_glyph, getString(ResourceIds.resources_known_device_issues_button), Uri.parse(getString(ResourceIds.known_device_issues_url))));
    items.add(new UriResourceItem("FAQs", DrawableIds.faq_glyph, getString(ResourceIds.resources_faqs_button), Uri.parse(getString(ResourceIds.faq_url))));
    items.add(new UriResourceItem("Blog", DrawableIds.blog_glyph, getString(ResourceIds.resources_gotoblog_button), Uri.parse(getString(ResourceIds.blog_url))));
    items.add(new ClassResourceItem("Tutorials", DrawableIds.tutorials_glyph, getString(ResourceIds.resources_tutorials_button), ResourceListFragments$Tutorials.class));
    return items;
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    // The instanceof test leaves other host activities untouched; without it the cast would throw
    // for any host that is not a gallery tab screen.
    if ((getActivity() instanceof FragmentGalleryTabs)) {
      ((FragmentGalleryTabs)getActivity()).showActionBar();
    }
  }
}
