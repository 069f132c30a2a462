package com.evvalor.androideye;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.evvalor.utilities.DebugLog;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Where recordings live and the file helpers around them. Footage (.eye) and critiques (.crt, with
 * a composited .crt.eye beside it) sit in their own folders under the storage root, the app's
 * external files directory; each recording's audio (.m4a) and thumbnail (.jpg) sit next to it.
 * Exports, exported frames and composite images go to the shared Movies and Pictures folders.
 * Directory paths end with a separator, so a file name can be appended directly.
 */
public final class FileUtilities {

	/**
	 * Thrown when the external storage that holds the recordings is not available, for example
	 * while it is unmounted.
	 */
	public static class StorageUnavailableException extends Exception {
		private static final long serialVersionUID = 5093482861172645519L;

		public StorageUnavailableException(String message) {
			super(message);
		}
	}

	private static final String APP_FOLDER = "AndroidEye";

	private static Context appContext;

	private FileUtilities() {
	}

	/**
	 * Sets the context whose external files directory holds the recordings. Until it is called,
	 * the application's context is used.
	 */
	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	private static Context context() {
		return appContext != null ? appContext : AndroidEyeApplication.getContext();
	}

	private static String ensureDirectory(File directory) throws StorageUnavailableException {
		if (directory == null || !(directory.isDirectory() || directory.mkdirs())) {
			throw new StorageUnavailableException("Storage unavailable: " + directory);
		}
		return directory.getPath() + File.separator;
	}

	/**
	 * The app's external files directory. Files kept directly here, such as the bundled demo
	 * clips, are found as the secondary footage and critique directories.
	 */
	public static String getStorageRoot() throws StorageUnavailableException {
		return ensureDirectory(context().getExternalFilesDir(null));
	}

	public static String getFootageDirectory() throws StorageUnavailableException {
		return ensureDirectory(new File(getStorageRoot(), "Footage"));
	}

	public static String getSecondaryFootageDirectory() throws StorageUnavailableException {
		return getStorageRoot();
	}

	public static String getCritiqueDirectory() throws StorageUnavailableException {
		return ensureDirectory(new File(getStorageRoot(), "Critiques"));
	}

	public static String getSecondaryCritiqueDirectory() throws StorageUnavailableException {
		return getStorageRoot();
	}

	/**
	 * The file an import converts into before it is renamed to its recording's path. It lies in
	 * the storage root, so the database populator skips it.
	 */
	public static String getTempDirectory() throws StorageUnavailableException {
		return getStorageRoot() + "import_temp.eye";
	}

	/**
	 * A path in the directory that no file holds yet, named by the current time, for example
	 * ".../Footage/2024-05-01_14-03-22-117.eye".
	 */
	private static String newPath(String directory, String extension) {
		String base = directory + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US).format(new Date());
		String path = base + extension;
		for (int n = 2; new File(path).exists(); n++) {
			path = base + "_" + n + extension;
		}
		return path;
	}

	/** A new footage (.eye) path in the footage directory. */
	public static String newFootagePath() throws StorageUnavailableException {
		return newPath(getFootageDirectory(), ".eye");
	}

	/** A new critique (.crt) path in the critique directory. */
	public static String newCritiquePath() throws StorageUnavailableException {
		return newPath(getCritiqueDirectory(), ".crt");
	}

	private static String sharedDirectory(String type) {
		File directory = new File(Environment.getExternalStoragePublicDirectory(type), APP_FOLDER);
		directory.mkdirs();
		return directory.getPath() + File.separator;
	}

	/** A new MP4 path for an export, in the shared Movies folder. */
	public static String createOutputPath() throws StorageUnavailableException {
		return newPath(ensureDirectory(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), APP_FOLDER)), ".mp4");
	}

	/** A new JPEG path for an exported frame, in the shared Pictures folder. */
	public static String newExportFramePath() {
		return newPath(sharedDirectory(Environment.DIRECTORY_PICTURES), ".jpg");
	}

	/** A new JPEG path for a composite of exported frames, in the shared Pictures folder. */
	public static String newCompositeImagePath() {
		return newPath(sharedDirectory(Environment.DIRECTORY_PICTURES) + "composite_", ".jpg");
	}

	/**
	 * The audio file that goes with a recording: its path with the extension replaced by ".m4a",
	 * for example "clip.eye" gives "clip.m4a" and "a.crt" gives "a.m4a".
	 */
	public static String getAudioPath(String recordingPath) {
		int dot = recordingPath.lastIndexOf('.');
		String base = dot > recordingPath.lastIndexOf('/') ? recordingPath.substring(0, dot) : recordingPath;
		return base + ".m4a";
	}

	public static String getFileName(File file) {
		return file.getName();
	}

	/**
	 * The extension of the last path segment with its dot, for example ".json", or "" when it has
	 * none.
	 */
	public static String getExtension(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot) : "";
	}

	public static String getExtension(File file) {
		return getExtension(file.getName());
	}

	/**
	 * Full paths of the files directly in the directory whose names end with the extension. A
	 * missing directory gives an empty list.
	 */
	public static List<String> getFilesWithExtension(String directory, String extension) {
		List<String> paths = new ArrayList<String>();
		File[] files = new File(directory).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(extension)) {
					paths.add(file.getPath());
				}
			}
		}
		return paths;
	}

	/**
	 * Returns false only when the file is still there afterwards; a null path or a missing file
	 * gives true.
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return true;
		}
		File file = new File(path);
		return !file.exists() || file.delete();
	}

	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		ByteStreams.copy(input, output);
	}

	public static boolean copyFile(File source, File target) {
		try {
			Files.copy(source, target);
			return true;
		}
		catch (IOException e) {
			DebugLog.error(FileUtilities.class, e, "Copy failed: %s -> %s", source, target);
			return false;
		}
	}

	/**
	 * Tells the user that storage is unavailable. "Try again" runs retry and the back button runs
	 * back; either may be null, and the dialog closes in both cases.
	 */
	public static void showStorageUnavailableDialog(Activity activity, Runnable retry, Runnable back) {
		new AlertDialog.Builder(activity).setTitle(ResourceIds.storage_alert_title).setMessage(ResourceIds.storage_alert_message)
				.setCancelable(false).setPositiveButton(ResourceIds.try_again, runOnClick(retry))
				.setNegativeButton(ResourceIds.storage_alert_go_back, runOnClick(back)).show();
	}

	private static DialogInterface.OnClickListener runOnClick(final Runnable action) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (action != null) {
					action.run();
				}
			}
		};
	}
}
