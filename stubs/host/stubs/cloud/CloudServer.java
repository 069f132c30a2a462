package stubs.cloud;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in, on this machine only, for the app's cloud video service: sign-in (a plain stand-in for
 * a sign-in service: any account is accepted, no identity is checked), storage (chunked uploads),
 * presentation (shares, video lists, video details, likes, reports, views, tags, devices) and
 * assets, and the pages, videos and pictures it hands out. A JDK HTTP server on 127.0.0.1 and a
 * free port; the app reaches it through the "evvalor.cloud.base" system property, which keeps each
 * endpoint's path. Every answer is computed from what its {@link CloudStore} holds.
 */
public class CloudServer {
	public static final String BASE_PROPERTY = "evvalor.cloud.base";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final ObjectMapper JSON = new ObjectMapper();
	/** The only store items: the tools that the app sells (FeatureFlags). */
	private static final String[] TOOLS = { "angle", "spotlight", "timer" };

	private final HttpServer http;
	private final ExecutorService executor;
	private final CloudStore store = new CloudStore();
	private final long started = System.currentTimeMillis();
	private final String baseUrl;

	/** An answer: status, type and body (null for none), and a Location for redirects. */
	private static class Reply {
		final int status;
		final String type;
		final byte[] body;
		String location;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** Ends a request early with an error status. */
	private static class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** What the routes read from a request. */
	private static class Request {
		String method;
		String path;
		Headers headers;
		Map<String, String> query;
		byte[] body;
		Matcher match;
	}

