package com.evvalor.androideye.cloud;

import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;

import java.util.HashMap;
import java.util.Map;

/**
 * An explore list request: the endpoint, plus query parameters (for example "tag") that are sent
 * with every page of it.
 */
public class EndpointFetchParams {
    final Endpoint endpoint;
    public final Map<String, String> params = new HashMap<String, String>();

    public EndpointFetchParams(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
