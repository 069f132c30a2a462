package com.evvalor.android.stagefright;

import android.annotation.SuppressLint;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.TypedArrays;

/**
 * Wrapper for selecting the proper codec.
 */
@SuppressLint("NewApi")
public class CodecSelector {
	@SuppressWarnings("unused")
	private MediaCodecInfo.CodecProfileLevel profileLevel = null;
	private String codecName = null;
	private int colorFormat = -1;

	static {
		NativeLibraryLoader.loadLibraries();
	}

	/**
	 * Looks up an encoder for the given mime type, stopping at the first
	 * one that reports a usable color format.
	 * 
	 * @param mimeType
	 *            The mime type.
	 */
	public CodecSelector(final String mimeType) {
		// Codecs are scanned in list order. The first encoder for the type with a color format of
		// 0 or more wins. If none qualifies, the name and color of the last matching encoder stay
		// set.
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}
			if (TypedArrays.contains(codecInfo.getSupportedTypes(),
					mimeType)) {
				DebugLog.log(CodecSelector.class, "Codec %s has type %s",
						codecInfo.getName(), mimeType);
				codecName = codecInfo.getName();

				MediaCodecInfo.CodecCapabilities capabilities = codecInfo
						.getCapabilitiesForType(mimeType);
				// pickColorFormat gives -1 when the encoder lists no formats, so such an encoder
				// does not end the search.
				colorFormat = pickColorFormat(capabilities.colorFormats);
				profileLevel = pickProfileLevel(capabilities.profileLevels);
				if (colorFormat >= 0) {
					break;
				}
			}
		}
	}

	/**
	 * Null when no encoder supports the type.
	 */
	public String getCodecName() {
		return codecName;
	}

	public int getColorFormat() {
		return colorFormat;
	}

	/**
	 * Choose the best color format from what's supported in the encoder.
	 * 
	 * @return the chosen color format, or -1 if none is listed.
	 */
	private int pickColorFormat(int[] colorFormats) {
		for (int color : colorFormats) {
			DebugLog.debug(this, "Device Supports Color: %d", color);
		}

		// Order in preferredColors is the priority: the first one the encoder lists wins.
		// Otherwise the encoder's first listed format is used.
		int outputColor = -1;
		// Prefer individual device formats listed.
		int preferredColors[] = new int[] {
				2130706688,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, };
		for (int color : preferredColors) {
			if (TypedArrays.contains(colorFormats, color)) {
				outputColor = color;
				DebugLog.log(this, "Found preferred color supported by device: %d",
						color);
				break;
			}
		}

		if (outputColor == -1) {
			if (colorFormats.length > 0) {
				DebugLog.warn(this, "No preferred color supported. Defaulting to %d",
						colorFormats[0]);
				outputColor = colorFormats[0];
			} else {
				DebugLog.warn(this, "No colors listed for device");
			}
		}

		return outputColor;
	}

	/**
	 * Takes the first listed profile/level, or null for an empty list.
	 */
	private MediaCodecInfo.CodecProfileLevel pickProfileLevel(
			final MediaCodecInfo.CodecProfileLevel[] profileLevels) {
		if (profileLevels.length > 0) {
			return profileLevels[0];
		}
		return null;
	}
}
