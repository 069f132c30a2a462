/*
 * Holds the token reply from the sign-in server, with field names matching its JSON keys, and is
 * Serializable, so SerialFileStore can write it to disk. Fields default to empty strings and a
 * one-hour lifetime, so a reply missing them still yields values; expires_at is computed locally
 * rather than read from the reply.
 */
package com.evvalor.cloudsdk.authenticator;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessTokenSet implements Serializable {
	
	/**
	 * Class version.
	 */
	private static final long serialVersionUID = 4578511034645289373L;
	
	public String access_token = "";
	public String token_type = "";
	public Long   expires_in = DEFAULT_EXPIRY_TIME_SECONDS;
	public String refresh_token = "";
	public String techsmith_id = "";
	public String display_name = "";
	public String is_activated = "";
	public String error = "";
	
	/**
	 * Expiration time in milliseconds, set by {@link #setExpirationRelativeTo(long)}.
	 */
	public Long expires_at;
	
	/**
	 * Default token lifetime, in case the server does not provide one
	 */
	private static final long DEFAULT_EXPIRY_TIME_SECONDS = 60*60;
	
	/**
	 * expires_at is left out of equality and the hash, so two sets from the same reply compare
	 * equal even when stamped at different times.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AccessTokenSet) {
			AccessTokenSet other = (AccessTokenSet)obj;
			return 
				access_token.equals(other.access_token) && 
				token_type.equals(other.token_type) && 
				expires_in.equals(other.expires_in) && 
				refresh_token.equals(other.refresh_token) && 
				techsmith_id.equals(other.techsmith_id) && 
				display_name.equals(other.display_name) &&
				is_activated.equals(other.is_activated) && 
				error.equals(other.error);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return access_token.hashCode() ^ token_type.hashCode() ^ expires_in.hashCode() ^ refresh_token.hashCode() ^ 
				techsmith_id.hashCode() ^ display_name.hashCode() ^ is_activated.hashCode() ^ error.hashCode();
	}
	
	public void setExpirationRelativeTo(long start) {
		// expires_in is in seconds, so start 10,000 with 3600 gives 10,000 + 3,600,000 = 3,610,000
		// ms.
		expires_at = start + 1000 * expires_in;
	}
	
	@JsonIgnore
	public boolean isValid() {
		// Valid means no error text, plus a non-empty activation flag and access token.
		return error.equals("") && !is_activated.equals("") && !access_token.equals("");
	}
	
	@JsonIgnore
	@Override
	public String toString() {
		return access_token + ", " + token_type + ", " + expires_in + ", " + refresh_token + ", " + techsmith_id + ", " + display_name + ", " + is_activated + ", " + error;
	}

}
