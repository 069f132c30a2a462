/*
 * Attaches a tag to a video or detaches it through the video endpoint, and reports success as a
 * boolean. Adding posts the tag id as the Id form field to the video's tags collection. Removing
 * sends a DELETE to that tag's own URL under the collection. With a null auth provider, the
 * request goes out with no authorization headers.
 */
package com.evvalor.cloudsdk.presentation;

import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.TSCServerInfo.CoachsEyeEndpointType;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.transport.ChangeRequestBuilder.ChangeRequestType;
import com.evvalor.cloudsdk.transport.CloudHttpJsonChangeRequest;
import com.evvalor.cloudsdk.transport.CloudHttpUrlEncodedPostRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

public class TagRequest {
  public static final String ID_FIELD = "Id";

  public boolean addTagToVideo(CloudAuthorizationProvider authProvider, String videoId, String tagId) throws IOException {
    // For video "v1" the URL is the video endpoint base followed by "v1/tags".
    String url = TSCServerInfo.getCoachsEyeServerUrl(CoachsEyeEndpointType.VIDEO) + videoId + "/tags";
    CloudHttpUrlEncodedPostRequest request = new CloudHttpUrlEncodedPostRequest(url);
    if (authProvider != null) {
      authProvider.setAuthorizationHeadersOnCloudRequest(request);
    }
    request.addFormField(ID_FIELD, tagId);
    request.startRequest();
    // Only 204 No Content counts as success; any other status, including 200, gives false.
    return request.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
  }

  public boolean removeTagFromVideo(CloudAuthorizationProvider authProvider, String videoId, String tagId) throws IOException {
    String url = TSCServerInfo.getCoachsEyeServerUrl(CoachsEyeEndpointType.VIDEO) + videoId + "/tags/" + tagId;
    CloudHttpJsonChangeRequest request = new CloudHttpJsonChangeRequest(url, ChangeRequestType.DELETE);
    if (authProvider != null) {
      authProvider.setAuthorizationHeadersOnCloudRequest(request);
    }
    request.startRequest();
    return request.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
  }
}
