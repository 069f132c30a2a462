/*
 * Sends a GET whose form fields travel in the query string, applies the shared charset, user agent
 * and timeouts, and checks the reply for a 401 once the request starts.
 */
package com.evvalor.cloudsdk.transport;

import java.io.IOException;
import java.util.Map;

public class CloudHttpGetRequest extends CloudHttpRequest {
    String mEndPoint;

    public CloudHttpGetRequest(String endPoint){
        mEndPoint = endPoint;
    }

    @Override
    public void startRequest() throws IOException {
        // With no fields the endpoint is used as is; with the field a set to "x y" it becomes
        // endpoint?a=x+y.
        String query = (!mFormFields.isEmpty() ? "?" + getURLEncodedQueryString() : "");
        mHttpConnection = HttpConnectionFactory.getConnection(mEndPoint + query);
        mHttpConnection.setDoInput(true);
        mHttpConnection.setReadTimeout(CloudHttpDefines.CONNECTION_TIMEOUT_MS);
        mHttpConnection.setConnectTimeout(CloudHttpDefines.CONNECTION_TIMEOUT_MS);
        mHttpConnection.setRequestMethod("GET");
        mHttpConnection.setRequestProperty("Accept-Charset", CloudHttpDefines.CHARSET);
        mHttpConnection.setRequestProperty("User-Agent", CloudHttpDefines.USER_AGENT);
        mHttpConnection.setRequestProperty("Content-Type", "text/plain");
        mHttpConnection.setRequestProperty("Accept", "*/*");
        // These are set after the defaults, so a caller header with the same name replaces the
        // default.
        for(Map.Entry<String, String> header: mHeaderFields.entrySet()){
            mHttpConnection.setRequestProperty(header.getKey(), header.getValue());
        }
        throwIfNotAuthorized();

    }
}
