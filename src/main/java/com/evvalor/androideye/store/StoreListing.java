package com.evvalor.androideye.store;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvalor.android.cloudsdk.common.Network;
import com.evvalor.androideye.cloud.assets.CloudAssetManager;
import com.evvalor.utilities.Preconditions;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.ObjectMapper;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;

/**
 * Represents a TechSmith Store "listing" - a list of in-app items that can be purchased and info about 
 * other TSC apps. 
 * 
 * The data model can be represented in JSON with the following schema:
 * 
 * <pre>
 * {
 *   "Products": [
 *     { // Same schema as a StoreItem
 *     }
 *   ],
 *   "Ads": [
 *     { // Same schema as a TechSmithAppItem
 *     }
 *   ]
 * }
 * </pre>
 */
@KeepPublicClassMemberNames
@KeepName
@JsonIgnoreProperties(ignoreUnknown=true)
public class StoreListing implements Parcelable
{
    /**
     * A list of products that are available for purchase.
     */
    public List<StoreItem> Products = new StoreItem.StoreItemList();
    
    /**
     * A list of other TechSmith apps.
     */
    public List<TechSmithAppItem> Ads = new ArrayList<TechSmithAppItem>();
    
    /**
     * Built lazily by getBundledItems and never rebuilt or written to a parcel, so an unparcelled
     * listing rebuilds it from Products on first use.
     */
    private Map<String, List<String>> bundledItems;   
    
    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<StoreListing> CREATOR = new Parcelable.Creator<StoreListing>() {
        public StoreListing createFromParcel(Parcel in) {
            return new StoreListing(in);
        }

        public StoreListing[] newArray(int size) {
            return new StoreListing[size];
        }
    };
    
    /**
     * Store listing no-arg constructor for Jackson
     */
    public StoreListing(){ }
    
    /**
     * Unparcel constructor
     */
    protected StoreListing(Parcel in)
    {
        // readParcelableArray returns a Parcelable[], so copy into typed arrays
        Parcelable[] products = in.readParcelableArray(getClass().getClassLoader());
        // Products are read before Ads, matching the order in writeToParcel. Arrays.asList returns
        // a fixed-size list, so add or remove on an unparcelled listing throws
        // UnsupportedOperationException.
        Products = Arrays.asList(Arrays.copyOf(products, products.length, StoreItem[].class));
        Parcelable[] ads = in.readParcelableArray(getClass().getClassLoader());
        Ads = Arrays.asList(Arrays.copyOf(ads, ads.length, TechSmithAppItem[].class));
    }
    
    /**
     * Parcelize
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order (Products, then Ads) must stay in step with the unparcel constructor.
        dest.writeParcelableArray(Products.toArray(new StoreItem[Products.size()]), flags);
        dest.writeParcelableArray(Ads.toArray(new TechSmithAppItem[Ads.size()]), flags);
    }

    public int describeContents()
    {
        return 0;
    }
    
    /**
     * Get the set of items that are bundles. The resulting map will have 
     * keys that are the {@code GooglePlayItemId}s of bundle items. The values will 
     * be the {@code BundleItems} of that item. 
     * @return the map as described.
     */
    public Map<String, List<String>> getBundledItems()
    {
        // The map is built only on the first call, so later changes to Products are not reflected
        // in it.
        if (bundledItems == null)
        {
            bundledItems = new HashMap<String, List<String>>();
            for (StoreItem item : Products)
            {
                // If two bundles share a GooglePlayItemId, HashMap.put keeps the later one.
                if (item.isBundle())
                    bundledItems.put(item.GooglePlayItemId, item.BundleItems);
            }
        }
        
        return bundledItems;
    }
    
    /**
     * Get an instance of StoreListing. When a network connection is available 
     * the listing is fetched from the cloud asset service; otherwise, or if that 
     * fails, the listing is loaded from local assets.
     * @param context Android context
     * @return a StoreListing containing any items that are available, never null
     */
    public static StoreListing loadListing(Context context)
    {
        Preconditions.checkNotNull(context, StoreListing.class);
        
        StoreListing listing = null;
        
        // Any state other than NO_CONNECTION tries the cloud first. A cloud failure leaves listing
        // null, and the local file is then used.
        if (Network.getNetworkState(context) != Network.State.NO_CONNECTION)
        {
            // Fetches the asset when it is missing or stale; this read gets the copy cached so far.
            CloudAssetManager.getInstance(context).refreshAsset("AndroidEye", "Android Store JSON");
            listing = parseListing(CloudAssetManager.getInstance(context).openAsset("Android Store JSON"), "Cloud asset");
        }
        else
        {
            DebugLog.debug(StoreListing.class, 
                "No network connection while loading store listing - defaulting to local store assets");
        }
        
        if (listing == null)
        {
            // We only need to catch the IOException here because everything else
            // is already handled in the try/finally block in parseListing()
            try
            {
                // parseListing closes this stream in its finally block.
                InputStream inputStream = context.getAssets().open("store/store-listing.json");
                listing = parseListing(inputStream, "Local asset");
            }
            catch (IOException e)
            {
                DebugLog.error(StoreListing.class, e, "Failed to open local listing");
            }
        }
                
        // Callers never get null. If both sources fail, they get an empty listing.
        return (listing == null) ? new StoreListing() : listing;
    }
    
    /**
     * Returns null on any IOException, which includes Jackson parse errors. The stream is always
     * closed, whether or not parsing succeeds.
     */
    private static StoreListing parseListing(InputStream stream, String source)
    {
        try
        {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(stream, StoreListing.class);
        }
        catch (IOException e)
        {
            DebugLog.error(StoreListing.class, e, "%s: Failed to load store listing", source);
        }
        finally
        {
            StreamUtil.closeQuietly(stream);
        }
        
        return null;
    }
}
