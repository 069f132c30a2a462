package stubs.cloud;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in, on this machine only, for what the app's cloud video service (sign-in, storage,
 * presentation, assets) holds: accounts and their tokens (a plain stand-in for a sign-in service:
 * any account is accepted, no identity is checked), uploads with their chunks, the videos they
 * become, and the users' registered devices. Kept in memory for the life of one
 * {@link CloudServer}; callers lock this object around each use.
 */
public class CloudStore {
	/** Seconds an access token stays valid, as sent in expires_in. */
	public static final long TOKEN_LIFETIME_SECONDS = 3600;
	/** The account the sign-in pages and the Google exchange sign in; the SignIn form names its own. */
	public static final String DEFAULT_EMAIL = "user@localhost";

	/** One signed-up user; userId is the id the app puts in the user endpoints' paths (techsmith_id). */
	public static class Account {
		public final String userId;
		public final String email;

		Account(String userId, String email) {
			this.userId = userId;
			this.email = email;
		}
	}

	/** An issued access token and when it stops being accepted. */
	private static class Grant {
		final Account account;
		final long expiresAt;

		Grant(Account account, long expiresAt) {
			this.account = account;
			this.expiresAt = expiresAt;
		}
	}

	/**
	 * One upload and the video it becomes. Chunks are kept by their numeric id until complete
	 * assembles them in that order into the content.
	 */
	public static class Video {
		final String id;
		final Account owner;
		final String fileName;
		final long uploadDate;
		final TreeMap<Integer, byte[]> chunks = new TreeMap<Integer, byte[]>();
		byte[] content;
		String title;
		Double latitude;
		Double longitude;
		final List<Long> thumbnailOffsets = new ArrayList<Long>();
		boolean review;
		final List<String> tags = new ArrayList<String>();
		/** "public" or "unlisted" once shared; null before, when the video is not listed. */
		String privacy;
		boolean featured;
		/** Set when first shared; whole seconds, unique among the videos. */
		long shareDate;
		int viewCount;
		int reportCount;
		final Set<String> likedBy = new HashSet<String>();

		Video(String id, Account owner, String fileName, long uploadDate) {
			this.id = id;
			this.owner = owner;
			this.fileName = fileName;
			this.uploadDate = uploadDate;
		}

		public String getId() { return id; }
		/** The assembled bytes, or null until the upload is complete. */
		public byte[] getContent() { return content; }
		public boolean isComplete() { return content != null; }
		public String getTitle() { return title; }
		public List<String> getTags() { return tags; }
		public Double getLatitude() { return latitude; }
		public Double getLongitude() { return longitude; }
		public boolean isReview() { return review; }
		public List<Long> getThumbnailOffsets() { return thumbnailOffsets; }
		public String getPrivacy() { return privacy; }
		public boolean isFeatured() { return featured; }
		public int getViewCount() { return viewCount; }
		public int getLikeCount() { return likedBy.size(); }
		public int getReportCount() { return reportCount; }

		/** Listed videos are complete and shared publicly; unlisted ones are reached by id only. */
		boolean isListed() {
			return content != null && "public".equals(privacy);
		}

		long getShareDate() {
			return shareDate != 0 ? shareDate : uploadDate;
		}
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> codes = new HashMap<String, Account>();
	private final Map<String, Grant> accessTokens = new HashMap<String, Grant>();
	private final Map<String, Account> refreshTokens = new HashMap<String, Account>();
	private final Map<String, Video> videos = new LinkedHashMap<String, Video>();
	private final Map<String, Map<String, Object>> devices = new HashMap<String, Map<String, Object>>();
	private long lastShareDate;

	/** The account for an email, made on first use: any account is accepted. */
	public Account account(String email) {
		String key = email.trim().toLowerCase(Locale.US);
		Account account = accounts.get(key);
		if (account == null) {
			account = new Account(Integer.toString(accounts.size() + 1), email.trim());
			accounts.put(key, account);
		}
		return account;
	}

	/** A single-use authorization code for the account, for the Token exchange. */
	public String issueCode(Account account) {
		String code = UUID.randomUUID().toString().replace("-", "");
		codes.put(code, account);
		return code;
	}

	/** The account of a code, which is used up; null when unknown. */
	public Account redeemCode(String code) {
		return code == null ? null : codes.remove(code);
	}

	/** The account of a refresh token; null when unknown. */
	public Account refreshAccount(String refreshToken) {
		return refreshToken == null ? null : refreshTokens.get(refreshToken);
	}

	/** A new access token for the account; the refresh token is reused when one is given. */
	public String[] issueTokens(Account account, String refreshToken) {
		String access = UUID.randomUUID().toString().replace("-", "");
		accessTokens.put(access, new Grant(account, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000));
		if (refreshToken == null) {
			refreshToken = UUID.randomUUID().toString().replace("-", "");
			refreshTokens.put(refreshToken, account);
		}
		return new String[] { access, refreshToken };
	}

	/** The account of an access token that has not expired; null otherwise. */
	public Account accountForToken(String accessToken) {
		Grant grant = accessToken == null ? null : accessTokens.get(accessToken);
		return grant == null || grant.expiresAt < System.currentTimeMillis() ? null : grant.account;
	}

