/*
 * Fetches the videos owned by the signed-in user. It sends an authorized GET to that user's
 * ownedvideos URL, passes optional parameters as form fields, and wraps the decoded list in a
 * VideoListResponse.
 */
package com.evvalor.cloudsdk.user;

import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.TSCServerInfo.CoachsEyeEndpointType;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.presentation.VideoItem.VideoItemList;
import com.evvalor.cloudsdk.presentation.VideoListResponse;
import com.evvalor.cloudsdk.transport.CloudHttpGetRequest;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class OwnedVideosRequest {
  public VideoListResponse getOwnedVideos(CloudAuthorizationProvider authProvider, Map<String, String> params) throws IOException {
    authProvider.throwIfUserIdMissing("get user videos");
    String url = TSCServerInfo.getCoachsEyeServerUrl(CoachsEyeEndpointType.USER) + authProvider.getTokenSet().techsmith_id + "/ownedvideos";
    CloudHttpGetRequest request = new CloudHttpGetRequest(url);
    // A null map sends the request with no extra fields; otherwise each entry is added in the
    // map's iteration order.
    if (params != null) {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        request.addFormField(entry.getKey(), entry.getValue());
      }
    }
    authProvider.setAuthorizationHeadersOnCloudRequest(request);
    request.startRequest();
    VideoListResponse response = new VideoListResponse();
    // The reply is decoded as a bare list, and VideoItems is the only field set on the response.
    response.VideoItems = new ObjectMapper().readValue(request.getResponseAsJSON(), VideoItemList.class);
    return response;
  }
}
