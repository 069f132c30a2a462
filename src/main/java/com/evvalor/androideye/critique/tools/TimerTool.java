package com.evvalor.androideye.critique.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evvalor.android.video.FrameBounds;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.critique.TrackedObject;
import com.evvalor.widget.drawingobject.DrawingObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Locale;

/**
 * Overlay showing the time since mStartTime as +MM:SS.hh in a dark rounded box. The box sits in
 * the grid cell that holds the object's point.
 */
public class TimerTool extends DrawingObject implements TrackedObject, Serializable {
    private static final long serialVersionUID = 7153379912289787562L;
    private long mCurrentTime;
    private int mTrackIndex;
    private long mStartTime;

    private transient Rect textBounds = new Rect();
    private transient Paint textPaint = new Paint();
    private transient Paint bgPaint = new Paint();
    private transient RectF boxRect = new RectF();
    private transient RectF cellRect = new RectF();
    private float mBorderWidth = 10.0f;

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        textBounds = new Rect();
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAlpha(90);
        boxRect = new RectF();
        cellRect = new RectF();
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * The timer counts from startTime, the time it is placed at.
     */
    public TimerTool(Context context, long startTime, double startX, double startY, Paint paint,
                     Paint outlinePaint) {
        super(context, startTime, startX, startY, paint, outlinePaint);
        mCurrentTime = 0;
        this.bgPaint.setColor(Color.BLACK);
        this.bgPaint.setStyle(Paint.Style.FILL);
        this.bgPaint.setAlpha(90);
        // mPrimaryPaint is the caller's Paint object itself, so the lowered stroke width applies to
        // it as well. textPaint is a separate copy.
        textPaint = new Paint(mPrimaryPaint);
        // The stroke shrinks by 3 and never goes below 0: 5 becomes 2, and 2 becomes 0. The result
        // is saved in the info map so copy can restore it.
        float strokeWidth = Math.max(0, mPrimaryPaint.getStrokeWidth() - 3);
        mPrimaryPaint.setStrokeWidth(strokeWidth);
        textPaint.setStrokeWidth(strokeWidth);
        getInfo().put("DrawingObjectInfoPaintWidth", Float.toString(strokeWidth));
        textPaint.setStyle(Paint.Style.FILL);
        setStartTime(startTime);
    }

    public void setTrackIndex(int trackIndex) {
        mTrackIndex = trackIndex;
    }

    /**
     * The box is placed by the first point (x1, y1). currentTime is -1 when the timer is drawn as
     * it is now; then it keeps the time it was last given.
     */
    @Override
    public void drawShape(Canvas canvas, int width, int height, double x1, double y1, double x2, double y2,
                          long currentTime) {
        if (currentTime >= 0) {
            setCurrentTime(currentTime);
        }
        //if point is off-canvas, return (so text does not flicker around top/left corner as it hides/displays)
        boolean isClipped = x1 < 0.0 || x1 > 1.0 || y1 < 0.0 || y1 > 1.0;
        if (isClipped) {
            return;
        }
        float cx = (float) (x1 * width);
        float cy = (float) (y1 * height);

        //right-justified lower LHS
        String displayTextColon = formatTime();
        // formatTime runs first because it sets textPaint's color by sign (white or red), and
        // scalePaint reads textPaint after that.
        Paint paint = scalePaint(textPaint, width, height);

        // Example: a stroke width of 3 gives text size 30 and border 10. The text size never goes
        // below 14.
        float mTargetTextHeight = Math.max(14, paint.getStrokeWidth() * 10);
        paint.setTextSize(mTargetTextHeight);
        mBorderWidth = paint.getTextSize() / 3;

        // Measured on a fixed template rather than the current time, so the box keeps one size
        // while the digits change.
        paint.getTextBounds("+44:44:44", 0, "+44:44:44".length(), textBounds);
        //The position of the text clock overlay. Incorporates padding.
        //The canvas is divided into a grid, and the timer is displayed within the grid cell
        //that contains the point
        int yGridNum = 32; // number of vertical grid cells
        int xGridNum = 8;  // number of horizontal grid cells
        // Landscape uses 12 x 20 cells and portrait uses 8 x 32.
        if (width > height) {
            yGridNum = 20;
            xGridNum = 12;
        }

        // Placing the box by the cell rather than the point keeps it still until the point crosses
        // a cell edge.
        computeCell(cellRect, cx, cy, xGridNum, yGridNum, width, height);

        float boxCenterX = cellRect.centerX() - textBounds.centerX();
        float boxCenterY = cellRect.centerY() + textBounds.centerY();
        //check box lies entirely within window; else move it left and/or up
        if (boxCenterX + mBorderWidth + textBounds.width() > width) {
            boxCenterX = width - textBounds.width() - mBorderWidth;
        }
        if ((boxCenterX - mBorderWidth) < 0) {
            boxCenterX = mBorderWidth;
        }
        if (boxCenterY + mBorderWidth + textBounds.height() > height) {
            boxCenterY = height - textBounds.height() - mBorderWidth;
        }
        if ((boxCenterY - mBorderWidth) < 0) {
            boxCenterY = mBorderWidth;
        }
        //Draw background rectangle
        boxRect.set(boxCenterX - mBorderWidth,
                    boxCenterY - mBorderWidth,
                    textBounds.width() + boxCenterX + mBorderWidth,
                    textBounds.height() + boxCenterY + mBorderWidth);
        canvas.drawRoundRect(boxRect, mBorderWidth / 2, mBorderWidth / 2, bgPaint);
        // stroke the border if needed
        if (mPrimaryPaint.getColor() != getContext().getResources().getColor(ColorResources.CEWhite)) {
            canvas.drawRoundRect(boxRect,
                                 mBorderWidth / 2,
                                 mBorderWidth / 2,
                                 scalePaint(mSecondaryPaint, width, height));
            canvas.drawRoundRect(boxRect,
                                 mBorderWidth / 2,
                                 mBorderWidth / 2,
                                 scalePaint(mPrimaryPaint, width, height));
        }
        canvas.drawText(displayTextColon, boxCenterX, boxCenterY + textBounds.height(), paint);
    }

