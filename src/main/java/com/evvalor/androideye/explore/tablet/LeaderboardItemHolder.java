/*
 * Groups the title, thumbnail and medal views of one leaderboard row.
 */
package com.evvalor.androideye.explore.tablet;

import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;

class LeaderboardItemHolder
{
	TextView title;
	FetchableImageView thumbnail;
	ImageView medal;
}
