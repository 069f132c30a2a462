/*
 * Fetches a named video list from the presentation server by appending a list path such as
 * lists/public to the server URL and adding each caller field as a form field. The GET is retried
 * on IOException. The JSON reply is split in two: its Items array is parsed by VideoItemParser,
 * and its other scalar top-level fields are kept as metadata. Both are wrapped in a
 * VideoListResponse.
 */
package com.evvalor.cloudsdk.presentation;

import com.evvalor.cloudsdk.Logging;
import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.transport.CloudHttpGetRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class VideoLists {

    public static final String PUBLIC = "lists/public";
    public static final String MOST_VIEWED = "lists/mostviewed";
    public static final String FEATURED_CONTENT = "lists/featured_content";
    public static final String NEARBY = "lists/nearby";
    public static final int DEFAULT_NUMBER_OF_VIDEOS_TO_FETCH = 150;
    private static final int RETRY_THRESHOLD = 3;

    public static VideoListResponse getVideoList(String tscList, Map<String, String> fields) throws IOException {
        VideoListResponse result;
        CloudHttpGetRequest request = new CloudHttpGetRequest(TSCServerInfo.getPresentationServerUrl() + tscList);
        // fields must not be null; each entry becomes one form field on the request.
        for (String key : fields.keySet()) {
            request.addFormField(key, fields.get(key));
        }
        JsonNode json = performGetRequest(request);
        if (json != null) {
            Map<String, Object> metadata = getMetadataFromJsonResponse(json);
            List<VideoItem> videos = VideoItemParser.listFromJson(json.get(VideoListResponse.FIELD_ITEMS));
            result = new VideoListResponse(metadata, videos);
        }
        else {
            // A request that never succeeded gives empty metadata and an empty list rather than
            // null.
            result = new VideoListResponse();
        }
        return result;
    }

    private static JsonNode performGetRequest(CloudHttpGetRequest request) {
        // Retry failed connection attempts up to RETRY_THRESHOLD times
        boolean success = false;
        JsonNode response = null;
        int counter = 0;
        // Each failed attempt increments counter, so with RETRY_THRESHOLD 3 at most three attempts
        // are made; the request is disconnected after every attempt, including before a retry.
        do {
            try {
                request.startRequest();
                success = true;
                response = request.getResponseAsJSON();
                success = true;
            }
            catch (IOException e) {
                counter++;
            }
            finally {
                request.disconnect();
            }
        } while ((!success) && (counter < RETRY_THRESHOLD));
        // Failure is only logged; the caller sees a null node.
        if (!success) {
            Logging.emit(VideoLists.class, "Request failed; bailing out");
        }
        return response;
    }


    /**
     *
     * This method may be of limited value if the JsonNodes are not "NodeLeaves".
     *
     * @param json Response to process for metadata
     * @return Map containing all Metadata
     */
    private static Map<String, Object> getMetadataFromJsonResponse(JsonNode json) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (json != null) {
            Iterator it = json.getFields();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                // Items is skipped because it is parsed separately, and object and array values
                // are dropped too. For {NumberToSkip: 150, Items: [...]} the map holds
                // NumberToSkip -> 150.
                if (!VideoListResponse.FIELD_ITEMS.equals(entry.getKey())) {
                    if (entry.getValue() != null) {
                        if (((JsonNode)entry.getValue()).isValueNode()) {
                            // This should be a value node _only_, and not "named"
                            result.put((String)entry.getKey(), getObjectFromValueNode(((JsonNode)entry.getValue())));
                        }
                    }
                }
            }
        }
        return result;
    }

    private static Object getObjectFromValueNode(JsonNode valueNode) {
        Object value = null;
        // A value node that is not boolean, number or text, such as JSON null, maps to null.
        if (valueNode.isBoolean()) {
            value = valueNode.getBooleanValue();
        }
        else if (valueNode.isNumber()) {
            value = valueNode.getNumberValue();
        }
        else if (valueNode.isTextual()) {
            value = valueNode.getTextValue();
        }
        return value;
    }
}
