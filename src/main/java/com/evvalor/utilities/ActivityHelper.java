package com.evvalor.utilities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvalor.androideye.ResourceIds;

/**
 * Holds window state for an activity while some work runs: the screen kept on, the orientation
 * locked, or both (flags OR'd together). The constructor takes the first flags, acquire adds more,
 * and release gives all of them back, restoring the orientation the activity asked for before.
 * It also shows a one-line status message over the bottom of the activity's content.
 */
public class ActivityHelper {
	/** Keeps the screen on (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON). */
	public static final int KEEP_SCREEN_ON = 1;
	/** Holds the orientation the activity has now, so a rotation does not recreate it. */
	public static final int LOCK_ORIENTATION = 2;

	/** Message id for showMessage: the device has no network connection. */
	public static final int MESSAGE_NO_CONNECTION = ResourceIds.explore_need_network_connection;

	private final Activity activity;
	private int heldFlags;
	private int savedOrientation;
	private TextView messageView;

	public ActivityHelper(Activity activity, int flags) {
		this.activity = activity;
		acquire(flags);
	}

	/**
	 * Takes the given flags in addition to those already held. A flag already held is left as it is.
	 */
	public void acquire(int flags) {
		int added = flags & ~heldFlags;
		if ((added & KEEP_SCREEN_ON) != 0) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if ((added & LOCK_ORIENTATION) != 0) {
			savedOrientation = activity.getRequestedOrientation();
			activity.setRequestedOrientation(currentOrientation());
		}
		heldFlags |= flags;
	}

	/**
	 * Gives back everything held. Calling it again, or with nothing held, does nothing.
	 */
	public void release() {
		if ((heldFlags & KEEP_SCREEN_ON) != 0) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if ((heldFlags & LOCK_ORIENTATION) != 0) {
			activity.setRequestedOrientation(savedOrientation);
		}
		heldFlags = 0;
	}

	/**
	 * Shows the message string over the bottom of the activity's content until hideMessage.
	 */
	public void showMessage(int messageId) {
		if (messageView == null) {
			messageView = new TextView(activity);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextColor(Color.WHITE);
			messageView.setBackgroundColor(0xCC000000);
			int padding = DisplayUtils.dpToPx(activity, 8);
			messageView.setPadding(padding, padding, padding, padding);
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		messageView.setText(messageId);
		messageView.setVisibility(View.VISIBLE);
	}

	public void hideMessage() {
		if (messageView != null) {
			messageView.setVisibility(View.GONE);
		}
	}

	private int currentOrientation() {
		if (Build.VERSION.SDK_INT >= 18) {
			return ActivityInfo.SCREEN_ORIENTATION_LOCKED;
		}
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
}
