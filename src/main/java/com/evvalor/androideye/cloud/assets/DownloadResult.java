/*
 * Holds a download's copied local file, or null, and its source URI.
 */
package com.evvalor.androideye.cloud.assets;

import java.io.File;

class DownloadResult
{
	final File file;
	final String sourceUri;
	
	DownloadResult(File file, String sourceUri)
	{
		this.file = file;
		this.sourceUri = sourceUri;
	}
}
