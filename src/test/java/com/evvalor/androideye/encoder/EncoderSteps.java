package com.evvalor.androideye.encoder;

import android.app.Service;
import android.content.Intent;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.encoder.importer.DownloadQueue;
import com.evvalor.androideye.encoder.importer.ImportQueueDatabase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the import and export jobs: a fresh process for each test, running the
 * services the app starts as Android would, and video files as this host's media layer reads them.
 */
public final class EncoderSteps {
	private EncoderSteps() {
	}

	/**
	 * Forgets the library, queues and pending shares that the app keeps per process, since each
	 * test has a new application.
	 */
	public static void freshProcess() throws Exception {
		Host.freshRecordings();
		for (Class<?> type : new Class<?>[] { EncoderQueueDatabase.class, ImportQueueDatabase.class, DownloadQueue.class,
				PendingShareTaskRegistry.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/**
	 * Starts the service of the intent as Android does; an IntentService handles it on its own
	 * thread, which is waited for (at most 60 s). Then the main looper settles.
	 */
	@SuppressWarnings("unchecked")
	public static Service runService(Intent intent) throws Exception {
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		for (int i = 0; i < 6000 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(10);
		}
		Host.settle();
		return service;
	}

	/** Runs the service that the app started last. */
	public static Service runNextService() throws Exception {
		return runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	/**
	 * Writes a video as this host's media layer reads it (the exporter stand-in's format): black
	 * frames of the size at the times in milliseconds, and an audio track.
	 */
	public static File video(File file, int width, int height, long... times) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("audio.m4a"));
			zip.write(new byte[] { 1, 2, 3 });
			for (int i = 0; i < times.length; i++) {
				zip.putNextEntry(new ZipEntry(String.format(Locale.US, "%06d-%dms.jpg", i, times[i])));
				ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", zip);
			}
		}
		return file;
	}
}
