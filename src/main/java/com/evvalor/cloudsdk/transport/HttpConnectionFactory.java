package com.evvalor.cloudsdk.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * *Used to create and keep track of connections*
 * any faked connection will be returned for that url
 * any non faked connection will be created from the url
 *
 */
public class HttpConnectionFactory {

    /**
     * Static and shared by every caller. A key must equal the full request URL, including any
     * query string, to match.
     */
    private static Map<String, HttpURLConnection> mFakedConnections = new HashMap<String, HttpURLConnection>();

    /*
    * bind the url to the connection
    * */
    public static void setTransportConnection(String url, HttpURLConnection connection) {
        // A later call for the same url replaces the earlier connection; the mapped instance is
        // returned on every lookup until reset.
        mFakedConnections.put(url, connection);
    }

    /* Reset all faked connections mapped to urls */
    public static void resetFakedConnections(){
        mFakedConnections.clear();
    }


    /**
     * Create/Capture a connection
     * @param url
     * @return A mocked http connection if there was one set for the url, else returns the connection to the url.
     * @throws IOException
     */
    public static HttpURLConnection getConnection(String url) throws IOException {

        // Unmapped URLs get a new, not yet connected connection; the cast fails for schemes whose
        // connection is not an HttpURLConnection.
        return (mFakedConnections.get(url) != null ? mFakedConnections.get(url) : (HttpURLConnection) new URL(url).openConnection());
    }




}
