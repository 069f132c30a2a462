package com.evvalor.androideye.gallery.resources;

/**
 * Simple event informing the class that a page has been selected.
 */
public interface NavigationListener {

    /** Informs the consumer that an {@link NavigationItem} has been selected. */
    void onItemSelected(NavigationItem item);
}
