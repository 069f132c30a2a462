package com.evvalor.utilities;

import android.view.animation.Animation;

/**
 * An AnimationListener that ignores every callback, so a subclass overrides only the ones it needs.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
