package stubs.video;

import android.media.MediaCodecInfo;
import android.media.MediaMetadataRetriever;

import com.evvalor.android.stagefright.CyclopsExporter;
import com.evvalor.android.stagefright.ProgressUpdater;
import com.evvalor.utilities.DebugLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Host-only stand-in for the app's native video library: the exporter behind CyclopsExporter.
 * Runs only on the host, as a Robolectric shadow (registered in robolectric.properties); it loads
 * no library. With no H.264 encoder or MP4 muxer on the host, the output file is a ZIP archive:
 * <ul>
 * <li>"audio" plus the audio file's extension (e.g. "audio.m4a"): a copy of the audio file,
 * first, when one is given;</li>
 * <li>"NNNNNN-Tms.jpg": each frame of the .eye file ({@link EyeFile}) in order, as a JPEG, where
 * NNNNNN is its index and T its timestamp in milliseconds.</li>
 * </ul>
 * The output is made known to the host's MediaMetadataRetriever as a video (with its width,
 * height and duration, and audio when it holds some), as a real export would be.
 */
@Implements(value = CyclopsExporter.class, isInAndroidSdk = false)
public class ShadowCyclopsExporter {

	static final String ENCODER = "ImageIO JPEG in ZIP (host stand-in)";
	/** The RGBA bytes the .eye file holds, in MediaCodec's naming. */
	static final int COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_Format32bitABGR8888;
	static final String COLOR_FORMAT_NAME = "COLOR_Format32bitABGR8888";

	@Implementation
	protected static long CyclopsExporterInitialize(ProgressUpdater updater) {
		return NativeHandles.add(updater);
	}

	/** The host has one encoder, so a chosen one is only logged. */
	@Implementation
	protected static long CyclopsExporterSetEncoder(long exporterHandle, String encoderName, int colorFormat, int profile,
			int level) {
		DebugLog.log(ShadowCyclopsExporter.class, "Encoder %s (color format %d, profile %d, level %d) chosen; encoding with %s",
				encoderName, colorFormat, profile, level, ENCODER);
		return 0;
	}

	/** The host encoder has no device quirks to avoid, so the device is only logged. */
	@Implementation
	protected static void CyclopsExporterSetDeviceInfo(long exporterHandle, String manufacturer, String board, String device,
			String mediaSdkVersion, String version) {
		DebugLog.log(ShadowCyclopsExporter.class, "Exporting on %s %s %s, SDK %s, app %s", manufacturer, board, device,
				mediaSdkVersion, version);
	}

	/**
	 * The callers pass the .eye file, the audio file ("" for none) and the output file, in this
	 * order, whatever the names in CyclopsExporter's declaration say. Reports
	 * progress 0..100 and stops when updateProgress returns false. Returns 0 when the output is
	 * complete, -1 otherwise.
	 */
	@Implementation
	protected static long CyclopsExporterConvert(long exporterHandle, String eyeFile, String audioFile, String outputFile) {
		ProgressUpdater updater = NativeHandles.get(exporterHandle, ProgressUpdater.class);
		EyeFile eye = EyeFile.open(eyeFile);
		if (eye == null) {
			DebugLog.warn(ShadowCyclopsExporter.class, "Not a playable .eye file: %s", eyeFile);
			return -1;
		}
		boolean withAudio = audioFile != null && !audioFile.isEmpty() && new File(audioFile).isFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(outputFile))) {
			if (!updater.updateProgress(0)) {
				return -1;
			}
			if (withAudio) {
				String name = new File(audioFile).getName();
				zip.putNextEntry(new ZipEntry("audio" + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "")));
				Files.copy(new File(audioFile).toPath(), zip);
				zip.closeEntry();
			}
			BufferedImage image = new BufferedImage(eye.width, eye.height, BufferedImage.TYPE_INT_RGB);
			int count = eye.getFrameCount();
			int percent = 0;
			for (int i = 0; i < count; i++) {
				image.setRGB(0, 0, eye.width, eye.height, EyeFile.toArgb(eye.readFrame(i)), 0, eye.width);
				zip.putNextEntry(new ZipEntry(String.format(Locale.US, "%06d-%dms.jpg", i, eye.getTimestamp(i))));
				ImageIO.write(image, "jpg", zip);
				zip.closeEntry();
				int now = (i + 1) * 100 / count;
				if (now != percent) {
					percent = now;
					if (!updater.updateProgress(percent)) {
						return -1;
					}
				}
			}
		} catch (IOException e) {
			DebugLog.warn(ShadowCyclopsExporter.class, "Export to %s failed: %s", outputFile, e);
			return -1;
		} finally {
			eye.close();
		}
		ShadowMediaMetadataRetriever.addMetadata(outputFile, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
		ShadowMediaMetadataRetriever.addMetadata(outputFile, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
				Integer.toString(eye.width));
		ShadowMediaMetadataRetriever.addMetadata(outputFile, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
				Integer.toString(eye.height));
		ShadowMediaMetadataRetriever.addMetadata(outputFile, MediaMetadataRetriever.METADATA_KEY_DURATION,
				Long.toString(eye.getDurationMilliseconds()));
		if (withAudio) {
			ShadowMediaMetadataRetriever.addMetadata(outputFile, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
		}
		return 0;
	}

	@Implementation
	protected static long CyclopsExporterRelease(long exporterHandle) {
		NativeHandles.remove(exporterHandle, ProgressUpdater.class);
		return 0;
	}

	@Implementation
	protected static String CyclopsExporterGetLastEncoder(long exporterHandle) {
		return ENCODER;
	}

	@Implementation
	protected static int CyclopsExporterGetLastColorFormat(long exporterHandle) {
		return COLOR_FORMAT;
	}

	@Implementation
	protected static String CyclopsExporterGetLastColorFormatName(long exporterHandle) {
		return COLOR_FORMAT_NAME;
	}
}
