/*
 * Draws multi-line text at its origin, reading the text, size, font file and centering flag from
 * the info properties that the setters write. drawShape and getBounds both wrap the text with
 * wrapLines, which splits it on newlines and lets wrapLine break each paragraph greedily at
 * spaces. Because both use the same wrapping, the drawn lines and the reported box match. The text
 * fades in over the first 300 time units after its origin time.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class Text extends DrawingObject {

	private static final long serialVersionUID = 6122446350937694791L;

	@Override
	public Object clone() {
		return this.copyText();
	}

	@Override
	public DrawingObject copy() {
		return this.copyText();
	}

	public Text(Context context, long originTime, double originX, double originY,
			Paint primaryPaint, Paint secondaryPaint) {
		super(context, originTime, originX, originY, primaryPaint, secondaryPaint);
	}
	
	@Override
	public void drawShape(Canvas c, int width, int height, double oX, double oY, double eX, double eY, long t) {
		float x = (float) (width * oX);
		float y = (float) (height * oY);
		float w = (float) (width * eX);
		float h = (float) (height * eY);
		Paint primaryPaint = mPrimaryPaint;

		// Falls back to a size of 20 when no size has been stored.
		mPrimaryPaint.setTextSize(mInfo.getFloat("DrawingObjectInfoTextSize", 20));

		String fontFile = mInfo.getProperty("DrawingObjectInfoFontFile", null);
		if(fontFile != null) {
			Typeface f = Typeface.createFromAsset(getContext().getAssets(), fontFile);
			if(f != null) {
				primaryPaint.setTypeface(f);
			}
		}
		
		// A text object whose text was never set draws no line.
		String text = mInfo.getProperty("DrawingObjectInfoText", "");
		List<String> lines = wrapLines(text, x, width);

		// Below 300, alpha is elapsed/300 of 255; at 150 it comes to 255 - 127 = 128, and at 0 it
		// is 0.
		long elapsed = t - getOriginTime();
		if (elapsed < 300) {
			primaryPaint.setAlpha(255 - (int) (((15000/50) - elapsed) / (15000/50f) * 255f));
		} else {
			primaryPaint.setAlpha(255);
		}
		
		boolean centerText = mInfo.getBoolean("DrawingObjectInfoCenterText", false);
		
		int index = 0;
		for(String line : lines) {
			float xFinal = x;
			if(centerText) {
				// Centering shifts each line left by half its own width, so lines of different
				// lengths share one center at x.
				float halfLongest = -primaryPaint.measureText(line) / 2f;
				xFinal += halfLongest;
			}
			// y is the first baseline, and each later line sits one text size lower.
			c.drawText(line, xFinal, y + primaryPaint.getTextSize() * index, primaryPaint);
			index++;
		}
	}
	
	public List<String> wrapLines(String text, float startX, float maxWidth) {
		List<String> result = new ArrayList<String>();
		String[] lines = text.split("\n");
		for(int i = 0; i < lines.length; i++) {
			List<String> wrapped = wrapLine(lines[i], startX, maxWidth);
			result.addAll(wrapped);
		}
		return result;
	}

	public List<String> wrapLine(String line, float startX, float maxWidth) {
		List<String> result = new ArrayList<String>();
		
		String[] words = line.split(" ");
		
		String lastLine = "";
		for(int i = 0; i < words.length; i++) {
			// Example with startX 20 and maxWidth 100: if "aa" is 30 px and "aa bb" is 65 px, then
			// 85 fits and both words stay on one line; a word too wide on its own still gets a
			// line of its own.
			String candidate = lastLine.equals("") ? lastLine : lastLine + " ";
			candidate += words[i];
			
			float width = mPrimaryPaint.measureText(candidate);
			
			if(width+startX > maxWidth) {
				if(lastLine.equals("")) {
					result.add(candidate);
					lastLine = "";
				} else {
					result.add(lastLine);
					lastLine = words[i];
				}
			} else {
				lastLine = candidate;
			}
		}
		
		if(!lastLine.equals("")) {
			result.add(lastLine);
		}
		
		return result;
	}
	
	public void setText(String text) {
		if(text != null) {
			mInfo.put("DrawingObjectInfoText", text);
		}
	}
	
	public void setTextSize(float textSize) {
		// Stored as a string so drawShape reads it back later, and set on the paint now so any
		// measuring before the next draw uses it.
		mInfo.put("DrawingObjectInfoTextSize", Float.toString(textSize));
		mPrimaryPaint.setTextSize(textSize);
	}
	
	public void setCenterText(boolean center) {
		mInfo.put("DrawingObjectInfoCenterText", Boolean.toString(center));
	}
	
	public void setFontFile(String fontFile) {
		if(fontFile != null) {
			mInfo.put("DrawingObjectInfoFontFile", fontFile);
		}
	}
	
	@Override
	public String getTypeName() {
		return "text";
	}

	@Override
	public int getType() {
		return 7;
	}

	public Text copyText() {
		// Builds a new Text from the same origin and paints, then lets copyTo fill in the rest.
		Text ret = new Text(this.getContext(), this.getOriginTime(),
				this.getOriginX(), this.getOriginY(), this.mPrimaryPaint,
				this.mSecondaryPaint);
		this.copyTo(ret);
		return ret;
	}

	@Override
	public Rect getBounds(Rect size) {
		String text = mInfo.getProperty("DrawingObjectInfoText", "");
		boolean centerText = mInfo.getBoolean("DrawingObjectInfoCenterText", false);
		
		float x = (float) (this.getOriginX() * size.width());
		// The origin y is the first baseline, so the box top is one text size above it.
		float y = (float) (this.getOriginY() * size.height()) - mPrimaryPaint.getTextSize();
		
		List<String> lines = wrapLines(text, x, size.width());
		
		float width = 0;
		float height = 0;
		// Width is the widest wrapped line, and height is one text size per line.
		for(int i = 0; i < lines.size(); i++) {
			float w = mPrimaryPaint.measureText(lines.get(i));
			width = w > width ? w : width;
			
			height += mPrimaryPaint.getTextSize();
		}
		
		if(centerText) {
			x = x - width/2;
		}
		
		Rect r = new Rect((int)x, (int)y, (int)(x + width), (int)(y + height));
		
		return r;
	}
}
