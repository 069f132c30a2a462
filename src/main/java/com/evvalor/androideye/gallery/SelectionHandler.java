package com.evvalor.androideye.gallery;

/**
 * Handler of a gallery grid's selection, as given to GalleryGridView.setSelectionHandler.
 */
public interface SelectionHandler
{
}
