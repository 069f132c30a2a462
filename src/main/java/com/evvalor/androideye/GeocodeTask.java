/*
 * Looks up an address for a latitude and longitude kept as strings, running in the background
 * through AsyncTask. doInBackground hands off to geocodeWithRetries, which skips empty coordinates
 * and otherwise calls geocode up to five times until it gets a non-null list. geocode parses the
 * strings and asks the platform Geocoder for one match; any exception becomes a null result.
 * formatAddress is static and separate, turning a returned Address into display text.
 */
package com.evvalor.androideye;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.evvalor.utilities.StringArrays;

import java.util.List;
import java.util.Locale;

public class GeocodeTask extends AsyncTask
{

	String			latitude;
	String			longitude;

    @Override
    protected Object doInBackground(Object[] params)
    {
        List<Address> addresses = geocodeWithRetries(params);
        
        return addresses;
    }

	public GeocodeTask(String latitude, String longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	protected List<Address> geocodeWithRetries(Object... params)
	{   
	    List<Address> addresses = null;
	    
	    // Empty coordinates return null without any lookup attempt.
	    if (latitude.isEmpty() || longitude.isEmpty()) {
	        return addresses;
	    }
	    
        final int numberOfRetries = 5;
        for (int geocodeAttempt = 0; geocodeAttempt < numberOfRetries; ++geocodeAttempt)
        {
            addresses = geocode(latitude, longitude);
            
            // An empty list is non-null, so it ends the retries just as a match does; null after
            // all five attempts is returned as is.
            if (addresses != null) {
                break;
            }
        }
	    
	    return addresses;
	}
	
	public static String formatAddress(Address place) {
        String[] addressParts = { place.getLocality(), place.getAdminArea(), place.getCountryName() };
        String result = StringArrays.join(", ", addressParts);
        // Only an empty joined string falls back to the localized no-location text.
        if (result.isEmpty())
        {
            Context context = AndroidEyeApplication.getInstance();
            result = context.getString(ResourceIds.playback_no_video_location);
        }
        
        return result;
	}
	
   private List<Address> geocode(String latitudeString, String longitudeString)
   {
   	List<Address> addresses = null;
       //use geocoder to get address string from latitude and longitude in a non-blocking ui thread
		   try
		   {
		    double latitude = Double.parseDouble(latitudeString);
	       	double longitude = Double.parseDouble(longitudeString);
	       	
		    Geocoder geocoder = new Geocoder(AndroidEyeApplication.getInstance(), Locale.getDefault());
		    if (Geocoder.isPresent() && geocoder != null)
		    {
		        addresses = geocoder.getFromLocation(latitude, longitude, 1);
		    }
		   }
		   catch(Exception ex)
		   {
		       // A bad number string or a failed lookup lands here, so that attempt yields null.
		       ex.printStackTrace();
		   }
		   
		   
		   return addresses;
   }
}
