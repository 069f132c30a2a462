/*
 * Caches the child views of a StaffPickItem card, so setVideoItem avoids repeated lookups.
 */
package com.evvalor.androideye.explore.tablet;

import android.view.View;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;

class StaffPickViewHolder
{
	FetchableImageView thumbnail;
	View overlay;
	TextView description;
	TextView title;
}
