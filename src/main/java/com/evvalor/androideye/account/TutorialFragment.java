/*
 * Base screen for the tutorials. Subclasses supply an array of cards and an action bar subtitle,
 * and this class shows the cards in a ScrollingCardDeck with its close button hidden. On
 * tablet-sized devices it retains the instance across configuration changes and starts a tutorials
 * SessionTracker on each onStart, and onDestroy stops the last tracker. onResume and onPause set
 * and then clear the action bar title and subtitle.
 */
package com.evvalor.androideye.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.SessionTracker;
import com.evvalor.widget.ScrollingCardDeck;
import com.evvalor.androideye.gallery.resources.TutorialCard;

public abstract class TutorialFragment extends Fragment {

    SessionTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isTabletSized(getActivity())) {
            // A retained fragment is not destroyed on rotation, so the tracker in the field
            // survives and is replaced by the next onStart.
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new deck is built on every view creation and getCards is called again, so a retained
        // fragment never re-parents card views from an earlier activity.
        ScrollingCardDeck scrollingCardDeck = new ScrollingCardDeck(container.getContext(), null);
        scrollingCardDeck.setCards(getCards());
        scrollingCardDeck.getCloseButton().setVisibility(View.GONE);
        return scrollingCardDeck;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (DeviceUtils.isTabletSized(getActivity())) {
            // The earlier tracker is stopped before it is replaced, so each onStart leaves only
            // one tracker running.
            if (tracker != null) {
                tracker.stop();
            }
            tracker = new SessionTracker(getActivity(), SessionTracker.TUTORIALS);
        }
    }

    @Override
    public void onDestroy() {
        // On phone-sized devices no tracker is ever created, so this null check is what keeps
        // onDestroy from failing there.
        if (tracker != null) {
            tracker.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle("Tutorials");
        getActivity().getActionBar().setSubtitle(getSubtitle());
        getActivity().getActionBar().setDisplayShowTitleEnabled(true);
        getActivity().getActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Title and subtitle are cleared to null so the next screen does not inherit the tutorial
        // text.
        getActivity().getActionBar().setTitle(null);
        getActivity().getActionBar().setSubtitle(null);
        getActivity().getActionBar().setDisplayUseLogoEnabled(true);
    }

    protected abstract String getSubtitle();

    protected abstract TutorialCard[] getCards();

}
