package com.evvalor.androideye;

/**
 * Contains static resource ids for Animations.
 */
public final class AnimResources {

    /** My resource id */
    public static final int alpha = 0x7f040000;
    /** My resource id */
    public static final int clear_wipe = 0x7f040001;
    /** My resource id */
    public static final int color_picker_ball_scale = 0x7f040002;
    /** My resource id */
    public static final int color_picker_ball_shrink = 0x7f040003;
    /** My resource id */
    public static final int color_picker_hide = 0x7f040004;
    /** My resource id */
    public static final int color_picker_show = 0x7f040005;
    /** My resource id */
    public static final int fadein = 0x7f040006;
    /** My resource id */
    public static final int fadeout = 0x7f040007;
    /** My resource id */
    public static final int scroll_to_top_popdown = 0x7f040008;
    /** My resource id */
    public static final int scroll_to_top_popup = 0x7f040009;
    /** My resource id */
    public static final int slide_in_from_bottom = 0x7f04000a;
    /** My resource id */
    public static final int slide_in_from_top = 0x7f04000b;
    /** My resource id */
    public static final int slide_out_to_bottom = 0x7f04000c;
    /** My resource id */
    public static final int slide_out_to_top = 0x7f04000d;
}
