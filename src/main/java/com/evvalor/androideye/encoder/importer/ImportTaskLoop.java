package com.evvalor.androideye.encoder.importer;

import android.net.Uri;

import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ImportEvents;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.MediaInfo;
import com.evvalor.utilities.VideoMetadataUtils;

import java.util.ArrayList;

/**
 * Imports the URIs one at a time. Each step removes the head of the list.
 */
class ImportTaskLoop
{

    final ImporterActivity activity;
    private ArrayList<Uri> videoUris;

    ImportTaskLoop( ImporterActivity importerActivity, ArrayList videoUris )
    {
        this.activity = importerActivity;
        this.videoUris = videoUris;
    }
    
    /**
     * The loop only advances after a successful import. After showing a dialog it returns without
     * taking the next item.
     */
    public void importNextVideo()
    {
        // If there are no more videos to import, finish the activity.
        if( videoUris.size() <= 0 )
        {
            activity.finish();
            return;
        }

        // We have at least one video to import. Remove a video from the list.
        final String path = activity.getFilePath( videoUris.remove( 0 ) );
        DebugLog.debug( this, "importVideo path: %s", path );
        // On Honeycomb this shows the unsupported dialog and stops.
        if( !DeviceUtils.isNotHoneycomb() )
        {
            ImportTaskLoop.this.activity.createUnsupportedDialog( ImportTaskLoop.this.activity ).show();
            return;
        }
        
        // If the media file is an image, import it and start again.
        if( ImageVideoImporter.importImageAsVideo( activity, path ) )
        {
            importNextVideo();
            return;
        }
        
        final MediaInfo info = VideoMetadataUtils.getVideoInfo( path );
        // Zero width or height is treated as an invalid video.
        if( info == null || info.width == 0 || info.height == 0 )
        {
            DebugLog.error( this, "Invalid video" );
            ImportTaskLoop.this.activity.createInvalidDialog( ImportTaskLoop.this.activity ).show();
            return;
        }
        
        // We have a video to import. Log the Import Start and check the video
        // length and resolution.
        Analytics.logEvent( ImportEvents.importStarted,
                "Intent Action", activity.getIntent().getAction(),
                "exportedMediaDuration", "" + info.duration,
                "mediaWidth", "" + info.width,
                "mediaHeight", "" + info.height );

        // The longer limit is checked first, since anything past it also exceeds the shorter
        // limit.
        if(  info != null && info.duration > 600000L )
            activity.createHardLimitDialog( ImportTaskLoop.this.activity ).show();
        // If video exceeds the soft limit length, show the long video dialog.
        else if( info != null && info.duration > 300000L  )
            activity.createSoftLimitDialog( ImportTaskLoop.this.activity, info.duration, path ).show();
        // If video exceeds the soft limit resolution, show the high res dialog
        else if( info != null && ImporterActivity.shouldWarnHiRes( activity ) &&
                 (info.width > 1280 || info.height > 1280 ) )
        activity.createResolutionLimitDialog( ImportTaskLoop.this.activity, info, path ).show();
        else
        {
            // Video meets import limits. Import it and attempt to import the next
            // video.
            ImportTaskLoop.this.activity.importRecording( path );
            // Each imported item adds one level of recursion until the list is empty or a dialog
            // stops the loop.
            importNextVideo();
        }
    }
}
