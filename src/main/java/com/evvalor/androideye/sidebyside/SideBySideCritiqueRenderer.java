package com.evvalor.androideye.sidebyside;

import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.critique.CritiqueEvent;
import com.evvalor.androideye.critique.CritiqueImage;
import com.evvalor.androideye.critique.CritiqueInfo;
import com.evvalor.androideye.critique.CritiquePlayer;
import com.evvalor.androideye.critique.ZoomEntry;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.androideye.playback.CyclopsOverlayRenderer;
import com.evvalor.androideye.playback.ZoomEventIndex;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;
import com.evvalor.widget.drawingobject.DrawingObjectList;
import com.evvalor.widget.drawingobject.DrawingObjectLoader;

import java.util.Collection;

/**
 * Renders a saved two-track critique: each track's video, its zoom timeline and its drawing
 * overlay in one half of the canvas.
 */
public class SideBySideCritiqueRenderer extends CritiquePlayer {
    /**
     * The paintable drawing objects
     */
    private DrawingObjectList[] drawingObjects = new DrawingObjectList[2];
    // Layout rects are cached and only recomputed when the canvas clip
    // bounds change.
    int[] videoWidths = new int[2];
    int[] videoHeights = new int[2];
    ZoomEventIndex[] timelines = new ZoomEventIndex[2];
    CyclopsOverlayRenderer[] videoRenderers = new CyclopsOverlayRenderer[2];
    Rect[] videoClipRects = new Rect[2];
    Rect[] overlayRects = new Rect[2];
    Rect[] videoFitRects = new Rect[2];
    private Rect clipBounds;
    int orientation;

    public SideBySideCritiqueRenderer(Context context, String path) throws VideoFailedException {
        CritiqueDatabase db = new CritiqueDatabase(context, path);
        CritiqueInfo info = db.readInfo();
        Collection events = db.readPlaybackEvents();
        Collection zooms = db.readZoomEvents();
        
        CritiqueImage left = info.getFootage(0);
        CritiqueImage right = info.getFootage(1);
        videoWidths[0] = left.width;
        videoHeights[0] = left.height;
        videoWidths[1] = right.width;
        videoHeights[1] = right.height;

        videoRenderers[0] = new CyclopsOverlayRenderer(CritiqueEvent.filterByTrack(events, 0), left.name);
        try {
            videoRenderers[1] = new CyclopsOverlayRenderer(CritiqueEvent.filterByTrack(events, 1), right.name);
        } catch (VideoFailedException failure) {
            videoRenderers[0].release();
            throw failure;
        }

        timelines[0] = new ZoomEventIndex(CritiqueEvent.filterByTrack(zooms, 0), 0);
        timelines[1] = new ZoomEventIndex(CritiqueEvent.filterByTrack(zooms, 1), 1);

        // Orientation selects a vertical split for portrait and a side-by-side split for anything
        // else.
        orientation = info.getIntegerOrNull("VideoOrientation");
        int videoWidth = info.getIntegerOrNull("VideoWidth");
        int videoHeight = info.getIntegerOrNull("VideoHeight");

        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
        drawingObjects[0] = DrawingObjectLoader.loadDrawingObjectsForTrack(sqLiteDatabase, 0,
                new DrawingObjectFactory(context, videoWidth, videoHeight));
        drawingObjects[1] = DrawingObjectLoader.loadDrawingObjectsForTrack(sqLiteDatabase, 1,
                new DrawingObjectFactory(context, videoWidth, videoHeight));
        // Closed only after both tracks' drawing objects are loaded from it.
        sqLiteDatabase.close();
    }

    private void layoutVideo(CyclopsOverlayRenderer video, int track) {
        // Overlays use the split without a gap and video uses the gapped split, so overlays may
        // draw into the 8-pixel gap. These locals shadow the fields, which are set through "this".
        Rect[] overlayRects = splitRect(clipBounds, orientation);
        Rect[] videoClipRects = splitRectWithGap(clipBounds, orientation, 8);

        Rect overlayRect = overlayRects[track];
        Rect clipRect = videoClipRects[track];
        Rect fitRect = SideBySideVideoPlayer.fitRect(clipRect.width(), clipRect.height(),
                video.getWidth(), video.getHeight());

        this.overlayRects[track] = overlayRect;
        this.videoClipRects[track] = clipRect;
        this.videoFitRects[track] = fitRect;
    }

