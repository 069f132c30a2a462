/*
 * Draws an angle measurement built from two line objects: a parent Angle supplies the first arm
 * (P0 to P1) and this object supplies the second (P2 to P3), with every point stored as a fraction
 * of the view size. On each draw, if an end of the second arm lies within a threshold of an end of
 * the first, that shared end becomes the vertex. The three points are then drawn as two arms plus
 * an arc taken from AngleGeometry, and drawLabel prints the degrees beside the arc. Otherwise any
 * snapped pair is cleared, the first arm gets end dots while this object is incomplete, and the
 * second arm is drawn as a plain line. mLockedVertex remembers the snapped pair so the geometry is
 * reset only when that pair changes.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evvalor.androideye.DimenResources;
import com.evvalor.androideye.ResourceIds;

import java.util.Locale;

public class Angle extends Line {
    
    private static final long serialVersionUID = -2737146653409401656L;

    /**
     * Transient fields are not serialized, so they are null after deserialization. The
     * constructor sets them.
     */
    private transient AngleGeometry geometry;
    private transient Paint textPaint;
    private transient Paint labelBackgroundPaint;
    
    /**
     * Which pair of points was snapped when the arc was last drawn. Unlike the transient fields it
     * is serialized, and it starts Unlocked.
     */
    private LockedVertex mLockedVertex = LockedVertex.Unlocked;
    

    @Override
    public DrawingObject copy() {
        return duplicate();
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public Line copyLine() {
        return duplicate();
    }

    public Angle(Context context, long startTime, double startX, double startY, Paint paint, Paint outlinePaint) {
        super(context, startTime, startX, startY, paint, outlinePaint);
        
        geometry = new AngleGeometry(context);
        
        textPaint = new Paint();
        // Divided by mScale here; drawLabel scales it again with scaleSize for the view size.
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(DimenResources.toolTextSize) / mScale);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        labelBackgroundPaint = new Paint();
        labelBackgroundPaint.setColor(Color.BLACK);
        labelBackgroundPaint.setStyle(Paint.Style.FILL);
        // Alpha 90 of 255 makes the black label box translucent, so the picture stays visible
        // behind the text.
        labelBackgroundPaint.setAlpha(90);
    }
    
    /**
     * Draws both arms as one path running from arcStart to vertex to arcEnd: arcStart is the far
     * end of the first arm and arcEnd the far end of the second. The outline paint goes down first
     * with the primary paint over it, and the label comes last so it sits on top.
     */
    private void drawLockedAngle(Canvas canvas, LockedVertex lockState, double arcStartX, double arcStartY, double vertexX, double vertexY, double arcEndX, double arcEndY, int viewWidth, int viewHeight) {
        Paint aOutline = scalePaint(mSecondaryPaint, viewWidth, viewHeight);
        Paint aPaint = scalePaint(mPrimaryPaint, viewWidth, viewHeight);
        Path path = new Path();
        path.moveTo((float)arcStartX, (float)arcStartY);
        path.lineTo((float)vertexX, (float)vertexY);
        path.lineTo((float)arcEndX, (float)arcEndY);
        
        // Minimum second-arm length in pixels for drawing the arc: 15% of the average view side,
        // divided by mScale. For a 1080 by 1920 view, (1080 + 1920) / 2 = 1500 in integer
        // arithmetic, giving 225 px at mScale 1.
        float length = 0.15f * ((viewWidth + viewHeight) / 2) / mScale;
        
        double arcDistance = Math.hypot(arcStartX - vertexX, arcStartY - vertexY);
        double barDistance = Math.hypot(arcEndX - vertexX, arcEndY - vertexY);
        
        boolean hasDrawnLabel = false;
        // The arc and label are only drawn if the second arm is long enough:
        if (barDistance >= length) {
            // The lock state is recorded only here, when the arc is drawn, so a second arm shorter
            // than the minimum leaves the previous state and geometry untouched.
            setLockedVertex(lockState);

            // The geometry is given the current pixel positions each frame. The start angle, sweep
            // and bounds it returns go straight into addArc, which takes its angles in degrees.
            this.geometry.setStart((float)arcStartX, (float)arcStartY);
            this.geometry.setEnd((float)arcEndX, (float)arcEndY);
            this.geometry.setVertex((float)vertexX, (float)vertexY);
            double draw_startAngle = this.geometry.getStartAngle();
            double sweepAngle = this.geometry.getSweepAngle();
            path.addArc(this.geometry.getArcBounds(),
                        (float)draw_startAngle,
                        (float)sweepAngle);
            
            hasDrawnLabel = true;
        }
        
        canvas.drawPath(path, aOutline);
        canvas.drawPath(path, aPaint);
        
        // Draw the angle measurement label:
        if (hasDrawnLabel) {
            drawLabel(canvas, viewWidth, viewHeight);
        }
    }
    
    /**
     * Marks both ends of the first arm with filled dots and joins them with the arm itself. The
     * dot radius is 0.5% of the average view side, e.g. 7.5 px for 1080 by 1920, and unlike the
     * arc threshold it is not divided by mScale.
     */
    private void drawArmEndpoints(Canvas canvas, double arcStartX, double arcStartY, double arcEndX, double arcEndY, int viewWidth, int viewHeight) {
        float length = 0.005f * ((viewWidth + viewHeight) / 2);
        Paint aOutline = scalePaint(mSecondaryPaint, viewWidth, viewHeight);
        Paint aPaint = scalePaint(mPrimaryPaint, viewWidth, viewHeight);
        // FILL_AND_STROKE on the paints returned by scalePaint makes the circles solid instead of
        // rings.
        aOutline.setStyle(Paint.Style.FILL_AND_STROKE);
        aPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        Path path = new Path();
        path.addCircle((float)arcStartX, (float)arcStartY, length, Path.Direction.CW);
        path.moveTo((float)arcStartX, (float)arcStartY);
        path.lineTo((float)arcEndX, (float)arcEndY);
        path.addCircle((float)arcEndX, (float)arcEndY, length, Path.Direction.CW);
        
        canvas.drawPath(path, aOutline);
        canvas.drawPath(path, aPaint);
    }
    
    /**
     * The geometry is reset only when the snapped pair changes, so it keeps its state across
     * frames while the same pair stays snapped.
     */
    private void setLockedVertex(LockedVertex state) {
        if (mLockedVertex != state) {
            geometry.reset();
            mLockedVertex = state;
        }
    }
    
    @Override
    public void draw(Canvas canvas, DrawingObject parent,
            int viewWidth, int viewHeight, long currentTimeStamp) {
        // Points are fractions of the view size. The first check that matches wins: parent P0 is
        // tested before P1, and own P2 before P3. A negative time is the final state, where an
        // object shows until it is removed.
        if (currentTimeStamp < 0 ? isRemoved() : !isVisibleAt(currentTimeStamp)) {
            return;
        }
        // Snapping is tried only against a visible parent Angle. Any other parent, or a hidden
        // one, leaves drawing to Line.draw.
        if (parent instanceof Angle
                && (currentTimeStamp < 0 ? !parent.isRemoved() : parent.isVisibleAt(currentTimeStamp))) {
            TimeStampPoint param_P0 = parent.getStartPoint();
            TimeStampPoint param_P1 = parent.getEndPoint(currentTimeStamp);
            TimeStampPoint param_P2 = getStartPoint();
            TimeStampPoint param_P3 = getEndPoint(currentTimeStamp);
            // save and restore bracket the clip so that it does not affect later drawing on this
            // canvas.
            canvas.save();
            applyClip(canvas, viewWidth, viewHeight);
            
            // These pixel positions are used for drawing, while the closeness tests below stay in
            // fraction units.
            double drawX0 = viewWidth * param_P0.x;
            double drawY0 = viewHeight * param_P0.y;
            double drawX1 = viewWidth * param_P1.x;
            double drawY1 = viewHeight * param_P1.y;
            double drawX2 = viewWidth * param_P2.x;
            double drawY2 = viewHeight * param_P2.y;
            double drawX3 = viewWidth * param_P3.x;
            double drawY3 = viewHeight * param_P3.y;
            
            // Determine if this angle is close to closing:
            final double threshold = 0.1f / mScale;

            // At mScale 1, ends closer than 0.1 in fraction units snap, and a larger mScale
            // tightens this. In each branch the snapped parent point becomes the vertex, the
            // parent's other end starts the arc and this object's other end finishes it; e.g. P0
            // near P2 draws P1, P0, P3. Branches are tried in order, so when several pairs are
            // close the first match is used.
            if (Math.hypot(param_P0.x - param_P2.x, param_P0.y - param_P2.y) < threshold) {
                drawLockedAngle(canvas, LockedVertex.Lock_P0_P2, drawX1, drawY1, drawX0, drawY0, drawX3, drawY3, viewWidth, viewHeight);
                param_P2.x = param_P0.x;
                param_P2.y = param_P0.y;
            } else if (Math.hypot(param_P0.x - param_P3.x, param_P0.y - param_P3.y) < threshold) {
                drawLockedAngle(canvas, LockedVertex.Lock_P0_P3, drawX1, drawY1, drawX0, drawY0, drawX2, drawY2, viewWidth, viewHeight);
                param_P3.x = param_P0.x;
                param_P3.y = param_P0.y;
            } else if (Math.hypot(param_P1.x - param_P2.x, param_P1.y - param_P2.y) < threshold) {
                drawLockedAngle(canvas, LockedVertex.Lock_P1_P2, drawX0, drawY0, drawX1, drawY1, drawX3, drawY3, viewWidth, viewHeight);
                param_P2.x = param_P1.x;
                param_P2.y = param_P1.y;
            } else if (Math.hypot(param_P1.x - param_P3.x, param_P1.y - param_P3.y) < threshold) {
                drawLockedAngle(canvas, LockedVertex.Lock_P1_P3, drawX0, drawY0, drawX1, drawY1, drawX2, drawY2, viewWidth, viewHeight);
                param_P3.x = param_P1.x;
                param_P3.y = param_P1.y;
            } else {
                // No ends are close, so any snapped pair is cleared and the next snap starts from
                // a reset geometry.
                setLockedVertex(LockedVertex.Unlocked);

                if (!isComplete()) {
                    drawArmEndpoints(canvas, drawX0, drawY0, drawX1, drawY1, viewWidth, viewHeight);
                }
                
                super.drawShape(canvas, viewWidth, viewHeight, param_P2.x, param_P2.y, param_P3.x, param_P3.y,
                        currentTimeStamp);
            }
            canvas.restore();
        } else {
            super.draw(canvas, parent, viewWidth, viewHeight, currentTimeStamp);
        }
    }
    
    /**
     * Formats the degrees held in the geometry, places the label next to the arc, pulls it back
     * inside the view and draws it over a rounded translucent box. It reads the geometry as
     * drawLockedAngle last set it.
     */
    public void drawLabel(Canvas canvas, int viewWidth, int viewHeight) {
        Paint p = scalePaint(textPaint, viewWidth, viewHeight);
        p.setTextSize(scaleSize(textPaint.getTextSize(), viewWidth, viewHeight));
        // Locale.US fixes the decimal separator regardless of the device language.
        String text = String.format(Locale.US, 
            getContext().getString(ResourceIds.angle_format), this.geometry.getDegrees());
        float textWidth = p.measureText(text);
        float textHeight = p.getTextSize();
        float centerX, centerY;
        
        // Determine where to place the text label
        float vertexX = this.geometry.getVertex().x;
        float vertexY = this.geometry.getVertex().y;
        double startAngle = this.geometry.getStartAngle();
        float r = this.geometry.getRadius();
        
        // Under 120 degrees, the label starts where the start arm meets the arc radius, then
        // shifts by the text box diagonal at right angles to that arm. Subtracting a vector at
        // startAngle + 270 equals adding one at startAngle + 90, and direction 1 flips this to
        // startAngle - 90. For startAngle 0 and another direction, the label moves straight down
        // from (vertex x + r, vertex y).
        if (this.geometry.getDegrees() < 120) {
            double labelX = this.geometry.getVertex().x;
            labelX += r * Math.cos(Math.toRadians(startAngle));
            double labelY = this.geometry.getVertex().y;
            labelY += r * Math.sin(Math.toRadians(startAngle));

            double distanceToVertex = Math.hypot(textWidth, textHeight);
            double angleToVertex = 270;
            if (this.geometry.getDirection() == 1)
                angleToVertex = -270;
            labelX -= Math.cos(Math.toRadians(angleToVertex + startAngle)) * distanceToVertex;
            labelY -= Math.sin(Math.toRadians(angleToVertex + startAngle)) * distanceToVertex;
            centerX = (float) labelX;
            centerY = (float) labelY;
        } else {
            // place the label at twice the radius, turned 40 degrees from the start angle
            double angleToVertex = 40;
            if (this.geometry.getDirection() == 1)
                angleToVertex = -angleToVertex;
            
            centerX = (float) (vertexX + 2 * r * Math.cos(Math.toRadians(startAngle + angleToVertex)));
            centerY = (float) (vertexY + 2 * r * Math.sin(Math.toRadians(startAngle + angleToVertex)));
        }

        // Translate the text if we're going off the edge of the canvas:
        final float margin = p.getTextSize() / 3f;
        // The right and bottom checks run before the left and top ones, so the left and top win
        // when the text is larger than the view. Example: view width 1000, text 200 wide, margin
        // 10, centerX 950 gives 950 + 10 + 100 = 1060 > 1000, so centerX becomes 1000 - 200 - 10 =
        // 790.
        if (centerX + margin + textWidth / 2 > viewWidth)
            centerX = viewWidth - textWidth - margin;
        if (centerX - margin - textWidth / 2 < 0)
            centerX = textWidth / 2 + margin;
        if (centerY + margin + textHeight / 2 > viewHeight)
            centerY = viewHeight - textHeight - margin;
        if (centerY - margin - textHeight / 2 < 0)
            centerY = textHeight / 2 + margin;

        // The box reaches margin past the text on the left, right and bottom but not at the top.
        // drawText takes a baseline, so the text's baseline sits at centerY + textHeight / 2.
        canvas.drawRoundRect(new RectF(centerX - margin - textWidth / 2, centerY - textHeight / 2, centerX + margin + textWidth / 2,
                centerY + margin + textHeight / 2), margin, margin, labelBackgroundPaint);
        canvas.drawText(text, centerX - textWidth / 2, centerY + textHeight / 2, p);
    }

    @Override
    public String getTypeName() {
        return "angle";
    }
    
    @Override
    public int getType() {
        return 8;
    }

    /**
     * copy, clone and copyLine all go through here, so copies stay Angles.
     */
    public Angle duplicate() {
        // The constructor builds fresh transient paints and geometry, so the copy shares none of
        // these objects with this one; copyTo is then applied to it.
        Angle result = new Angle(getContext(), getOriginTime(), getOriginX(), getOriginY(), mPrimaryPaint,
                mSecondaryPaint);
        copyTo(result);
        return result;
    }


}
