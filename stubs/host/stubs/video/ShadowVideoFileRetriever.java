package stubs.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Host-only stand-in for the device's media retriever: Robolectric's ShadowMediaMetadataRetriever,
 * which knows the media that a test registers by path, made to read this host's videos by their
 * content, as a device does. A file in the format that {@link ShadowCyclopsExporter} writes (a ZIP
 * of an optional "audio..." entry and "NNNNNN-Tms.jpg" frames) is made known when it is opened:
 * its width, height, duration (the last frame's time), audio and frames. So a copy of a video (a
 * download, a shared file) is a video too. Runs only on the host, as a Robolectric shadow
 * (registered in robolectric.properties).
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowVideoFileRetriever extends ShadowMediaMetadataRetriever {
	private static final Pattern FRAME = Pattern.compile("\\d{6}-(\\d+)ms\\.jpg");

	@Implementation
	@Override
	protected void setDataSource(String path) {
		register(path);
		super.setDataSource(path);
	}

	/** Makes the file known when it is a video of this host; leaves any other file alone. */
	private static void register(String path) {
		TreeMap<Long, Bitmap> frames = new TreeMap<Long, Bitmap>();
		boolean audio = false;
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				Matcher frame = FRAME.matcher(entry.getName());
				if (frame.matches()) {
					byte[] jpeg = zip.readAllBytes();
					Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
					if (bitmap == null) {
						return;
					}
					frames.put(Long.parseLong(frame.group(1)), bitmap);
				} else if (entry.getName().startsWith("audio")) {
					audio = true;
				} else {
					return;
				}
			}
		} catch (IOException e) {
			return;
		}
		if (frames.isEmpty()) {
			return;
		}
		Bitmap first = frames.firstEntry().getValue();
		addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
		addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, Integer.toString(first.getWidth()));
		addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, Integer.toString(first.getHeight()));
		addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(frames.lastKey()));
		if (audio) {
			addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
		}
		for (Long time : frames.keySet()) {
			addFrame(path, time * 1000, frames.get(time));
		}
	}
}
