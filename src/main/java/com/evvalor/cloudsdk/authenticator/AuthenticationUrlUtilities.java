/*
 * Builds the sign-in endpoint URL with the client's OAuth query parameters and pulls the code
 * value back out of a redirect URL.
 */
package com.evvalor.cloudsdk.authenticator;

import com.evvalor.cloudsdk.TSCServerInfo;

public class AuthenticationUrlUtilities {
	public static String extractTokenFromUrl(String url) {
		String CODE_TOKEN = "code=";
		if (!url.contains(CODE_TOKEN))
			return null;
		
		int codeTokenIndex = url.indexOf(CODE_TOKEN);
		int nextCharIndex = url.indexOf("&", codeTokenIndex);
		
		if (nextCharIndex == -1)
			nextCharIndex = url.length();
		
		String temp = url.substring(codeTokenIndex + CODE_TOKEN.length(), nextCharIndex);
		
		return temp;
	}
	
	public static String buildRequestEndpoint(ClientCredentialProvider client, String authAction) {
		return TSCServerInfo.getSignInUrl() + authAction + "/" + 
				"?display=compact" +
				"&response_type=code" +
				"&client_id=" + client.getClientId() +
				"&scope=AllAccess" +
				"&redirect_uri=" + client.getRedirectUri();
	}
}
