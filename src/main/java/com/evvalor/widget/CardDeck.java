package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * A ViewFlipper that receives touch events.
 *
 */
public class CardDeck extends LegacyViewFlipper implements View.OnTouchListener
{
	private Activatable listener;
	
	public CardDeck(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The deck handles its own touches, and onTouch consumes all of them.
		setOnTouchListener(this);
	}
	
	public void setListener(Activatable listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Here we only care when the finger goes down. That's the only
		// ACTION state we're interested in. So we ignore everything else.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A tap on the last card hides the deck instead of flipping.
			if (getDisplayedChild() >= getChildCount() - 1) {
				// Here we remove ourselves from the visual hierarchy
				finish();
			} else { 
				// Flip to the next page
				showNext();
			}
		}

		// We consume all touches.
		return true;
	}
	
	/**
	 * Hides the deck, then notifies the listener if one is set.
	 */
	public void finish() {
		setVisibility(GONE);

		if (listener != null) {
			listener.onActivated();
		}
	}
}
