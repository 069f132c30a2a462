/*
 * Robolectric tests of RemotePlaybackActivity, the viewer for a video held by the cloud server.
 * openViewer puts one video on the server and opens the explore tab. It then raises the video's
 * view count on the server, taps the first row below the staff-picks list headers and routes the
 * started intent into the viewer. It keeps the server and the video id in fields for the checks
 * that follow. The tests tap the thumbnail, the like button, the menu items and the import button.
 * Each test compares the server's counts with the viewer's text. signIn fetches the page that the
 * web view was given, extracts its "continue" link and hands it to the web view client.
 */
package com.evvalor.androideye.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvalor.android.cloudsdk.authentication.AuthWebView;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.encoder.importer.ImporterActivity;
import com.evvalor.androideye.explore.ExploreTabActivity;
import com.evvalor.androideye.explore.ExploreTabActivityTest;
import com.evvalor.androideye.explore.FullScreenVideoActivity;
import com.evvalor.androideye.share.AuthenticationActivity;
import com.evvalor.cloudsdk.presentation.MediaRequest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemotePlaybackActivityTest {
	/**
	 * Set by openViewer, so each test must call it before using this or id.
	 */
	private CloudServer cloud;
	private String id;

	/** One staff pick on the server; a tap on its row in the explore tab opens the viewer. */
	private RemotePlaybackActivity openViewer() throws Exception {
		cloud = Host.cloud();
		// The returned id is used later for server lookups and for ExploreHistory.
		id = cloud.addVideo("drive", Arrays.asList("golf"), 47.6, -122.3, true, true, new byte[] { 1, 2, 3 });
		ExploreTabActivity explore = ExploreTabActivityTest.openExplore();
		// Someone else watches it after the list was loaded; the viewer's metadata has that view.
		MediaRequest.incrementVideoViewCount(id);
		// The staff-picks fragment is found by the tag string of its tab.
		ListView list = ((ListFragment) explore.getSupportFragmentManager()
				.findFragmentByTag(explore.getString(ResourceIds.explore_staffpicks_tab))).getListView();
		// Indexing past the header views selects the first data row, here the only video.
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		return (RemotePlaybackActivity) Host.route(next());
	}

	/**
	 * Pops the next started intent; Robolectric returns null once the queue is empty.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the view under root that shows text. */
	private static boolean click(View root, String text) {
		// A match is any TextView, including subclasses such as buttons; its performClick result
		// is returned, and a false result lets the search go on to later siblings.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		// Searches depth-first in child order and stops at the first click that returns true;
		// false means no clickable view showed the text.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (click(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void playCountsAViewAndOpensThePlayer() throws Exception {
		RemotePlaybackActivity viewer = openViewer();
		assertEquals("drive", text(viewer, ViewIds.titleText));
		// "1" is the view added on the server after the list loaded, so the viewer shows freshly
		// read metadata.
		assertEquals("1", text(viewer, ViewIds.viewsText));
		// Robolectric's geocoder knows no places, so the place line is hidden.
		assertEquals(View.INVISIBLE, viewer.findViewById(ViewIds.locationText).getVisibility());

		// Tapping the thumbnail counts a view on the server, raising 1 to 2; it also marks the
		// video viewed locally and starts the player.
		viewer.findViewById(ViewIds.thumbnailLayout).performClick();
		Host.settle();
		assertEquals(2, cloud.getVideo(id).getViewCount());
		assertEquals("2", text(viewer, ViewIds.viewsText));
		assertTrue(new ExploreHistory(viewer).isViewed(id));
		Intent play = next();
		// The player gets the content URL, not the page URL that the menu items use.
		assertEquals(viewer.videoItem.getContentUrl(), play.getDataString());
		FullScreenVideoActivity player = (FullScreenVideoActivity) Host.route(play);
		assertEquals(View.VISIBLE, player.findViewById(ViewIds.videoView).getVisibility());
	}

	/**
	 * The user signs in: the sign-in button, then what the page does in a browser, following its
	 * "continue" link to the redirect with the code.
	 */
	private static void signIn(Intent intent) throws Exception {
		AuthenticationActivity auth = (AuthenticationActivity) Host.route(intent);
		// The button makes the web view load the sign-in page.
		auth.findViewById(ViewIds.btn_sign_in).performClick();
		WebView web = ((AuthWebView) auth.findViewById(ViewIds.authenticationWebView)).getWebView();
		String page;
		// The shadow web view only records the URL, so the page is fetched over the network
		// directly.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The pattern needs id and then href in exactly this order inside the tag; the page text
		// is the failure message if the link is not there.
		Matcher link = Pattern.compile("id=\"continue\" href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		// The href is raw HTML, so &amp; is unescaped before the URL is handed to the client as a
		// navigation.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
		Host.settle();
		assertTrue(auth.isFinishing());
	}

	@Test
	public void likeSignsInFirstThenRaisesAndLowersTheCount() throws Exception {
		RemotePlaybackActivity viewer = openViewer();
		// Signed out, the first tap only asks for sign-in; the like goes through once the result
		// reaches the viewer.
		viewer.findViewById(ViewIds.likeButton).performClick();
		Host.settle();
		Intent signIn = next();
		assertEquals(AuthenticationActivity.class.getName(), signIn.getComponent().getClassName());
		signIn(signIn);
		// Robolectric does not send activity results back by itself, so the OK result is delivered
		// by hand.
		shadowOf(viewer).receiveResult(signIn, Activity.RESULT_OK, null);
		Host.settle();
		assertEquals(1, cloud.getVideo(id).getLikeCount());
		assertEquals("1", text(viewer, ViewIds.likesText));

		// A second tap removes the like, taking the server count and the label from 1 back to 0.
		viewer.findViewById(ViewIds.likeButton).performClick();
		Host.settle();
		assertEquals(0, cloud.getVideo(id).getLikeCount());
		assertEquals("0", text(viewer, ViewIds.likesText));
	}

	@Test
	public void linkReportAndImport() throws Exception {
		RemotePlaybackActivity viewer = openViewer();
		String url = viewer.videoItem.getUrl();
		shadowOf(viewer).clickMenuItem(ViewIds.action_copyurl);
		ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the page URL on the clipboard as the first item of the primary clip.
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		shadowOf(viewer).clickMenuItem(ViewIds.action_openurl);
		assertEquals(url, next().getDataString());
		shadowOf(viewer).clickMenuItem(ViewIds.action_shareurl);
		// Share starts a chooser whose wrapped intent carries text containing the URL.
		assertTrue(((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(url));

		shadowOf(viewer).clickMenuItem(ViewIds.action_report);
		Host.settle();
		// Reporting first shows a confirmation dialog fragment under this tag; only its positive
		// button sends the report.
		DialogFragment confirm = (DialogFragment) viewer.getFragmentManager().findFragmentByTag("flagAsInappropriate");
		((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals(1, cloud.getVideo(id).getReportCount());

		// The import button is found by its label text, since no id is used for it here.
		assertTrue(click(viewer.getWindow().getDecorView(), viewer.getString(com.evvalor.androideye.R.string.remote_preview_import)));
		Intent importing = next();
		assertEquals(ImporterActivity.class.getName(), importing.getComponent().getClassName());
		// The import starts ImporterActivity with the content URL as its data.
		assertEquals(viewer.videoItem.getContentUrl(), importing.getDataString());
	}
}
