package com.evvalor.androideye.gallery.tabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.common.base.Strings;
import com.evvalor.androideye.ResourceIds;

import java.util.HashMap;

/**
 * Turns an incoming URI into a gallery-tabs intent, starts it and finishes. This activity shows no
 * UI of its own.
 */
public class TabLauncherActivity extends Activity {
    /**
     * Defines the correlation between a filter query parameter, and a
     * tab to which it should be applied.
     */ 
    private static final HashMap<String, Integer> filterTabs = new HashMap<String, Integer>() {
        {
            put("staff_picks", ResourceIds.explore_staffpicks_tab);            
            put("leaderboard", ResourceIds.explore_leaderboard_tab);            
            put("latest", ResourceIds.explore_latest_tab);
            put("map", ResourceIds.explore_map_tab);
        } 
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = this.getIntent().getData();

        if (data != null)
        {
           if ("explore".equals(data.getHost()))
           {
               Intent intent = FragmentGalleryTabs.createIntent(this);
               // With CLEAR_TOP, an existing gallery instance in the task is brought forward and
               // anything above it is closed, instead of stacking a second gallery.
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // start on explore tab
               intent.putExtra(
                   "com.evvalor.androideye.gallery.tabs.extras.startTab", 
                   "com.evvalor.androideye.gallery.tabs.tab.explore");
               
                // get the filter ({staff_picks, leaderboard, latest, map}) and set startup sub-tab accordingly
               Integer id = filterTabs.get(data.getQueryParameter("filter"));
               // A missing or unrecognised filter value finds no entry in the map and gets null,
               // so both cases fall back to the latest tab.
               if ( id != null ) {
                   intent.putExtra("explore_start_tab", getString(id));
               }
               else {
                   // if we don't have a filter, go to latest
                   intent.putExtra("explore_start_tab", getString(ResourceIds.explore_latest_tab));
               }
               // is there a search term?
               intent.putExtra("explore_search_term", data.getQueryParameter("search"));
               startActivity(intent);
            }
        
           else if ("store".equals(data.getHost()))
           {
               Intent intent = FragmentGalleryTabs.createIntent(this);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               // start on shared tab
               intent.putExtra("com.evvalor.androideye.gallery.tabs.extras.startTab",
                       "com.evvalor.androideye.gallery.tabs.tab.shared");
              
               String item = data.getQueryParameter("item");
               // An absent or empty item adds no store_item extra. Otherwise the value is
               // prefixed, so "x" becomes "com.evvalor.coachseye.x".
               if (!Strings.isNullOrEmpty(item)) {
                   intent.putExtra("store_item", "com.evvalor.coachseye." + item);
               }
               startActivity(intent);
           }
        }
        // This runs on every path, including null data and unknown hosts. In those cases nothing
        // is launched and the activity simply closes.
        finish();
    }

}
