/*
 * Shared request constants; the timeout serves both connect and read, and CRLF ends each multipart
 * body line.
 */
package com.evvalor.cloudsdk.transport;

/**
 * Common http constants
 */
public class CloudHttpDefines {
    public static final String USER_AGENT = "techsmith-java-cloud-sdk/0.1 (java 1.6)";
    public static final String CHARSET = "UTF-8";
    public static final int CONNECTION_TIMEOUT_MS = 15000;
    public static final String CRLF = "\r\n";
}