	private CloudServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		executor = Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "cloud-stand-in");
			thread.setDaemon(true);
			return thread;
		});
		http.setExecutor(executor);
		http.createContext("/", this::serve);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		http.start();
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static CloudServer start() throws IOException {
		return new CloudServer();
	}

	/** Starts a server and points the app at it through the evvalor.cloud.base property. */
	public static CloudServer startForApp() throws IOException {
		CloudServer server = start();
		System.setProperty(BASE_PROPERTY, server.getBaseUrl());
		return server;
	}

	/** "http://127.0.0.1:PORT", with no path. */
	public String getBaseUrl() {
		return baseUrl;
	}

	/** Stops serving; the property is cleared when it still points here. */
	public void stop() {
		http.stop(0);
		executor.shutdownNow();
		if (baseUrl.equals(System.getProperty(BASE_PROPERTY))) {
			System.clearProperty(BASE_PROPERTY);
		}
	}

	/** See {@link CloudStore#addVideo}. */
	public String addVideo(String title, List<String> tags, Double lat, Double lon, boolean featured,
			boolean isPublic, byte[] content) {
		synchronized (store) {
			return store.addVideo(title, tags, lat, lon, featured, isPublic, content);
		}
	}

	/** The video as the server holds it (content, metadata, counts), or null. */
	public CloudStore.Video getVideo(String id) {
		synchronized (store) {
			return store.getVideo(id);
		}
	}

	public List<CloudStore.Video> getVideos() {
		synchronized (store) {
			return store.getVideos();
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request request = new Request();
			request.method = exchange.getRequestMethod();
			request.path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			request.headers = exchange.getRequestHeaders();
			request.query = parseForm(exchange.getRequestURI().getRawQuery());
			request.body = exchange.getRequestBody().readAllBytes();
			synchronized (store) {
				reply = route(request);
			}
		} catch (Failure failure) {
			reply = json(failure.status, Collections.singletonMap("error", failure.getMessage()));
		} catch (IOException e) {
			reply = json(400, Collections.singletonMap("error", e.toString()));
		} catch (RuntimeException e) {
			reply = json(500, Collections.singletonMap("error", e.toString()));
		}
		if (reply.type != null) {
			exchange.getResponseHeaders().set("Content-Type", reply.type);
		}
		if (reply.location != null) {
			exchange.getResponseHeaders().set("Location", reply.location);
		}
		boolean empty = reply.body == null || reply.body.length == 0;
		exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
		if (!empty) {
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
		}
		exchange.close();
	}

	private Reply route(Request r) throws IOException {
		String call = r.method + " " + r.path;
		// Sign-in (getSignInUrl, getSignInV3Url)
		if (matches(r, call, "GET /OAuth/2/22/(Authorize|Signup)/?")) {
			return signInPage(r);
		}
		if (matches(r, call, "POST /OAuth/2/22/SignIn/?")) {
			Map<String, String> form = form(r);
			if (empty(form.get("Email"))) {
				throw new Failure(401, "Email is required");
			}
			Reply reply = new Reply(302, null, null);
			reply.location = withCode(redirectUri(r), store.issueCode(store.account(form.get("Email"))));
			return reply;
		}
		if (matches(r, call, "POST /OAuth/2/22/(v3/)?Token")) {
			return token(form(r), r.match.group(1) != null);
		}
		// Storage (getStorageServerUrl)
		if (matches(r, call, "POST /v/2/upload/new/?")) {
			CloudStore.Video video = store.newUpload(user(r, true), form(r).get("fileName"));
			return json(200, Collections.singletonMap("Id", video.id));
		}
		if (matches(r, call, "POST /v/2/upload/append/([^/]+)")) {
			CloudStore.Video video = ownVideo(r, r.match.group(1));
			Map<String, byte[]> parts = parseMultipart(r);
			int chunkId;
			try {
				chunkId = Integer.parseInt(new String(parts.get("chunkId"), UTF8).trim());
			} catch (RuntimeException e) {
				throw new Failure(400, "chunkId must be a number");
			}
			if (parts.get("data") == null) {
				throw new Failure(400, "data is required");
			}
			store.putChunk(video, chunkId, parts.get("data"));
			return chunks(video);
		}
		if (matches(r, call, "GET /v/2/upload/getchunks/([^/]+)")) {
			return chunks(ownVideo(r, r.match.group(1)));
		}
		if (matches(r, call, "POST /v/2/upload/complete/([^/]+)")) {
			CloudStore.Video video = ownVideo(r, r.match.group(1));
			store.complete(video);
			return chunks(video);
		}
		// Assets (getAssetsUrl)
		if (matches(r, call, "GET /api/v1/assets/([^/]+)")) {
			return assets(r.match.group(1));
		}
		// Presentation (getPresentationServerUrl) and its video/ and user/ endpoints
		if (matches(r, call, "GET /api/v1/lists/([^/]+)")) {
			return list(r);
		}
		if (matches(r, call, "POST /api/v1/shares")) {
			JsonNode body = readJson(r);
			CloudStore.Video video = ownVideo(r, body.path("Id").getTextValue());
			store.share(video, body.path("privacy").asText());
			return json(200, map("Id", video.id, "Url", pageUrl(video)));
		}
		if (matches(r, call, "POST /api/v1/media/([^/]+)")) {
			CloudStore.Video video = ownVideo(r, r.match.group(1));
			applyMetadata(video, readJson(r));
			return json(200, videoItem(video, video.owner));
		}
		if (matches(r, call, "POST /api/v1/media/([^/]+)/views/increment")) {
			CloudStore.Video video = video(r.match.group(1));
			video.viewCount++;
			return json(200, Collections.singletonMap("ViewCount", video.viewCount));
		}
		if (matches(r, call, "GET /api/v1/video/([^/]+)")) {
			CloudStore.Account viewer = user(r, false);
			return json(200, videoItem(video(r.match.group(1)), viewer));
		}
		if (matches(r, call, "(POST|DELETE) /api/v1/video/([^/]+)/likes")) {
			CloudStore.Account viewer = user(r, true);
			CloudStore.Video video = video(r.match.group(2));
			if (r.method.equals("POST")) {
				video.likedBy.add(viewer.userId);
			} else {
				video.likedBy.remove(viewer.userId);
			}
			return json(200, videoItem(video, viewer));
		}
		if (matches(r, call, "POST /api/v1/video/([^/]+)/report")) {
			user(r, false);
			video(r.match.group(1)).reportCount++;
			return new Reply(204, null, null);
		}
		if (matches(r, call, "POST /api/v1/video/([^/]+)/tags")) {
			user(r, false);
			CloudStore.Video video = video(r.match.group(1));
			String tag = form(r).get("Id");
			if (empty(tag)) {
				throw new Failure(400, "Id is required");
			}
			if (!video.tags.contains(tag)) {
				video.tags.add(tag);
			}
			return new Reply(204, null, null);
		}
		if (matches(r, call, "DELETE /api/v1/video/([^/]+)/tags/([^/]+)")) {
			user(r, false);
			video(r.match.group(1)).tags.remove(r.match.group(2));
			return new Reply(204, null, null);
		}
		if (matches(r, call, "(GET|POST) /api/v1/user/([^/]+)/devices")) {
			Map<String, Object> devices = store.devices(pathUser(r, r.match.group(2)));
			if (r.method.equals("GET")) {
				return json(200, new ArrayList<Object>(devices.values()));
			}
			JsonNode device = readJson(r);
			if (empty(device.path("deviceId").getTextValue())) {
				throw new Failure(400, "deviceId is required");
			}
			devices.put(device.get("deviceId").getTextValue(), device);
			return new Reply(204, null, null);
		}
		if (matches(r, call, "DELETE /api/v1/user/([^/]+)/devices/([^/]+)")) {
			store.devices(pathUser(r, r.match.group(1))).remove(r.match.group(2));
			return new Reply(204, null, null);
		}
		if (matches(r, call, "GET /api/v1/user/([^/]+)/ownedvideos")) {
			CloudStore.Account owner = pathUser(r, r.match.group(1));
			List<Object> items = new ArrayList<Object>();
			for (CloudStore.Video video : page(store.ownedVideos(owner, r.query.get("tag")), r.query)) {
				items.add(videoItem(video, owner));
			}
			return json(200, items);
		}
		// What the answers above hand out: the share page, the video and its pictures.
		if (matches(r, call, "GET /watch/([^/]+)")) {
			return watchPage(video(r.match.group(1)));
		}
		if (matches(r, call, "GET /content/([^/]+)\\.mp4")) {
			CloudStore.Video video = video(r.match.group(1));
			if (!video.isComplete()) {
				throw new Failure(404, "The video is still uploading");
			}
			return new Reply(200, "video/mp4", video.content);
		}
		if (matches(r, call, "GET /images/store/([^/]+)/poster\\.png")) {
			return new Reply(200, "image/png", placeholderPng(640, 270, 0x455A64, toolName(r.match.group(1))));
		}
		if (matches(r, call, "GET /images/.+\\.png")) {
			return new Reply(200, "image/png", placeholderPng(160, 90, 0x455A64, null));
		}
		throw new Failure(404, "No such call: " + call);
	}

	private static boolean matches(Request r, String call, String pattern) {
		Matcher matcher = Pattern.compile(pattern).matcher(call);
		r.match = matcher;
		return matcher.matches();
	}

	// Sign-in

	/**
	 * The sign-in and sign-up pages: they sign in the local account at once, by navigating to the
	 * app's redirect_uri with a new code.
	 */
	private Reply signInPage(Request r) {
		String target = escape(withCode(redirectUri(r), store.issueCode(store.account(CloudStore.DEFAULT_EMAIL))));
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"><title>Sign in</title></head><body>"
				+ "<p>Signing in as " + escape(CloudStore.DEFAULT_EMAIL) + "</p>"
				+ "<p><a id=\"continue\" href=\"" + target + "\">Continue</a></p></body></html>";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF8));
	}

	private static String redirectUri(Request r) {
		String uri = r.query.get("redirect_uri");
		if (empty(uri)) {
			throw new Failure(400, "redirect_uri is required");
		}
		return uri;
	}

	private static String withCode(String redirectUri, String code) {
		return redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code;
	}

	/** The Token call: a code, a refresh token or (version 3) a Google token for an AccessTokenSet. */
	private Reply token(Map<String, String> form, boolean v3) {
		String grant = String.valueOf(form.get("grant_type"));
		CloudStore.Account account = null;
		String refreshToken = null;
		if (grant.equals("authorization_code") && !v3) {
			account = store.redeemCode(form.get("code"));
		} else if (grant.equals("refresh_token")) {
			refreshToken = form.get("refresh_token");
			account = store.refreshAccount(refreshToken);
		} else if (grant.equals("urn:oauth:google_access_token") && v3) {
			// Any Google token is accepted for the local account: no identity is checked here.
			account = empty(form.get("google_access_token")) ? null : store.account(CloudStore.DEFAULT_EMAIL);
		} else {
			throw new Failure(400, "unsupported_grant_type");
		}
		if (account == null) {
			throw new Failure(400, "invalid_grant");
		}
		String[] tokens = store.issueTokens(account, refreshToken);
		return json(200, map("access_token", tokens[0], "token_type", "bearer",
				"expires_in", CloudStore.TOKEN_LIFETIME_SECONDS, "refresh_token", tokens[1],
				"techsmith_id", account.userId, "display_name", account.email, "is_activated", "true", "error", ""));
	}

	/** The account of the Bearer token; a missing one is refused only when required, a bad one always. */
	private CloudStore.Account user(Request r, boolean required) {
		String header = r.headers.getFirst("Authorization");
		if (header == null || !header.startsWith("Bearer ")) {
			if (required) {
				throw new Failure(401, "Sign-in required");
			}
			return null;
		}
		CloudStore.Account account = store.accountForToken(header.substring("Bearer ".length()).trim());
		if (account == null) {
			throw new Failure(401, "The access token is not valid");
		}
		return account;
	}

	/** The signed-in user, who must be the one the path names. */
	private CloudStore.Account pathUser(Request r, String userId) {
		CloudStore.Account account = user(r, true);
		if (!account.userId.equals(userId)) {
			throw new Failure(403, "Not this user's data");
		}
		return account;
	}

	// Storage and videos

	private CloudStore.Video video(String id) {
		CloudStore.Video video = id == null ? null : store.getVideo(id);
		if (video == null) {
			throw new Failure(404, "No such video: " + id);
		}
		return video;
	}

	/** A video of the signed-in user's. */
	private CloudStore.Video ownVideo(Request r, String id) {
		CloudStore.Account account = user(r, true);
		CloudStore.Video video = video(id);
		if (video.owner != account) {
			throw new Failure(403, "Not this user's video");
		}
		return video;
	}

	/** What getchunks reports: each chunk held, by id and exact size. */
	private Reply chunks(CloudStore.Video video) {
		List<Object> chunks = new ArrayList<Object>();
		for (Map.Entry<Integer, byte[]> chunk : video.chunks.entrySet()) {
			chunks.add(map("Id", chunk.getKey().toString(), "Size", chunk.getValue().length));
		}
		return json(200, map("UploadIsComplete", video.isComplete(), "Chunks", chunks));
	}

	/** The upload's metadata: title, latitude and longitude (strings), thumbnails, is_review, tags. */
	private static void applyMetadata(CloudStore.Video video, JsonNode meta) {
		if (meta.has("title")) {
			video.title = meta.get("title").asText();
		}
		try {
			if (meta.has("latitude")) {
				video.latitude = Double.valueOf(meta.get("latitude").asText());
			}
			if (meta.has("longitude")) {
				video.longitude = Double.valueOf(meta.get("longitude").asText());
			}
		} catch (NumberFormatException e) {
			throw new Failure(400, "latitude and longitude must be numbers");
		}
		if (meta.has("thumbnails")) {
			video.thumbnailOffsets.clear();
			for (JsonNode thumbnail : meta.get("thumbnails")) {
				video.thumbnailOffsets.add(thumbnail.path("offset").asLong());
			}
		}
		if (meta.has("is_review")) {
			video.review = meta.get("is_review").asBoolean();
		}
		if (meta.has("tags")) {
			video.tags.clear();
			for (JsonNode tag : meta.get("tags")) {
				video.tags.add(tag.asText());
			}
		}
	}

	/** GET lists/{name}: a page of Items and NumberToSkip, the number of items in it. */
	private Reply list(Request r) throws IOException {
		double[] area = null;
		if (r.query.containsKey("lat") && r.query.containsKey("lon") && r.query.containsKey("deltaLat")
				&& r.query.containsKey("deltaLon")) {
			area = new double[] { number(r.query, "lat", 0), number(r.query, "lon", 0), number(r.query, "deltaLat", 0),
					number(r.query, "deltaLon", 0) };
		}
		List<CloudStore.Video> videos = store.list(r.match.group(1), r.query.get("tag"), date(r.query.get("newer_than")),
				date(r.query.get("older_than")), area);
		if (videos == null) {
			throw new Failure(404, "No such list: " + r.match.group(1));
		}
		List<Object> items = new ArrayList<Object>();
		for (CloudStore.Video video : page(videos, r.query)) {
			items.add(videoItem(video, null));
		}
		return json(200, map("Items", items, "NumberToSkip", items.size()));
	}

	/** The part that skip and top (30 by default) select. */
	private static List<CloudStore.Video> page(List<CloudStore.Video> videos, Map<String, String> query) {
		int skip = Math.min(videos.size(), Math.max(0, (int) number(query, "skip", 0)));
		int top = Math.max(0, (int) number(query, "top", 30));
		return videos.subList(skip, Math.min(videos.size(), skip + top));
	}

	/** A video as the app's VideoItem reads it; UserLikesVideo is for the viewer, when signed in. */
	private Map<String, Object> videoItem(CloudStore.Video video, CloudStore.Account viewer) throws IOException {
		// Staff picks carry their featured title and description as a JSON object in a string.
		String featured = video.featured
				? JSON.writeValueAsString(map("featured_title", video.title, "featured_description", String.join(", ", video.tags)))
				: null;
		return map("Id", video.id, "Title", video.title, "Url", pageUrl(video), "ContentUrl", contentUrl(video),
				"PosterUrl", baseUrl + "/images/" + video.id + "/poster.png",
				"ThumbnailUrl", baseUrl + "/images/" + video.id + "/thumbnail.png",
				"ShareDate", jsonDate(video.getShareDate()), "UploadDateTime", jsonDate(video.uploadDate),
				"AdditionalInformation", featured, "Latitude", video.latitude, "Longitude", video.longitude,
				"ViewCount", video.viewCount, "NumberOfLikes", video.likedBy.size(), "IsReady", video.isComplete(),
				"IsReview", video.review, "UserLikesVideo", viewer != null && video.likedBy.contains(viewer.userId),
				"Tags", video.tags);
	}

	private String pageUrl(CloudStore.Video video) {
		return baseUrl + "/watch/" + video.id;
	}

	private String contentUrl(CloudStore.Video video) {
		return baseUrl + "/content/" + video.id + ".mp4";
	}

	/** The share page: the video when it is there, its title, date and counts. */
	private Reply watchPage(CloudStore.Video video) throws IOException {
		String title = escape(video.title == null ? "Shared video" : video.title);
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(title).append("</title></head><body><h1>").append(title).append("</h1>");
		if (video.isComplete()) {
			html.append("<video controls width=\"640\" src=\"").append(escape(contentUrl(video))).append("\"></video>")
					.append("<p><a href=\"").append(escape(contentUrl(video))).append("\">Download</a></p>");
		} else {
			html.append("<p>This video is still uploading.</p>");
		}
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm 'UTC'", Locale.US);
		date.setTimeZone(TimeZone.getTimeZone("UTC"));
		html.append("<p>Shared ").append(date.format(video.getShareDate())).append(" | ").append(video.viewCount)
				.append(" views | ").append(video.likedBy.size()).append(" likes</p></body></html>");
		return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(UTF8));
	}

	// Assets

	/** The collection's assets, as text: "All Tags" and "Android Store JSON". */
	private Reply assets(String collection) throws IOException {
		List<Object> tags = new ArrayList<Object>();
		for (Map.Entry<String, Integer> tag : store.tagCounts().entrySet()) {
			tags.add(map("DisplayLabel", tag.getKey(), "NumVideos", tag.getValue()));
		}
		List<Object> products = new ArrayList<Object>();
		for (String tool : TOOLS) {
			String name = toolName(tool);
			products.add(map("ItemName", name, "GooglePlayItemId", "com.evvalor.coachseye.tool." + tool,
					"SuggestedPrice", 0.99, "PriceFontColor", "#FFFFFF", "PriceFontSize", 18,
					"PosterImageUri", baseUrl + "/images/store/" + tool + "/poster.png",
					"DialogImageUri", baseUrl + "/images/store/" + tool + "/dialog.png",
					"Description", Arrays.asList(map("SegmentText", "Adds the " + name.toLowerCase(Locale.US) + " to the critique tools."))));
		}
		String listing = JSON.writeValueAsString(map("Products", products, "Ads", new ArrayList<Object>()));
		return json(200, Arrays.asList(asset(collection, "All Tags", JSON.writeValueAsString(tags)),
				asset(collection, "Android Store JSON", listing)));
	}

	/** The store's name for a tool: "Angle tool" for angle. */
	private static String toolName(String tool) {
		return Character.toUpperCase(tool.charAt(0)) + tool.substring(1) + " tool";
	}

	private Map<String, Object> asset(String collection, String name, String content) {
		return map("Name", name, "CollectionName", collection, "AssetKey", name.toLowerCase(Locale.US).replace(' ', '-'),
				"Start", jsonDate(started / 1000 * 1000), "End", null, "IsTextContent", true, "Content", content);
	}

	// Parsing and writing

	/** Decodes "a=1&b=x%20y" (a query or a form body); the first of a repeated name wins. */
	private static Map<String, String> parseForm(String encoded) throws UnsupportedEncodingException {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				if (!name.isEmpty() && !fields.containsKey(name)) {
					fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return fields;
	}

	private static Map<String, String> form(Request r) throws UnsupportedEncodingException {
		return parseForm(new String(r.body, UTF8));
	}

	private static JsonNode readJson(Request r) throws IOException {
		JsonNode node = r.body.length == 0 ? null : JSON.readTree(r.body);
		if (node == null || !node.isObject()) {
			throw new Failure(400, "A JSON object is required");
		}
		return node;
	}

	/**
	 * The parts of a multipart/form-data body by name: each part follows "--boundary", its headers
	 * and a blank line, and ends with CRLF before the next delimiter; "--boundary--" ends the body.
	 */
	private static Map<String, byte[]> parseMultipart(Request r) {
		String type = String.valueOf(r.headers.getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		if (!type.startsWith("multipart/form-data") || at < 0) {
			throw new Failure(400, "multipart/form-data is required");
		}
		byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).replace("\"", "").trim()).getBytes(UTF8);
		byte[] partEnd = ("\r\n--" + new String(delimiter, UTF8).substring(2)).getBytes(UTF8);
		Pattern name = Pattern.compile("(?i)content-disposition:[^\r\n]*?[; ]name=\"([^\"]*)\"");
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] body = r.body;
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			int end = headersEnd < 0 ? -1 : indexOf(body, partEnd, headersEnd + 4);
			if (end < 0) {
				throw new Failure(400, "Malformed multipart body");
			}
			Matcher header = name.matcher(new String(body, start, headersEnd - start, UTF8));
			if (header.find()) {
				parts.put(header.group(1), Arrays.copyOfRange(body, headersEnd + 4, end));
			}
			pos = end + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] target, int from) {
		outer:
		for (int i = from; i <= data.length - target.length; i++) {
			for (int j = 0; j < target.length; j++) {
				if (data[i + j] != target[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A JSON object of the names and values given in turn, in that order. */
	private static Map<String, Object> map(Object... namesAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			map.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return map;
	}

	private static Reply json(int status, Object value) {
		try {
			return new Reply(status, "application/json; charset=utf-8", JSON.writeValueAsBytes(value));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "yyyy-MM-dd'T'HH:mm:ss'Z'" (UTC) as milliseconds; null when absent. */
	private static Long date(String value) {
		if (value == null) {
			return null;
		}
		SimpleDateFormat zulu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		zulu.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return zulu.parse(value).getTime();
		} catch (ParseException e) {
			throw new Failure(400, "Dates are yyyy-MM-dd'T'HH:mm:ss'Z': " + value);
		}
	}

	private static double number(Map<String, String> query, String name, double fallback) {
		String value = query.get(name);
		try {
			return value == null ? fallback : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new Failure(400, name + " must be a number");
		}
	}

	private static String jsonDate(long millis) {
		return "/Date(" + millis + ")/";
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * A plain placeholder picture: one solid colour, written as an RGB PNG. With a label, the label
	 * is drawn on it in white, on the left: a store item's poster carries the item's name, as the
	 * store row expects of a poster (it shows the poster in place of the name), clear of the price
	 * on the right.
	 */
	private static byte[] placeholderPng(int width, int height, int rgb, String label) throws IOException {
		BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		if (label != null) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setColor(Color.WHITE);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 56));
			FontMetrics metrics = g.getFontMetrics();
			g.drawString(label, 32, (height + metrics.getAscent() - metrics.getDescent()) / 2);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		return png.toByteArray();
	}
}
