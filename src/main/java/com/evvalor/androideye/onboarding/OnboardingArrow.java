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

/**
 * Onboarding step that draws an animated arrow toward an anchor view, or toward a fractional
 * screen point, with an optional label. It also reports the regions the mask must leave uncovered.
 */
public class OnboardingArrow extends OnboardingStep
{
    public enum Direction
    {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    List<RectF> blockedRects;
    /**
     * The constructor puts all four directions here, so getOffset never unboxes a missing entry.
     */
    Map<Direction, Integer> offsets;
    int arrowLength;
    View anchorView;
    Direction direction2 = Direction.RIGHT;
    /**
     * Fractions of the playback size used as the center when there is no anchor view. For example,
     * 0.5 of 1080 gives 540.
     */
    float anchorFractionX;
    float anchorFractionY;
    PointF centerPoint;
    RectF screenRect;
    PointF tailPoint;
    PointF tipPoint;
    PointF controlPoint;
    DrawingObject arrowObject;
    DrawingObject labelObject;
    int anchorViewId;
    Activity activity;
    /**
     * Extra pixels around the anchor's uncovered rect, per side, in left, top, right, bottom
     * order.
     */
    RectF padding = new RectF();
    OnboardingTextStep label;

    /**
     * Number of direction steps requested on that side. Every direction starts at 0.
     */
    public int getOffset(Direction paramDirection)
    {
        return offsets.get(paramDirection).intValue();
    }

    public OnboardingArrow setArrowLength(int paramInt)
    {
        arrowLength = paramInt;
        return this;
    }

    public OnboardingArrow setOffset(Direction paramDirection, int paramInt)
    {
        offsets.put(paramDirection, Integer.valueOf(paramInt));
        return this;
    }

    public OnboardingArrow setPadding(float paramFloat)
    {
        return setPaddingRect(paramFloat, paramFloat, paramFloat, paramFloat);
    }

