package com.evvalor.androideye.encoder.importer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.evvalor.android.video.CyclopsEncoder;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.utilities.AspectFit;
import com.evvalor.utilities.DebugLog;

import java.nio.ByteBuffer;

/**
 * This class creates a video in which the frame is the source image.
 */
public class ImageVideoImporter
{
    /**
     * Draws the source scaled into the target, keeping its aspect ratio, then centres it along the
     * one axis that has spare room.
     */
    private static void drawBitmapFitted( Canvas canvas, int dstWidth, int dstHeight, Bitmap srcBitmap )
    {
        Rect dstRect = AspectFit.fit( dstWidth, dstHeight,
                srcBitmap.getWidth(), srcBitmap.getHeight() );
        // Only one axis can have spare room. If both sides already match the target, the rect is
        // drawn unshifted. Example: a 640x480 target with a fitted height of 360 shifts the rect
        // down by (480 - 360) / 2 = 60.
        if (dstRect.height() != dstHeight)
        {
            // Spacing at the top and bottom
            int spacing = (dstHeight - dstRect.height()) / 2;
            dstRect.top += spacing;
            dstRect.bottom += spacing;
        }
        else if (dstRect.width() != dstWidth)
        {
            // Spacing at the sides
            int spacing = (dstWidth - dstRect.width()) / 2;
            dstRect.left += spacing;
            dstRect.right += spacing;
        }
        DebugLog.debug( ImageVideoImporter.class, "dstRect: " + dstRect );
        // A null source rect draws the whole bitmap, scaled into dstRect.
        canvas.drawBitmap( srcBitmap, null, dstRect, null );
    }

    /**
     * Imports an image as a single-frame video and adds it to the library.
     * 
     * @param context
     * @param filepath path of the source image
     * @return false if the image could not be decoded or stored, true if the image was
     *         successfully added to the library
     */
    static boolean importImageAsVideo( Context context, String filepath )
    {
        // decodeFile returns null when the file is not a decodable image. That makes this method
        // return false, and the caller then treats the path as a video.
        Bitmap bitmap = BitmapFactory.decodeFile( filepath );

        if (bitmap != null)
        {
            try
            {
                String videoPath = FileUtilities.newFootagePath();

                // Place the bitmap onto a larger bitmap so that it
                // has the correct aspect ratio of width:height = 4:3 or
                // width:height = 3:4
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // The canvas is 640x480 for landscape and square images and 480x640 for portrait
                // ones. A square image counts as landscape because the test is width >= height.
                int canvasWidth = width < height ? 480 : 640;
                int canvasHeight = width >= height  ? 480 : 640;
                Bitmap canvasBitmap = Bitmap.createBitmap(
                        canvasWidth, canvasHeight,
                        Bitmap.Config.ARGB_8888 );
                // ARGB_8888 uses 4 bytes per pixel, so 640 * 480 * 4 = 1,228,800 bytes.
                // copyPixelsToBuffer needs at least this much room.
                ByteBuffer buffer = ByteBuffer.allocate(
                        canvasWidth * canvasHeight * 4 );
                
                Canvas canvas = new Canvas( canvasBitmap );
                drawBitmapFitted( canvas, canvasWidth, canvasHeight, bitmap );
                canvasBitmap.copyPixelsToBuffer( buffer );
                
                // Create 1 frame video from image.
               
                CyclopsEncoder encoder = CyclopsEncoder.create( canvasWidth,
                        canvasHeight, 0, videoPath );
                // The buffer was created with allocate, so array() returns its backing array
                // holding the copied pixels.
                encoder.pushFrameRGBA( buffer.array(), 0 );
                encoder.stop();

                RecordingManager.getInstance().addFootage(videoPath);
                return true;
            }
            catch ( FileUtilities.StorageUnavailableException e )
            {
                e.printStackTrace();
            }
        }
        // Reached when decoding fails or no storage path is available.
        return false;
    }
}
