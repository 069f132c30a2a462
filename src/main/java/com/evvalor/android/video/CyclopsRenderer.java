/*
 * Decodes frames from a video file into Bitmaps through a native renderer handle, and reports the
 * video's size and duration. The constructor throws if native setup fails, so a new object always
 * holds a nonzero handle. After shutdown zeroes it, the size and duration getters return 0.
 */
package com.evvalor.android.video;

import android.graphics.Bitmap;

import com.evvalor.utilities.BitmapUtils;
import com.evvalor.utilities.DebugLog;

public class CyclopsRenderer
{
	static
	{
		// These libraries load directly, bypassing the API-level choice in NativeLibraryLoader.
		System.loadLibrary("stlport_shared");
	}
	static
	{
		System.loadLibrary("androidvideo");
	}
	
	long nativeHandle;

	public CyclopsRenderer(String file) throws VideoFailedException
	{
		// Zero means the file could not be opened natively; throwing here keeps a zero-handle
		// object from being returned.
		nativeHandle = RenderInitialize(file); 
		if (nativeHandle == 0)
		{
			DebugLog.log(this, "Renderer failed to initialize!");
			throw new VideoFailedException("Renderer failed to initialize!");
		}
	}

	/**
	 * Returns false after shutdown. The target time is in milliseconds, as every caller passes it.
	 */
	public boolean renderFrame(long targetTimeMs, Bitmap savePoint)
	{
		return (nativeHandle != 0) ? RenderFrameToBitmap(nativeHandle, savePoint, targetTimeMs) : false; 
	}

	public void shutdown()
	{
		if (nativeHandle != 0)
		{
			DebugLog.log(this, "CyclopsRenderer::shutdown");
			RenderShutdown(nativeHandle);
			nativeHandle = 0;
		}
	}

	public long getDurationMilliseconds()
	{
		return (nativeHandle != 0) ? RenderGetDurationMilliseconds(nativeHandle) : 0; 
	}

	public int getWidth()
	{
		return (nativeHandle != 0) ? RenderGetWidth(nativeHandle) : 0; 
	}

	public int getHeight()
	{
		return (nativeHandle != 0) ? RenderGetHeight(nativeHandle) : 0; 
	}

	public boolean rotate(int degrees)
	{
		return RenderRotate(nativeHandle, degrees);
	}

	
	public void saveFrame(String pictureFileName) {
		// The bitmap takes the renderer's own width and height. The frame at time 0 is drawn into
		// it, saved as a JPEG, then recycled so its pixel memory is let go at once.
		Bitmap frame = BitmapUtils.createBitmapWithRetry(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		renderFrame(0, frame);
		BitmapUtils.saveAsJpeg(frame, pictureFileName);
		BitmapUtils.recycleAll(frame);
	}

	/**
	 * Returns true only if construction, saving and shutdown all finish without an exception; any
	 * exception, including VideoFailedException, is printed and gives false.
	 */
	public static boolean renderToFile(String videoFileName, String imageFileName) {
		boolean result = false;
		try {
			CyclopsRenderer renderer = new CyclopsRenderer(videoFileName);
			renderer.saveFrame(imageFileName);
			renderer.shutdown();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private native long RenderInitialize(String filename);
	private native boolean RenderFrameToBitmap(long nativeHandle, Bitmap savePoint, long targetTimeMs);
	private native boolean RenderShutdown(long nativeHandle);
	private native long RenderGetDurationMilliseconds(long nativeHandle);
	private native int RenderGetWidth(long nativeHandle);
	private native int RenderGetHeight(long nativeHandle);
	private native boolean RenderRotate(long nativeHandle, int degrees);
}
