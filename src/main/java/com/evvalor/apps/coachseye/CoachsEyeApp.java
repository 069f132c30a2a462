/*
 * Application subclass whose only override, c, returns a new c_2 built with the value 4.
 */
package com.evvalor.apps.coachseye;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.b_2;
import com.evvalor.androideye.c_2;

public class CoachsEyeApp extends AndroidEyeApplication {

	@Override
	public b_2 c() {
		return new c_2(4);
	}
}
