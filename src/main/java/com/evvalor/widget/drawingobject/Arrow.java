/*
 * A Line shape that is drawn as a shaft plus an arrowhead. Its coordinates are fractions of the
 * canvas, and drawShape scales them to pixels. A single Path traces from the start to the head's
 * base, around both ears through the tip, and back to the base. That path is drawn with the
 * secondary paint first and the primary paint over it. copy() rebuilds an Arrow from the origin
 * values and paints, then copyTo fills in the rest.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class Arrow extends Line {
  private static final long serialVersionUID = -8624343804804416945L;

  public Arrow(Context context, long originTime, double originX, double originY,
      Paint paint, Paint paint2) {
    super(context, originTime, originX, originY, paint, paint2);
  }

  static void drawArrowHead(Canvas canvas, double ax, double ay, double bx, double by,
      Paint paint, Paint sharedPaint) {
    Path arrowPath = new Path();

    double dx = bx - ax;
    double dy = by - ay;

    // The head length is one eighth of the segment length, capped at 30: a 400 px segment gives
    // 30, an 80 px one gives 10.
    double arrowLength = Math.min(Math.sqrt(dx*dx + dy*dy) / 8.0, 30.0);
    double arrowWidth = arrowLength * 2;

    double angle = Math.atan2(dy, dx);

    /*
     * Calculate midpoint of the end of the arrow
     */
    double x = bx - Math.cos(angle) * arrowWidth;
    double y = by - Math.sin(angle) * arrowWidth;

    /*
     * Determine coordinates for the ears of the arrow
     */
    double x1 = x + Math.cos(angle - Math.PI/2) * arrowLength;
    double y1 = y + Math.sin(angle - Math.PI/2) * arrowLength;

    double x2 = x + Math.cos(angle + Math.PI/2) * arrowLength;
    double y2 = y + Math.sin(angle + Math.PI/2) * arrowLength;

    arrowPath.moveTo((float)ax, (float)ay);
    arrowPath.lineTo((float)x, (float)y);
    arrowPath.lineTo((float)x1, (float)y1);
    arrowPath.lineTo((float)bx, (float)by);
    arrowPath.lineTo((float)x2, (float)y2);
    arrowPath.lineTo((float)x, (float)y);

    // The secondary paint goes first so that the primary paint ends up on top.
    canvas.drawPath(arrowPath, sharedPaint);
    canvas.drawPath(arrowPath, paint);
  }

  @Override
  public void drawShape(Canvas canvas, int canvasWidth, int canvasHeight,
      double originX, double originY, double endX, double endY, long timeOffset) {
    drawArrowHead(canvas, (float)(originX * canvasWidth), (float)(originY * canvasHeight),
        (float)(endX * canvasWidth), (float)(endY * canvasHeight),
        scalePaint(mPrimaryPaint, canvasWidth, canvasHeight),
        scalePaint(mSecondaryPaint, canvasWidth, canvasHeight));
  }
  
  @Override
  public String getTypeName() {
    return "arrow";
  }
  
  @Override
  public int getType() {
    return 3;
  }
  
  @Override
  public Arrow copy() {
    Arrow copy = new Arrow(getContext(), getOriginTime(), getOriginX(), getOriginY(), mPrimaryPaint, mSecondaryPaint);
    copyTo(copy);
    return copy;
  }
  
  @Override
  public Object clone() {
    return copy();
  }
  
}
