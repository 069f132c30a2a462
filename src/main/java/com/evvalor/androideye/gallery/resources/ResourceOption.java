package com.evvalor.androideye.gallery.resources;

/**
 * The data required to represent an available resource option.
 */
public class ResourceOption {
    /** The id of the glyph to appear to the left of the text. */
    public final int glyphId;

    /** The label shown in the option listing. */
    public final String label;

    /**
     * Invoked when the option is clicked, presents the appropriate page
     * (likely several) for this resource.
     */
    public final Runnable action;

    /**
     * glyphId 0 shows no icon. action must not be null, because the adapter runs it on every
     * click.
     */
    public ResourceOption(int glyphId, String label, Runnable action) {
        this.glyphId = glyphId;
        this.label = label;
        this.action = action;
    }
}
