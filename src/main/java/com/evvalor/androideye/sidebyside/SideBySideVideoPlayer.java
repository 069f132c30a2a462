/*
 * Plays two clips side by side on one SurfaceView. Each clip lives in a SideBySideSlot with its
 * own LetterboxVideoPlayer, and both players share one SurfaceRenderLoop that calls back into
 * draw. Transport calls (start, pause, seek, speed, release) are passed on to both players.
 * Position callbacks reach listeners only from the player with the longer clip. Layout is computed
 * only in surfaceChanged, so a zoom set with setZoomEvent takes effect at the next surface change.
 */
package com.evvalor.androideye.sidebyside;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evvalor.android.video.BasePlayer;
import com.evvalor.android.video.FrameDrawer;
import com.evvalor.android.video.LetterboxVideoPlayer;
import com.evvalor.android.video.PlaybackListener;
import com.evvalor.android.video.PlayerControls;
import com.evvalor.android.video.RenderedVideoPlayer;
import com.evvalor.android.video.SurfaceRenderLoop;
import com.evvalor.android.video.SurfaceRenderLoop.RenderMode;
import com.evvalor.android.video.VideoFailedException;
import com.evvalor.utilities.DebugLog;
import com.evvalor.widget.zoom.ZoomEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SideBySideVideoPlayer extends BasePlayer implements SurfaceHolder.Callback,
        FrameDrawer, PlayerControls, PlaybackListener {
    /**
     * Synchronized so listeners can be added from another thread; onPosition also locks the list
     * while iterating, which a synchronized list requires.
     */
    List<PlaybackListener> listeners = Collections.synchronizedList(new ArrayList<PlaybackListener>());

    SideBySideSlot[] slots = new SideBySideSlot[2];
    SurfaceRenderLoop renderLoop;

    Rect viewRect = new Rect();
    /**
     * One entry per slot; null means the player's destination is the whole cover rect from
     * layoutPlayer.
     */
    ZoomEvent[] zoomEvents = { null, null };
    int orientation;
    
    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }
    
    public SideBySideVideoPlayer(SurfaceView surfaceView, String leftPath, String rightPath, int orientation)
            throws VideoFailedException {
        this.orientation = orientation;
        surfaceView.getHolder().addCallback(this);
        renderLoop = new SurfaceRenderLoop(surfaceView.getHolder(), this);
        // If the right slot fails, the left player is released and the render loop stopped before
        // rethrowing; if the left slot fails, slots[0] is still null and only the loop is stopped.
        try {
            // Construct Left & Right
            slots[0] = new SideBySideSlot(this, surfaceView, leftPath, renderLoop);
            slots[1] = new SideBySideSlot(this, surfaceView, rightPath, renderLoop);
        } catch (VideoFailedException failure) {
            renderLoop.stop();
            if (slots[0] != null) {
                slots[0].getPlayer().release();
            }
            throw failure;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.debug(this, "surfaceChanged: %d x %d", width, height);
        // Until the first surfaceChanged, viewRect is empty, so getViewWidth and getViewHeight
        // return 0.
        viewRect = new Rect(0, 0, width, height);
        
        LetterboxVideoPlayer player = getLeftPlayer();
        if (player != null) {
            layoutPlayer(player, 0);
        }
        player = getRightPlayer();
        if (player != null) {
            layoutPlayer(player, 1);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public LetterboxVideoPlayer getPlayer(int slot) {
        SideBySideSlot slot2 = slots[slot];
        return slot2 != null ? slot2.getPlayer() : null;
    }
    
    public LetterboxVideoPlayer getLeftPlayer() {
        return getPlayer(0);
    }

    public LetterboxVideoPlayer getRightPlayer() {
        return getPlayer(1);
    }

    public int getViewWidth() {
        return viewRect.width();
    }

    public int getViewHeight() {
        return viewRect.height();
    }

    @Override
    public void setSpeed(double speed) {
        super.setSpeed(speed);
        // This and the other loops over slots rely on both slots being filled, which holds once
        // the constructor has returned.
        for (SideBySideSlot slot : slots) {
            slot.getPlayer().setSpeed(speed);
        }
   }

    @Override
    public void pause() {
        super.pause();
        for (SideBySideSlot slot : slots) {
            slot.getPlayer().pause();
        }
    }

    public boolean isAtEnd() {
        for (SideBySideSlot slot : slots) {
            // Exact equality is required, so a player stopped a few milliseconds short of its
            // duration still counts as not at the end.
            if (slot.getPlayer().getCurrentPosition() != slot.getPlayer().getDuration()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void start() {
        // Restarting after both clips have finished rewinds both to 0 rather than starting from
        // their end positions.
        if (isAtEnd()) {
            seekTo(0);
        }
        super.start();
        for (SideBySideSlot slot : slots) {
            slot.getPlayer().start();
        }
    }

    @Override
    public void seekTo(int time) {
        super.seekTo(time);
        for (SideBySideSlot slot : slots) {
            slot.getPlayer().seekTo(time);
        }
    }

    @Override
    public void release() {
        super.release();
        renderLoop.stop();
        for (SideBySideSlot slot : slots) {
            slot.getPlayer().release();
        }
    }

    @Override
    public boolean isPlaying() {
        // True if either player is playing, even when the other has already reached its end.
        boolean isPlaying = false;
        for (SideBySideSlot slot : slots) {
            if (slot.getPlayer().isPlaying()) {
                isPlaying = true;
                break;
            }
        }
        return isPlaying;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    /**
     * 0, no session: the player draws the two clips and plays no sound. Their audio players
     * belong to the activity.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getDuration() {
        // Uses the longer clip, so the reported duration covers both timelines.
        return getLongestPlayer().getDuration();
    }

    /**
     * Scale the destSize width&height to the aspect ratio of the video size
     * width&height so that it fills the destination.
     * 
     * @return a rectangle that keeps the video aspect ratio and covers the
     *         dest size, centered where it overflows.
     */
    public static Rect fitRect(int width, int height, int destWidth, int destHeight) {
        // Scales one side up to cover the destination. Example: width 1000, height 500 (ratio 2)
        // and dest 800x800 (ratio 1) give fitWidth = 800*1000/500 = 1600 and fitHeight = 800.
        float fitWidth = destWidth;
        float fitHeight = destHeight;
        float videoRatio = width / (float) height;
        float screenRatio = destWidth / (float) destHeight;
        // Equal ratios leave the rect at the destination size with no padding.
        if (videoRatio < screenRatio) {
            fitHeight = fitWidth * height / width;
        } else if (videoRatio > screenRatio) {
            fitWidth = fitHeight * width / height;
        }
        Rect r = new Rect(0, 0, (int) fitWidth, (int) fitHeight);
        int padX = 0;
        // Padding is negative here, centring the overflow: with fitWidth 1600 and destWidth 800,
        // padX = -400, giving (-400, 0, 1200, 800).
        if (fitWidth > destWidth) {
            padX = (destWidth - (int) fitWidth) / 2;
            r.left += padX;
            r.right += padX;
        }
        int padY = 0;
        if (fitHeight > destHeight) {
            padY = (destHeight - (int) fitHeight) / 2;
            r.top += padY;
            r.bottom += padY;
        }
        return r;
    }

    int getSlotWidth(int slot) {
        return slots[slot].getRect().width();
    }

    int getSlotHeight(int slot) {
        return slots[slot].getRect().height();
    }
    
    public void setZoomEvent(int slot, ZoomEvent zoomEvent) {
        zoomEvents[slot] = zoomEvent;
    }

    private void layoutPlayer(LetterboxVideoPlayer player, int slot) {
        DebugLog.debug(this, "setPlayerRenderRect: %d", slot);

        // The clip rect is the view half minus half of the 8-pixel gap; the slot rect is the cover
        // rect returned by fitRect for that half and the renderer size.
        Rect splitRect = SideBySideCritiqueRenderer.splitRectWithGap(viewRect, orientation, 8)[slot];
        Rect slotRect = fitRect(splitRect.width(), splitRect.height(),
                player.getRendererWidth(),
                player.getRendererHeight());

        slots[slot].setClipRect(splitRect);
        slots[slot].setRect(slotRect);
        
        ZoomEvent zoom = zoomEvents[slot];
        // With a zoom, the destination is the zoom's rect computed over the slot size and the
        // renderer size; without one, the player draws into the whole slot rect.
        if (zoom != null) {
            Rect videoRect = zoom.computeRect(slotRect.width(), slotRect.height(),
                    player.getRendererWidth(), player.getRendererHeight());
            player.setDestBounds(videoRect);
        } else {
            player.setDestBounds(slotRect);
        }
    }

    public void setSlotVisible(int slot, boolean visible) {
        slots[slot].setVisible(visible);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clearing first leaves the gap and any area outside the clip rects black; each slot then
        // draws clipped to its own half.
        canvas.drawColor(Color.BLACK);
        for (SideBySideSlot slot : slots) {
            slot.draw(canvas);
        }
    }

    public RenderedVideoPlayer getLongestPlayer() {
        // Ties go to the left player.
        return getPlayer(0).getDurationMs() >= getPlayer(1).getDurationMs() ? getPlayer(0) : getPlayer(1);
    }

    @Override
    public void onPosition(PlayerControls link, long positionMs) {
        // Callbacks from the shorter clip are dropped, so listeners follow one timeline that runs
        // to the full duration.
        if (link == getLongestPlayer()) {
            synchronized (listeners) {
                for (PlaybackListener listener : listeners) {
                    listener.onPosition(link, positionMs);
                }
            }
        }
    }

    boolean isSingleFrameStep(int keyCode) {
        // Key code 2 counts as a single-frame step only while both players are paused.
        return keyCode == 2 && !getLeftPlayer().isPlaying()
                && !getRightPlayer().isPlaying();
    }

    @Override
    public void onSeek(PlayerControls link, long pos, int keyCode) {
        if (isSingleFrameStep(keyCode)) {
            // Switches the shared render loop to SINGLE_FRAME mode; other seeks leave the render
            // mode unchanged.
            renderLoop.setMode(RenderMode.SINGLE_FRAME);
        }
    }
}
