/*
 * Holds five color resource ids assigned in a static block, so none of them is a compile-time
 * constant or a valid switch case label.
 */
package com.evvalor.widget;

/**
 * Color resource identifiers.
 */
public final class ColorResourceIds {

	public static final int CEBlue;

	public static final int CEGreen;

	public static final int CERed;

	public static final int CEWhite;

	public static final int CEYellow;

	static {
		CEBlue = 2131296256;
		CEGreen = 2131296257;
		CERed = 2131296258;
		CEWhite = 2131296259;
		CEYellow = 2131296260;
	}

}
