/*
 * Sends single presentation-server calls about one video: flagging, liking, unliking, counting a
 * view and fetching metadata. Each call builds its URL from
 * TSCServerInfo.getPresentationServerUrl() plus a fixed path around the video id. Some calls then
 * refresh the token and add a Bearer header through CloudAuthorizationProvider before sending. The
 * change calls go through responseCodeOf, which always disconnects, and turn one expected status
 * code into a boolean. The metadata call parses the JSON body with VideoItemParser.
 */
package com.evvalor.cloudsdk.presentation;

import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.transport.ChangeRequestBuilder.ChangeRequestType;
import com.evvalor.cloudsdk.transport.CloudHttpGetRequest;
import com.evvalor.cloudsdk.transport.CloudHttpJsonChangeRequest;

import java.io.IOException;

public class MediaRequest {
    /**
     * Sends the report without any Authorization header.
     */
    public static boolean flagVideoAsInappropriate(String videoId) throws IOException {
        return flagVideoAsInappropriate(null, videoId);
    }

    public static boolean flagVideoAsInappropriate(CloudAuthorizationProvider authentication, String videoId) throws IOException {
        boolean isFlaggedAsInappropriate = false;
        String url = TSCServerInfo.getPresentationServerUrl() + "video/";
        // For id abc the URL ends in video/abc/report.
        String constructedUrl = url + videoId + "/report";
        CloudHttpJsonChangeRequest request = new CloudHttpJsonChangeRequest(constructedUrl, ChangeRequestType.POST);
        // A null provider skips authentication entirely. Otherwise a failed refresh returns false
        // before anything is sent, and a provider holding no tokens throws a RuntimeException from
        // refreshAccessTokenIfNecessary.
        if (authentication != null) {
            if (!authentication.refreshAccessTokenIfNecessary())
                return isFlaggedAsInappropriate;
            else
                authentication.setAuthorizationHeadersOnCloudRequest(request);
        }
        int response = responseCodeOf(request);
        // Only 204 counts as success here, whereas the like, unlike and view calls expect 200.
        if (response == 204)
            isFlaggedAsInappropriate = true;
        return isFlaggedAsInappropriate;
    }

    public static boolean likeVideo(CloudAuthorizationProvider authentication, String videoId) throws IOException {
        boolean likeSucceeded = false;
        String url = TSCServerInfo.getPresentationServerUrl() + "video/";
        String constructedUrl = url + videoId + "/likes";
        CloudHttpJsonChangeRequest request = new CloudHttpJsonChangeRequest(constructedUrl, ChangeRequestType.POST);
        // The provider is dereferenced without a null check, so it is required here; a failed
        // refresh returns false with no request sent.
        if (authentication.refreshAccessTokenIfNecessary()) {
            authentication.setAuthorizationHeadersOnCloudRequest(request);
            int responseCode = responseCodeOf(request);
            if (responseCode == 200)
                likeSucceeded = true;
        }
        return likeSucceeded;
    }

    public static boolean unlikeVideo(CloudAuthorizationProvider authentication, String videoId) throws IOException {
        boolean unlikeSucceeded = false;
        String url = TSCServerInfo.getPresentationServerUrl() + "video/";
        String constructedUrl = url + videoId + "/likes";
        // Same URL as likeVideo; only the DELETE method distinguishes removing a like.
        CloudHttpJsonChangeRequest request = new CloudHttpJsonChangeRequest(constructedUrl, ChangeRequestType.DELETE);
        if (authentication.refreshAccessTokenIfNecessary()) {
            authentication.setAuthorizationHeadersOnCloudRequest(request);
            int responseCode = responseCodeOf(request);
            if (responseCode == 200)
                unlikeSucceeded = true;
        }
        return unlikeSucceeded;
    }

    public static boolean incrementVideoViewCount(String videoId) throws IOException {
        String url = TSCServerInfo.getPresentationServerUrl() + "media/";
        String constructedUrl = url + videoId + "/views/increment";
        // No authentication is offered for view counting; the request always goes out without an
        // Authorization header.
        CloudHttpJsonChangeRequest request = new CloudHttpJsonChangeRequest(constructedUrl, ChangeRequestType.POST);
        int responseCode = responseCodeOf(request);
        return responseCode == 200;
    }

    public static VideoItem getVideoMetadata(String videoId) throws IOException {
        return getVideoMetadata(null, videoId);
    }

    public static VideoItem getVideoMetadata(CloudAuthorizationProvider authentication, String videoId) throws IOException {
        String url = TSCServerInfo.getPresentationServerUrl() + "video/";
        String constructedUrl = url + videoId;
        CloudHttpGetRequest request = new CloudHttpGetRequest(constructedUrl);
        // Returns null, not an exception, when the token refresh fails.
        if (authentication != null) {
            if (!authentication.refreshAccessTokenIfNecessary())
                return null;
            else
                authentication.setAuthorizationHeadersOnCloudRequest(request);
        }
        request.startRequest();
        return VideoItemParser.fromJson(request.getResponseAsJSON());
    }

    /**
     * Sends the request and returns its response code; the connection is released even when
     * sending or reading the code throws.
     */
    private static int responseCodeOf(CloudHttpJsonChangeRequest request) throws IOException {
        try {
            request.startRequest();
            return request.getResponseCode();
        } finally {
            request.disconnect();
        }
    }
}
