/*
 * Named integer constants for miscellaneous resources; being static final, their values are
 * inlined into calling code, so a change here needs the callers recompiled.
 */
package com.evvalor.androideye;

public final class MiscRes
{
	public final static int elapsedDays = 2131034112;
	public final static int elapsedWeeks = 2131034113;
	public final static int elapsedMonths = 2131034114;
	public final static int elapsedYears = 2131034115;
	public final static int delete_tag_message = 2131034116;
	public final static int delete_tag_button = 2131034117;
	public final static int numberOfItemsSelected = 2131034118;
}
