/*
 * Exercises the resources tab: its option lists, the pages of its ResourceNavigationView, the
 * getting-started card deck and the tell-a-friend list. Lists are read without a layout pass by
 * asking the adapter for each row directly. click() tries the row's own click first and falls back
 * to the list's item click. open() and click() are package-private so that DiagnosticsActivityTest
 * can reuse them to reach the diagnostics screen.
 */
package com.evvalor.androideye.gallery.resources;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.widget.ScrollingCardDeck;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resources tab of the home screen: its pages, links, tutorial decks and invitations.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pagesOpenTheirLinksAndTheTutorialDecksPageThroughTheirCards() throws Exception {
		ResourcesActivity resources = open();
		ResourceNavigationView pages = (ResourceNavigationView) resources.findViewById(ViewIds.feedbackViewFlipper);
		// The Play build rates on its market; diagnostics stay hidden in a release build.
		assertEquals("[Help, Rate AndroidEye, Send feedback, Tell a friend]", labels(resources, ViewIds.resourceOptions).toString());

		// Option 1 starts a market URI built from the package name.
		click(resources, ViewIds.resourceOptions, 1);
		assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(app).getNextStartedActivity().getData());
		click(resources, ViewIds.resourceOptions, 0);
		// getDisplayedChild is compared with NavigationItem values, so those values serve as the
		// flipper's child indexes.
		assertEquals(NavigationItem.help, pages.getDisplayedChild());
		assertTrue(FlurryAgent.events.contains("Viewed Resource {Resouce Name=Help}"));
		click(resources, ViewIds.helpOptions, 1);
		assertEquals(Uri.parse("https://localhost/faq"), shadowOf(app).getNextStartedActivity().getData());

		// Help option 3 opens the tutorials page, and item 0 there opens the getting-started deck.
		click(resources, ViewIds.helpOptions, 3);
		click(resources, ViewIds.tutorialList, 0);
		assertEquals(NavigationItem.gettingStarted, pages.getDisplayedChild());
		ScrollingCardDeck deck = (ScrollingCardDeck) resources.findViewById(ViewIds.gettingStartedDeck);
		assertEquals(5, deck.getNumberOfCards());
		assertEquals(View.GONE, deck.getCloseButton().getVisibility());
		ViewPager pager = deck.getViewPager();
		// The deck is laid out before the loop and after each setCurrentItem. This places the
		// pages so shownProgress can find the current one by its left edge.
		layout(deck);
		for (int card = 0; card < 5; card++) {
			pager.setCurrentItem(card, false);
			layout(deck);
			// The progress text is one-based: card index 0 shows "1 of 5" and index 4 shows "5 of
			// 5".
			assertEquals((card + 1) + " of 5", shownProgress(pager));
		}

		// Back steps up one page at a time: from getting started to tutorials, then, after two
		// more presses, to the first child.
		resources.onBackPressed();
		assertEquals(NavigationItem.tutorials, pages.getDisplayedChild());
		resources.onBackPressed();
		resources.onBackPressed();
		assertEquals(0, pages.getDisplayedChild());
	}

	@Test
	public void tellFriendsSendsTheInvitationToTheChosenApp() throws Exception {
		// A chat app is installed first, so the tell-a-friend list holds exactly one entry,
		// "Chat".
		Host.installChatApp();
		ResourcesActivity resources = open();

		click(resources, ViewIds.resourceOptions, 3);
		assertEquals(NavigationItem.shareApp, ((ResourceNavigationView) resources.findViewById(ViewIds.feedbackViewFlipper)).getDisplayedChild());
		assertEquals("[Chat]", labels(resources, ViewIds.shareAppOptions).toString());
		click(resources, ViewIds.shareAppOptions, 0);

		Intent invitation = shadowOf(app).getNextStartedActivity();
		assertEquals("com.example.chat.Send", invitation.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, invitation.getAction());
		assertTrue(invitation.getStringExtra(Intent.EXTRA_TEXT).contains("AndroidEye"));
		// After the invitation is sent, the flipper is back on its first page.
		assertEquals(0, ((ResourceNavigationView) resources.findViewById(ViewIds.feedbackViewFlipper)).getDisplayedChild());
	}

	/** The home screen, opened on its resources tab by a returning user. */
	static ResourcesActivity open() throws Exception {
		OnboardingPrefs.setGalleryOnboardingCompleted();
		GalleryTabActivity home = (GalleryTabActivity) Host.route(GalleryTabActivity.createTabIntent(
				RuntimeEnvironment.getApplication(), GalleryTabActivity.resourcesTabIndex));
		// The resources tab is the current child activity of the home screen.
		return (ResourcesActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	private static List<String> labels(ResourcesActivity resources, int listId) {
		ListView list = (ListView) resources.findViewById(listId);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			// A row is either a plain TextView or a layout that holds a destinationName label.
			TextView label = item instanceof TextView ? (TextView) item : (TextView) item.findViewById(ViewIds.destinationName);
			labels.add(label.getText().toString());
		}
		return labels;
	}

	static void click(ResourcesActivity resources, int listId, int position) throws Exception {
		ListView list = (ListView) resources.findViewById(listId);
		View item = list.getAdapter().getView(position, null, list);
		// performClick returns false when the row has no click listener of its own. In that case
		// the click goes through the list, so the list's item listener runs. The screen is settled
		// either way.
		if (!item.performClick()) {
			list.performItemClick(item, position, list.getAdapter().getItemId(position));
		}
		Host.settle();
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** The progress line of the card that fills the pager now. */
	private static String shownProgress(ViewPager pager) {
		// The page whose left edge equals the pager's scroll offset is the one on screen. If no
		// page matches, for example before layout, the method returns null.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				return ((TextView) page.findViewById(ViewIds.progressText)).getText().toString();
			}
		}
		return null;
	}
}
