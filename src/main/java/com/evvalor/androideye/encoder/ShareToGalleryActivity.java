/*
 * Shows a toast that includes the app name and finishes at once, without setting any layout of its
 * own.
 */
package com.evvalor.androideye.encoder;

import android.app.Activity;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.utilities.Toaster;

public class ShareToGalleryActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toaster.show(this, ResourceIds.share_to_gallery_toast, getString(ResourceIds.app_name));
        finish();
    }
}
