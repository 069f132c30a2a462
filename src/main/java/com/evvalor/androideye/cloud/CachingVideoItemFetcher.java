/*
 * Pages through a Cloud video list and keeps all loaded items in one list, which is handed to a
 * listener after each fetch. refresh() fetches newer items for the top, and loadMore() fetches the
 * next page for the bottom. Each starts a FetchVideoItemsTask, which may first use the cached list
 * for this key and otherwise calls the network; a second task is not started while one runs. The
 * public list pages by the newest or oldest share date, the others by a running skip offset, and
 * an empty bottom page ends the list.
 */
package com.evvalor.androideye.cloud;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.evvalor.androideye.cloud.cache.VideoItemCache;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.cloudsdk.presentation.VideoListResponse;
import com.evvalor.cloudsdk.presentation.VideoLists;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.Preconditions;
import com.evvalor.utilities.VideoItemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachingVideoItemFetcher {
    /**
     * Set when a bottom page comes back empty; cleared only by a refresh that returns a full
     * public page.
     */
    private boolean endOfList = false;
    /**
     * Offset sent as skip for bottom pages of non-public lists; it grows with each page and with
     * each new item from a refresh.
     */
    private int skipCount;

    /**
     * Cleared by every handleResponse call, so the cache is consulted only until one response,
     * even a null one, has been processed.
     */
    boolean cacheAvailable = true;
    ArrayList<VideoItem> items;
    VideoItemFetcherListener listener;
    String cacheKey;
    Context context;
    /**
     * Non-null while a task runs; the task clears it when it finishes or is cancelled, and
     * isLoading() reports it.
     */
    FetchVideoItemsTask fetchTask;

    private Endpoint endpoint;
    /**
     * Query parameters sent with every page, besides the paging ones.
     */
    private Map<String, String> extraParams;
    private FetchMode fetchMode = FetchMode.BOTTOM;

    /**
     * @param listener
     *            {@linkplain VideoItemFetcherListener}
     * @param endpoint
     *            The Cloud service endpoint from which to fetch data.
     * @param cacheKey
     *            A unique identifier for the cache.
     */
    public CachingVideoItemFetcher(Context context, VideoItemFetcherListener listener, Endpoint endpoint,
            String cacheKey) {
        this(context, listener, new EndpointFetchParams(endpoint), cacheKey);
    }

    /**
     * @param fetchParams
     *            The endpoint, and the query parameters sent with each of its pages.
     */
    public CachingVideoItemFetcher(Context context, VideoItemFetcherListener listener, EndpointFetchParams fetchParams,
            String cacheKey) {
        Preconditions.checkNotNull(listener, "The VideoItemFetcherListener must not be null");
        this.context = context;
        this.listener = listener;
        this.endpoint = fetchParams.endpoint;
        this.extraParams = fetchParams.params;
        this.cacheKey = cacheKey;
        skipCount = 0;
        items = new ArrayList<VideoItem>();
    }

    public String getCacheKey() {
        return cacheKey;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void refresh() {
        fetchMode = FetchMode.TOP;

        // A refresh requested while a fetch runs is only logged; refreshes run on the thread pool,
        // not the default executor.
        if (fetchTask == null) {
            fetchTask = new FetchVideoItemsTask(this);
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            DebugLog.debug(this, "Already loading; refusing to refresh");
        }
    }

    public void cancel() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
    }

    /**
     * Loads more data. Can throw a {@linkplain EndOfListException}. The List of {@linkplain VideoItem} items is
     * delivered to the {@linkplain VideoItemFetcherListener} which the caller passed the constructor.
     * 
     * @throws {@linkplain EndOfListException}
     *             if the fetcher has reached the end of the list.
     */
    public void loadMore() throws EndOfListException {
        fetchMode = FetchMode.BOTTOM;

        // Checked before any task starts, so once the end is reached nothing runs until a refresh
        // clears the flag.
        if (endOfList) {
            throw new EndOfListException();
        }

        if (fetchTask == null) {
            fetchTask = new FetchVideoItemsTask(this);
            fetchTask.execute();
        } else {
            DebugLog.debug(this, "Already loading; refusing to load more");
        }

    }

    public boolean isLoading() {
        return fetchTask != null;
    }

    /**
     * Nothing is stored for an empty list; the fixed 30 is passed to the cache along with the
     * list.
     */
    void cacheItems(ArrayList<VideoItem> validItems) {
        if (validItems.size() > 0) {
            DebugLog.debug(this, "Updating cache %s with %d items (out of %d)", cacheKey,
                    30, validItems.size());
            VideoItemCache.put(cacheKey, validItems,
                    30);
        }
    }

    final void handleResponse(VideoListResponse response) {
        if (response != null) {

            if (fetchMode == FetchMode.TOP) {// When refreshing, make sure
                                             // there are no duplicate items.
                if (endpoint == Endpoint.PUBLIC && response.VideoItems.size() == 30) {
                    items.clear();
                    skipCount = 0;
                    endOfList = false;
                    updateSkipCount(response);
                } else {
                    // Drop the items we already have.
                    response.VideoItems.removeAll(items);
                    // Only the items that are new shift the offset of the next page.
                    skipCount += response.VideoItems.size();
                }

                items.addAll(0, response.VideoItems);
            } else {
                items.addAll(response.VideoItems);
                if (response.VideoItems.isEmpty()) {
                    endOfList = true;
                } else {
                    updateSkipCount(response);
                }
            }
        }

        // Runs even for a null response from a failed network call.
        cacheAvailable = false;
    }

    /**
     * Without NumberToSkip in the metadata the offset is unchanged; the most-viewed list adds the
     * page's item count instead of that value, for example 30 for a full page.
     */
    public void updateSkipCount(VideoListResponse response) {
        if (response.Metadata != null && response.Metadata.containsKey("NumberToSkip")) {
            if (endpoint != Endpoint.MOST_VIEWED) {
                skipCount += (Integer) response.Metadata.get("NumberToSkip");
            } else {
                skipCount += response.VideoItems.size();
            }
        }
    }

    VideoListResponse fetchFromCache(String key) {
        DebugLog.debug(this, "Fetching from cache");
        VideoListResponse response = null;
        List<VideoItem> cachedItems = VideoItemCache.get(key);

        // An empty cache yields null, so the task goes on to the network.
        if (cachedItems.size() > 0) {
            Map<String, Object> metadata = new HashMap<String, Object>();
            metadata.put("NumberToSkip", cachedItems.size()); // Skip everything
                                                              // that came from
                                                              // the cache
            metadata.put("Items", cachedItems.size());

            response = new VideoListResponse(metadata, cachedItems);
            DebugLog.debug(this, "Fetched %d items from cache", cachedItems.size());
        } else {
            DebugLog.debug(this, "Cache miss");
        }

        return response;
    }

    /**
     * Returns null when the call throws IOException, and handleResponse then leaves the items
     * unchanged.
     */
    final VideoListResponse fetchFromNetwork() {
        DebugLog.debug(this, "Fetching from network");
        VideoListResponse response = null;

        try {
            response = VideoLists.getVideoList(endpoint.endpointString, buildQueryParams(endpoint, items, skipCount));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * The switch is on the endpoint passed as the first argument, while the field this.fetchMode
     * chooses between newer and older. The extra params are copied, so each request starts from
     * them unchanged, and top asks for pages of 30.
     */
    private Map<String, String> buildQueryParams(Endpoint fetchMode, ArrayList<VideoItem> currentItems, int skipCount) {
        Map<String, String> params = new HashMap<String, String>(extraParams);
        params.put("top", Integer.toString(30));

        switch (fetchMode) {
        case PUBLIC:
            // With no items yet, no date bound is sent, so the first public page is fetched
            // without one.
            if (items.size() > 0) {
                if (this.fetchMode == FetchMode.TOP) {
                    params.put("newer_than", VideoItemUtils.getNewest(this.items).getShareDateAsZuluString());
                } else {// Default to bottom
                    params.put("older_than", VideoItemUtils.getOldest(this.items).getShareDateAsZuluString());
                }
            }
            break;

        case FEATURED_CONTENT:
        case MOST_VIEWED:
        case NEARBY:
            // A refresh always asks from offset 0, and handleResponse then removes the items
            // already held.
            if (this.fetchMode == FetchMode.TOP) {
                params.put("skip", "0");
            } else { // Default to bottom
                params.put("skip", Integer.toString(skipCount));
            }
            break;

        default:
            break;
        }

        return params;
    }

    public enum Endpoint {
        FEATURED_CONTENT("lists/featured_content"),
        MOST_VIEWED("lists/mostviewed"),
        NEARBY("lists/nearby"),
        PUBLIC("lists/public");

        /**
         * Path passed to VideoLists.getVideoList for this list.
         */
        String endpointString;

        Endpoint(String endpointString) {
            this.endpointString = endpointString;
        }
    }

    public enum FetchMode {
        TOP,
        BOTTOM
    }
}
