package com.evvalor.androideye.cloud.assets;

/**
 * Converts booleans to integers; without autoboxing
 */
class BooleanInts
{
	/**
	 * true gives 1 and false gives 0, matching the ContentType check in readAsset.
	 */
	static int toInt(boolean b)
	{
		int i = 0;
		if (b)
			i = 1;
		
		return i;
	}
}
