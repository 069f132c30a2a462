package com.evvalor.cloudsdk.assets;

import com.google.common.base.Strings;
import com.evvalor.cloudsdk.Json;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown fields in the reply are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Asset {
	public String Name;
	public String CollectionName;
	public String AssetKey;
	public String Start;
	public String End;
	public boolean IsTextContent;
	public String Content;
	
	/**
	 * This class contains a list of all the assets that were just downloaded from a single
	 * call to the assets server
	 *
	 */
	public static class AssetList extends ArrayList<Asset> {
		private static final long serialVersionUID = -2362599785694810043L;
	}
	
	/**
	 * Compares by AssetKey only; Name, Content and the times are ignored.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof Asset && Strings.nullToEmpty(AssetKey).equals(Strings.nullToEmpty(((Asset)other).AssetKey));
	}
	
	/**
	 * Hashes the key with null treated as empty, so that equal keys hash alike.
	 */
	@Override
	public int hashCode() {
		return Strings.nullToEmpty(AssetKey).hashCode();
	}
	
	/**
	 * Start uses the "/Date(millis)/" form. A missing or malformed value gives Json.NULL_DATE.
	 */
	public long getStartTime() {
		return Json.dateToTimeStamp(Start);
	}
	
	public long getEndTime() {
		return Json.dateToTimeStamp(End);
	}
}
