/*
 * Holds the state that every request type shares: header and form-field maps filled before
 * startRequest, and the connection that startRequest opens and the response readers then use.
 * Subclasses decide how the form fields travel: as a query string, a URL-encoded body or multipart
 * parts.
 */
package com.evvalor.cloudsdk.transport;

import com.google.common.io.CharStreams;
import com.evvalor.cloudsdk.NotAuthorizedException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * define operations applicable to all CloudHttpRequests. Ex: disconnect, addHeader,  etc
 *
 *
 */
public abstract class CloudHttpRequest {
    public static final int DEFAULT_RETRY_COUNT = 3;
    /**
     * Null until startRequest runs and again after disconnect; the response methods need it set.
     */
    protected HttpURLConnection mHttpConnection;
    /**
     * This is a HashMap, so a repeated key replaces its earlier value and entry order is not
     * fixed.
     */
    protected Map<String, String> mFormFields;
    protected Map<String, String> mHeaderFields;

    public CloudHttpRequest(){
        mFormFields = new HashMap<String, String>();
        mHeaderFields = new HashMap<String, String>();
    }

    abstract public void startRequest() throws IOException;
    
    public void addHeader(String key, String value){
        mHeaderFields.put(key, value);
    }
    public void addHeader(String key, Integer value){
        mHeaderFields.put(key, value.toString());
    }
    
    public void addFormField(String key, String value){
        mFormFields.put(key, value);
    }
    
    public void disconnect(){
        // A request whose connection was never opened has nothing to disconnect.
        if (mHttpConnection != null) {
            mHttpConnection.disconnect();
        }
        mHttpConnection = null;
    }

    /**
     * Decodes the body as UTF-8 whatever charset the server names.
     */
    public String getResponseAsString() throws IOException {
        return CharStreams.toString(new InputStreamReader(mHttpConnection.getInputStream(), CloudHttpDefines.CHARSET));        
    }

    public JsonNode getResponseAsJSON() throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readValue(mHttpConnection.getInputStream(), JsonNode.class);
    }

    public int getResponseCode() throws IOException {
        return mHttpConnection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return mHttpConnection.getResponseMessage();
    }

    public String getResponseHeader(String key) {
        return mHttpConnection.getHeaderField(key);
    }

    /**
     * Each key and value is encoded with URLEncoder and pairs are joined by &, so a set to "x y"
     * and b set to "1&2" give a=x+y&b=1%262, in either order. A null key or value is sent as the
     * text null.
     */
    public String getURLEncodedQueryString() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for(Iterator<Map.Entry<String, String>> iter = mFormFields.entrySet().iterator();iter.hasNext();){
            Map.Entry<String, String> entry = iter.next();
            sb.append(String.format("%s=%s", URLEncoder.encode(nullToString(entry.getKey()),CloudHttpDefines.CHARSET), URLEncoder.encode(nullToString(entry.getValue())	, CloudHttpDefines.CHARSET)));
            if(iter.hasNext()){
                sb.append("&");
            }
        }
        return sb.toString();
    }
    /**
     * Asking for the response code sends the request if needed and reads the status. A 401, or an
     * IOException whose message contains authentication, becomes NotAuthorizedException; other
     * IOExceptions are rethrown unchanged.
     */
    public void throwIfNotAuthorized() throws IOException {
        try{
            if(getResponseCode() == 401 ){
                throw new NotAuthorizedException();
            }
        }catch (IOException e) {
            if(e.getMessage() != null && e.getMessage().contains("authentication")){
                throw new NotAuthorizedException();
            }
            throw e;
        }
    }

    private String nullToString(String s){
        if(s == null) return "null";
        else return s;
    }
}
