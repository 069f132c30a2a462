/*
 * Holds a share destination: its package, class and launch intent, fixed at construction, plus an
 * icon and label that are set afterwards.
 */
package com.evvalor.androideye.share;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ShareTarget {
	private String packageName;
	private String className;
	private Drawable icon;
	private String label;
	private Intent launchIntent;

	/**
	 * The icon and label stay null until their setters are called.
	 */
	public ShareTarget(String packageName, String className, Intent launchIntent) {
		this.packageName = packageName;
		this.className = className;
		this.launchIntent = launchIntent;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

}
