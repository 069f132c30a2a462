package com.evvalor.androideye.gallery.resources;

/**
 * Represents a single item that can be navigated through.
 */
class NavigationItem {
    /**
     * Ids must be distinct and nonzero, because 0 is the root page. onItemSelected switches on
     * these values, and itemsById is keyed by them.
     */
    public static final int help = 0x01; // CHECKSTYLE IGNORE constant
    public static final int shareApp = 0x03; // CHECKSTYLE IGNORE constant
    public static final int tutorials = 0x02; // CHECKSTYLE IGNORE constant

    public static final int gettingStarted = 0x04; // CHECKSTYLE IGNORE constant
    public static final int explore = 0x05; // CHECKSTYLE IGNORE constant
    public static final int sideBySide = 0x06; // CHECKSTYLE IGNORE constant
    public static final int sharing = 0x07; // CHECKSTYLE IGNORE constant
    public static final int multiSelect = 0x08; // CHECKSTYLE IGNORE constant
    public static final int tagging = 0x09; // CHECKSTYLE IGNORE constant

    public final int id;
    public final String label;

    public NavigationItem(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
