package com.evvalor.androideye;

/**
 * Contains static resource ids for Colors.
 */
public final class ColorResources {

    /** My resource id */
    public static final int CEBlue = 0x7f090000;
    /** My resource id */
    public static final int CEGreen = 0x7f090001;
    /** My resource id */
    public static final int CERed = 0x7f090002;
    /** My resource id */
    public static final int CEWhite = 0x7f090003;
    /** My resource id */
    public static final int CEYellow = 0x7f090004;
    /** My resource id */
    public static final int black = 0x7f090013;
    /** My resource id */
    public static final int black_low_opacity = 0x7f090014;
    /** My resource id */
    public static final int blue_low_opacity = 0x7f09000c;
    /** My resource id */
    public static final int com_facebook_blue = 0x7f090005;
    /** My resource id */
    public static final int com_facebook_loginview_text_color = 0x7f090009;
    /** My resource id */
    public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f090007;
    /** My resource id */
    public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f090006;
    /** My resource id */
    public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f090008;
    /** My resource id */
    public static final int dark_blue = 0x7f090015;
    /** My resource id */
    public static final int grey_low_opacity = 0x7f09000d;
    /** My resource id */
    public static final int light_blue = 0x7f09000b;
    /** My resource id */
    public static final int lime = 0x7f090010;
    /** My resource id */
    public static final int list_divider = 0x7f090017;
    /** My resource id */
    public static final int red = 0x7f090011;
    /** My resource id */
    public static final int remote_text_overlay = 0x7f090016;
    /** My resource id */
    public static final int signup_signin_lower_background_endcolor = 0x7f090018;
    /** My resource id */
    public static final int tagging_panel_text_color_selector = 0x7f09001d;
    /** My resource id */
    public static final int tag_panel_selected = 0x7f09001b;
    /** My resource id */
    public static final int tag_panel_unselected = 0x7f09001c;
    /** My resource id */
    public static final int text_dark_blue = 0x7f09000f;
    /** My resource id */
    public static final int text_dark_grey = 0x7f09000e;
    /** My resource id */
    public static final int thumbnail_unavailable_background = 0x7f09001a;
    /** My resource id */
    public static final int thumbnail_unavailable_text = 0x7f090019;
    /** My resource id */
    public static final int transparent = 0x7f09000a;
    /** My resource id */
    public static final int white = 0x7f090012;
    /** My resource id */
    public static final int store_dark_blue = 0x7f090440;
}
