/*
 * Lists apps that accept a plain-text send and launches the one tapped with a tell-a-friend
 * subject and body. onViewCreated hands a template ACTION_SEND intent to ShareDestinationAdapter.
 * onListItemClick reads the tapped ShareTarget back from that adapter, builds an explicit intent
 * to its package and class, logs an analytics event and starts it. onResume and onPause set and
 * reset the action bar title while the fragment is in front.
 */
package com.evvalor.androideye.account;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.share.ShareTarget;
import com.evvalor.androideye.share.ShareDestinationAdapter;

public class ShareAppFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent baseIntent = new Intent(Intent.ACTION_SEND);
        // The text/plain type is part of the template given to the adapter; the intent actually
        // launched in onListItemClick is built separately.
        baseIntent.setType("text/plain");
        ShareDestinationAdapter mAdapter = new ShareDestinationAdapter(getActivity(), baseIntent, LayoutRes.share_app_destination, true);
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter is read back from the ListView instead of a field, so the fragment keeps no
        // state of its own between the two callbacks.
        ShareDestinationAdapter adapter = (ShareDestinationAdapter) l.getAdapter();
        ShareTarget target = (ShareTarget) adapter.getItem(position);
        Intent intent = new Intent();
        // Setting the component makes the intent explicit, so it goes straight to the chosen
        // activity and no system chooser appears.
        intent.setComponent(new ComponentName(target.getPackageName(),
                target.getClassName()));
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(ResourceIds.sharing_tellafriend_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(ResourceIds.sharing_tellafriend_body));
        // The event is logged before startActivity, so it is recorded even if the launch then
        // throws.
        Analytics.logEvent(Analytics.distributeApplication, Analytics.distributionDetails(intent));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle("Tell friends");
        getActivity().getActionBar().setDisplayShowTitleEnabled(true);
        getActivity().getActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing resets the title to an empty string and restores the logo, but leaves the
        // show-title flag that onResume turned on.
        getActivity().getActionBar().setTitle("");
        getActivity().getActionBar().setDisplayUseLogoEnabled(true);
    }

}
