package com.evvalor.cloudsdk.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.Collection;
import java.util.Map;

/**
 * Set up http change request  and provide a friendly way to
 * write to the output stream
 */
public class ChangeRequestBuilder {
    private HttpURLConnection mHttpConnection;
    private ChangeRequestType mRequestMethod;

    /**
     * POST and PUT turn on both input and output on the connection; DELETE turns output off, so it
     * can never write a body, but still reads the response.
     */
    public enum ChangeRequestType {
        DELETE(true, false),
        POST(true, true),
        PUT(true, true);

        public final boolean doesInput, doesOutput;
        private ChangeRequestType(boolean write, boolean read){
            doesInput = write;
            doesOutput = read;
        }
    }

    /**
     * The connection is fetched here but not opened; a URL mapped in HttpConnectionFactory yields
     * that mapped connection.
     */
    public ChangeRequestBuilder(String endpoint, ChangeRequestType requestMethod) throws IOException {
        mHttpConnection = HttpConnectionFactory.getConnection(endpoint);
        mRequestMethod = requestMethod;
    }

    /**
     * Caller headers are set first, so the standard headers set afterwards replace any caller
     * entry with the same key, such as Content-Type.
     */
    public void prepareHeaders(String contentType, Collection<Map.Entry<String, String>> entrySet) {
        for(Map.Entry<String, String> e : entrySet){
            mHttpConnection.setRequestProperty(e.getKey(), e.getValue());
        }
        prepareHeaders(contentType);
    }
    public void prepareHeaders(String contentType) {
        // The checked ProtocolException and any other failure are rethrown unchecked, so callers
        // need not declare them.
        try {
            //set request method for connection (post/put etc)
            mHttpConnection.setRequestMethod(mRequestMethod.name());
        } catch (ProtocolException e) {
           throw new RuntimeException(e);
        } catch (Exception e) {
           throw new RuntimeException(e);
        }
        //set timeouts
        mHttpConnection.setConnectTimeout(CloudHttpDefines.CONNECTION_TIMEOUT_MS);
        mHttpConnection.setReadTimeout(CloudHttpDefines.CONNECTION_TIMEOUT_MS);

        //determine whether to write/read
        mHttpConnection.setDoInput(mRequestMethod.doesInput);
        mHttpConnection.setDoOutput(mRequestMethod.doesOutput);

        mHttpConnection.setRequestProperty("Accept-Charset", CloudHttpDefines.CHARSET);
        mHttpConnection.setRequestProperty("User-Agent", CloudHttpDefines.USER_AGENT);
        mHttpConnection.setRequestProperty("Content-Type", contentType);
        mHttpConnection.setRequestProperty("Accept", "*/*");
    }

    /** Write the string to the output stream. Encode as UTF-8 */
    public void writePayload(String string) throws IOException {
        writePayload(string.getBytes(CloudHttpDefines.CHARSET));
    }

    /** Write the byte array to the outputstream. No encoding is performed on the payload*/
    public void writePayload(byte[] bytes) throws IOException {
        // DELETE fails here, before the output stream is requested.
        if (!mRequestMethod.doesOutput) {
            throw new UnsupportedOperationException(String.format("%s does not support writing payloads", mRequestMethod.name()));
        }
        // Requesting the output stream connects, and request properties cannot be changed once
        // connected, so prepareHeaders must run before the first write.
        mHttpConnection.getOutputStream().write(bytes);
    }


    /**
     * Returns the same connection this builder configured and wrote to.
     */
    public HttpURLConnection build() {
        return mHttpConnection;
    }
}