    private String formatTime() {
        String displayText;
        // Example: 83456 ms shows +01:23.45, and minutes wrap at 100. Java's remainder keeps the
        // sign, so the parts are negated below: -83456 ms shows -01:23.45.
        int hundredths = (int) ((mCurrentTime / 10) % 100);
        int seconds = (int) ((mCurrentTime / 1000) % 60);
        int minutes = (int) ((mCurrentTime / 60000) % 100);
        if (mCurrentTime < 0) {
            textPaint.setARGB(255, 0xFF, 0x7E, 0x79);
            displayText = String.format(Locale.US,
                                        "%s%02d:%02d.%02d",
                                        "-",
                                        0 - minutes,
                                        0 - seconds,
                                        0 - hundredths);
        } else {
            textPaint.setColor(Color.WHITE);
            displayText = String.format(Locale.US, "%s%02d:%02d.%02d", "+", minutes, seconds, hundredths);
        }
        return displayText;
    }

    /**
     * Scans columns and rows from the last one down and takes the first that starts at or before
     * the point. Example: width 800 with 8 columns and cx 250 gives left 200 and width 100. A
     * point on the far edge lands in the last cell.
     */
    private void computeCell(RectF cell,
                             float cx,
                             float cy,
                             int xGridNum,
                             int yGridNum,
                             float width,
                             float height) {
        float cellLeft = 0;
        float cellTop = 0;
        float cellWidth = width / xGridNum;
        float cellHeight = height / yGridNum;

        //operates right to left
        for (int col = xGridNum - 1; col >= 0; col--) {
            cellLeft = col * cellWidth;
            if (cx >= cellLeft) {
                break;
            }
        }

        //operates bottom to top
        for (int row = yGridNum - 1; row >= 0; row--) {
            float rowTop = row * cellHeight;
            if (cy >= rowTop) {
                cellTop = rowTop;
                break;
            }
        }

        cell.set(cellLeft, cellTop, cellLeft + cellWidth, cellTop + cellHeight);
    }

    @Override
    public String getTypeName() {
        return "timer";
    }

    @Override
    public int getType() {
        return 1000;
    }

    @Override
    public DrawingObject copy() {
        // This object's widths are restored from the saved value first, because the constructor
        // below lowers the width of the shared mPrimaryPaint by 3.
        float strokeWidth = getInfo()
                .getFloat("DrawingObjectInfoPaintWidth",
                          this.textPaint.getStrokeWidth())
                .floatValue();
        this.setPaintWidth(strokeWidth);
        float paintWidth = getInfo()
                .getFloat("DrawingObjectInfoPaintWidth",
                          this.mPrimaryPaint.getStrokeWidth());
        final TimerTool timerTool = new TimerTool(getContext(), getOriginTime(), getOriginX(), getOriginY(),
                                                  this.mPrimaryPaint, this.mSecondaryPaint);
        timerTool.setStartTime(this.mStartTime);
        timerTool.setTrackIndex(this.mTrackIndex);
        // The copy shares this.mPrimaryPaint, so setting the saved width after the constructor puts
        // back, on both objects, what the constructor took off.
        timerTool.setPaintWidth(paintWidth);
        timerTool.applyTrackIndex(this.mTrackIndex);
        copyTo(timerTool);
        return timerTool;
    }

    /**
     * The box as last drawn, in its grid cell; empty until the timer is drawn.
     */
    @Override
    public Rect getBounds(Rect bounds) {
        Rect result = new Rect();
        boxRect.roundOut(result);
        return result;
    }

    public void setCurrentTime(long currentTime) {
        // Time is relative to mStartTime. Before the start it is negative, and formatTime then
        // shows a red minus time.
        mCurrentTime = currentTime - mStartTime;
    }

    public void setPaintWidth(float paintWidth) {
        this.mPrimaryPaint.setStrokeWidth(paintWidth);
        this.textPaint.setStrokeWidth(paintWidth);
        getInfo().put("DrawingObjectInfoPaintWidth",
                      Float.toString(paintWidth));
    }

    public float getPaintWidth() {
        return this.mPrimaryPaint.getStrokeWidth();
    }

    public void applyTrackIndex(int trackIndex) {
        mTrackIndex = trackIndex;
    }

    @Override
    public int getTrackIndex() {
        return mTrackIndex;
    }

    @Override
    public void onTimeUpdate(FrameBounds frameBounds, long currentTimeMs) {
        setCurrentTime(currentTimeMs);
    }

    @Override
    public void onPathPointUpdate(FrameBounds frameBounds, long currentTimeMs, int currentPathPointIndex) {

    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
        // A start time of 0 is not written to the info map.
        if (startTime != 0) {
            getInfo().put("DrawingObjectInfoStartTime", Long.toString(startTime));
        }
    }

}
