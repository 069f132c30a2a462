/*
 * Builds an onboarding step that draws an animated curved arrow at an anchor view, optionally with
 * a text label at its tail, and collects screen regions for the mask. Everything is driven by
 * appliesTo. It locates the anchor. Then positionTail, positionTip and computeControlPoint fill
 * the three points in playback pixels. Only after that are the points turned into fractions of the
 * container and the arrow and label objects built from them. Builder setters must therefore run
 * before appliesTo. getRegions returns the rectangles gathered so far.
 */
package com.evvalor.androideye.onboarding;

import android.app.Activity;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.DimenResources;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.utilities.MathUtils;
import com.evvalor.widget.drawingobject.DrawingObject;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;
import com.evvalor.widget.drawingobject.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnboardingArrow extends OnboardingStep
{
    /**
     * Keys the tail offsets and also picks the side of the tail on which the label sits.
     */
    public enum Direction
    {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    /**
     * Regions in playback pixels that the fragment cuts out of its dim overlay.
     */
    List<RectF> blockedRects;
    /**
     * Step counts per side. RIGHT and BOTTOM push positive and LEFT and TOP negative, so opposite
     * sides cancel. The constructor seeds all four with 0, so getOffset never unboxes null.
     */
    Map<Direction, Integer> offsets;
    /**
     * Distance in pixels at which positionTail stops moving the tail.
     */
    int arrowLength;
    View anchorView;
    Direction direction2 = Direction.RIGHT;
    /**
     * Used for the center, as fractions of the container, only when no anchor view is found.
     */
    float anchorFractionX;
    float anchorFractionY;
    PointF centerPoint;
    RectF screenRect;
    /**
     * Tail, tip and control hold pixels while appliesTo lays them out, and fractions of the
     * container afterwards.
     */
    PointF tailPoint;
    PointF tipPoint;
    PointF controlPoint;
    DrawingObject arrowObject;
    DrawingObject labelObject;
    int anchorViewId;
    Activity activity;
    /**
     * Per-side margins around the anchor rectangle. The RectF fields are amounts, not a rectangle.
     */
    RectF padding = new RectF();
    /**
     * Null unless withLabel ran. createLabelObject, createArrowObject and getBounds branch on it.
     */
    OnboardingTextStep label;

    public int getOffset(Direction side)
    {
        return offsets.get(side).intValue();
    }

    public OnboardingArrow setArrowLength(int length)
    {
        arrowLength = length;
        return this;
    }

    /**
     * Steps are multiples of the onboarding_direction_step dimension. For example, RIGHT 2 with a
     * 20-pixel unit tries 40 pixels per pass.
     */
    public OnboardingArrow setOffset(Direction side, int steps)
    {
        offsets.put(side, Integer.valueOf(steps));
        return this;
    }

    public OnboardingArrow setPadding(float sidePadding)
    {
        return setPaddingRect(sidePadding, sidePadding, sidePadding, sidePadding);
    }

    public OnboardingArrow setPaddingRect(float left, float top, float right, float bottom)
    {
        padding = new RectF(left, top, right, bottom);
        return this;
    }

    /**
     * Keeps the view so appliesTo skips the id lookup.
     */
    public OnboardingArrow(Activity hostActivity, View view)
    {
        this(hostActivity, view.getId());
        anchorView = view;
    }

    public OnboardingArrow(Activity hostActivity, int anchorId)
    {
        super(hostActivity.getApplicationContext());
        anchorFractionX = 0.5F;
        anchorFractionY = 0.5F;
        activity = hostActivity;
        anchorViewId = anchorId;
        blockedRects = new ArrayList();
        offsets = new HashMap();
        offsets.put(Direction.LEFT, Integer.valueOf(0));
        offsets.put(Direction.TOP, Integer.valueOf(0));
        offsets.put(Direction.RIGHT, Integer.valueOf(0));
        offsets.put(Direction.BOTTOM, Integer.valueOf(0));
        arrowLength = activity.getResources().getDimensionPixelSize(DimenResources.onboarding_arrow_length);
        setDuration(300L);
    }

    /**
     * Also sets the duration to 800 ms, which is the arrow's 500 ms label delay plus its 300 ms
     * draw in createArrowObject.
     */
    public OnboardingArrow withLabel(String labelText, Direction labelSide)
    {
        label = new OnboardingTextStep(activity.getApplicationContext(), labelText);
        direction2 = labelSide;
        duration = 800L;
        return this;
    }

    /**
     * Works in playback pixels, then stores points as fractions of containerBounds. yOffset is added
     * to the anchor's screen Y only. Each call appends to blockedRects, and the method always
     * returns true.
     */
    @Override
    public boolean appliesTo(Rect containerBounds, Rect avoidedRect, int yOffset)
    {
        // The lookup runs at layout time. A null result leaves the center at the container
        // fractions, with nothing blocked for an anchor.
        if (anchorView == null) {
            anchorView = activity.findViewById(anchorViewId);
        }
        float centerX = containerBounds.width() * anchorFractionX;
        float centerY = containerBounds.height() * anchorFractionY;
        centerPoint = new PointF(centerX, centerY);
        screenRect = new RectF(0.0F, 0.0F, containerBounds.width(), containerBounds.height());
        int anchorWidth = 0;
        int anchorHeight = 0;
        if (anchorView != null)
        {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            float anchorLeft = location[0];
            // Only Y is shifted by yOffset. X stays in screen coordinates.
            float anchorTop = yOffset + location[1];
            centerPoint = new PointF(anchorLeft + anchorView.getWidth() / 2, anchorTop + anchorView.getHeight() / 2);
            // Padded anchor box, the hole around the target in the mask.
            RectF anchorRegion = new RectF(anchorLeft - padding.left, anchorTop - padding.top, anchorLeft + anchorView.getWidth() + padding.right, anchorTop + anchorView.getHeight() + padding.bottom);
            blockedRects.add(anchorRegion);
            anchorWidth = anchorView.getWidth();
            anchorHeight = anchorView.getHeight();
        }
        // Order matters. The tip walks toward the tail, and the control point needs both of them.
        positionTail(containerBounds, avoidedRect);
        positionTip(anchorWidth, anchorHeight);
        computeControlPoint();
        // Normalizes only after all three points exist, since the helpers work in pixels. For
        // example, x 540 in a 1080-wide container becomes 0.5.
        tailPoint.x /= containerBounds.width();
        tailPoint.y /= containerBounds.height();
        controlPoint.x /= containerBounds.width();
        controlPoint.y /= containerBounds.height();
        tipPoint.x /= containerBounds.width();
        tipPoint.y /= containerBounds.height();
        // The label reads the already fractional tailPoint and scales it back itself.
        arrowObject = createArrowObject(containerBounds);
        labelObject = createLabelObject(containerBounds);
        // Fires only if no anchor was found and no earlier call added regions.
        if ((blockedRects.size() == 0) && (labelObject != null))
        {
            // Without an anchor view, keep the area around the label uncovered instead
            Rect labelBounds = labelObject.getBounds(containerBounds);
            // Grows the label box by 10 dp per side. The four strips then cover everything outside
            // it, overlapping at the corners, so the label box is the only area left uncut.
            int margin = DisplayUtils.dpToPx(activity, 10.0F);
            labelBounds.left -= margin;
            labelBounds.top -= margin;
            labelBounds.right += margin;
            labelBounds.bottom = (margin + labelBounds.bottom);
            RectF leftStrip = new RectF(0.0F, 0.0F, labelBounds.left, containerBounds.height());
            RectF topStrip = new RectF(0.0F, 0.0F, containerBounds.width(), labelBounds.top);
            RectF rightStrip = new RectF(labelBounds.right, 0.0F, containerBounds.width(), containerBounds.height());
            RectF bottomStrip = new RectF(0.0F, labelBounds.bottom, containerBounds.width(), containerBounds.height());
            blockedRects.add(leftStrip);
            blockedRects.add(topStrip);
            blockedRects.add(rightStrip);
            blockedRects.add(bottomStrip);
        }
        return true;
    }

    // Steps the tail away from the anchor by the configured offsets, shrinking a step
    // whenever it would cross the avoided rect or leave the screen.
    public void positionTail(Rect containerBounds, Rect avoidedRect)
    {
        tailPoint = new PointF(centerPoint.x, centerPoint.y);
        int stepUnit = activity.getResources().getDimensionPixelSize(DimenResources.onboarding_direction_step);
        // Net step per axis is RIGHT minus LEFT and BOTTOM minus TOP, times the unit.
        float leftStep = -getOffset(Direction.LEFT) * stepUnit;
        float stepX = leftStep + getOffset(Direction.RIGHT) * stepUnit;
        float stepY = -getOffset(Direction.TOP) * stepUnit + getOffset(Direction.BOTTOM) * stepUnit;
        int pass = 0;
        // At most 11 passes. Each pass tries X, then tries Y from the X just accepted.
        while (pass <= 10)
        {
            PointF tailAfterStepX = new PointF(tailPoint.x + stepX, tailPoint.y);
            int acceptStepX = 0;
            // A step is taken only if the line from the new tail back to the center touches no
            // edge of avoidedRect and the truncated point is inside containerBounds. Rect.contains
            // excludes the right and bottom edges.
            if (!intersectsRect(tailAfterStepX, centerPoint, avoidedRect))
            {
                acceptStepX = 0;
                if (containerBounds.contains((int)(stepX + tailPoint.x), (int)tailPoint.y)) {
                    acceptStepX = 1;
                }
            }
            if (acceptStepX != 0) {
                tailPoint.x = (stepX + tailPoint.x);
            } else {
                // A rejected step shrinks by a quarter and is retried, for example 40, then 30,
                // then 22.5 pixels.
                stepX *= 0.75F;
            }
            PointF tailAfterStepY = new PointF(tailPoint.x, tailPoint.y + stepY);
            int acceptStepY = 0;
            if (!intersectsRect(tailAfterStepY, centerPoint, avoidedRect))
            {
                acceptStepY = 0;
                if (containerBounds.contains((int)tailPoint.x, (int)(stepY + tailPoint.y))) {
                    acceptStepY = 1;
                }
            }
            if (acceptStepY != 0) {
                tailPoint.y = (stepY + tailPoint.y);
            } else {
                stepY *= 0.75F;
            }
            // A nonzero step cannot shrink to zero within 11 passes, so this stops only when both
            // offsets net to zero and the tail stays on the center.
            if ((stepX == 0.0F) && (stepY == 0.0F)) {
                break;
            }
            PointF tail = new PointF(tailPoint.x, tailPoint.y);
            PointF center = new PointF(centerPoint.x, centerPoint.y);
            float tailDistance = MathUtils.distance(tail, center);
            // With stepX 40 and arrowLength 100, the tail moves to 40, 80, then 120 and stops, so
            // it can overshoot by up to one step. If the passes run out first, the arrow is
            // shorter.
            if (tailDistance >= arrowLength) {
                break;
            }
            pass += 1;
        }
    }

    // Moves the tip from the anchor center toward the tail until it leaves the anchor's inner square.
    public void positionTip(int anchorWidth, int anchorHeight)
    {
        tipPoint = new PointF(centerPoint.x, centerPoint.y);
        // Half the shorter anchor side. It is 0 without an anchor, and that empty square contains
        // nothing, so the tip stays on the center.
        int halfSide = Math.min(anchorWidth, anchorHeight) / 2;
        RectF innerSquare = new RectF(centerPoint.x - halfSide, centerPoint.y - halfSide, centerPoint.x + halfSide, centerPoint.y + halfSide);
        float dx = tailPoint.x - tipPoint.x;
        float dy = tailPoint.y - tipPoint.y;
        PointF tail = new PointF(tailPoint.x, tailPoint.y);
        PointF tip = new PointF(tipPoint.x, tipPoint.y);
        float distance = MathUtils.distance(tail, tip);
        if (distance == 0.0F) {
            return;
        }
        float unitX = dx / distance;
        float unitY = dy / distance;
        // Moves one pixel per pass. For an 80 by 40 anchor with the tail straight to the right,
        // halfSide is 20 and the loop runs 20 times, because RectF.contains treats the right edge
        // as outside.
        while (innerSquare.contains(tipPoint.x, tipPoint.y))
        {
            tipPoint.x += unitX;
            tipPoint.y += unitY;
        }
    }

    /**
     * Starts at the midpoint and slides only x by three quarters of the gap to the tip's x. It
     * moves toward the tip when the tip lies below the tail and away otherwise. Tail (0, 0) and
     * tip (100, 100) give (87.5, 50). Tail (0, 100) and tip (100, 0) give (12.5, 50).
     */
    public void computeControlPoint()
    {
        controlPoint = new PointF();
        controlPoint.x = ((tailPoint.x + tipPoint.x) / 2.0F);
        controlPoint.y = ((tailPoint.y + tipPoint.y) / 2.0F);
        if (tipPoint.y > tailPoint.y)
        {
            PointF control = controlPoint;
            control.x += 0.75F * (tipPoint.x - controlPoint.x);
        }
        else
        {
            PointF control = controlPoint;
            control.x -= 0.75F * (tipPoint.x - controlPoint.x);
        }
    }

    /**
     * Returns null without a label. Otherwise it offsets the text from the tail by the text size.
     * For example, TOP with 40-pixel text moves it 40 up and 80 left, and RIGHT moves it 20 right.
     */
    public Text createLabelObject(Rect containerBounds)
    {
        if (label == null) {
            return null;
        }
        float textSize = activity.getApplicationContext().getResources().getDimension(DimenResources.onboarding_arrow_text_size);
        label.setTextSize(textSize);
        // tailPoint is a fraction by now, so it is scaled back to pixels before the offset and
        // divided again after it.
        PointF labelPosition = new PointF(tailPoint.x * containerBounds.width(), tailPoint.y * containerBounds.height());
        if (direction2 == Direction.TOP)
        {
            labelPosition.y -= textSize;
            labelPosition.x -= 2.0F * textSize;
        }
        else if (direction2 == Direction.BOTTOM)
        {
            labelPosition.y += textSize;
            labelPosition.x -= 2.0F * textSize;
        }
        else if (direction2 == Direction.RIGHT)
        {
            labelPosition.x += textSize / 2.0F;
        }
        else if (direction2 == Direction.LEFT)
        {
            labelPosition.x -= textSize;
        }
        labelPosition.x /= containerBounds.width();
        labelPosition.y /= containerBounds.height();
        label.setPosition(labelPosition.x, labelPosition.y);
        label.setStartTime(startTime);
        return label.createText(containerBounds);
    }

    public DrawingObject createArrowObject(Rect containerBounds)
    {
        float[] scale = DrawingObjectFactory.getScaleFactors(1.0F);
        arrowObject = new DrawingObjectFactory(activity, containerBounds.width(), containerBounds.height()).createObjectOfMode(activity.getResources().getColor(ColorResources.CEGreen), 0L, 5, 0.0D, 0.0D, scale[0], scale[1]);
        Path path = new Path();
        path.moveTo(tailPoint.x, tailPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, tipPoint.x, tipPoint.y);
        long animStartTime = startTime;
        // With a label the arrow starts 500 ms after startTime. Either way it draws over 300 ms.
        if (label != null) {
            animStartTime += 500L;
        }
        long animEndTime = 300L + animStartTime;
        animateAlongPath(containerBounds, arrowObject, path, animStartTime, animEndTime);
        return arrowObject;
    }

    /**
     * True if the segment crosses or touches any of the four edges. A null rect blocks nothing,
     * and a segment lying wholly inside the rect touches no edge.
     */
    private static boolean intersectsRect(PointF start, PointF end, Rect rect)
    {
        if (rect == null) {
            return false;
        }
        return (segmentsIntersect(start, end, new PointF(rect.left, rect.top), new PointF(rect.right, rect.top))) || (segmentsIntersect(start, end, new PointF(rect.right, rect.top), new PointF(rect.right, rect.bottom))) || (segmentsIntersect(start, end, new PointF(rect.right, rect.bottom), new PointF(rect.left, rect.bottom))) || (segmentsIntersect(start, end, new PointF(rect.left, rect.bottom), new PointF(rect.left, rect.top)));
    }

    // Segment intersection test by orientation, counting collinear touching points as intersecting.
    private static boolean segmentsIntersect(PointF p1, PointF p2, PointF q1, PointF q2)
    {
        int o1 = orientation(q1.x, q1.y, q2.x, q2.y, p1.x, p1.y);
        int o2 = orientation(q1.x, q1.y, q2.x, q2.y, p2.x, p2.y);
        int o3 = orientation(p1.x, p1.y, p2.x, p2.y, q1.x, q1.y);
        int o4 = orientation(p1.x, p1.y, p2.x, p2.y, q2.x, q2.y);
        // In the general case each segment's ends lie strictly on opposite sides of the other.
        // Failing that, an endpoint collinear with the other segment counts if it lies inside that
        // segment's box.
        return ((((o1 > 0) && (o2 < 0)) || ((o1 < 0) && (o2 > 0))) && (((o3 > 0) && (o4 < 0)) || ((o3 < 0) && (o4 > 0)))) || ((o1 == 0) && (onSegment(q1.x, q1.y, q2.x, q2.y, p1.x, p1.y))) || ((o2 == 0) && (onSegment(q1.x, q1.y, q2.x, q2.y, p2.x, p2.y))) || ((o3 == 0) && (onSegment(p1.x, p1.y, p2.x, p2.y, q1.x, q1.y))) || ((o4 == 0) && (onSegment(p1.x, p1.y, p2.x, p2.y, q2.x, q2.y)));
    }

    /**
     * Returns the sign of lhs minus rhs, or 0 when the points are collinear. For (0,0), (1,0),
     * (0,1), lhs is 0 and rhs is 1, giving −1.
     */
    private static int orientation(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        float lhs = (x3 - x1) * (y2 - y1);
        float rhs = (x2 - x1) * (y3 - y1);
        if (lhs < rhs) {
            return -1;
        }
        if (lhs > rhs) {
            return 1;
        }
        return 0;
    }

    // Whether the point (x, y) lies within the bounding box of the segment.
    private static boolean onSegment(float x1, float y1, float x2, float y2, float x, float y)
    {
        return ((x1 <= x) || (x2 <= x)) && ((x <= x1) || (x <= x2)) && ((y1 <= y) || (y2 <= y)) && ((y <= y1) || (y <= y2));
    }

    /**
     * Null until appliesTo builds the arrow. The label's bounds are merged in with Rect.union when
     * present.
     */
    @Override
    public Rect getBounds(Rect containerBounds)
    {
        if (arrowObject == null) {
            return null;
        }
        Rect bounds = arrowObject.getBounds(containerBounds);
        if ((bounds != null) && (label != null))
        {
            Rect labelBounds = label.getBounds(containerBounds);
            if (labelBounds != null) {
                bounds.union(labelBounds);
            }
        }
        return bounds;
    }

    @Override
    public List<DrawingObject> getDrawingObjects()
    {
        ArrayList objects = new ArrayList();
        if (arrowObject != null) {
            objects.add(arrowObject);
        }
        if (labelObject != null) {
            objects.add(labelObject);
        }
        return objects;
    }

    /**
     * Returns the live list, so later appliesTo calls add to what callers hold.
     */
    @Override
    public List<RectF> getRegions()
    {
        return blockedRects;
    }
}
