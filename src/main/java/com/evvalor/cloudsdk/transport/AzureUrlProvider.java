/*
 * Builds storage-server endpoint URLs by joining the base URL, read from TSCServerInfo on every
 * call, with a fixed path segment and, for the per-upload calls, the upload GUID. With base B and
 * GUID g, appendUrlForGuid gives B/append/g, while getNewUrl gives B/new/ with a trailing slash
 * and no GUID.
 */
package com.evvalor.cloudsdk.transport;

import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.UrlProvider;

public class AzureUrlProvider extends UrlProvider {

    private final String PATH_NEW = "new";
    private final String PATH_APPEND = "append";
    private final String PATH_VERIFY = "getchunks";
    private final String PATH_COMPLETE = "complete";
    private final String PATH_METADATA = "setxmp";

    @Override
    public String getNewUrl() {
        return TSCServerInfo.getStorageServerUrl() + "/" + PATH_NEW + "/";
    }

    @Override
    public String appendUrlForGuid(String guid) {
        return TSCServerInfo.getStorageServerUrl() + "/" + PATH_APPEND + "/" + guid;
    }

    @Override
    public String verifyUrlForGuid(String guid) {
        return TSCServerInfo.getStorageServerUrl() + "/" + PATH_VERIFY + "/" +  guid;
    }

    @Override
    public String completeUrlForGuid(String guid) {
        return TSCServerInfo.getStorageServerUrl() + "/" + PATH_COMPLETE + "/" + guid;
    }

    @Override
    public String metadataUrlForGuid(String guid) {
        return TSCServerInfo.getStorageServerUrl() + "/" + PATH_METADATA + "/" + guid;
    }
}
