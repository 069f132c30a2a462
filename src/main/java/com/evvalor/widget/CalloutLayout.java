/*
 * Lays out each child beside an anchor view, found by id anywhere in the window's view tree, and
 * draws a translucent overlay over the whole layout with holes cut over the anchors. onLayout
 * finds each child's anchor, records it in anchorViews under the child's index, and places the
 * child centred on the chosen side. onDraw then reads those anchors and clips them out before
 * filling. Positions come from on-screen coordinates taken relative to this layout, and layout
 * params come from XML attributes giving a dock side and an anchor id.
 */
package com.evvalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.evvalor.utilities.ViewUtils;

/**
 * A callout layout defines overlay callouts.
 *
 */
public class CalloutLayout extends ViewGroup 
{
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return copyLayoutParams(p);
	}
	
	private SparseArray<View> anchorViews = new SparseArray<View>();
	private Paint overlayPaint;
	
	public CalloutLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		ViewUtils.prepareView(this);
		// ViewGroups skip onDraw by default; clearing this flag lets the overlay be drawn.
		this.setWillNotDraw(false);
		int overlayColor;
		if( attrs == null ) {
			overlayColor = 0x88000000; 
			initOverlay(overlayColor);
		} else {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.CalloutLayout);
			// Index 0 of the CalloutLayout styleable holds the overlay colour. The same default
			// applies when the attribute is absent or no attributes are given.
			overlayColor = a.getColor(0,  0x88000000);
			initOverlay(overlayColor);
			
			a.recycle();
		}
	}
	
	private void initOverlay(int overlayColor) {
		overlayPaint = new Paint();
		overlayPaint.setColor(overlayColor);
		overlayPaint.setStyle(Paint.Style.FILL);
	}
	
	public void setOverlayColor(int overlayColor) {
		overlayPaint.setColor(overlayColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with this layout's own specs and no margins; the layout's own size
		// then comes from super.onMeasure.
		for(int i = 0; i < getChildCount(); i++){
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		int count = getChildCount();
        
        // The save and restore undo the clipping so it does not affect later drawing.
        canvas.save();

        // Indices run over child positions because anchorViews is keyed by child index; children
        // without an anchor return null and are skipped.
        for ( int i = 0; i < count; i++ ) {
            View child = anchorViews.get(i);
            if ( child != null ) {
            	int[] loc = getRelativeLocation(child);
                // DIFFERENCE removes each anchor's rectangle from the clip, so the fill below
                // leaves the anchors uncovered. Children are drawn after onDraw, so they sit on
                // top of the overlay.
                canvas.clipRect( loc[0], loc[1], loc[0]+child.getWidth(), loc[1]+child.getHeight(), Region.Op.DIFFERENCE);
            }
        }

        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);

		canvas.restore();
	}
	
	@Override
	protected void onLayout(boolean changed,
	                        int left,
	                        int top,
	                        int right,
	                        int bottom) {
	    int count = getChildCount();

	    // Cleared on every pass so anchors that are gone or no longer found stop getting holes.
	    anchorViews.clear();
	    View anchor;
	    for ( int i=0; i < count; i++ ) {
	        View child = getChildAt(i);

	        int childTop = 0;
	        int childLeft = 0;
	        LayoutParams lp = (LayoutParams)child.getLayoutParams();
	        View root = getRootView();
	        // The search starts at the root view, so the anchor can lie outside this layout. A
	        // child whose anchor is not found stays at 0,0.
	        anchor = root.findViewById(lp.anchorId);
	        int childHeight = child.getMeasuredHeight();
	        int childWidth = child.getMeasuredWidth();

	        if ( anchor != null ) {
	            anchorViews.append(i, anchor);
                int[] anchorLocation = getRelativeLocation(anchor);
                int[] anchorCenter = getViewCenter(anchor);
                // Example for BELOW: an anchor at 100,50 sized 80 by 40 and a 60 by 30 child give
                // an anchor centre x of 140. childLeft is then 140 minus 30 = 110 and childTop is
                // 50 plus 40 = 90.
                switch(lp.dock) {
                    case BELOW:
                        childLeft = anchorCenter[0] - childWidth / 2;
                        childTop = anchorLocation[1] + anchor.getMeasuredHeight();
                        break;
                    case ABOVE:
                        childLeft = anchorCenter[0] - childWidth / 2;
                        childTop = anchorLocation[1] - childHeight;
                        break;
                    case TO_LEFT:
                        childLeft = anchorLocation[0] - childWidth;
                        childTop = anchorCenter[1] - childHeight / 2;
                        break;
                    case TO_RIGHT:
                        childLeft = anchorLocation[0] + anchor.getMeasuredWidth();
                        childTop = anchorCenter[1] - childHeight / 2;
                        break;
                    default:
                        // do nothing
                        
                }
	        }
	        
	        child.layout(childLeft, childTop, childLeft+childWidth, childTop+childHeight);
	    }

	}
	
	private int[] getViewCenter(View v) {
		int[] loc = getRelativeLocation(v);
		return new int[] { loc[0]+v.getMeasuredWidth()/2, loc[1]+v.getMeasuredHeight()/2 };
	}

	/**
	 * Subtracts this layout's screen position from the view's; a layout at 0,100 and a view at
	 * 20,150 give 20,50.
	 */
	private int[] getRelativeLocation(View v) {
	    int[] location = { 0, 0 };
	    int[] offsets = { 0, 0 };
	    int[] result = { 0, 0 };
	    getLocationOnScreen( location );
	    v.getLocationOnScreen( offsets );
		result[0] = offsets[0] - location[0];
		result[1] = offsets[1] - location[1];
		return result;
	}
	
	/**
	 * Returning false for other param types makes ViewGroup convert them through copyLayoutParams.
	 * That copy keeps only width and height, leaving dock null and anchorId 0.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
	
	protected LayoutParams createDefaultLayoutParams(){
		return new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	}
	
	protected LayoutParams copyLayoutParams(ViewGroup.LayoutParams p){
		return new LayoutParams(p.width, p.height);
	}
	
	public LayoutParams createLayoutParams(AttributeSet attrs){
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * LayoutParams define the anchor view and the dock side of a callout.
	 *
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public enum Dock 
		{
			NONE, TO_LEFT, ABOVE, TO_RIGHT, BELOW  
		}
	  
		public Dock dock;
		public int anchorId;
		
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs,
					StyleableResourceIds.CalloutLayout_Layout);
			int index = a.getInt(0, 0);
			// The attribute integer is used directly as the Dock ordinal, so attribute values must
			// follow the declaration order, NONE 0 through BELOW 4. Other values throw
			// ArrayIndexOutOfBoundsException.
			this.dock = Dock.values()[index];
			
			// Stays 0 when no anchor attribute is given.
			this.anchorId = a.getResourceId(1, 0);

			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
