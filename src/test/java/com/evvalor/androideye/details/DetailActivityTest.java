/*
 * Drives the recording detail screen under Robolectric, reached either through the gallery's item
 * action or through the cancel-export intent. Tests build real footage with CyclopsEncoder and
 * give it metadata, an export and a share alert. They then check the header, the options menu, the
 * share rows, and the activities or dialogs each action starts. The Places shadow replaces
 * Geocoder so that the location lookup returns a fixed place. The static helpers footage, open and
 * menu are public.
 */
package com.evvalor.androideye.details;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvalor.android.video.CyclopsEncoder;
import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.encoder.EncoderSteps;
import com.evvalor.androideye.encoder.service.ConverterService;
import com.evvalor.androideye.gallery.GalleryActivityTest;
import com.evvalor.androideye.gallery.alerts.Alert;
import com.evvalor.androideye.gallery.alerts.ShareAlert;
import com.evvalor.androideye.pickers.RotationDialog;
import com.evvalor.androideye.views.TagBubbles;
import com.evvalor.cloudsdk.storage.upload.Upload;
import com.google.common.io.Files;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen of a recording, opened from the gallery's Details action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailActivityTest.Places.class)
public class DetailActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The geocoding service's part: one known place. */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address place = new Address(Locale.US);
			place.setLocality("Seattle");
			place.setAdminArea("Washington");
			place.setCountryName("United States");
			// Matches the exact doubles 47.6 and -122.3, which are what the test's latitude and
			// longitude metadata strings parse to. Any other point yields an empty list.
			return latitude == 47.6 && longitude == -122.3 ? Collections.singletonList(place) : Collections.<Address>emptyList();
		}
	}

	@Test
	public void showsTheRecordingItsPlaceTagsAndShares() throws Exception {
		EncoderSteps.freshProcess();
		// 65000 ms is the time of the last frame, which the header shows as 1:05.
		Footage footage = footage("Jump shot", 64, 48, 65000);
		footage.addTag("drill");
		footage.setMetadata("latitude", "47.6");
		footage.setMetadata("longitude", "-122.3");
		Upload upload = new Upload();
		upload.status = Upload.STATUS_COMPLETED;
		upload.tinyUrl = "http://127.0.0.1/v/abc";
		// A completed upload with a short link, stored serialized in metadata, is what the share
		// row opens later.
		footage.setMetadata("upload_state", upload.serialize());
		// Exported before it was shared.
		File exported = new File(app.getFilesDir(), "jump.mp4");
		Files.write(new byte[] {1}, exported);
		RecordingManager.getInstance().setExportPath(footage.getId(), exported.getPath());
		RecordingManager.getInstance().setExportStatus(footage.getId(), RecordingManager.ConvertStatus.COMPLETE);
		// One share alert for this footage gives the detail list one row below its header.
		ShareAlert shared = new ShareAlert();
		shared.alertType = Alert.Type.share;
		shared.alertText = "Shared via Mail";
		shared.shareAppName = "Mail";
		shared.shareAppPackage = "com.example.mail";
		shared.shareVideoUrl = upload.tinyUrl;
		shared.shareRecordingId = footage.getId();
		shared.insert(app);

		Activity detail = open(footage);
		// The header view is the parent of the title field, and the list is the header's parent.
		View header = (View) detail.findViewById(ViewIds.detailVideoTitleEdit).getParent();
		assertEquals("Jump shot", ((TextView) header.findViewById(ViewIds.detailVideoTitleEdit)).getText().toString());
		assertEquals(new HashSet<String>(Arrays.asList("drill", "original")), ((TagBubbles) header.findViewById(ViewIds.tagBubbles)).getTags());
		// The place's locality, admin area and country are joined with commas.
		assertEquals("Seattle, Washington, United States", ((TextView) header.findViewById(ViewIds.locationText)).getText().toString());
		assertEquals("1:05", ((TextView) header.findViewById(ViewIds.detailVideoThumbnailDuration)).getText().toString());
		// Menu order matters: item 0 is Share and item 1 is Rotate, and the rotate test clicks
		// item 1 by position.
		Menu menu = menu(detail);
		assertEquals(app.getString(ResourceIds.gallery_item_action_share), menu.getItem(0).getTitle().toString());
		assertEquals(app.getString(ResourceIds.gallery_item_action_rotate), menu.getItem(1).getTitle().toString());
		((RoboMenuItem) menu.getItem(0)).click();
		assertEquals("com.evvalor.androideye.share.ShareActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		ListView list = (ListView) header.getParent();
		// Two entries: the header and the one share row.
		assertEquals(2, list.getCount());
		// The row is built directly from the adapter, and Host.settle runs before its app name is
		// read.
		View share = list.getAdapter().getView(1, null, list);
		Host.settle();
		assertEquals("Mail", ((TextView) share.findViewById(ViewIds.sharedViaText)).getText().toString());
		share.performClick();
		// Clicking the share row starts a view intent for the upload's short link.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(upload.tinyUrl, view.getDataString());
	}

	@Test
	public void theHeaderRenamesTagsAnalyzesAndDeletesTheRecording() throws Exception {
		EncoderSteps.freshProcess();
		Footage footage = footage("Lap", 8, 6, 1000);
		Activity detail = open(footage);
		EditText title = (EditText) detail.findViewById(ViewIds.detailVideoTitleEdit);
		title.setText("Last lap");
		// The title is committed through the Done editor action, after which the stored name must
		// read Last lap.
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Host.settle();
		assertEquals("Last lap", RecordingManager.getInstance().getRecording(footage.getId()).getName());

		detail.findViewById(ViewIds.playback_button_tag).performClick();
		assertEquals("com.evvalor.androideye.tag.TagActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(ViewIds.playback_button_analyze).performClick();
		assertEquals("com.evvalor.androideye.critique.CritiqueActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Delete first shows the deletePrompt dialog, and only its positive button removes the
		// record and finishes the screen.
		detail.findViewById(ViewIds.playback_button_delete).performClick();
		Host.settle();
		((AlertDialog) ((DialogFragment) detail.getFragmentManager().findFragmentByTag("deletePrompt")).getDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertNull(RecordingManager.getInstance().getRecording(footage.getId()));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theExportNotificationOffersToStopTheExport() throws Exception {
		EncoderSteps.freshProcess();
		Footage footage = footage("Lap", 8, 6, 1000);
		// The converter service is running an export, as the notification says.
		ComponentName converter = new ComponentName(app, ConverterService.class);
		// Binds the converter's component name to the binder of a created ConverterService, so the
		// detail screen's bind reaches a real service.
		shadowOf(app).setComponentNameAndServiceForBindService(converter,
				Robolectric.buildService(ConverterService.class).create().get().onBind(new Intent()));
		// Host.route starts the detail screen from the cancel-export intent built from the footage
		// path. The screen must show that footage and open exportStopDialog.
		Activity detail = Host.route(DetailActivity.createCancelExportIntent(app, footage.getFilePath()));
		assertEquals("Lap", ((TextView) detail.findViewById(ViewIds.detailVideoTitleEdit)).getText().toString());
		((AlertDialog) ((DialogFragment) detail.getFragmentManager().findFragmentByTag("exportStopDialog")).getDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		// The connection asked the converter for its task, which cancels it, and let go.
		assertEquals("ConverterServiceConnection", shadowOf(app).getUnboundServiceConnections().get(0).getClass().getSimpleName());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void rotateTurnsTheFootageAndItsThumbnailAndReopensTheDetails() throws Exception {
		EncoderSteps.freshProcess();
		Footage footage = footage("Swing", 640, 480, 1000);
		Activity detail = open(footage);
		Menu menu = menu(detail);
		((RoboMenuItem) menu.getItem(1)).click();
		Host.settle();
		// The Rotate item opens the dialog tagged rotation, and its 90 degree button turns the
		// recording.
		RotationDialog rotation = (RotationDialog) detail.getFragmentManager().findFragmentByTag("rotation");
		rotation.getDialog().findViewById(ViewIds.imageButtonRotate90).performClick();
		Host.settle();

		// A 90 degree turn of 640 x 480 footage must give 480 x 640, both in the footage file and
		// in the thumbnail.
		CyclopsRenderer renderer = new CyclopsRenderer(footage.getFilePath());
		assertEquals(480, renderer.getWidth());
		assertEquals(640, renderer.getHeight());
		renderer.shutdown();
		BitmapFactory.Options thumbnail = new BitmapFactory.Options();
		// Decodes only the thumbnail's bounds, filling outWidth and outHeight without loading
		// pixels.
		thumbnail.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(footage.getImagePath(), thumbnail);
		assertEquals(480, thumbnail.outWidth);
		assertEquals(640, thumbnail.outHeight);
		assertTrue(detail.isFinishing());
		// The screen finishes and starts itself again for the same recording id. The -1 is the
		// default returned when the extra is missing.
		Intent reopened = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), reopened.getComponent().getClassName());
		assertEquals(footage.getId(), reopened.getLongExtra("com.evvalor.androideye.intents.selectedId", -1));
	}

	/** Footage of two black frames, the second at the given time (ms), named. */
	public static Footage footage(String name, int width, int height, long end) throws Exception {
		String path = FileUtilities.newFootagePath();
		CyclopsEncoder encoder = CyclopsEncoder.create(width, height, 100000, path);
		// Each frame is width x height RGBA pixels of zero bytes, for example 64 x 48 x 4 = 12288
		// bytes. The first frame sits at time 0 and the second at end, which sets the duration.
		encoder.pushFrameRGBA(new byte[width * height * 4], 0);
		encoder.pushFrameRGBA(new byte[width * height * 4], end);
		encoder.stop();
		// Registers the file with RecordingManager.getInstance(), the same instance the tests
		// later query.
		Footage footage = RecordingManager.getInstance().addFootage(path);
		footage.rename(name);
		return footage;
	}

	/** Opens the recording's details from its action popup in the gallery. */
	public static Activity open(Recording recording) throws Exception {
		// Opens a new gallery and scans its grid for the item equal to the recording. The Details
		// action then starts an intent, Host.route turns that intent into the activity, and the
		// activity is laid out before use.
		GridView grid = GalleryActivityTest.grid(GalleryActivityTest.open());
		for (int i = 0; i < grid.getCount(); i++) {
			if (recording.equals(grid.getItemAtPosition(i))) {
				GalleryActivityTest.choose(grid, i, ResourceIds.gallery_item_action_details);
				Activity detail = Host.route(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
				GalleryActivityTest.layout(detail);
				return detail;
			}
		}
		// Reached only when no grid item equals the recording, which fails the calling test.
		throw new AssertionError("no " + recording + " in the gallery");
	}

	/** The options menu, as the action bar asks the activity for it. */
	public static Menu menu(Activity detail) {
		// A RoboMenu filled by onCreateOptionsMenu holds the items in the order the activity adds
		// them.
		Menu menu = new RoboMenu(detail);
		detail.onCreateOptionsMenu(menu);
		return menu;
	}
}
