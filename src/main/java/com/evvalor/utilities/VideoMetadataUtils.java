/*
 * Reads media properties of a local file with MediaMetadataRetriever: whether it has audio or
 * video tracks, the video width, height and duration, and its first frame, plus resolving a Uri to
 * a file path. Each query opens a retriever through openRetriever and a track-specific filter,
 * reads what it needs and releases it. A null retriever means the file is missing, empty,
 * unreadable or lacks that track. Checked IOExceptions are rethrown unchecked through
 * rethrowUnchecked.
 */
package com.evvalor.utilities;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

@TargetApi(14)
public class VideoMetadataUtils {

	/**
	 * Returns null instead of throwing when the file is missing or empty, or when setDataSource
	 * rejects it. A non-null result belongs to the caller, who must release it.
	 */
	static MediaMetadataRetriever openRetriever(String path) throws IOException
	{
		MediaMetadataRetriever retr = null;
		if(isNonEmptyFile(path))
		{
			retr = new MediaMetadataRetriever();
			if(retr != null)
			{
				try
				{
					retr.setDataSource(path);
				}
				catch (RuntimeException ex)
				{
					// Frees the retriever's native resources before dropping one that could not
					// open the file.
					retr.release();
					retr = null;
				}
			}
		}
		
		return retr;
	}
	
	static MediaMetadataRetriever openVideoRetriever(String path) throws IOException
	{
		MediaMetadataRetriever retr = openRetriever(path);
		if(retr != null)
		{
			// HAS_VIDEO is null when the file has no video track, so that retriever is released
			// and null is returned.
			if (retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == null)
			{
				retr.release();
				retr = null;
			}
		}
		return retr;
	}

	static MediaMetadataRetriever openAudioRetriever(String path) throws IOException
	{
		MediaMetadataRetriever retr = openRetriever(path);
		if(retr != null)
		{
			if (retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == null)
			{
				retr.release();
				retr = null;
			}
		}
		return retr;
	}

	public static boolean isNonEmptyFile(String path)
	{
		// File.length() is 0 for a file that does not exist, so missing files count as empty too.
		return new File(path).length() > 0;
	}

	public static boolean hasAudio(String path)
	{
		try
		{
			MediaMetadataRetriever retr = openAudioRetriever(path);
			boolean hasAudio = false;
			if(retr != null)
			{
				hasAudio = true;
				retr.release();
			}
			return hasAudio;
		}
		catch (IOException ex)
		{
			throw VideoMetadataUtils.<RuntimeException>rethrowUnchecked(ex);
		}
	}
	public static boolean hasVideo(String path)
	{
		try
		{
			MediaMetadataRetriever retr = openVideoRetriever(path);
			boolean hasVideo = false;
			if(retr != null)
			{
				hasVideo = true;
				retr.release();
			}
			return hasVideo;
		}
		catch (IOException ex)
		{
			throw VideoMetadataUtils.<RuntimeException>rethrowUnchecked(ex);
		}
	}
	
	public static MediaInfo getVideoInfo(String path)
	{
		try
		{
			MediaMetadataRetriever retr = openVideoRetriever(path);
			MediaInfo mi = null;
			if(retr != null)
			{
				String width = null, height = null, duration = null;
				width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				retr.release();
				// Parsing after release works because the strings were already extracted. A
				// missing key yields a null string, and Integer.parseInt then throws
				// NumberFormatException. The duration is in milliseconds.
				mi = new MediaInfo(Integer.parseInt(width),
						Integer.parseInt(height),
						Integer.parseInt(duration));
			}
			return mi;
		}
		catch (IOException ex)
		{
			throw VideoMetadataUtils.<RuntimeException>rethrowUnchecked(ex);
		}
	}
	
	public static int getVideoWidth(String path)
	{
		// Stays -1 when the path has no readable video track.
		int ret = -1;
		MediaInfo mi = getVideoInfo(path);
		if(mi != null)
		{
			ret = mi.width;
		}
		
		return ret;
	}

	/**
	 * Use MediaMetadataRetriever to extract frame.
	 * @return Bitmap of frame 0 of video, or <code>null</code> if no frame was found
	 */
	public static Bitmap getVideoThumbnail(String videoPath) {
		try {
			Bitmap firstFrame = null;
			MediaMetadataRetriever retriever = openVideoRetriever(videoPath);
			if(retriever != null) {
				DebugLog.log(VideoMetadataUtils.class, "Has video!");
				// Asking for time 0 with OPTION_CLOSEST_SYNC returns the sync frame nearest the
				// start, which may be null.
				firstFrame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				retriever.release();
			}
			return firstFrame;
		} catch (IOException ex) {
			throw VideoMetadataUtils.<RuntimeException>rethrowUnchecked(ex);
		}
	}
	
	/**
	 * Resolve a content Uri to an absolute file path
	 */
	public static String resolveFilePath(Context context, Uri uri)
	{
		DebugLog.log(VideoMetadataUtils.class, "resolveContentUriToFilePath - Uri: %s", uri.toString());
		DebugLog.log(VideoMetadataUtils.class, "uri.getPath() = %s", uri.getPath());
		
		String filePath = null;
		// A Uri whose path already names an existing file is used as is. Only when that fails is a
		// content Uri looked up in the media store's DATA column, and null is returned when
		// neither yields a path.
		if(uri.getPath() != null && new File(uri.getPath()).exists()){
			DebugLog.log(VideoMetadataUtils.class, "Using uri.getPath()");
			filePath = uri.getPath(); 
		}
		if(filePath == null && uri.getScheme().equals("content")){
			String[] projection = {MediaStore.Video.Media.DATA};
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if(cursor != null){
			int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
			if(columnIndex >= 0 && cursor.moveToFirst()){
				DebugLog.log(VideoMetadataUtils.class, "Using MediaStore.Video.Media.DATA value");
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
			}
		}
		
		return filePath; 
	}

	// Rethrows a checked exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The cast to T is erased and callers pick RuntimeException for T, so the compiler needs
		// no throws clause while the original checked exception propagates unchanged.
		throw (T) thrown;
	}
}
