/*
 * Collects what a set of onboarding steps should draw. Steps are added in order with addStep, then
 * collectVisible asks each step whether it applies to the given container bounds, avoided rect and
 * y offset. The drawing objects and regions of each applying step are appended to shared
 * collections, which the getters return without copying.
 */
package com.evvalor.androideye.onboarding;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evvalor.widget.drawingobject.DrawingObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

public class OnboardingManager {

  Context context;
  List<OnboardingStep> steps;
  List<RectF> regions;
  OnboardingContent callback;
  Collection<DrawingObject> drawingObjects;

  public OnboardingManager(Context context) {
    this.context = context;
    steps = new ArrayList<OnboardingStep>();
    drawingObjects = new Stack<DrawingObject>();
    regions = new ArrayList<RectF>();
  }

  public OnboardingManager addStep(OnboardingStep step) {
    steps.add(step);
    return this;
  }

  public Collection<DrawingObject> getDrawingObjects() {
    return drawingObjects;
  }

  public OnboardingContent getCallback() {
    return callback;
  }

  public OnboardingManager setCallback(OnboardingContent callback) {
    this.callback = callback;
    return this;
  }

  public List<RectF> getRegions() {
    return regions;
  }

  /**
   * Results are appended, never cleared, so a second call adds the same steps' objects and regions
   * again. appliesTo runs before getDrawingObjects because a step may build its objects inside
   * appliesTo, as OnboardingTextStep does.
   */
  public void collectVisible(Rect containerBounds, Rect avoidedRect, int yOffset) {
    for (OnboardingStep step : steps) {
      if (step.appliesTo(containerBounds, avoidedRect, yOffset)) {
        drawingObjects.addAll(step.getDrawingObjects());
        regions.addAll(step.getRegions());
      }
    }
  }
}
