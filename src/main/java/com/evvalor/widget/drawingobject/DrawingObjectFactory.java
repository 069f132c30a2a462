/*
 * Builds drawing objects for a numeric mode. Each object gets a copy of a shared template paint,
 * set to the tool's saved color and a zoom-scaled stroke width, plus a black border paint.
 * createObject reads the current mode and its saved color from ToolColorPrefs, then hands off to
 * createObjectOfMode, which picks the template, copies both paints, constructs the matching shape
 * and sets its export size. The four template paints are static, so every factory shares them and
 * each new factory rebuilds them.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Paint;

import com.evvalor.androideye.critique.tools.SpotLight;
import com.evvalor.androideye.critique.tools.TimerTool;

/**
 * Creates DrawingObjects and holds the current drawing mode that decides
 * which kind of DrawingObject is created next.
 */
public class DrawingObjectFactory {
    /**
     * Six of the mode numbers that createObjectOfMode handles, in a fixed order.
     */
    public static final Integer[] modeOrder = {3, 1, 2, 4, 0, 5};

	/**
	 * Starts at 0, so objects are scribbles until setMode changes it.
	 */
	int mode = 0;

	private Context context;
	private int width;
	private int height;
	
    static Paint strokePaint;
    static Paint fillPaint;
    static Paint fillStrokePaint;
    static Paint blackPaint;
    
	public DrawingObjectFactory(Context context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
		initPaints(context);
	}
    
    /**
     * Rebuilds the static templates; the fill and fill-and-stroke paints copy strokePaint, so they
     * keep its dither, anti-alias, round join and round cap.
     */
    void initPaints(Context context) {
        strokePaint = new Paint();
        strokePaint.setDither(true);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        
        fillPaint = new Paint(strokePaint);
        fillPaint.setStyle(Paint.Style.FILL);        

        fillStrokePaint = new Paint(strokePaint);
        fillStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        blackPaint = new Paint();
        blackPaint.setDither(true);
        blackPaint.setAntiAlias(true);
        blackPaint.setColor(0xFF000000);
        blackPaint.setStyle(Paint.Style.STROKE);
        blackPaint.setStrokeJoin(Paint.Join.ROUND);
        blackPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    
    /**
     * Arrow and scribble arrow (3, 5) get fill-and-stroke, text (7) gets fill, and any other mode
     * gets the stroke template.
     */
    Paint paintForMode(int type) {
        switch (type) {
        case 3:
        case 5:
            return fillStrokePaint;
        case 7:
            return fillPaint;
        default:
            return strokePaint;
        }
    }

    /**
     * Index 0 is the primary stroke width and index 1 the border width, both divided by the zoom
     * scale, so a zoom of 2 halves each of them.
     */
    public static float[] getScaleFactors(float zoomScale) {
        return new float[] {DrawingObjectLoader.legacyPaintBase / zoomScale, DrawingObjectLoader.legacyBorderBase /zoomScale};
    }
    
	public DrawingObject createObject(long time, double x, double y, float scaleFactor, float borderScaleFactor) {
		final int mode = getMode();
		// Mode 6 gets a color here, but createObjectOfMode then returns null for it; a mode
		// unknown to ToolColorPrefs throws here before any object is made.
		int color = ToolColorPrefs.getSavedColor(context, mode);
		
        return createObjectOfMode(color, time, mode, x, y, scaleFactor, borderScaleFactor);
    }

    public DrawingObject createObjectOfMode(int color, long time, int type,
			double x, double y, float scaleFactor, float borderScaleFactor) {
		final Paint basePaint = paintForMode(type);
        Paint primary = copyPaint(basePaint, color, scaleFactor);
        // The border always starts black, whatever the tool color, and is scaled by its own
        // factor.
        Paint border = copyPaint(blackPaint, 0xFF000000, borderScaleFactor);
        
		// Stays null for modes without a case, such as 6, and callers get that null back without
		// an export size being set.
		DrawingObject object = null;
		switch (type) {
    	case 3:
    		object = new Arrow(context, time, x, y, primary, border);
    		break;
    	case 1:
    		object = new Circle(context, time, x, y, primary, border);
    		break;
    	case 0:
    		object = new Scribble(context, time, x, y, primary, border);
    		break;
    	case 2:
    		object = new Line(context, time, x, y, primary, border);
    		break;
    	case 4:
    		object = new Rectangle(context, time, x, y, primary, border);
    		break;
    	case 5:
    		object = new ScribbleArrow(context, time, x, y, primary, border);
    		break;
    	case 7:
            object = new Text(context, time, x, y, primary, border);
    		break;
    	case 8:
    		object = new Angle(context, time, x, y, primary, border);
    		break;
    	case 9:
    		object = new LaserPointer(context, time, x, y, primary, border);
    		break;
    	case 1000:
    		object = new TimerTool(context, time, x, y, primary, border);
    		break;
    	case 1001:
    		object = new SpotLight(context, time, x, y, primary, border);
    		break;
    	}
        if (object != null) {
    	    object.setExportSize(width, height);
        }
    	return object;
    }

    /**
     * Works on a new Paint built from the template, so per-object color and width changes leave
     * the shared static paint as it was.
     */
    private Paint copyPaint(Paint primaryBase, int color, float scaleFactor) {
        Paint primary = new Paint(primaryBase);
        primary.setColor(color);
        primary.setStrokeWidth(scaleFactor);
		return primary;
	}

	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
}
