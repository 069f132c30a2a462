package com.evvalor.cloudsdk;

import java.util.Locale;

/**
 * Resolves base URLs for the selected environment. Every getter reads the shared currentServerType
 * on each call.
 */
public class TSCServerInfo {
	public static final String PREFERENCE_STORE = "com.evvalor.cloudsdk.CloudEndpointPreferences";
	public static final String SERVER_TYPE_PREFERENCE = "ServerType";
	
	private final static String PRESENTATION_LIVE  = "https://present.example/api/v1/";
	private final static String STORAGE_LIVE       = "https://storage.example/v/2/upload/";
	private final static String SIGNIN_LIVE        = "https://signin.example/OAuth/2/22/";
	private final static String ASSETS_LIVE        = "http://assets.example/api/v1/assets/";
	
	private final static String PRESENTATION_STAGE = "https://present.stage.example/api/v1/";
	private final static String STORAGE_STAGE      = "https://storage.stage.example/v/2/upload/";
	private final static String SIGNIN_STAGE       = "https://signin.stage.example/OAuth/2/22/";
	private final static String ASSETS_STAGE       = "http://assets.stage.example/api/v1/assets/";
	
	private final static String PRESENTATION_DEV   = "https://present.dev.example/api/v1/";
	private final static String STORAGE_DEV        = "https://storage.dev.example/v/2/upload/";
	private final static String SIGNIN_DEV         = "https://signin.dev.example/OAuth/2/22/";
	private final static String ASSETS_DEV         = "http://assets.dev.example/api/v1/assets/";

	/**
	 * The video and user endpoints live on the presentation server, under "video/" and "user/".
	 */
	public enum CoachsEyeEndpointType {
		VIDEO,
		USER,
	}

	public enum ServerType {
		DEVELOPMENT,
		STAGE,
		LIVE,
	}

	/**
	 * Defaults to LIVE. The field is static, so a change applies to every later lookup in the
	 * process.
	 */
	private static ServerType currentServerType = ServerType.LIVE;

	public static void setServerType(ServerType server) {
		currentServerType = server;
	}
	
	public static ServerType getServerType() {
		return currentServerType;
	}
	
	/**
	 * Returned base URLs end with "/", so callers append paths directly, e.g. getSignInUrl() +
	 * "Token".
	 */
	public static String getPresentationServerUrl() {
		String url = PRESENTATION_LIVE;
		switch(currentServerType) {
			case STAGE:
				url = PRESENTATION_STAGE;
				break;
			case DEVELOPMENT:
				url = PRESENTATION_DEV;
				break;
			default:
				url = PRESENTATION_LIVE;
				break;
		}
		return local(url);
	}
	
	public static String getStorageServerUrl() {
		String url = STORAGE_LIVE;
		switch(currentServerType) {
			case STAGE:
				url = STORAGE_STAGE;
				break;
			case DEVELOPMENT:
				url = STORAGE_DEV;
				break;
			default:
				url = STORAGE_LIVE;
				break;
		}
		return local(url);
	}
	
	public static String getSignInUrl() {
		String url = SIGNIN_LIVE;
		switch(currentServerType) {
			case STAGE:
				url = SIGNIN_STAGE;
				break;
			case DEVELOPMENT:
				url = SIGNIN_DEV;
				break;
			default:
				url = SIGNIN_LIVE;
				break;
		}
		return local(url);
	}
	
	/**
	 * Unlike the other getters, this switch lists LIVE explicitly. In all four getters, a null
	 * server type makes the switch throw NullPointerException.
	 */
	public static String getAssetsUrl() {
		String url = ASSETS_LIVE;
		switch(currentServerType) {
			case STAGE:
				url = ASSETS_STAGE;
				break;
			case DEVELOPMENT:
				url = ASSETS_DEV;
				break;
			case LIVE:
				url = ASSETS_LIVE;
				break;
		}
		return local(url);
	}

	/**
	 * Version 3 of the sign-in service (the Google token exchange), under "v3/" of the sign-in URL;
	 * callers append "Token".
	 */
	public static String getSignInV3Url() {
		return getSignInUrl() + "v3/";
	}

	/**
	 * Base of the video or user endpoints; callers append an id and the resource, e.g. "42/tags".
	 */
	public static String getCoachsEyeServerUrl(CoachsEyeEndpointType type) {
		return getPresentationServerUrl() + type.name().toLowerCase(Locale.US) + "/";
	}

	/**
	 * With the "evvalor.cloud.base" system property set (e.g. "http://localhost:8080"), its
	 * scheme, host and port replace the url's, so every environment points at that server.
	 */
	private static String local(String url) {
		String base = System.getProperty("evvalor.cloud.base");
		return base == null ? url : base + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}
}
