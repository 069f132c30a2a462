package com.evvalor.androideye.onboarding;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evvalor.widget.drawingobject.DrawingObject;

import java.util.List;
import java.util.Random;

/**
 * Base for one timed piece of the onboarding overlay. End time is start plus duration, on the
 * drawing objects' timeline.
 */
public abstract class OnboardingStep {
  long startTime;
  long duration;
  Context context;

  OnboardingStep anchor;

  OnboardingArrow.Direction direction;
  int offset;
  Random random;
  RectF destination;

  public OnboardingStep(Context context) {
    this.context = context;
    setStartTime(0);
  }

  public long getStartTime() {
    return startTime;
  }

  public OnboardingStep setStartTime(long startTime) {
    this.startTime = startTime;
    return this;
  }

  public long getDuration() {
    return duration;
  }

  public OnboardingStep setDuration(long duration) {
    this.duration = duration;
    return this;
  }

  /**
   * The area the step draws into, as fractions of the playback area. The rect runs from the
   * (left, top) corner, where drawing starts, to the (right, bottom) corner, where it ends.
   */
  public OnboardingStep setDestination(RectF destination) {
    this.destination = destination;
    return this;
  }

  public long getEndTime() {
    return getStartTime() + getDuration();
  }

  public void attachTo(
      OnboardingStep step, OnboardingArrow.Direction direction, int offset) {

    this.anchor = step;
    this.direction = direction;
    this.offset = offset;
  }

  public abstract boolean appliesTo(
      Rect containerBounds, Rect avoidedRect, int yOffset);

  public void animateAlongPath(
      Rect bounds,
      DrawingObject drawingObject,
      Path path,
      long animStartTime,
      long animEndTime) {

    // The path is measured open, so the measured length is the length of the drawn path.
    PathMeasure pathMeasure = new PathMeasure(path, false);
    float pathLength = pathMeasure.getLength();
    float startSlowDownDist = pathLength / 2;
    long totalTime = (animEndTime - animStartTime) / 2;
    int timeDiff = 5;
    long time = 0;
    float currentPos = 0.0f;
    float speed = 0.0002f;
    // Sized from the path length over half the span. For example, a length of 200 over a span
    // of 1000 gives totalTime 500 and accel 200/250000 = 0.0008.
    float accel = (float) (pathLength / Math.pow(totalTime, 2));
    float[] pos = new float[2];
    float[] tan = new float[2];

    pathMeasure.getPosTan(0, pos, tan);
    drawingObject.updateOrigin(animStartTime, pos[0], pos[1]);

    time = animStartTime;
    long nextJitterTime = animStartTime;
    long nextJitterTimeY = animStartTime;
    float jitterX = 0.0f;
    float jitterY = 0.0f;
    // speed up until halfway along the path, then slow down; add a small random jitter
    while (time <= animEndTime) {
      speed += timeDiff * accel;
      currentPos += timeDiff * speed;
      // The sign flips once, at the halfway distance. The accel > 0 test stops it flipping back on
      // later steps.
      if (currentPos >= startSlowDownDist && accel > 0) {
        accel *= -1;
      }
      // The loop can end here before animEndTime, so the last end point may come before the span
      // closes.
      if (currentPos > pathLength)
        break;

      pathMeasure.getPosTan(currentPos, pos, tan);

      long timeLeft = animEndTime - time;
      // New jitter is drawn only while more than 50 remains. The offset built up so far still
      // applies to the final points.
      if (timeLeft > 50) {
        if (time >= nextJitterTime) {
          jitterX += randomJitter(bounds.width());
          // The next draw comes 10 to 39 later. Each draw adds to the running offset rather than
          // replacing it.
          nextJitterTime += Math.max((long) (random.nextFloat() * 40), 10);
        }
        if (time > nextJitterTimeY) {
          jitterY += randomJitter(bounds.height());
          nextJitterTimeY += Math.max((long) (random.nextFloat() * 40), 10);
        }
      }

      pos[0] += jitterX;
      pos[1] += jitterY;

      drawingObject.updateEnd(time, pos[0], pos[1]);
      time += timeDiff;
    }
  }

  /**
   * Returns a value in [-0.5, 0.5) divided by dimension, so under ±0.0005 for a width of 1000. The
   * Random is created on first use.
   */
  protected float randomJitter(int dimension) {
    if (random == null)
        random = new Random(System.currentTimeMillis());
    return (random.nextFloat() - 0.5f) / dimension;
  }
  public abstract Rect getBounds(Rect containerBounds);

  public abstract List<DrawingObject> getDrawingObjects();

  public abstract List<RectF> getRegions();
}