    /**
     * Arguments are left, top, right, bottom, in the RectF constructor's order.
     */
    public OnboardingArrow setPaddingRect(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
    {
        padding = new RectF(paramFloat1, paramFloat2, paramFloat3, paramFloat4);
        return this;
    }

    /**
     * The view is kept directly, so appliesTo skips the id lookup.
     */
    public OnboardingArrow(Activity paramActivity, View paramView)
    {
        this(paramActivity, paramView.getId());
        anchorView = paramView;
    }

    /**
     * The anchor is looked up by id only in appliesTo, so the view need not exist yet.
     */
    public OnboardingArrow(Activity paramActivity, int paramInt)
    {
        super(paramActivity.getApplicationContext());
        anchorFractionX = 0.5F;
        anchorFractionY = 0.5F;
        activity = paramActivity;
        anchorViewId = paramInt;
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
     * Duration covers the 500 ms arrow delay plus its 300 ms animation: 500 + 300 = 800.
     */
    public OnboardingArrow withLabel(String paramString, Direction paramDirection)
    {
        label = new OnboardingTextStep(activity.getApplicationContext(), paramString);
        direction2 = paramDirection;
        duration = 800L;
        return this;
    }

    /**
     * Works in playback pixels, then stores points as fractions of paramRect1. paramInt is added
     * to the anchor's screen Y only. Each call appends to blockedRects, and the method always
     * returns true.
     */
    @Override
    public boolean appliesTo(Rect paramRect1, Rect paramRect2, int paramInt)
    {
        if (anchorView == null) {
            anchorView = activity.findViewById(anchorViewId);
        }
        float f3 = paramRect1.width() * anchorFractionX;
        float f4 = paramRect1.height() * anchorFractionY;
        centerPoint = new PointF(f3, f4);
        screenRect = new RectF(0.0F, 0.0F, paramRect1.width(), paramRect1.height());
        int i = 0;
        int j = 0;
        if (anchorView != null)
        {
            int[] arrayOfInt = new int[2];
            anchorView.getLocationOnScreen(arrayOfInt);
            float f1 = arrayOfInt[0];
            // Only Y is shifted by paramInt. X stays in screen coordinates.
            float f2 = paramInt + arrayOfInt[1];
            centerPoint = new PointF(f1 + anchorView.getWidth() / 2, f2 + anchorView.getHeight() / 2);
            // Anchor bounds grown by padding. This rect is cut out of the mask.
            RectF localRectF = new RectF(f1 - padding.left, f2 - padding.top, f1 + anchorView.getWidth() + padding.right, f2 + anchorView.getHeight() + padding.bottom);
            blockedRects.add(localRectF);
            // Without an anchor these stay 0, so positionTip leaves the tip at the center.
            i = anchorView.getWidth();
            j = anchorView.getHeight();
        }
        // Order matters: the tip walks toward the tail, and the control point needs both.
        // Normalizing waits until all three exist in pixels.
        positionTail(paramRect1, paramRect2);
        positionTip(i, j);
        computeControlPoint();
        // Pixels become fractions, e.g. x 540 of width 1080 gives 0.5. createLabelObject
        // multiplies them back.
        tailPoint.x /= paramRect1.width();
        tailPoint.y /= paramRect1.height();
        controlPoint.x /= paramRect1.width();
        controlPoint.y /= paramRect1.height();
        tipPoint.x /= paramRect1.width();
        tipPoint.y /= paramRect1.height();
        arrowObject = createArrowObject(paramRect1);
        labelObject = createLabelObject(paramRect1);
        if ((blockedRects.size() == 0) && (labelObject != null))
        {
            // Without an anchor view, keep the area around the label uncovered instead
            Rect localRect = labelObject.getBounds(paramRect1);
            // 10 dp margin added on every side of the label bounds.
            int k = DisplayUtils.dpToPx(activity, 10.0F);
            localRect.left -= k;
            localRect.top -= k;
            localRect.right += k;
            localRect.bottom = (k + localRect.bottom);
            // Left, top, right and bottom strips overlap at the corners. Together they cover
            // everything outside the grown label bounds.
            RectF localRectF1 = new RectF(0.0F, 0.0F, localRect.left, paramRect1.height());
            RectF localRectF2 = new RectF(0.0F, 0.0F, paramRect1.width(), localRect.top);
            RectF localRectF3 = new RectF(localRect.right, 0.0F, paramRect1.width(), paramRect1.height());
            RectF localRectF4 = new RectF(0.0F, localRect.bottom, paramRect1.width(), paramRect1.height());
            blockedRects.add(localRectF1);
            blockedRects.add(localRectF2);
            blockedRects.add(localRectF3);
            blockedRects.add(localRectF4);
        }
        return true;
    }

    // Steps the tail away from the anchor by the configured offsets, shrinking a step
    // whenever it would cross the avoided rect or leave the screen.
    public void positionTail(Rect paramRect1, Rect paramRect2)
    {
        tailPoint = new PointF(centerPoint.x, centerPoint.y);
        // Pixels per offset unit. Horizontal step = (RIGHT − LEFT) × unit and vertical = (BOTTOM −
        // TOP) × unit. For example, RIGHT 2 with a 20 px unit gives +40 px.
        int i = activity.getResources().getDimensionPixelSize(DimenResources.onboarding_direction_step);
        float f1 = -getOffset(Direction.LEFT) * i;
        float f2 = f1 + getOffset(Direction.RIGHT) * i;
        float f3 = -getOffset(Direction.TOP) * i + getOffset(Direction.BOTTOM) * i;
        int j = 0;
        // At most 11 passes, even if arrowLength is never reached.
        while (j <= 10)
        {
            PointF localPointF1 = new PointF(tailPoint.x + f2, tailPoint.y);
            int k = 0;
            // A move is accepted only if the segment back to the center misses the avoided rect
            // and the new point stays on screen. A null avoided rect never blocks.
            if (!intersectsRect(localPointF1, centerPoint, paramRect2))
            {
                k = 0;
                if (paramRect1.contains((int)(f2 + tailPoint.x), (int)tailPoint.y)) {
                    k = 1;
                }
            }
            if (k != 0) {
                tailPoint.x = (f2 + tailPoint.x);
            } else {
                // A rejected axis keeps trying with a smaller step: 40, then 30, then 22.5.
                f2 *= 0.75F;
            }
            PointF localPointF2 = new PointF(tailPoint.x, tailPoint.y + f3);
            int m = 0;
            if (!intersectsRect(localPointF2, centerPoint, paramRect2))
            {
                m = 0;
                if (paramRect1.contains((int)tailPoint.x, (int)(f3 + tailPoint.y))) {
                    m = 1;
                }
            }
            if (m != 0) {
                tailPoint.y = (f3 + tailPoint.y);
            } else {
                f3 *= 0.75F;
            }
            // Exactly zero only when an axis's offsets cancel. Shrinking by 0.75 does not reach
            // zero within 11 passes.
            if ((f2 == 0.0F) && (f3 == 0.0F)) {
                break;
            }
            PointF localPointF3 = new PointF(tailPoint.x, tailPoint.y);
            PointF localPointF4 = new PointF(centerPoint.x, centerPoint.y);
            float f4 = MathUtils.distance(localPointF3, localPointF4);
            // Stops once the tail is at least arrowLength from the center, possibly overshooting
            // by one step.
            if (f4 >= arrowLength) {
                break;
            }
            j += 1;
        }
    }

    // Moves the tip from the anchor center toward the tail until it leaves the anchor's inner square.
    public void positionTip(int paramInt1, int paramInt2)
    {
        tipPoint = new PointF(centerPoint.x, centerPoint.y);
        // Half of the smaller anchor side. A 100×60 view gives a 60 px square centered on the
        // anchor.
        int i = Math.min(paramInt1, paramInt2) / 2;
        RectF localRectF = new RectF(centerPoint.x - i, centerPoint.y - i, centerPoint.x + i, centerPoint.y + i);
        float f1 = tailPoint.x - tipPoint.x;
        float f2 = tailPoint.y - tipPoint.y;
        PointF localPointF1 = new PointF(tailPoint.x, tailPoint.y);
        PointF localPointF2 = new PointF(tipPoint.x, tipPoint.y);
        float f3 = MathUtils.distance(localPointF1, localPointF2);
        if (f3 == 0.0F) {
            return;
        }
        // Unit vector toward the tail, so each pass moves the tip 1 px.
        float f4 = f1 / f3;
        float f5 = f2 / f3;
        // With no anchor the square is empty, and RectF.contains is false, so the tip stays at the
        // center.
        while (localRectF.contains(tipPoint.x, tipPoint.y))
        {
            tipPoint.x += f4;
            tipPoint.y += f5;
        }
    }

    /**
     * Midpoint of tail and tip, with x pulled toward the tip's x when the tip is below, else
     * pushed away. Example: tail x 0, tip x 100 gives 87.5 or 12.5. y stays at the midpoint.
     */
    public void computeControlPoint()
    {
        controlPoint = new PointF();
        controlPoint.x = ((tailPoint.x + tipPoint.x) / 2.0F);
        controlPoint.y = ((tailPoint.y + tipPoint.y) / 2.0F);
        if (tipPoint.y > tailPoint.y)
        {
            PointF localPointF2 = controlPoint;
            localPointF2.x += 0.75F * (tipPoint.x - controlPoint.x);
        }
        else
        {
            PointF localPointF1 = controlPoint;
            localPointF1.x -= 0.75F * (tipPoint.x - controlPoint.x);
        }
    }

    /**
     * Returns null without a label. Offsets the label from the tail by the text size on the chosen
     * side, working in pixels and storing fractions.
     */
    public Text createLabelObject(Rect paramRect)
    {
        if (label == null) {
            return null;
        }
        float f = activity.getApplicationContext().getResources().getDimension(DimenResources.onboarding_arrow_text_size);
        label.setTextSize(f);
        PointF localPointF = new PointF(tailPoint.x * paramRect.width(), tailPoint.y * paramRect.height());
        if (direction2 == Direction.TOP)
        {
            localPointF.y -= f;
            localPointF.x -= 2.0F * f;
        }
        else if (direction2 == Direction.BOTTOM)
        {
            localPointF.y += f;
            localPointF.x -= 2.0F * f;
        }
        else if (direction2 == Direction.RIGHT)
        {
            localPointF.x += f / 2.0F;
        }
        else if (direction2 == Direction.LEFT)
        {
            localPointF.x -= f;
        }
        localPointF.x /= paramRect.width();
        localPointF.y /= paramRect.height();
        label.setPosition(localPointF.x, localPointF.y);
        // The label starts with the step, ahead of the delayed arrow.
        label.setStartTime(startTime);
        return label.createText(paramRect);
    }

    /**
     * The path uses the normalized points. The arrow animates for 300 ms from startTime, or 500 ms
     * later when a label is shown.
     */
    public DrawingObject createArrowObject(Rect paramRect)
    {
        float[] arrayOfFloat = DrawingObjectFactory.getScaleFactors(1.0F);
        arrowObject = new DrawingObjectFactory(activity, paramRect.width(), paramRect.height()).createObjectOfMode(activity.getResources().getColor(ColorResources.CEGreen), 0L, 5, 0.0D, 0.0D, arrayOfFloat[0], arrayOfFloat[1]);
        Path localPath = new Path();
        localPath.moveTo(tailPoint.x, tailPoint.y);
        localPath.quadTo(controlPoint.x, controlPoint.y, tipPoint.x, tipPoint.y);
        long l1 = startTime;
        if (label != null) {
            l1 += 500L;
        }
        long l2 = 300L + l1;
        animateAlongPath(paramRect, arrowObject, localPath, l1, l2);
        return arrowObject;
    }

    /**
     * Tests the segment against the four edges only. A segment lying wholly inside the rect
     * touches no edge and gives false.
     */
    private static boolean intersectsRect(PointF paramPointF1, PointF paramPointF2, Rect paramRect)
    {
        if (paramRect == null) {
            return false;
        }
        return (segmentsIntersect(paramPointF1, paramPointF2, new PointF(paramRect.left, paramRect.top), new PointF(paramRect.right, paramRect.top))) || (segmentsIntersect(paramPointF1, paramPointF2, new PointF(paramRect.right, paramRect.top), new PointF(paramRect.right, paramRect.bottom))) || (segmentsIntersect(paramPointF1, paramPointF2, new PointF(paramRect.right, paramRect.bottom), new PointF(paramRect.left, paramRect.bottom))) || (segmentsIntersect(paramPointF1, paramPointF2, new PointF(paramRect.left, paramRect.bottom), new PointF(paramRect.left, paramRect.top)));
    }

    // Segment intersection test by orientation, counting collinear touching points as intersecting.
    private static boolean segmentsIntersect(PointF paramPointF1, PointF paramPointF2, PointF paramPointF3, PointF paramPointF4)
    {
        int i = orientation(paramPointF3.x, paramPointF3.y, paramPointF4.x, paramPointF4.y, paramPointF1.x, paramPointF1.y);
        int j = orientation(paramPointF3.x, paramPointF3.y, paramPointF4.x, paramPointF4.y, paramPointF2.x, paramPointF2.y);
        int k = orientation(paramPointF1.x, paramPointF1.y, paramPointF2.x, paramPointF2.y, paramPointF3.x, paramPointF3.y);
        int m = orientation(paramPointF1.x, paramPointF1.y, paramPointF2.x, paramPointF2.y, paramPointF4.x, paramPointF4.y);
        // A proper crossing needs each segment's endpoints on strictly opposite sides of the other
        // segment's line.
        return ((((i > 0) && (j < 0)) || ((i < 0) && (j > 0))) && (((k > 0) && (m < 0)) || ((k < 0) && (m > 0)))) || ((i == 0) && (onSegment(paramPointF3.x, paramPointF3.y, paramPointF4.x, paramPointF4.y, paramPointF1.x, paramPointF1.y))) || ((j == 0) && (onSegment(paramPointF3.x, paramPointF3.y, paramPointF4.x, paramPointF4.y, paramPointF2.x, paramPointF2.y))) || ((k == 0) && (onSegment(paramPointF1.x, paramPointF1.y, paramPointF2.x, paramPointF2.y, paramPointF3.x, paramPointF3.y))) || ((m == 0) && (onSegment(paramPointF1.x, paramPointF1.y, paramPointF2.x, paramPointF2.y, paramPointF4.x, paramPointF4.y)));
    }

    /**
     * Returns the sign of the cross product of (p2 − p1) and (p3 − p1), negated, with 0 for
     * collinear. Only sign agreement between calls matters. The comparison is exact float
     * equality.
     */
    private static int orientation(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6)
    {
        float f1 = (paramFloat5 - paramFloat1) * (paramFloat4 - paramFloat2);
        float f2 = (paramFloat3 - paramFloat1) * (paramFloat6 - paramFloat2);
        if (f1 < f2) {
            return -1;
        }
        if (f1 > f2) {
            return 1;
        }
        return 0;
    }

    // Whether the point (paramFloat5, paramFloat6) lies within the bounding box of the segment.
    private static boolean onSegment(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6)
    {
        // Meaningful only for a point already known to be collinear, which is the only way
        // segmentsIntersect calls it.
        return ((paramFloat1 <= paramFloat5) || (paramFloat3 <= paramFloat5)) && ((paramFloat5 <= paramFloat1) || (paramFloat5 <= paramFloat3)) && ((paramFloat2 <= paramFloat6) || (paramFloat4 <= paramFloat6)) && ((paramFloat6 <= paramFloat2) || (paramFloat6 <= paramFloat4));
    }

    @Override
    public Rect getBounds(Rect paramRect)
    {
        // Null until appliesTo has built the arrow.
        if (arrowObject == null) {
            return null;
        }
        Rect localRect = arrowObject.getBounds(paramRect);
        if ((localRect != null) && (label != null))
        {
            Rect localRect2 = label.getBounds(paramRect);
            if (localRect2 != null) {
                localRect.union(localRect2);
            }
        }
        return localRect;
    }

    @Override
    public List<DrawingObject> getDrawingObjects()
    {
        ArrayList localArrayList = new ArrayList();
        if (arrowObject != null) {
            localArrayList.add(arrowObject);
        }
        if (labelObject != null) {
            localArrayList.add(labelObject);
        }
        return localArrayList;
    }

    @Override
    public List<RectF> getRegions()
    {
        // Returns the field itself, not a copy.
        return blockedRects;
    }
}
