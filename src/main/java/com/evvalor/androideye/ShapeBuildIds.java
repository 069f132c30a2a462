/*
 * Holds fixed integer constants, with no two equal, split into shape identifiers and build or
 * notification identifiers; the final class declares only static fields, so callers read them
 * without creating any state.
 */
package com.evvalor.androideye;

/**
 * Integer ids for drawing shapes, build types and notification bases.
 */

public final class ShapeBuildIds
{
	//Shape Ids
	public static final int arrow = 2131361795;
	/**
	 * Values do not follow listing order, since circle is below arrow, so code must not infer
	 * order from these numbers.
	 */
	public static final int circle = 2131361793;
	public static final int line = 2131361794;
	public static final int rectangle = 2131361796;
	public static final int scribble = 2131361792;
	public static final int scribble_arrow = 2131361797;
	public static final int text = 2131361798;

	//Build Types
	public static final int build_type = 2131361805;
	/**
	 * The notification bases share one range with the build-type ids, so a switch over these
	 * constants must keep each case distinct.
	 */
	public static final int convert_failed_notification_base = 2131361807;
	public static final int convert_progress_notification_base = 2131361806;
	public static final int convert_succeeded_notification_base = 2131361808;
	public static final int external_amazon = 2131361804;
	public static final int external_beta = 2131361801;
	public static final int external_demo = 2131361802;
	public static final int external_google_play = 2131361803;
	public static final int import_failed_notification_base = 2131361810;
	public static final int import_progress_notification_base = 2131361809;
	public static final int import_succeeded_notification_base = 2131361811;
	public static final int internal_development = 2131361799;
	public static final int internal_team = 2131361800;
}
