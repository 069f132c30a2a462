package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The ViewFlipper that CardDeck flips through, one child per card.
 */
public class LegacyViewFlipper extends ViewFlipper {

	public LegacyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
