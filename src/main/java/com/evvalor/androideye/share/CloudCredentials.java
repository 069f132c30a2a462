package com.evvalor.androideye.share;

import android.content.Context;

import com.evvalor.android.cloudsdk.authentication.AndroidClientCredentialProvider;

/**
 * This app's client credentials for the cloud service, with the user's tokens kept in the app's
 * private files.
 */
public class CloudCredentials extends AndroidClientCredentialProvider
{
   private static final String CLIENT_ID = "androideye-android";
   private static final String CLIENT_SECRET = "androideye-android-client";
   /**
    * The sign-in pages end by redirecting here with the authorization code; the web view stops
    * at this address instead of loading it.
    */
   private static final String REDIRECT_URI = "androideye://signin";

   public CloudCredentials(Context context)
   {
      super(context, CLIENT_ID, CLIENT_SECRET, REDIRECT_URI);
   }
}
