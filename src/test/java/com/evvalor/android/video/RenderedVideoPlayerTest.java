package com.evvalor.android.video;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The player behind playback and the critique screen: its clock keeps the time played at each
 * speed (slow motion), a seek leaves it paused there, and the end pauses it until a start from
 * the beginning.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderedVideoPlayerTest {

	@Test
	public void playingBanksTheTimeOfEachSpeedAndTheEndPausesIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String path = new File(context.getFilesDir(), "clip.eye").getPath();
		CyclopsEncoder encoder = CyclopsEncoder.create(4, 4, 1000000, path);
		encoder.pushFrameRGBA(new byte[64], 0);
		encoder.pushFrameRGBA(new byte[64], 5000);
		assertTrue(encoder.stop());

		RenderedVideoPlayer player = new RenderedVideoPlayer(new SurfaceView(context), path);
		// The render thread reports too.
		final List<String> heard = new CopyOnWriteArrayList<String>();
		player.addListener(new PlaybackListener() {
			@Override
			public void onPosition(PlayerControls p, long timestamp) {
			}

			@Override
			public void onSeek(PlayerControls p, long timestamp, int reason) {
				heard.add(reason + "@" + timestamp);
			}
		});
		try {
			assertEquals(5000, player.getDuration());
			player.start();
			SystemClock.sleep(1000);
			player.setSpeed(0.5);
			SystemClock.sleep(3000);
			assertEquals(2500, player.getCurrentPosition());

			player.seekTo(4000);
			SystemClock.sleep(1000);
			assertFalse(player.isPlaying());
			assertEquals(4000, player.getCurrentPosition());

			player.start();
			SystemClock.sleep(4000);
			assertEquals(5000, player.getCurrentPosition());
			// The render loop's next frame finds the end and reports the pause.
			for (int i = 0; i < 3000 && heard.size() < 5; i++) {
				Thread.sleep(10);
			}
			assertFalse(player.isPlaying());
			player.start();
			assertEquals(0, player.getCurrentPosition());
			assertTrue(player.isPlaying());

			assertEquals(Arrays.asList("1@0", "8@1000", "4@4000", "1@4000", "2@5000", "4@0", "1@0"), heard);
		} finally {
			player.release();
		}
	}
}
