/*
 * Converts between the server's "/Date(millis)/" strings and epoch-millisecond longs, using -1 for
 * a missing date, and parses a JSON object into a string-to-string map with Jackson.
 */
package com.evvalor.cloudsdk;

import com.google.common.base.Strings;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class Json {
	
	public static long NULL_DATE = -1;
	public static long dateToTimeStamp(String jsonDate) {
		if (Strings.isNullOrEmpty(jsonDate))
			return NULL_DATE;
		
		// Stripping both markers leaves only the digits, e.g. "/Date(1500)/" becomes "1500" and
		// parses to 1500.
		jsonDate = jsonDate.replace("/Date(", "");
		jsonDate = jsonDate.replace(")/", "");
		
		long millis = NULL_DATE;
		// A non-numeric remainder is printed and leaves the result at -1.
		try{
			millis = Long.parseLong(jsonDate);
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
		
		return millis;
	}
	
	public static String toJsonDate(long timestamp) {
	    return timestamp == NULL_DATE ? null : String.format("/Date(%d)/", timestamp);
	}
	
	@SuppressWarnings("unchecked")
	public static HashMap<String, String> getMapFromJsonString(String json) {
		HashMap<String, String> additionalInformation = new HashMap<String, String>();
		ObjectMapper mapper = new ObjectMapper();
		 
		try {
			// On a parse failure the empty map created above is returned instead.
			additionalInformation = mapper.readValue(json, mapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class));
		} catch (IOException e) {
			Logging.emit(Json.class, "Unable to parse additional information from Json - %s", json);
		}
		
		return additionalInformation;
	}
}
