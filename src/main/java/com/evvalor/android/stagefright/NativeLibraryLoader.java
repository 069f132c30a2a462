/*
 * Loads this package's native libraries and picks the interface library by exact API level. On
 * levels 15 to 17 it also picks by whether the board, or the one listed manufacturer, is in a
 * fixed list. The static blocks of the stagefright classes call loadLibraries.
 */
package com.evvalor.android.stagefright;

import android.os.Build;

import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.TypedArrays;

public class NativeLibraryLoader
{
	static boolean isNoOmxDevice() {
		String[] noOmxBoards = {
				"smdk4210",
				"MSM8660_SURF",
				"MSM8960",
				"smdk4x12",
				"piranha"
		};
		
		// Both checks are exact, case-sensitive string matches against the Build fields.
		return Build.MANUFACTURER.equals("Amazon") ||
				TypedArrays.contains(noOmxBoards, Build.BOARD);
	}

	static String getInterfaceLibraryName() {
		String name;
		// Only levels 10, 14, 15, 16 and 17 map to a library. Any other level throws, for example
		// SDK 18 gives "Invalid SDK version: 18".
		if (Build.VERSION.SDK_INT == 10)
		{
			name = "videoconvert_v10";
		}
		else if (Build.VERSION.SDK_INT == 14)
		{
			name = "videoconvert_v14";
		}
		else if (Build.VERSION.SDK_INT == 15)
		{
			name = (isNoOmxDevice()) ? "videoconvert_v15_no_omx_codec" : "videoconvert_v15"; 
		}
		else if (Build.VERSION.SDK_INT == 16)
		{
			name = (isNoOmxDevice()) ? "videoconvert_v16_no_omx_codec" : "videoconvert_v16"; 
		}
		else if (Build.VERSION.SDK_INT == 17)
		{
			name = (isNoOmxDevice()) ? "videoconvert_v17_no_omx_codec" : "videoconvert_v17"; 
		}
		else
		{
			throw new RuntimeException("Invalid SDK version: " + Build.VERSION.SDK_INT);
		}
		
		return name;
	}

	static void loadLibraries()
	{
		System.loadLibrary("stlport_shared");		
		System.loadLibrary("androidvideo");
		String name = getInterfaceLibraryName();
		DebugLog.log(NativeLibraryLoader.class, "Loading interface library: %s", name);
		System.loadLibrary(name);
	}
}
