package com.evvalor.androideye.account;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.evvalor.androideye.LayoutIds;
import com.evvalor.androideye.StringIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.share.ShareTarget;
import com.evvalor.androideye.share.ShareTargetAdapter;

/**
 * Lists apps that accept a plain-text ACTION_SEND. Clicking one sends the tell-a-friend subject
 * and body straight to that app.
 */
public class ShareAppFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This intent holds only the action and MIME type for finding targets. The subject and
        // body extras are added on click.
        Intent baseIntent = new Intent(Intent.ACTION_SEND);
        baseIntent.setType("text/plain");
        ShareTargetAdapter mAdapter = new ShareTargetAdapter(getActivity(), baseIntent, LayoutIds.share_app_destination, true);
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ShareTargetAdapter adapter = (ShareTargetAdapter) l.getAdapter();
        ShareTarget target = (ShareTarget) adapter.getItem(position);
        Intent intent = new Intent();
        // Setting an explicit component sends the intent directly to the chosen app, with no
        // system chooser.
        intent.setComponent(new ComponentName(target.getPackageName(),
                target.getClassName()));
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.sharing_tellafriend_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(StringIds.sharing_tellafriend_body));
        // The event is tracked before startActivity, so it is logged even if the launch throws.
        Analytics.trackEvent(Analytics.SHARE_APP, Analytics.describeIntent(intent));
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
        // Undoes the title and logo changes made in onResume.
        getActivity().getActionBar().setTitle("");
        getActivity().getActionBar().setDisplayUseLogoEnabled(true);
    }

}
