/*
 * Posts the form fields as a URL-encoded body, with Content-Length set from its UTF-8 byte count
 * before the headers are applied, then checks for a 401.
 */
package com.evvalor.cloudsdk.transport;

import com.evvalor.cloudsdk.transport.ChangeRequestBuilder.ChangeRequestType;

import java.io.IOException;

public class CloudHttpUrlEncodedPostRequest extends CloudHttpRequest {
    private String mEndpoint;
    public CloudHttpUrlEncodedPostRequest(String endPoint) {
        mEndpoint = endPoint;
    }

    public void startRequest() throws IOException {
        ChangeRequestBuilder changeRequest = new ChangeRequestBuilder(mEndpoint, ChangeRequestType.POST);
        String payload = getURLEncodedQueryString();
        // This is a byte count, not a character count, though URLEncoder output is ASCII, so both
        // agree.
        addHeader("Content-Length", payload.getBytes(CloudHttpDefines.CHARSET).length);
        changeRequest.prepareHeaders("application/x-www-form-urlencoded;charset=UTF-8", mHeaderFields.entrySet());
        changeRequest.writePayload(payload);
        mHttpConnection = changeRequest.build();

        throwIfNotAuthorized();
    }
}
