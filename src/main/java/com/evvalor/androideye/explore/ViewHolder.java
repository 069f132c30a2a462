/*
 * Groups a row's title text, thumbnail image and badge image views.
 */
package com.evvalor.androideye.explore;

import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;

class ViewHolder {
	TextView title;
	FetchableImageView thumbnail;
	ImageView badge;
}
