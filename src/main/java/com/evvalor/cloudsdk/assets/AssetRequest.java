/*
 * Fetches the asset list for a token from the assets server and decodes it with Jackson; getAsset
 * picks one asset from that list by name.
 */
package com.evvalor.cloudsdk.assets;

import com.google.common.base.Strings;
import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.transport.CloudHttpGetRequest;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class AssetRequest {
	public Asset.AssetList getAssetList(String token) throws IOException {
		CloudHttpGetRequest assetRequest = new CloudHttpGetRequest(TSCServerInfo.getAssetsUrl() + token);
		try {
			assetRequest.startRequest();
			JsonNode response = assetRequest.getResponseAsJSON();
			ObjectMapper mapper = new ObjectMapper();
			Asset.AssetList assetList = mapper.readValue(response, Asset.AssetList.class);
			return assetList;
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			assetRequest.disconnect();
		}
	}
	
	public Asset getAsset(String token, String assetName) throws IOException {
		Asset.AssetList assetList = getAssetList(token);
		
		for(Asset asset : assetList) {
			// Only the first match is returned; a null asset name compares as empty, and no match
			// yields null.
			if (Strings.nullToEmpty(asset.Name).equals(assetName)) {
				return asset;
			}
		}
		
		return null;
	}
}
