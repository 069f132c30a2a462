package com.evvalor.androideye;

/**
 * Contains static resource ids for Dimensions.
 */
public final class DimenResources {

    /** My resource id */
    public static final int actionbar_stripe_bottom_offset = 0x7f08003a;
    /** My resource id */
    public static final int actionbar_stripe_top_offset = 0x7f080039;
    /** My resource id */
    public static final int alert_frame_padding = 0x7f080022;
    /** My resource id */
    public static final int analyze_overlay_button_width = 0x7f080023;
    /** My resource id */
    public static final int centered_panel_width = 0x7f08002b;
    /** My resource id */
    public static final int com_facebook_loginview_height = 0x7f08000f;
    /** My resource id */
    public static final int com_facebook_loginview_padding_bottom = 0x7f08000d;
    /** My resource id */
    public static final int com_facebook_loginview_padding_left = 0x7f08000a;
    /** My resource id */
    public static final int com_facebook_loginview_padding_right = 0x7f08000b;
    /** My resource id */
    public static final int com_facebook_loginview_padding_top = 0x7f08000c;
    /** My resource id */
    public static final int com_facebook_loginview_text_size = 0x7f080010;
    /** My resource id */
    public static final int com_facebook_loginview_width = 0x7f08000e;
    /** My resource id */
    public static final int com_facebook_profilepictureview_preset_size_large = 0x7f080013;
    /** My resource id */
    public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f080012;
    /** My resource id */
    public static final int com_facebook_profilepictureview_preset_size_small = 0x7f080011;
    /** My resource id */
    public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f080009;
    /** My resource id */
    public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f080008;
    /** My resource id */
    public static final int detail_thumbnail_height = 0x7f080027;
    /** My resource id */
    public static final int detail_thumbnail_shadow_height = 0x7f08002a;
    /** My resource id */
    public static final int detail_thumbnail_shadow_width = 0x7f080029;
    /** My resource id */
    public static final int detail_thumbnail_width = 0x7f080026;
    /** My resource id */
    public static final int detail_title_width = 0x7f080028;
    /** My resource id */
    public static final int explore_latest_grid_item_height = 0x7f080035;
    /** My resource id */
    public static final int explore_latest_grid_item_width = 0x7f080036;
    /** My resource id */
    public static final int explore_major_item_height = 0x7f080032;
    /** My resource id */
    public static final int explore_major_item_width = 0x7f080031;
    /** My resource id */
    public static final int explore_minor_item_height = 0x7f080034;
    /** My resource id */
    public static final int explore_minor_item_width = 0x7f080033;
    /** My resource id */
    public static final int header_footer_left_right_padding = 0x7f080003;
    /** My resource id */
    public static final int header_footer_top_bottom_padding = 0x7f080004;
    /** My resource id */
    public static final int indicator_corner_radius = 0x7f080001;
    /** My resource id */
    public static final int indicator_internal_padding = 0x7f080002;
    /** My resource id */
    public static final int indicator_right_padding = 0x7f080000;
    /** My resource id */
    public static final int map_marker_cluster_oval_offsetx = 0x7f08001f;
    /** My resource id */
    public static final int map_marker_cluster_oval_offsety = 0x7f080020;
    /** My resource id */
    public static final int map_marker_cluster_thumbnail_container_height = 0x7f08001b;
    /** My resource id */
    public static final int map_marker_cluster_thumbnail_container_width = 0x7f08001a;
    /** My resource id */
    public static final int map_marker_cluster_thumbnail_xoffset = 0x7f080018;
    /** My resource id */
    public static final int map_marker_cluster_thumbnail_yoffset = 0x7f080019;
    /** My resource id */
    public static final int map_marker_single_thumbnail_container_height = 0x7f080017;
    /** My resource id */
    public static final int map_marker_single_thumbnail_container_width = 0x7f080016;
    /** My resource id */
    public static final int map_marker_single_thumbnail_xoffset = 0x7f080014;
    /** My resource id */
    public static final int map_marker_single_thumbnail_yoffset = 0x7f080015;
    /** My resource id */
    public static final int map_marker_video_count = 0x7f08001c;
    /** My resource id */
    public static final int map_marker_video_count_xoffset = 0x7f08001d;
    /** My resource id */
    public static final int map_marker_video_count_yoffset = 0x7f08001e;
    /** My resource id */
    public static final int onboarding_arrow_length = 0x7f08002e;
    /** My resource id */
    public static final int onboarding_arrow_length_short = 0x7f08002f;
    /** My resource id */
    public static final int onboarding_arrow_text_size = 0x7f080037;
    /** My resource id */
    public static final int onboarding_direction_step = 0x7f080030;
    /** My resource id */
    public static final int onboarding_text_size = 0x7f080038;
    /** My resource id */
    public static final int padding_large = 0x7f080007;
    /** My resource id */
    public static final int padding_medium = 0x7f080006;
    /** My resource id */
    public static final int padding_small = 0x7f080005;
    /** My resource id */
    public static final int preview_overlay_button_width = 0x7f080024;
    /** My resource id */
    public static final int side_by_side_progress_bar_default_height = 0x7f08002d;
    /** My resource id */
    public static final int side_by_side_scrubwheel_lock_width = 0x7f08002c;
    /** My resource id */
    public static final int signup_signin_browser_height = 0x7f080025;
    /** My resource id */
    public static final int standard_button_width = 0x7f080021;
    public static final int minimum_touch_size = 0x7f080400;
    public static final int toolTextSize = 0x7f080340;
}
