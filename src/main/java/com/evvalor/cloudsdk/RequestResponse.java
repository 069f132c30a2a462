/*
 * Immutable result of a cloud call: a success flag, the server's response text and the HTTP status
 * code.
 */
package com.evvalor.cloudsdk;

public class RequestResponse {
  public final boolean succeeded;
  public final String response;
  public final int code;
  
  public RequestResponse(boolean succeeded, String response, int code) {
    this.succeeded = succeeded;
    this.response = response;
    this.code = code;
  }
  
  @Override
  public String toString() {
    // Code 404 with text "Not Found" prints as "HTTP 404 - Not Found".
    return String.format("HTTP %d - %s", this.code, this.response);
  }
}
