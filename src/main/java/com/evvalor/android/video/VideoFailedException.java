/*
 * Checked exception thrown when the native video renderer fails to initialize.
 */
package com.evvalor.android.video;

public class VideoFailedException extends Exception
{
	private static final long serialVersionUID = 3559519871028156635L;
	public VideoFailedException(String msg)
	{
		super(msg);
	}
	
}
