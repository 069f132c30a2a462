/*
 * Integer id constants that callers inline at compile time; activity_main and remote_player here
 * differ in value from LayoutRes's.
 */
package com.evvalor.androideye;

public final class IdRes
{
	public final static int activity_main = 2131623936;
	public final static int refreshable = 2131623937;
	public final static int remote_player = 2131623938;
	public final static int tags_action_mode = 2131623939;
	public final static int alerts = 2131625024;
}
