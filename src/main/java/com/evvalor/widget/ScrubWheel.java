/*
 * A horizontal wheel of repeated segment bitmaps that the user drags or flings to step through
 * length positions. Touches go through a GestureDetector: onScroll moves the wheel by the finger's
 * distance, onFling hands a velocity to a ScrubWheelScroller, and onDown stops any running fling.
 * moveBy keeps offset, a pixel position from 0 to length*segmentWidth, clamped or wrapped when
 * looping, and notifies listeners when offset / segmentWidth changes. onDraw tiles segment bitmaps
 * shifted by offset, uses a blurred bitmap during a fast fling, and draws shading on top in the
 * Shaded style.
 */
package com.evvalor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evvalor.utilities.MathUtils;

import java.util.ArrayList;

public class ScrubWheel extends View implements GestureDetector.OnGestureListener {
    final String logTag = "ScrubWheel";
    
    ///////////////////////////////////////////////////////
    /// Constructors
    ///////////////////////////////////////////////////////

    public ScrubWheel(Context context) {
        this(context, null);
    }

    public ScrubWheel(Context context, AttributeSet attribs) {
        super(context, attribs);
        
        shadingBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableResourceIds.scrubwheel_shading);
        segmentBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableResourceIds.scrubwheel_segment);
        blurredSegmentBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableResourceIds.scrubwheel_segment_blurred);
        
        gestureDetector = new GestureDetector(context, this);
        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false);                    
        paint = new Paint();
        paint.setAlpha(255);
    }

    ///////////////////////////////////////////////////////
    /// Listeners
    ///////////////////////////////////////////////////////

    int segmentWidth = 64;
    /**
     * Number of positions. With segmentWidth 64, the default of 100 gives a maximum offset of
     * 6,400 px. setLength neither moves offset nor redraws.
     */
    int length = 100;
    ArrayList<ScrubListener> listeners = new ArrayList<ScrubListener>(); 
    
    public void clearListeners() {
        listeners.clear();
    }
    
    public void addListener(ScrubListener listener) {
        listeners.add(listener);
    }
    
    public void setListener(ScrubListener listener) {
        // Replaces every registered listener with this one.
        clearListeners();
        addListener(listener);
    }
     
    public int getLength() {
        return length;
    }
    
    public void setLength(int len) {
        length = len;
    }
    
    private boolean looping = false;
    
    public void setLooping(boolean looping) {
        this.looping = looping;
    }
    
    /**
     * Shaded draws the shading bitmap over the segments; Flat leaves it out.
     */
    public enum VisualStyle {
        Shaded, Flat
    }
    
    private VisualStyle visualStyle = VisualStyle.Shaded;
    
    public void setVisualStyle(VisualStyle style) {
        visualStyle = style;
        invalidate();
    }
    
    ///////////////////////////////////////////////////////
    /// Current Segment & Scroller
    ///////////////////////////////////////////////////////

    int currentSegment = 0;
    boolean touchDown = false;
    long lastEventTime = 0L;
    int duration = 100;
    int startOffset = 0;
    int endOffset = 0;
    boolean animating = false;
    /**
     * Cleared by the scroller before each fling step. A stop requested during the step, for
     * example by a listener, sets it so that the step does not post the next one.
     */
    boolean flingEnabled = false;
    private ScrubWheelScroller scroller = new ScrubWheelScroller(this);
    
    public int getPosition() {
        // Integer division: offset 200 with 64-px segments is position 3.
        return offset / segmentWidth;
    }    
    
    public void setPosition(int position) {        
        // Sets offset directly, without clamping, notifying listeners or updating currentSegment.
        // postInvalidate allows this call from threads other than the UI thread.
        offset = position * segmentWidth;              
        postInvalidate();
    }
    
    @Override
    public float getAlpha() {
        // Reports the bitmap paint's alpha rather than the View alpha property, since setAlpha
        // below does not call super.
        return paint.getAlpha() / 255f;
    }
    
    @Override
    public void setAlpha(float alpha) {
        // Stored as a paint alpha of 0..255, scaled from the 0..1 view alpha and truncated; e.g. 0.5 becomes 127.
        paint.setAlpha((int)(alpha * 255));
    }
    
    public boolean isInteractive() {
        // True while the scroller's inner scroller has not finished or while a finger is down.
        return scroller.scroller.isFinished() == false 
        || touchDown == true;
    }
    
    public void stopFling() {
        scroller.stopScrolling(false);        
    }
    
    /** Move the scrub wheel by the given number of pixels.
     *  If the current velocity is too fast, causes a jump instead. 
     *  If the new wheel position lands on a new segment, fires a segment
     *  changed event. 
     */
    void moveBy(int pixels) {       
        // One fling step is a fifth of length in the fling's direction: with length 100, a
        // positive velocity gives 20 px.
        int fling_step = (int)(length *.2f * Math.signum(velocity));
        
        // During a fast fling, a drag step no larger than the fling step is replaced by it. For
        // example, velocity 6000 with pixels 5 moves 20 px. This path clamps and never wraps.
        if (isFastFling() && !isDominant(pixels, fling_step)) {             
            offset = clampOffset(offset + fling_step);
        }
        else if (looping) {
            offset = wrapOffset(offset + pixels);            
        }
        else {
            offset = clampOffset(offset + pixels);
        }        

        invalidate();

        // Listeners hear only about segment changes, with the direction taken from the sign of
        // pixels.
        int newSegment = offset / segmentWidth;
        if (currentSegment != newSegment) {
            currentSegment = newSegment;
            for(ScrubListener listener : listeners) {
                listener.onScrubChanged(this, currentSegment, MathUtils.sign(pixels));
            }
        }   
    }

    private boolean isDominant(int drag, int fling) {
        return Math.abs(drag) > Math.abs(fling);
    }

    private boolean isFastFling() {
        // Fast means above 5000 and strictly inside the ends, so at 0 or the maximum the normal
        // path runs. velocity keeps the last fling's value until the next fling.
        return Math.abs(velocity) > 5000
                && offset < getMaxOffset()
                && offset > 0;
    }

    private int getMaxOffset() {
        return length*segmentWidth;
    }   
    
    ///////////////////////////////////////////////////////
    /// Layout coordinates
    ///////////////////////////////////////////////////////
    
    // Current position along the scrub wheel; counted in pixels from
    // the 0th to the Nth position. 
    int offset = 0;
    
    // Clamps a wheel position to the maximum allowed position. 
    int clampOffset(int pixels) {
        // The range is inclusive: with a maximum of 6400, -10 becomes 0 and 7000 becomes 6400.
        return Math.max(0, Math.min(pixels, getMaxOffset()));
    }
    
    /** Wraps a wheel position if it traverses the maximum bounds. 
     *  Used when looping the wheel from end to beginning or vice versa. */
    int wrapOffset(int pixels) {        
        // With len 6400, -100 becomes 6300 and 6500 becomes 100. Exactly len is left unchanged, so
        // both 0 and len can occur.
        int len = getMaxOffset();
        if (pixels < 0) {
            while(pixels < 0) {
                pixels += len;
            } 
        }
        else if (pixels > len) {
            while(pixels > len) {
                pixels -= len;
            }
        }
        return pixels;
    }
    
    ///////////////////////////////////////////////////////
    /// Gesture Detection
    ///////////////////////////////////////////////////////

    GestureDetector gestureDetector;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // A disabled wheel returns false, so the touch is not consumed and touchDown stays as it
        // was.
        if (isEnabled()) {
            updateTouchState(event);
            handled = gestureDetector.onTouchEvent(event);            
        }
        return handled;
    }
    
    private void updateTouchState(MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDown = true;
            break;
            
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touchDown = false;
            break;
        }
    }

    ///////////////////////////////////////////////////////
    /// Gestures
    ///////////////////////////////////////////////////////

    /// GestureDetector.OnGestureListener

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A finger landing stops any fling. Returning true lets GestureDetector deliver the scroll
        // and fling callbacks for the rest of the gesture.
        scroller.stopScrolling(false);
        return true;
    }
    
    float velocity = 0.0f;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        // velocityX is scaled by display density through COMPLEX_UNIT_DIP and kept for
        // isFastFling; the scroller gets the negated value, truncated to int.
        velocity = toPixels(velocityX);
        scroller.fling((int)-velocity);
        return true;
    }
    
    private float toPixels(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        // The cast applies before negation, so 3.7 becomes -3. Negating distanceX, which is the
        // previous position minus the current one, makes the wheel follow the finger.
        int pixels = (int) distanceX * -1;
        moveBy(pixels);
        return true;
    }
    
    ///////////////////////////////////////////////////////
    /// Drawing
    ///////////////////////////////////////////////////////
    
    Bitmap shadingBitmap;
    Bitmap segmentBitmap;
    Bitmap blurredSegmentBitmap;
    private Paint paint;
    
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        // Height is the segment bitmap's height, or the width spec size if the bitmap did not
        // decode. The chosen size is also written into the layout params.
        int height = segmentBitmap == null ? MeasureSpec.getSize(widthSpec) : segmentBitmap.getHeight();
        this.setMeasuredDimension(width, height);
        getLayoutParams().width = width;
        getLayoutParams().height = height;
    }
    
    private Rect bounds = new Rect(0,0,0,0);
    
    private void drawSegment(Canvas canvas, Bitmap b, int x1, int y1, int x2, int y2) {
        bounds.set(x1, y1, x2, y2);        
        // A null bitmap leaves its area blank; bounds is one shared Rect reused for every segment.
        if (b != null) {
            canvas.drawBitmap(b, null, bounds, paint);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        
        if (width == 0) {
            return;
        }
        
        // Starts one view width to the left, shifted by offset modulo width. For example, width
        // 300 and offset 450 give x = -150, and tiles follow until x reaches the right edge.
        int x = (offset % width) - width;
        
        boolean kinetic = isFastFling();
        Bitmap b = kinetic ? blurredSegmentBitmap : segmentBitmap;
        
        // Tiles use the drawn bitmap's own width, not the segmentWidth field that positions use.
        int segmentWidth = b.getWidth();

        // Fill in the segments
        do {
            // The do-while draws at least one tile even when the first one already reaches past
            // the right edge.
            drawSegment(canvas, b, x, 0, x+segmentWidth, height);
            x += segmentWidth;
        } while(x < width);
        
        // Draw the shading over the whole thing
        if (visualStyle == VisualStyle.Shaded) {
            drawSegment(canvas, shadingBitmap, 0, 0, width, height);
        }
    }

}
