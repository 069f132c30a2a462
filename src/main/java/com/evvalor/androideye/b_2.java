package com.evvalor.androideye;

/**
 * Per-app configuration that the application subclass hands in through
 * {@link AndroidEyeApplication#c()}: which build this app is, in the numbering of the
 * ShapeBuildIds build-type integers (internal_development through external_amazon).
 */
public abstract class b_2 {

	/**
	 * The build type this app was made as.
	 */
	public abstract int getBuildType();
}
