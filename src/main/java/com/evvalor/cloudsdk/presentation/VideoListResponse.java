/*
 * Pairs the top-level scalar fields of a video list reply with its parsed items. The no-argument
 * constructor gives empty containers, which VideoLists returns when the request fails. FIELD_ITEMS
 * names the JSON key holding the items.
 */
package com.evvalor.cloudsdk.presentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListResponse {
    public Map<String, Object> Metadata;
    public List<VideoItem> VideoItems;
    public static final String FIELD_NUMBERTOSKIP = "NumberToSkip";
    public static final String FIELD_ITEMS = "Items";

    public VideoListResponse() {
        Metadata = new HashMap<String, Object>();
        VideoItems = new ArrayList<VideoItem>();
    }

    public VideoListResponse(Map<String, Object> meta, List<VideoItem> items) {
        Metadata = meta;
        VideoItems = items;
    }
}
