/*
 * Models one video as returned by the presentation server, bound by Jackson through public fields
 * whose names match the JSON keys, with unknown keys ignored. Helpers derive values from the raw
 * fields on demand: micro-degree coordinates cached after first computation, the share date as a
 * timestamp or UTC string, and the AdditionalInformation JSON string parsed into a map. Identity
 * for equals and hashCode rests solely on Id.
 */
package com.evvalor.cloudsdk.presentation;

import com.evvalor.cloudsdk.Json;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VideoItem implements Serializable{

    private static final long serialVersionUID = -6416350202097982697L;

    public String Url;
    public String ContentUrl;
    public String PosterUrl;
    public int ViewCount;
    public String AdditionalInformation;
    public String Title;
    public ArrayList<String> Tags = new ArrayList<String>();
    public String Hash;
    public String MagicLink;
    public Double Longitude;
    public String DefaultFlashPlayer;
    public Double Latitude;
    public String FlashVars;
    public String ThumbnailUrl;
    public String Id;
    public boolean IsReady;
    public String UploadDateTime;
    public String ShareDate;
    public String RecordedDate;
    public boolean IsReview;
    public int NumberOfLikes;
    public boolean UserLikesVideo;
    /**
     * Filled lazily from AdditionalInformation by getAdditionalInformationMap.
     */
    private HashMap<String, String> AdditionalInformationMap = new HashMap<String, String>();

    // Coordinates in millionths of a degree, computed lazily
    private Integer mMicroLatitude = null;
    /**
     * Once cached, these values are not recomputed if Latitude or Longitude change later; while
     * the source is null the cache stays null and is retried on each call.
     */
    private Integer mMicroLongitude = null;

    public boolean hasValidCoordinates() {
        if ((Latitude == null) || (Longitude == null)) {
            return false;
        }
        return true;
    }

    public Integer getMicroLatitude() {
        if (mMicroLatitude == null) {
            mMicroLatitude = toMicroDegrees(Latitude);
        }
        return mMicroLatitude;
    }

    public Integer getMicroLongitude() {
        if (mMicroLongitude == null) {
            mMicroLongitude = toMicroDegrees(Longitude);
        }
        return mMicroLongitude;
    }

    private Integer toMicroDegrees(Double coord) {
        Integer result = null;
        if (coord != null) {
            // Scales by one million and truncates toward zero: 47.1234567 becomes 47123456 and
            // -122.5 becomes -122500000.
            result = Integer.valueOf(Double.valueOf((new Double(1E6) * coord)).intValue());
        }
        return result;
    }

    public long getShareDateAsUnixTimestamp() {
        return com.evvalor.cloudsdk.Json.dateToTimeStamp(ShareDate);
    }

    public String getShareDateAsZuluString() {
        SimpleDateFormat zuluDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        zuluDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));
        // The timestamp is read as milliseconds by Date and printed in UTC with a literal Z
        // suffix.
        return zuluDateFormat.format(new Date(getShareDateAsUnixTimestamp()));
    }

    @Override
    public boolean equals(Object other) {
        // Two items are equal only when both carry a non-null Id and the Ids match; every other
        // field is ignored.
        if (!(other instanceof VideoItem)) {
            return false;
        }
        if (Id == null) {
            return false;
        }
        if (((VideoItem)other).Id == null) {
            return false;
        }
        return ((VideoItem)other).Id.equals(Id);
    }

    @Override
    public int hashCode() {
        // A null Id hashes to 0, consistent with equals never matching an item without an Id.
        if (Id == null) {
            return 0;
        }
        return Id.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder outString = new StringBuilder();
        String eol = System.getProperty("line.separator");

        // Lists every field declared in VideoItem itself, private and static ones included, one
        // per line as name: value.
        outString.append(this.getClass().getName());
        outString.append(" Object {");
        outString.append(eol);

        //determine fields declared in this class only (no fields of superclass)
        Field[] fields = this.getClass().getDeclaredFields();

        // get the name and value of each field
        for (Field field : fields) {
            outString.append("  ");
            try {
                outString.append(field.getName());
                outString.append(": ");
                //requires access to private field:
                outString.append(field.get(this));
            }
            catch (IllegalAccessException ex) {
                System.out.println(ex);
            }
            outString.append(eol);
        }
        outString.append("}");
        return outString.toString();
    }


	public HashMap<String, String> getAdditionalInformationMap() {
		// Parses only while the map is empty, so a parse that yields an empty map is repeated on
		// every call.
		if(AdditionalInformationMap.isEmpty() && null != AdditionalInformation){
			AdditionalInformationMap = Json.getMapFromJsonString(AdditionalInformation);
		}
		return AdditionalInformationMap;
	}

	/**
	 * A list of video items read from one JSON array reply.
	 */
	public static class VideoItemList extends ArrayList<VideoItem> {
		/**
		 * An ArrayList of VideoItem with its own serialVersionUID, giving a named concrete list
		 * type.
		 */
		private static final long serialVersionUID = 4706125381526693318L;
	}
}
