/*
 * Gallery whose arguments preselect the "analysis" tag, which onActivityCreated then adds to the
 * filter.
 */
package com.evvalor.androideye.gallery;

import android.os.Bundle;

public class GalleryFragmentCritiques extends GalleryFragment {
    public GalleryFragmentCritiques() {
        Bundle b = new Bundle();
        b.putStringArray("_selected_tags", new String[]{"analysis"});
        setArguments(b);
    }
}
