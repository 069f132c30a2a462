/*
 * Sends a JSON body with the method chosen at construction, building the connection through
 * ChangeRequestBuilder.
 */
package com.evvalor.cloudsdk.transport;

import com.evvalor.cloudsdk.transport.ChangeRequestBuilder.ChangeRequestType;

import java.io.IOException;

public class CloudHttpJsonChangeRequest extends CloudHttpRequest {
    private String mPayload = "";
    private String mEndpoint;
    private ChangeRequestType mWriteRequestType;

    public CloudHttpJsonChangeRequest(String endpoint, ChangeRequestType requestType){
        mEndpoint = endpoint;
        mWriteRequestType = requestType;
    }

    public void setPayload(String payload){
        mPayload = payload;
    }

    @Override
    public void startRequest() throws IOException {
        ChangeRequestBuilder requestBuilder = new ChangeRequestBuilder(mEndpoint, mWriteRequestType);
        // The length counts UTF-8 bytes, not characters, so one two-byte character gives 2. It is
        // added before prepareHeaders so it goes out with the caller's headers.
        addHeader("Content-Length", mPayload.getBytes(CloudHttpDefines.CHARSET).length);
        requestBuilder.prepareHeaders("application/json", mHeaderFields.entrySet());
        // DELETE connections have output turned off, and writePayload would throw for them.
        if (mWriteRequestType != ChangeRequestType.DELETE) {
            requestBuilder.writePayload(mPayload);
        }
        mHttpConnection = requestBuilder.build();

        // A DELETE is not checked for a 401 here.
        if (mWriteRequestType != ChangeRequestType.DELETE) {
            throwIfNotAuthorized();
        }
    }

}
