package com.evvalor.androideye;

/**
 * Configuration with a fixed build type.
 */
public class c_2 extends b_2 {

	private final int buildType;

	public c_2(int buildType) {
		this.buildType = buildType;
	}

	@Override
	public int getBuildType() {
		return buildType;
	}
}
