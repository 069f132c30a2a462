/*
 * Reverse-geocodes the recording's latitude and longitude strings through GeocodeTask. When that
 * finishes, the first address, formatted, goes into the owner's location text view, or a
 * no-location message when no address came back.
 */
package com.evvalor.androideye.details;

import android.location.Address;
import android.view.View;
import android.widget.TextView;

import com.evvalor.androideye.GeocodeTask;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;

import java.util.List;

class LocationTask extends GeocodeTask {
    final RecordingDetailFragment owner;

    LocationTask(RecordingDetailFragment owner, String latitude, String longitude) {
        super(latitude, longitude);
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(Object result) {
        // GeocodeTask delivers a plain Object, so it is cast to the address list here.
        showLocation((List<Address>) result);
    }

    protected void showLocation(List<Address> addresses) {
        View v = owner.getView();
        // If the fragment has no view by the time the lookup finishes, nothing is shown.
        if (v != null) {
            TextView txt = (TextView) v.findViewById(ViewIds.locationText);

            if (addresses != null && addresses.size() > 0) {
                txt.setText(formatAddress(addresses.get(0)));
            } else {
                txt.setText(ResourceIds.playback_no_video_location);
            }
        }
    }
}
