package com.evvalor.cloudsdk;

/**
 * Builds the storage service URLs of an upload: one to start it and one per step for its guid.
 */
public abstract class UrlProvider {

	public abstract String getNewUrl();

	public abstract String appendUrlForGuid(String guid);

	public abstract String verifyUrlForGuid(String guid);

	public abstract String completeUrlForGuid(String guid);

	public abstract String metadataUrlForGuid(String guid);
}
