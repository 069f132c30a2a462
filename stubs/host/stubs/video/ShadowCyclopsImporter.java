package stubs.video;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaMetadataRetriever;

import com.evvalor.android.stagefright.CyclopsImporter;
import com.evvalor.android.stagefright.ProgressUpdater;
import com.evvalor.utilities.DebugLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Host-only stand-in for the app's native video library: the importer behind CyclopsImporter,
 * which turns a source video into an .eye file ({@link EyeFile}) and its audio. Runs only on the
 * host, as a Robolectric shadow (registered in robolectric.properties); it loads no library.
 * <p>
 * The frames come from MediaMetadataRetriever (under Robolectric, the frames and metadata that a
 * test registers with ShadowMediaMetadataRetriever), asked for every millisecond from 0 to the
 * source's duration (0 when it has none, as for a still image).
 * There is no demuxer on the host, so the audio "extracted" from a source that has an audio track
 * is a copy of the source file, made known as audio of the source's duration to the host's
 * MediaMetadataRetriever and MediaPlayer.
 */
@Implements(value = CyclopsImporter.class, isInAndroidSdk = false)
public class ShadowCyclopsImporter {

	static final String DECODER = "MediaMetadataRetriever (host stand-in)";
	/** MediaMetadataRetriever gives ARGB_8888 bitmaps. */
	@SuppressWarnings("deprecation")
	static final int COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888;
	static final String COLOR_FORMAT_NAME = "COLOR_Format32bitARGB8888";

	@Implementation
	protected long CyclopsImporterInitialize(ProgressUpdater updater) {
		return NativeHandles.add(updater);
	}

	/** The host has one decoder, so a requested one is only logged. */
	@Implementation
	protected long CyclopsImporterSetDecoder(long importerHandle, String decoderModel, int colorFormat) {
		DebugLog.log(this, "Decoder %s (color format %d) requested; decoding through %s", decoderModel,
				colorFormat, DECODER);
		return 0;
	}

	/** The host decoder has no device quirks to avoid, so the device is only logged. */
	@Implementation
	protected void CyclopsImporterSetDeviceInfo(long importerHandle, String manufacturer, String board, String device) {
		DebugLog.log(this, "Importing on %s %s %s", manufacturer, board, device);
	}

	/**
	 * The callers pass the source video, the .eye file and the audio file, in this order, whatever
	 * the names in CyclopsImporter's declaration say. Writes the source's frames to the .eye file
	 * and its audio, when it has some, to the audio file, reporting progress 0..100. False when
	 * the source gives no frame, a file can't be written, or updateProgress returns false.
	 */
	@Implementation
	protected boolean CyclopsImporterConvert(long importerHandle, String inputFile, String eyeFile, String audioFile) {
		ProgressUpdater updater = NativeHandles.get(importerHandle, ProgressUpdater.class);
		try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
			retriever.setDataSource(inputFile);
			String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long duration = durationText == null ? 0 : Long.parseLong(durationText);
			if (!importFrames(updater, retriever, duration, inputFile, eyeFile)) {
				return false;
			}
			if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null) {
				extractAudio(inputFile, audioFile, duration);
			}
			return updater.updateProgress(100);
		} catch (IOException | RuntimeException e) {
			DebugLog.warn(this, "Import of %s failed: %s", inputFile, e);
			return false;
		}
	}

	@Implementation
	protected long CyclopsImporterRelease(long importerHandle) {
		NativeHandles.remove(importerHandle, ProgressUpdater.class);
		return 0;
	}

	@Implementation
	protected static String CyclopsImporterGetLastDecoder(long importerHandle) {
		return DECODER;
	}

	@Implementation
	protected static int CyclopsImporterGetLastColorFormat(long importerHandle) {
		return COLOR_FORMAT;
	}

	@Implementation
	protected static String CyclopsImporterGetLastColorFormatName(long importerHandle) {
		return COLOR_FORMAT_NAME;
	}

	private static boolean importFrames(ProgressUpdater updater, MediaMetadataRetriever retriever, long duration,
			String inputFile, String eyeFile) throws IOException {
		EyeFile.Writer writer = null;
		try {
			int percent = -1;
			for (long time = 0; time <= duration; time++) {
				Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
				if (frame != null) {
					if (writer == null) {
						writer = new EyeFile.Writer(eyeFile, frame.getWidth(), frame.getHeight());
					}
					writer.write(time, pixels(frame, writer.width, writer.height));
				}
				int now = (int) (100 * time / (duration + 1));
				if (now != percent) {
					percent = now;
					if (!updater.updateProgress(percent)) {
						return false;
					}
				}
			}
			if (writer == null) {
				DebugLog.warn(ShadowCyclopsImporter.class, "No frame in %s", inputFile);
				return false;
			}
			return true;
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	/** RGBA bytes of a bitmap, scaled to the video's size when it has another. */
	private static byte[] pixels(Bitmap frame, int width, int height) {
		if (frame.getWidth() != width || frame.getHeight() != height) {
			frame = Bitmap.createScaledBitmap(frame, width, height, true);
		}
		int[] argb = new int[width * height];
		frame.getPixels(argb, 0, width, 0, 0, width, height);
		return EyeFile.fromArgb(argb);
	}

	private static void extractAudio(String inputFile, String audioFile, long duration) throws IOException {
		Files.copy(Paths.get(inputFile), Paths.get(audioFile), StandardCopyOption.REPLACE_EXISTING);
		ShadowMediaMetadataRetriever.addMetadata(audioFile, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
		ShadowMediaMetadataRetriever.addMetadata(audioFile, MediaMetadataRetriever.METADATA_KEY_DURATION,
				Long.toString(duration));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioFile),
				new ShadowMediaPlayer.MediaInfo((int) duration, 0));
	}
}
