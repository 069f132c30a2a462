/*
 * Wraps a native export encoder reached through an opaque long handle. The constructor creates the
 * native exporter, gives it an encoder choice and the device details, convert runs one conversion
 * and reads back what the native side recorded for it, and release frees the native exporter.
 * Every call uses the handle, so release has to come last.
 */
package com.evvalor.android.stagefright;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evvalor.utilities.DebugLog;

public class CyclopsExporter {
	static {
		// Runs before any constructor so the shared libraries are loaded before a native method
		// here is called; on an API level the loader does not map, it throws and the class fails
		// to initialize.
		NativeLibraryLoader.loadLibraries();
	}

	long nativeHandle;

	public CyclopsExporter(Context context, ProgressUpdater updater) {
		// Call to native code to setup export encoder

		nativeHandle = CyclopsExporterInitialize(updater);


		// Get the encoder info and pass it to the exporter
		if (Build.VERSION.SDK_INT >= 16) {
			// MediaCodecList and MediaCodecInfo need API 16, so the lookup is guarded; below 16
			// the native exporter is never given an encoder.
			CodecSelector codecSelector = new CodecSelector("video/avc");
			// When no encoder lists "video/avc", the name stays null and the color format -1, and
			// both reach native code unchanged.
			String encoderName = codecSelector.getCodecName();
			int colorFormat = codecSelector.getColorFormat();
			
			// Profile and level are always sent as -1, because CodecSelector exposes no getter for
			// the profile level it picks.
			final int defaultAVCProfile = -1;
			int avcProfile = defaultAVCProfile;
			final int defaultAVCLevel = -1;
			int avcLevel = defaultAVCLevel;
			DebugLog.log(this, "Setting encoder to %s with color format %d, profile %d and level %d",
					encoderName, colorFormat, avcProfile, avcLevel);
			CyclopsExporterSetEncoder(nativeHandle, encoderName, colorFormat, avcProfile, avcLevel);
		}


		// If the package lookup throws, pi stays null and the version falls back to an empty
		// string, so the device info is still sent.
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pi != null ? pi.versionName : "";
		CyclopsExporterSetDeviceInfo(nativeHandle, Build.MANUFACTURER, Build.BOARD, Build.DEVICE, Integer.toString(Build.VERSION.SDK_INT), version);
	}

	/**
	 * Converts the input file through the native exporter.
	 * 
	 * @param inputFile
	 *            Path to the input file.
	 * @param outputFile
	 *            Path to the output file.
	 * @param options
	 *            Options string passed to the native conversion.
	 * @return the encoder and device details as alternating name/value pairs.
	 */
	public String[] convert(String inputFile, String outputFile, String options) {
		// The three getters below read what the native exporter recorded for the last run, so they
		// only make sense after this call.
		CyclopsExporterConvert(nativeHandle, inputFile, outputFile, options);
		
		
		String encoderModel = CyclopsExporterGetLastEncoder(nativeHandle);
		int colorFormat = CyclopsExporterGetLastColorFormat(nativeHandle);
		String colorFormatName = CyclopsExporterGetLastColorFormatName(nativeHandle);
		
		DebugLog.log(this, "Encoder: %s [colorFormat: %d]", encoderModel, colorFormat);

		// Flat label/value pairs: each even index holds a label and the next index holds its
		// value, for example stats[0] = "Encoder" and stats[1] = encoderModel, giving 8 pairs in
		// 16 entries.
		String[] stats = new String[] {
			        "Encoder", encoderModel,
					"Color Format", colorFormat + "",
					"Color Format Name", colorFormatName,
					"SDK_INT", Build.VERSION.SDK_INT + "",
					"Build.MANUFACTURER", Build.MANUFACTURER,
					"Build.BOARD", Build.BOARD,
					"Build.PRODUCT", Build.PRODUCT,
					"Build.DEVICE", Build.DEVICE, 
		};
		return stats;
	}

	public void release() {
		CyclopsExporterRelease(nativeHandle);
		// The handle is zeroed once the native exporter is freed, and convert does not test it, so
		// no call should follow release.
		nativeHandle = 0;
	}


	private static native long CyclopsExporterInitialize(ProgressUpdater updater);
	private static native long CyclopsExporterSetEncoder(long exporterHandle, String encoderName, int colorFormat, int profile, int level);
	private static native void CyclopsExporterSetDeviceInfo(long exporterHandle, String manufacturer, String board, String device, String mediaSdkVersion, String version);
	private static native long CyclopsExporterConvert(long exporterHandle, String inputFile, String outputFile, String options);
	private static native long CyclopsExporterRelease(long exporterHandle);
	private static native String CyclopsExporterGetLastEncoder(long exporterHandle);
	private static native int CyclopsExporterGetLastColorFormat(long exporterHandle);
	private static native String CyclopsExporterGetLastColorFormatName(long exporterHandle);
}
