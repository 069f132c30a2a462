/*
 * Robolectric tests that open a recording's detail page, tap its thumbnail and check the
 * full-screen playback that the tap starts, moving the main looper's clock to drive the player.
 * Footage that has a sound file gets a CompositedVideoPlayer with a MediaPlayer for the audio, and
 * footageWithSound collects that MediaPlayer so the tests can check it alongside the video. A
 * critique made without a composite gets a JitCritiquePlayer instead. Two tests reach the activity
 * through play(), which routes the started intent. The third builds the activity with an
 * ActivityController so it can step the activity through pause, stop, restart and resume.
 */
package com.evvalor.androideye.playback;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.R;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.SampleCritiqueGenerator;
import com.evvalor.androideye.encoder.EncoderSteps;
import com.evvalor.androideye.details.DetailActivityTest;
import com.evvalor.widget.MediaController;
import com.evvalor.widget.ViewResourceIds;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Full-screen playback of footage and critiques, opened from the thumbnail of their detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPlaybackActivityTest {
	/**
	 * The test's Robolectric application, used for string resources and for the queue of started
	 * activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void playsFootageWithItsSoundAndFollowsTheControls() throws Exception {
		EncoderSteps.freshProcess();
		// Filled by the ShadowMediaPlayer create listener in creation order, so index 0 is the
		// first screen's sound player and index 1 is the player built after returning to the
		// screen.
		List<MediaPlayer> sound = new ArrayList<MediaPlayer>();
		Footage footage = footageWithSound(sound);

		FullScreenPlaybackActivity playback = play(footage);
		MediaController controller = (MediaController) playback.findViewById(R.id.playbackController);
		assertEquals(View.VISIBLE, playback.findViewById(R.id.playbackSurface).getVisibility());
		// The footage is 3000 ms long, which the controller shows as "00:03".
		assertEquals("00:03", text(controller, ViewResourceIds.totalVideoDuration));
		assertTrue(playback.player instanceof CompositedVideoPlayer);
		// 64 is the width given to DetailActivityTest.footage in footageWithSound.
		assertEquals(64, playback.player.getVideoWidth());
		assertTrue(playback.player.isPlaying());
		assertTrue(sound.get(0).isPlaying());

		// The start position is read first because playback may already have moved; 1200 ms of
		// looper time must then add exactly 1200 ms, so the player's clock follows the looper's
		// clock.
		int started = playback.player.getCurrentPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals(started + 1200, playback.player.getCurrentPosition());
		// With a start near 0, 1200 ms is still under 2000, and the timer shows whole seconds as
		// "00:01".
		assertEquals("00:01", text(controller, ViewResourceIds.progressTimer));
		controller.findViewById(ViewResourceIds.playPauseButton).performClick();
		// Pausing the video must pause the separate sound player too.
		assertFalse(playback.player.isPlaying());
		assertFalse(sound.get(0).isPlaying());
		// A drag of the seek bar to its middle.
		controller.onProgressChanged((SeekBar) controller.findViewById(ViewResourceIds.playbackSeekBar), 500, true);
		shadowOf(Looper.getMainLooper()).idle();
		// The drag lands at 1500 ms, half of the 3000 ms clip, in both the video and the sound
		// player; idle() first lets the posted seek run.
		assertEquals(1500, playback.player.getCurrentPosition());
		assertEquals(1500, sound.get(0).getCurrentPosition());

		controller.findViewById(ViewResourceIds.playPauseButton).performClick();
		// From 1500 ms, 2000 ms of looper time would reach 3500, but the position stops at the
		// 3000 ms end and the replay button appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(3000, playback.player.getCurrentPosition());
		assertEquals(View.VISIBLE, playback.findViewById(R.id.replay_button).getVisibility());
		// Replay starts playback again and hides its own button.
		playback.findViewById(R.id.replay_button).performClick();
		assertTrue(playback.player.isPlaying());
		assertEquals(View.GONE, playback.findViewById(R.id.replay_button).getVisibility());
	}

	@Test
	public void aCritiqueWithoutCompositeIsDrawnJustInTimeToItsEnd() throws Exception {
		EncoderSteps.freshProcess();
		Footage footage = DetailActivityTest.footage("Serve", 64, 48, 3000);
		// The false argument asks for a critique without a composite, which is what makes the
		// screen pick JitCritiquePlayer below.
		new SampleCritiqueGenerator(app, RecordingManager.getInstance()).createCritique(false, DrawingObjectFactory.modeOrder, footage, 2, 3);
		Critique critique = RecordingManager.getInstance().getCritiquesOf(footage.getId()).get(0);
		FullScreenPlaybackActivity playback = play(critique);
		assertTrue(playback.player instanceof JitCritiquePlayer);
		assertEquals(64, playback.player.getVideoWidth());
		assertTrue(playback.player.isPlaying());
		// No voice-over was recorded with it.
		assertEquals(app.getString(R.string.audio_playback_file_missing), ShadowToast.getTextOfLatestToast());

		// Read from the player, since the generated critique's length is not set by this test.
		int duration = playback.player.getDuration();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duration + 500));
		// The next frame drawn finds the end and pins the clock there.
		for (int i = 0; i < 3000 && playback.player.getCurrentPosition() != duration; i++) {
			// Waits in real time, up to 3000 × 10 ms = 30 s; if the position never reaches the
			// duration, the loop just ends and the assertions below fail.
			Thread.sleep(10);
		}
		assertFalse(playback.player.isPlaying());
		// Another 200 ms of looper time lets the main thread show the replay button after the end
		// is reached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, playback.findViewById(R.id.replay_button).getVisibility());
	}

	@Test
	public void leavingTheScreenReleasesItsPlayerAndReturningBuildsANewOne() throws Exception {
		EncoderSteps.freshProcess();
		List<MediaPlayer> sound = new ArrayList<MediaPlayer>();
		Footage footage = footageWithSound(sound);
		// The tap only queues the intent; the activity is built from it below with an
		// ActivityController so that its lifecycle can be driven step by step.
		DetailActivityTest.open(footage).findViewById(ViewIds.detailVideoThumbnailView).performClick();
		ActivityController<FullScreenPlaybackActivity> screen = Robolectric.buildActivity(FullScreenPlaybackActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		Host.settle();
		// Kept so it can be checked after it is released and compared with the player built on
		// return.
		SizedMediaPlayer first = screen.get().player;
		assertTrue(sound.get(0).isPlaying());

		// Stopping the screen releases the sound player, and the shadow reports its state as END.
		screen.pause().stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound.get(0)).getState());
		// The video renderer is shut down too, and knows no duration any more.
		assertEquals(0, first.getDuration());
		// Coming back must build a new video player and a second MediaPlayer, sound.get(1), both
		// of them playing.
		screen.restart().start().resume();
		Host.settle();
		assertTrue(screen.get().player != first);
		assertTrue(screen.get().player.isPlaying());
		assertTrue(sound.get(1).isPlaying());
	}

	/** Three seconds of footage with its sound file; each media player the host creates is added to sound. */
	private static Footage footageWithSound(final List<MediaPlayer> sound) throws Exception {
		Footage footage = DetailActivityTest.footage("Serve", 64, 48, 3000);
		// The sound file, as the microphone left it, and what the host's media player knows of it.
		String audio = FileUtilities.getAudioPath(footage.getFilePath());
		// An empty file at the audio path is enough for the screen to find the sound file.
		new FileOutputStream(audio).close();
		// Tells ShadowMediaPlayer that this source lasts 3000 ms, matching the video, and is
		// prepared with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Each MediaPlayer created from here on is appended to sound, in order.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				sound.add(player);
			}
		});
		return footage;
	}

	/** Opens the recording's details and taps its thumbnail. */
	private static FullScreenPlaybackActivity play(Recording recording) throws Exception {
		Activity detail = DetailActivityTest.open(recording);
		detail.findViewById(ViewIds.detailVideoThumbnailView).performClick();
		// Robolectric only records the started intent; Host.route turns it into the activity,
		// which is cast to the playback screen.
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return (FullScreenPlaybackActivity) Host.route(play);
	}

	private static String text(View parent, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
