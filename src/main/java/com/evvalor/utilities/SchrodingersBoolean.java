package com.evvalor.utilities;

/**
 * A boolean that may not have been looked at yet.
 */
public enum SchrodingersBoolean {
	TRUE, FALSE, UNKNOWN
}
