/*
 * Groups a grid item's label, thumbnail and title views so they can be held together.
 */
package com.evvalor.androideye.gallery;

import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.widget.CustomFontTextView;

class GalleryItemHolder
{
    TextView label;
    FetchableImageView thumbnail;
    CustomFontTextView title;
}