    private long drawSlot(Canvas canvas, int slot, long timeMs) {
        ZoomEntry zoomRect = timelines[slot].getEventAt(timeMs);
        long videoNext, overlayNext;
        // Draw the video first
        canvas.save();
        canvas.clipRect(videoClipRects[slot]);
        // The video is drawn first so the overlay lands on top. getEventAt must return an entry
        // with a zoom for every time.
        Rect zr = zoomRect.zoom.computeRect(videoFitRects[slot].width(), videoFitRects[slot].height(),
                videoWidths[slot], videoHeights[slot]);
        videoNext = videoRenderers[slot].draw(canvas, zr, timeMs);
        canvas.restore();
        // Draw the overlay
        canvas.save();
        canvas.clipRect(overlayRects[slot]);
        // The translate below is to move the origin such that the given clip
        // rect appears to start at 0,0
        canvas.translate(overlayRects[slot].left, overlayRects[slot].top);
        Rect or = zoomRect.zoom.getRect(overlayRects[slot].width(),
                overlayRects[slot].height());
        overlayNext = drawingObjects[slot].drawFrame(canvas, timeMs, or);
        canvas.restore();
        // Compute the lowest next event
        long timeNext = timelines[slot].nextEventTime(timeMs);
        // Returns the earliest upcoming change among the video, the overlay and the zoom timeline,
        // so a redraw can be scheduled for that time.
        long nextEvent = minTime(videoNext, overlayNext, timeNext);
        return nextEvent;
    }

    /**
     * Draw the critique. This only calculates splits of the canvas once when
     * first called and once when the canvas clipBoundsChange.
     * 
     * @param canvas the canvas to draw into.
     * @param currentTimeMs the current time (used to determine the current zoom
     *            & pan rect).
     *            return the next significant event boundary.
     */
    @Override
    public long draw(Canvas canvas, long currentTimeMs) {
        canvas.drawColor(Color.BLACK);

        // Syncronize layout event with canvas change
        Rect cb = canvas.getClipBounds();
        // clipBounds starts null, so the first call always lays out.
        if (!cb.equals(clipBounds)) {
            clipBounds = cb;
            layoutVideo(videoRenderers[0], 0);
            layoutVideo(videoRenderers[1], 1);
        }
        long nextEventLeft = drawSlot(canvas, 0, currentTimeMs);
        long nextEventRight = drawSlot(canvas, 1, currentTimeMs);
        // Compute the lowest next event
        long nextEvent = minTime(nextEventLeft, nextEventRight);
        return nextEvent;
    }

    @Override
    public void stop() {
        videoRenderers[0].release();
        videoRenderers[1].release();
        // Releases both video renderers and clears the overlay bitmaps.
        for (DrawingObjectList c : drawingObjects) {
            c.clearBitmap();
        }
    }

    /**
     * Take input rect and split it into two along a horizontal or vertical axis
     * based on orientation.
     * 
     * @param rect to split
     */
    public static Rect[] splitRect(Rect rect, int orientation) {
        Rect[] slotRect = new Rect[2];
        slotRect[0] = new Rect(rect);
        slotRect[1] = new Rect(rect);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Halves are measured from the rect's top or left edge. Example: portrait
            // 1080x1920 gives (0,0,1080,960) and (0,960,1080,1920).
            slotRect[0].bottom = rect.top + rect.height() / 2;
            slotRect[1].top = rect.top + rect.height() / 2;
        } else {
            slotRect[0].right = rect.left + rect.width() / 2;
            slotRect[1].left = rect.left + rect.width() / 2;
        }
        return slotRect;
    }

    public static Rect[] splitRectWithGap(Rect rect, int orientation, int gap) {
        Rect[] ret = splitRect(rect, orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Half the gap comes off each side. Gap 8 on the example gives bottoms/tops of 956 and
            // 964. An odd gap loses one pixel to integer division.
            ret[0].bottom -= gap / 2;
            ret[1].top += gap / 2;
        } else {
            ret[0].right -= gap / 2;
            ret[1].left += gap / 2;
        }
        return ret;
    }
}
