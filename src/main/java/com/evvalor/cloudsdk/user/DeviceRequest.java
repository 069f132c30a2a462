/*
 * Registers, unregisters and lists the current user's devices through a per-user devices URL. Each
 * call first requires a user id, builds the URL from the token set's techsmith_id, sets the
 * authorization headers, then sends. Register and unregister wrap the status and message in
 * RequestResponse, where success means 204. Listing maps the JSON reply onto
 * DeviceInformationList.
 */
package com.evvalor.cloudsdk.user;

import com.evvalor.cloudsdk.RequestResponse;
import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.TSCServerInfo.CoachsEyeEndpointType;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.transport.ChangeRequestBuilder.ChangeRequestType;
import com.evvalor.cloudsdk.transport.CloudHttpGetRequest;
import com.evvalor.cloudsdk.transport.CloudHttpJsonChangeRequest;
import com.evvalor.cloudsdk.user.DeviceInformation.DeviceInformationList;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.codehaus.jackson.map.ObjectMapper;

public class DeviceRequest {
  public RequestResponse registerDevice(CloudAuthorizationProvider authProvider, DeviceInformation deviceInfo) throws IOException {
    // Checked first, so a missing id stops the call before techsmith_id is read to build the URL.
    authProvider.throwIfUserIdMissing("register devices");
    String url = getDevicesEndpoint(authProvider.getTokenSet().techsmith_id);
    CloudHttpJsonChangeRequest request = new CloudHttpJsonChangeRequest(url, ChangeRequestType.POST);
    authProvider.setAuthorizationHeadersOnCloudRequest(request);
    // The whole DeviceInformation, including null fields, is serialized as the JSON body.
    request.setPayload(new ObjectMapper().writeValueAsString(deviceInfo));
    request.startRequest();
    int code = request.getResponseCode();
    return new RequestResponse(code == HttpURLConnection.HTTP_NO_CONTENT, request.getResponseMessage(), code);
  }

  public RequestResponse unregisterDevice(CloudAuthorizationProvider authProvider, String deviceId) throws IOException {
    authProvider.throwIfUserIdMissing("unregister devices");
    // For device "d1" this is the devices URL followed by "/d1".
    String url = getDevicesEndpoint(authProvider.getTokenSet().techsmith_id) + "/" + deviceId;
    CloudHttpJsonChangeRequest request = new CloudHttpJsonChangeRequest(url, ChangeRequestType.DELETE);
    authProvider.setAuthorizationHeadersOnCloudRequest(request);
    request.startRequest();
    int code = request.getResponseCode();
    return new RequestResponse(code == HttpURLConnection.HTTP_NO_CONTENT, request.getResponseMessage(), code);
  }

  public DeviceInformationList getRegisteredDevices(CloudAuthorizationProvider authProvider) throws IOException {
    authProvider.throwIfUserIdMissing("get registered devices");
    String url = getDevicesEndpoint(authProvider.getTokenSet().techsmith_id);
    CloudHttpGetRequest request = new CloudHttpGetRequest(url);
    authProvider.setAuthorizationHeadersOnCloudRequest(request);
    request.startRequest();
    return new ObjectMapper().readValue(request.getResponseAsJSON(), DeviceInformationList.class);
  }

  private String getDevicesEndpoint(String userId) {
    // User id "u1" gives the user endpoint base followed directly by "u1/devices"; no separator is
    // added between the base and the id.
    return String.format("%s%s/devices", TSCServerInfo.getCoachsEyeServerUrl(CoachsEyeEndpointType.USER), userId);
  }
}
