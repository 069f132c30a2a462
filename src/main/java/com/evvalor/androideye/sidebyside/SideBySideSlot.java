package com.evvalor.androideye.sidebyside;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.evvalor.android.video.LetterboxVideoPlayer;
import com.evvalor.android.video.SurfaceRenderLoop;
import com.evvalor.android.video.VideoFailedException;

/**
 * Rect for the slot is size and position of video (occiping bounds)
 * Rect clipRect is size and position of allowable area. Could be overlapped.
 * 
 */
class SideBySideSlot {
    boolean visible;
    // The allowable area for the player (platform clip area)
    Rect clipRect;
    // The player area
    Rect slotRect;
    // The player
    LetterboxVideoPlayer player;
    // The source file
    String source;
    // The owning side by side player
    final SideBySideVideoPlayer owner;

    /**
     * Creates the slot's player, attaches it to the shared render loop and registers the owner as
     * its listener. clipRect stays null until the first layout.
     */
    SideBySideSlot(SideBySideVideoPlayer owner,
            SurfaceView surface,
            String source,
            SurfaceRenderLoop renderLoop)
            throws VideoFailedException {
        this.owner = owner;
        visible = true;
        clipRect = null;
        slotRect = new Rect(0, 0, 0, 0);
        player = new LetterboxVideoPlayer(surface, source);
        this.source = source;
        player.setRenderLoop(renderLoop);
        player.addListener(owner);
        // With restart-at-end off, a finished player stays at its duration, which is what the
        // owner's isAtEnd tests for.
        player.setRenderOnPause(false);
        player.setRestartAtEnd(false);
    }

    LetterboxVideoPlayer getPlayer() {
        return player;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setClipRect(Rect rect) {
        // Copied, so later changes to the caller's rect do not move this slot.
        clipRect = new Rect(rect);
    }

    public void setRect(Rect rect) {
        slotRect = new Rect(rect);
    }

    public Rect getRect() {
        return slotRect;
    }

    /**
     * Draw just the slot into the passed in canvas. The canvas will be clipped
     * to be only what this slot is responsible for.
     * 
     * @param canvas the canvas
     */
    public void draw(Canvas canvas) {
        if (isVisible()) {
            // The save/restore pair keeps this slot's clip from applying to the next slot. With a
            // null clip, the player draws unclipped.
            canvas.save();
            if (clipRect != null) {
                canvas.clipRect(clipRect);
            }
            getPlayer().draw(canvas);
            canvas.restore();
        }
    }
}