	/** Starts an upload: the video exists, unshared, and waits for its chunks. */
	public Video newUpload(Account owner, String fileName) {
		Video video = new Video(UUID.randomUUID().toString(), owner, fileName, wholeSeconds(System.currentTimeMillis()));
		videos.put(video.id, video);
		return video;
	}

	/** Stores the chunk, replacing one with the same id. */
	public void putChunk(Video video, int chunkId, byte[] data) {
		video.chunks.put(chunkId, data);
	}

	/** Joins the chunks in numeric order into the video's content. */
	public void complete(Video video) {
		int size = 0;
		for (byte[] chunk : video.chunks.values()) {
			size += chunk.length;
		}
		byte[] content = new byte[size];
		int offset = 0;
		for (byte[] chunk : video.chunks.values()) {
			System.arraycopy(chunk, 0, content, offset, chunk.length);
			offset += chunk.length;
		}
		video.content = content;
	}

	/** Sets who may see the video; the first share dates it. */
	public void share(Video video, String privacy) {
		video.privacy = "public".equals(privacy) ? "public" : "unlisted";
		if (video.shareDate == 0) {
			// Whole seconds, as the app pages the public list by them; each share takes a later
			// second than the last so that no two videos tie.
			video.shareDate = Math.max(wholeSeconds(System.currentTimeMillis()), lastShareDate + 1000);
			lastShareDate = video.shareDate;
		}
	}

	/**
	 * Puts a finished video on the server directly, through the same store uploads use (for tests
	 * and the program's start). lat and lon may be null; featured videos are the staff picks.
	 * @return the new video's id
	 */
	public String addVideo(String title, List<String> tags, Double lat, Double lon, boolean featured,
			boolean isPublic, byte[] content) {
		Video video = newUpload(null, title + ".mp4");
		putChunk(video, 0, content);
		complete(video);
		video.title = title;
		video.tags.addAll(tags);
		video.latitude = lat;
		video.longitude = lon;
		video.featured = featured;
		share(video, isPublic ? "public" : "unlisted");
		return video.id;
	}

	/** The video with this id, or null. */
	public Video getVideo(String id) {
		return videos.get(id);
	}

	public List<Video> getVideos() {
		return new ArrayList<Video>(videos.values());
	}

	/**
	 * One of the app's lists: public (newest first), mostviewed, featured_content (staff picks) or
	 * nearby (videos with a place). Only listed videos appear. Filters: tag; newer_than and
	 * older_than against the share date (ms); an area around lat/lon of deltaLat/deltaLon.
	 * Then skip and top page the result. Null for an unknown list.
	 */
	public List<Video> list(String name, String tag, Long newerThan, Long olderThan, double[] area) {
		if (!name.equals("public") && !name.equals("mostviewed") && !name.equals("featured_content") && !name.equals("nearby")) {
			return null;
		}
		List<Video> result = new ArrayList<Video>();
		for (Video video : videos.values()) {
			if (!video.isListed()
					|| (name.equals("featured_content") && !video.featured)
					|| (name.equals("nearby") && (video.latitude == null || video.longitude == null))
					|| (tag != null && !hasTag(video, tag))
					|| (newerThan != null && video.getShareDate() <= newerThan)
					|| (olderThan != null && video.getShareDate() >= olderThan)
					|| (area != null && (video.latitude == null || video.longitude == null
							|| Math.abs(video.latitude - area[0]) > area[2] || Math.abs(video.longitude - area[1]) > area[3]))) {
				continue;
			}
			result.add(video);
		}
		result.sort(NEWEST_FIRST);
		if (name.equals("mostviewed")) {
			result.sort(Comparator.comparingInt((Video video) -> video.viewCount).reversed());
		}
		return result;
	}

	/** The user's own complete videos, newest first, public or not. */
	public List<Video> ownedVideos(Account owner, String tag) {
		List<Video> result = new ArrayList<Video>();
		for (Video video : videos.values()) {
			if (video.owner == owner && video.isComplete() && (tag == null || hasTag(video, tag))) {
				result.add(video);
			}
		}
		result.sort(NEWEST_FIRST);
		return result;
	}

	/** Each tag of the listed videos with the number of them that carry it, most used first. */
	public Map<String, Integer> tagCounts() {
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (Video video : videos.values()) {
			if (video.isListed()) {
				new HashSet<String>(video.tags).forEach(tag -> counts.merge(tag, 1, Integer::sum));
			}
		}
		List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
		entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		Map<String, Integer> sorted = new LinkedHashMap<String, Integer>();
		entries.forEach(entry -> sorted.put(entry.getKey(), entry.getValue()));
		return sorted;
	}

	/** The user's registered devices by device id, in the order they were first registered. */
	public Map<String, Object> devices(Account account) {
		Map<String, Object> mine = devices.get(account.userId);
		if (mine == null) {
			mine = new LinkedHashMap<String, Object>();
			devices.put(account.userId, mine);
		}
		return mine;
	}

	private static boolean hasTag(Video video, String tag) {
		for (String t : video.tags) {
			if (t.equalsIgnoreCase(tag)) {
				return true;
			}
		}
		return false;
	}

	private static long wholeSeconds(long millis) {
		return millis / 1000 * 1000;
	}

	private static final Comparator<Video> NEWEST_FIRST = Comparator.comparingLong(Video::getShareDate).reversed();
}
