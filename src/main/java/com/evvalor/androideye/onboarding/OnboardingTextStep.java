/*
 * An onboarding step that shows one still text object and no regions. appliesTo always returns
 * true and builds the Text sized to the container as a side effect. getBounds and
 * getDrawingObjects therefore return null or an empty list until appliesTo or createText has run.
 * The text holds one position from startTime to startTime plus duration.
 */
package com.evvalor.androideye.onboarding;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.DimenResources;
import com.evvalor.widget.drawingobject.DrawingObject;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;
import com.evvalor.widget.drawingobject.Text;

import java.util.ArrayList;
import java.util.List;

public class OnboardingTextStep extends OnboardingStep {

  String title;
  String subtitle;
  float textSize;
  boolean bold;
  PointF position;
  Text text;

  public OnboardingTextStep(Context context, String title) {
    super(context);
    this.title = title;
    // Default size comes from a dimension resource, so it follows the device density; setTextSize
    // overrides it.
    textSize =
        context.getApplicationContext().getResources().getDimension(DimenResources.onboarding_arrow_text_size);

    this.bold = false;
    this.position = new PointF(0, 0);
    // Default span is 500 ms from a start time of 0, which the superclass constructor sets; e.g.
    // the text lives from 0 to 500 unless changed.
    this.setDuration(500);
  }

  public OnboardingTextStep setTextSize(float textSize) {
    this.textSize = textSize;
    return this;
  }

  public OnboardingTextStep setPosition(float x, float y) {
    this.position = new PointF(x, y);
    return this;
  }

  public OnboardingTextStep setBold(boolean bold) {
    this.bold = bold;
    return this;
  }

  public OnboardingTextStep setSubtitle(String subtitle) {
    this.subtitle = subtitle;
    return this;
  }

  @Override
  public boolean appliesTo(Rect containerBounds, Rect avoidedRect, int yOffset) {
    // The text is rebuilt on every call, so a new container size or a changed title or position
    // takes effect on the next collection.
    this.text = createText(containerBounds);
    return true;
  }

  public Text createText(Rect containerBounds) {
    float[] scale = DrawingObjectFactory.getScaleFactors(1.0f);
    // The cast to Text requires the factory to return a Text for these mode arguments.
    this.text =
        (Text) new DrawingObjectFactory(context.getApplicationContext(), containerBounds.width(), containerBounds.height()).createObjectOfMode(
            context.getApplicationContext().getResources().getColor(ColorResources.CEWhite),
            0,
            7,
            0,
            0,
            scale[0],
            scale[1]);
    this.text.setText(this.title);
    this.text.setCenterText(this.bold);
    this.text.setFontFile(this.subtitle);
    this.text.setTextSize(this.textSize);
    // Origin and end share one point, so the object does not move over its span.
    this.text.updateOrigin(this.startTime, position.x, position.y);
    this.text.updateEnd(this.startTime + this.duration, position.x, position.y);
    return this.text;
  }

  @Override
  public Rect getBounds(Rect containerBounds) {
    // Null until appliesTo or createText has produced the text.
    return (this.text != null) ? this.text.getBounds(containerBounds) : null;
  }

  @Override
  public List<DrawingObject> getDrawingObjects() {
    List<DrawingObject> ret = new ArrayList<DrawingObject>();
    if (this.text != null)
      ret.add(this.text);
    return ret;
  }

  @Override
  public List<RectF> getRegions() {
    // A new empty list each time, so this step adds nothing to the manager's regions.
    return new ArrayList<RectF>();
  }

}
