package stubs.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host side only: the device's display behind a SurfaceView. Robolectric's surface holder hands
 * out no canvas, so the app's render loops (SurfaceRenderLoop) never draw a frame and, while
 * playing, spin without pause. This holder hands out a canvas over a bitmap of the view's size,
 * at most once every 16 ms as a 60 Hz screen does, so the players draw their frames and find the
 * end of the video as they do on a device. A view left over from an earlier test (of another
 * application than the running one) has lost its surface, as a closed screen's view has: it gets
 * no canvas, so a player that test left playing draws no more.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {
	private final Screen screen = new Screen();

	/**
	 * A VideoView is a SurfaceView too, so its shadow must be this one (Robolectric's own VideoView
	 * shadow is not); the VideoView itself then runs as the framework wrote it.
	 */
	@Implements(VideoView.class)
	public static class OnVideoView extends ShadowDisplaySurfaceView {
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return screen;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return screen;
	}

	/** The surface: one bitmap, redrawn on each frame. */
	public class Screen extends FakeSurfaceHolder {
		private Bitmap frame;

		@Override
		public Canvas lockCanvas() {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
			if (realView.getContext().getApplicationContext() != RuntimeEnvironment.getApplication()) {
				return null;
			}
			int width = Math.max(1, realView.getWidth());
			int height = Math.max(1, realView.getHeight());
			synchronized (this) {
				if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
					frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				}
				return new Canvas(frame);
			}
		}
	}
}
