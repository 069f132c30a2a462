/*
 * Callback that receives a tapped video as a ParcelableVideoItem.
 */
package com.evvalor.androideye.explore;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;

public interface VideoClickListener {
	public void onVideoClick(ParcelableVideoItem videoItem);
}
