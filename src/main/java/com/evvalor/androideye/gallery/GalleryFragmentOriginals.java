/*
 * Gallery whose arguments preselect the "original" tag, which onActivityCreated then adds to the
 * filter.
 */
package com.evvalor.androideye.gallery;

import android.os.Bundle;

public class GalleryFragmentOriginals extends GalleryFragment {
    public GalleryFragmentOriginals() {
        Bundle b = new Bundle();
        b.putStringArray("_selected_tags", new String[]{"original"});
        setArguments(b);
    }

}
