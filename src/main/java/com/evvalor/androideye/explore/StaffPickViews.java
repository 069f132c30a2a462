/*
 * Holds a staff pick row's child views, set once in StaffPickRow's constructor.
 */
package com.evvalor.androideye.explore;

import android.view.View;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;

class StaffPickViews{
	FetchableImageView thumbnail;
	View overlay;
	TextView description;
	TextView title;
}
