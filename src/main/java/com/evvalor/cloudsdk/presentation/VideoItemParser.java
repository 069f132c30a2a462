/*
 * Binds Jackson trees to VideoItem objects, using a fresh ObjectMapper on each call; unknown keys
 * are ignored because of VideoItem's annotation.
 */
package com.evvalor.cloudsdk.presentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Convenience class for converting from json data to a VideoItem object.
 *
 */
public class VideoItemParser {

    public static VideoItem fromJson(JsonNode data) throws IOException {
        return new ObjectMapper().readValue(data, VideoItem.class);
    }

    public static List<VideoItem> listFromJson(JsonNode data) throws IOException {
        List<VideoItem> videos = new ArrayList<VideoItem>();
        // A null node, such as a missing Items field, yields an empty mutable list instead of an
        // error.
        if (data != null) {
            videos.addAll(Arrays.asList(new ObjectMapper().readValue(data, VideoItem[].class)));
        }
        return videos;
    }
}
