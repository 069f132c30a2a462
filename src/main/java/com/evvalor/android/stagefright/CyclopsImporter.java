/*
 * Wraps a native importer through a long handle. The constructor creates it and sends the device
 * details, convert runs one conversion and returns its success flag, getDecoderInfo reads what the
 * last run used, and release frees the native importer.
 */
package com.evvalor.android.stagefright;

import android.os.Build;

import com.evvalor.utilities.DebugLog;

public class CyclopsImporter {
	static {
		NativeLibraryLoader.loadLibraries();
	}

	long nativeHandle;

	public CyclopsImporter(ProgressUpdater updater) {
		nativeHandle = CyclopsImporterInitialize(updater);
		CyclopsImporterSetDeviceInfo(nativeHandle, Build.MANUFACTURER, Build.BOARD, Build.DEVICE);
		
		// On this one device identifier a named software decoder is forced with color format -1;
		// on every other device no decoder is set here, and callers can still choose one through
		// setDecoder.
		if (Build.DEVICE.equals("jfltetmo")) {
			setDecoder("OMX.SEC.avc.sw.dec", -1);
		}
	}

	public void setDecoder(String decoderModel, int colorFormat) {
		CyclopsImporterSetDecoder(nativeHandle, decoderModel, colorFormat);
	}
	
	public boolean convert(String inputFile, String outputFile, String options) {
		return CyclopsImporterConvert(nativeHandle, inputFile, outputFile, options);
	}

	public void release() {
		CyclopsImporterRelease(nativeHandle);
		// Zeroed after freeing; convert and getDecoderInfo do not test the handle, so release has
		// to be the last call.
		nativeHandle = 0;
	}
	
	/**
	 * Meant for use after convert. It returns the same 8 label/value pairs as the exporter, with
	 * "Decoder" as the first label.
	 */
	public String[] getDecoderInfo() {
		String decoderModel = CyclopsImporterGetLastDecoder(nativeHandle);
		int colorFormat = CyclopsImporterGetLastColorFormat(nativeHandle);
		String colorFormatName = CyclopsImporterGetLastColorFormatName(nativeHandle);
		
		DebugLog.log(this, "Decoder: %s [colorFormat: %d]", decoderModel, colorFormat);
	
		String[] stats = new String[] {
					"Decoder", decoderModel,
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
	
	private native long CyclopsImporterInitialize(ProgressUpdater updater);
	private native long CyclopsImporterSetDecoder(long importerHandle, String decoderModel, int colorFormat);
	private native void CyclopsImporterSetDeviceInfo(long importerHandle, String manufacturer, String board, String device);
	private native boolean CyclopsImporterConvert(long importerHandle, String inputFile, String outputFile, String options);
	private native long CyclopsImporterRelease(long importerHandle);
	private static native String CyclopsImporterGetLastDecoder(long importerHandle);
    private static native int CyclopsImporterGetLastColorFormat(long importerHandle);
    private static native String CyclopsImporterGetLastColorFormatName(long importerHandle);
}
