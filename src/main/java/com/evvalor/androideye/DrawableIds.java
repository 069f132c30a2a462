/*
 * Holds named int constants, one per drawable name, so other code can refer to each number by
 * field name instead of repeating it. Most fields get their number right on the declaration. A
 * second set is declared as blank finals and given its numbers in a static initializer, and a last
 * inline group follows that block. The two kinds act differently for the classes that read them:
 * inline constants are copied into each reading class when it is compiled, while blank finals are
 * read from this class at run time, after its static initializer has run.
 */
package com.evvalor.androideye;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

  /**
   * A static final int with a literal initializer is a constant variable, so javac copies
   * 2130837505 into every class that reads actionmode_background. After any value in an inline
   * group changes, every class that reads it must be recompiled, or it keeps the old number.
   * Fields of this kind can also be used as switch case labels.
   */
  public static final int actionmode_background = 2130837505;
  public static final int alert_element_selector = 2130837507;
  public static final int alerts_new_item = 2130837508;
  public static final int analysis_badge_background = 2130837509;
  public static final int analyze_dark = 2130837510;
  public static final int background = 2130837514;
  public static final int background_repeater = 2130837515;
  public static final int blue_background = 2130837518;
  public static final int blue_background_repeater = 2130837519;
  /**
   * The five btn_media_player names take the consecutive values 2130837521 to 2130837525 in
   * declaration order. Nothing in this class links one state name to the next, so each must be
   * referenced by its own field.
   */
  public static final int btn_media_player = 2130837521;
  public static final int btn_media_player_disabled = 2130837522;
  public static final int btn_media_player_disabled_selected = 2130837523;
  public static final int btn_media_player_pressed = 2130837524;
  public static final int btn_media_player_selected = 2130837525;
  public static final int btn_star_big_off = 2130837526;
  public static final int btn_star_big_on = 2130837527;
  public static final int collapse = 2130837532;
  public static final int collection_explore_icon_disabled = 2130837534;
  public static final int collection_explore_icon_selected = 2130837535;
  public static final int collection_explore_icon_unselected = 2130837536;
  public static final int collection_menubar_button_selected = 2130837539;
  public static final int collection_menubar_button_unselected = 2130837540;
  public static final int collection_menubar_camera = 2130837541;
  public static final int collection_menubar_camera_pressed = 2130837542;
  public static final int collection_resources_icon_selected = 2130837543;
  public static final int collection_resources_icon_unselected = 2130837544;
  public static final int collection_shared_icon_selected = 2130837545;
  public static final int collection_shared_icon_unselected = 2130837546;
  public static final int collection_tagged = 2130837547;
  public static final int collection_tags = 2130837548;
  public static final int collection_video_label_blue = 2130837549;
  public static final int collection_video_label_red = 2130837550;
  public static final int collection_videos_icon_selected = 2130837551;
  public static final int collection_videos_icon_unselected = 2130837552;
  /**
   * This run of 31 fields takes the consecutive values 2130837553 through 2130837583, one per
   * field in declaration order. Inserting a field partway through means choosing a value that no
   * other field in either group already uses.
   */
  public static final int com_facebook_button_check = 2130837553;
  public static final int com_facebook_button_check_off = 2130837554;
  public static final int com_facebook_button_check_on = 2130837555;
  public static final int com_facebook_button_grey_focused = 2130837556;
  public static final int com_facebook_button_grey_normal = 2130837557;
  public static final int com_facebook_button_grey_pressed = 2130837558;
  public static final int com_facebook_close = 2130837559;
  public static final int com_facebook_icon = 2130837560;
  public static final int com_facebook_list_divider = 2130837561;
  public static final int com_facebook_list_section_header_background = 2130837562;
  public static final int com_facebook_loginbutton_blue = 2130837563;
  public static final int com_facebook_loginbutton_blue_focused = 2130837564;
  public static final int com_facebook_loginbutton_blue_normal = 2130837565;
  public static final int com_facebook_loginbutton_blue_pressed = 2130837566;
  public static final int com_facebook_loginbutton_silver = 2130837567;
  public static final int com_facebook_logo = 2130837568;
  public static final int com_facebook_picker_item_background = 2130837569;
  public static final int com_facebook_picker_list_focused = 2130837570;
  public static final int com_facebook_picker_list_longpressed = 2130837571;
  public static final int com_facebook_picker_list_pressed = 2130837572;
  public static final int com_facebook_picker_list_selector = 2130837573;
  public static final int com_facebook_picker_list_selector_background_transition = 2130837574;
  public static final int com_facebook_picker_list_selector_disabled = 2130837575;
  public static final int com_facebook_picker_top_button = 2130837576;
  public static final int com_facebook_place_default_icon = 2130837577;
  public static final int com_facebook_profile_default_icon = 2130837578;
  public static final int com_facebook_profile_picture_blank_portrait = 2130837579;
  public static final int com_facebook_profile_picture_blank_square = 2130837580;
  public static final int com_facebook_top_background = 2130837581;
  public static final int com_facebook_top_button = 2130837582;
  public static final int com_facebook_usersettingsfragment_background_gradient = 2130837583;
  /**
   * critique_clear1 to critique_clear6 hold 2130837585 to 2130837590. critique_clear7 is a blank
   * final that the static block sets to 2130837591, so the seventh of the series is not inlined
   * and cannot be a case label, unlike the first six.
   */
  public static final int critique_change_video = 2130837584;
  public static final int critique_clear1 = 2130837585;
  public static final int critique_clear2 = 2130837586;
  public static final int critique_clear3 = 2130837587;
  public static final int critique_clear4 = 2130837588;
  public static final int critique_clear5 = 2130837589;
  public static final int critique_clear6 = 2130837590;
  public static final int critique_onboarding_frame = 2130837593;
  public static final int critique_pause_button = 2130837594;
  public static final int critique_play_button = 2130837595;
  public static final int critique_progress_bar_end_gradient = 2130837596;
  public static final int critique_progress_track = 2130837601;
  public static final int critique_remove_video = 2130837604;
  /**
   * Both default_ptr values, 2130837608 and 2130837609, are inline constants. The next value,
   * 2130837610, belongs to delete_button, which is assigned in the static block.
   */
  public static final int default_ptr_flip = 2130837608;
  public static final int default_ptr_rotate = 2130837609;
  public static final int details_action_bar = 2130837611;
  public static final int details_action_bar_tiled = 2130837612;
  public static final int dialog_full_holo_dark = 2130837613;
  public static final int dpi_tester = 2130837614;
  public static final int drawingtool_separator = 2130837615;
  public static final int drawingtool_separator_flipped = 2130837616;
  public static final int drop_shadow = 2130837617;
  public static final int elapsed_text_bg = 2130837618;
  public static final int expand = 2130837619;

  /**
   * explore_card_border is 2130837626, and the next value, 2130837627, belongs to
   * explore_card_selector in the blank-final group. The two groups interleave into one ascending
   * sequence, so a maintainer picking a new number for either group has to check both lists, not
   * only the lines nearby.
   */
  public static final int explore_card_border = 2130837626;

  public static final int explore_import = 2130837628;
  public static final int explore_latest = 2130837629;
  public static final int explore_latest_selected = 2130837630;

  /**
   * explore_like, explore_liked and explore_likes take three consecutive values, 2130837633 to
   * 2130837635, each a separate constant.
   */
  public static final int explore_like = 2130837633;
  public static final int explore_liked = 2130837634;
  public static final int explore_likes = 2130837635;

  public static final int explore_selection_indicator = 2130837637;

  public static final int explore_views = 2130837639;
  public static final int facebook_glyph = 2130837640;

  public static final int favorite_button_background = 2130837642;
  public static final int favorite_icon = 2130837643;
  public static final int favorite_icon_disabled = 2130837644;
  public static final int favorite_icon_enabled = 2130837645;

  /**
   * These two values, 2130837660 and 2130837661, fall inside the span the static block uses for
   * the other gallery_ names, 2130837648 to 2130837662. For example,
   * gallery_resources_tab_selector is 2130837659 and gallery_video_tab_selector is 2130837662.
   */
  public static final int gallery_tag_selected = 2130837660;
  public static final int gallery_thumb_background = 2130837661;

  public static final int gradient_bg_blue = 2130837669;
  public static final int gradient_bg_light = 2130837670;
  public static final int green_button_enabled = 2130837671;

  /**
   * ic_ab_back, 2130837673, sits between help_glyph at 2130837672 and ic_launcher_email at
   * 2130837674, both assigned in the static block.
   */
  public static final int ic_ab_back = 2130837673;

  public static final int ic_lock_idle_lock = 2130837677;

  public static final int ic_menu_gallery = 2130837680;
  public static final int ic_menu_grid = 2130837681;

  public static final int ic_menu_play_clip = 2130837684;

  public static final int ic_menu_replay = 2130837686;

  public static final int ic_menu_slideshow = 2130837690;

  public static final int ic_switch_photo_facing_holo_light = 2130837692;
  public static final int indicator_arrow = 2130837693;
  public static final int indicator_bg_bottom = 2130837694;
  public static final int indicator_bg_top = 2130837695;

  /**
   * leaderboard is 2130837697 and leaderboard_selected is 2130837700. The three leaderboard label
   * values, 2130837698, 2130837699 and 2130837701, come from the static block.
   */
  public static final int leaderboard = 2130837697;

  public static final int leaderboard_selected = 2130837700;

  public static final int like_button = 2130837702;
  public static final int like_button_background = 2130837703;
  public static final int list_divider = 2130837704;
  public static final int mail_glyph = 2130837705;
  public static final int map = 2130837706;
  public static final int map_button_background = 2130837707;
  public static final int map_button_overlay = 2130837708;

  public static final int map_pin = 2130837712;
  public static final int map_selected = 2130837713;
  public static final int menu_delete = 2130837714;
  public static final int message_glyph = 2130837716;

  public static final int navbar_background = 2130837721;
  public static final int navbar_background_repeater = 2130837722;
  public static final int navbar_background_texture = 2130837723;
  public static final int no_connection = 2130837724;

  /**
   * The pause_btn trio holds 2130837726 to 2130837728 and the play_btn trio 2130837734 to
   * 2130837736. Between them, 2130837729 to 2130837733 go to the five picker_ fields assigned in
   * the static block.
   */
  public static final int pause_btn = 2130837726;
  public static final int pause_btn_pressed = 2130837727;
  public static final int pause_btn_preview = 2130837728;

  public static final int play_btn = 2130837734;
  public static final int play_btn_pressed = 2130837735;
  public static final int play_btn_preview = 2130837736;
  /**
   * play_pause_selector has its own value, 2130837737, separate from the play and pause button
   * values above. Swapping it for one of them would change which drawable a caller receives.
   */
  public static final int play_pause_selector = 2130837737;
  public static final int playback_progress_bar = 2130837738;
  public static final int playback_progress_thumb = 2130837739;
  public static final int popup_full_dark = 2130837740;
  public static final int preview_play_overlay = 2130837741;

  /**
   * The three record_button values are 2130837747 to 2130837749. recorder_recording is 2130837754,
   * and the values in between belong to recorder_ fields assigned in the static block.
   */
  public static final int record_button_idle = 2130837747;
  public static final int record_button_pressed = 2130837748;
  public static final int record_button_recording = 2130837749;

  public static final int recorder_recording = 2130837754;
  /**
   * redo, redo_disabled and redo_selector take 2130837755 to 2130837757 in that order. undo,
   * undo_disabled and undo_selector follow the same order with 2130837835 to 2130837837.
   */
  public static final int redo = 2130837755;
  public static final int redo_disabled = 2130837756;
  public static final int redo_selector = 2130837757;
  public static final int refresh = 2130837758;
  public static final int refresh_white = 2130837759;
  /**
   * rounded_corners and rounded_edittext each come as a plain, focused and states triple, with the
   * six values running from 2130837760 to 2130837765.
   */
  public static final int rounded_corners = 2130837760;
  public static final int rounded_corners_focused = 2130837761;
  public static final int rounded_corners_states = 2130837762;
  public static final int rounded_edittext = 2130837763;
  public static final int rounded_edittext_focused = 2130837764;
  public static final int rounded_edittext_states = 2130837765;
  public static final int scroll_up_arrow = 2130837766;

  /**
   * scrubwheel_segment, its blurred form and the shading take 2130837768 to 2130837770.
   * scrubwheel_background sits just before them at 2130837767 but is a blank final, so readers
   * fetch it at run time rather than inlining it.
   */
  public static final int scrubwheel_segment = 2130837768;
  public static final int scrubwheel_segment_blurred = 2130837769;
  public static final int scrubwheel_shading = 2130837770;

  public static final int share_dark = 2130837773;
  public static final int shared_green_call_to_action = 2130837774;
  public static final int shared_tab_badge = 2130837775;
  public static final int sharing_separator = 2130837776;

  /**
   * The signup_ run takes twelve consecutive values, 2130837782 through 2130837793, in declaration
   * order.
   */
  public static final int signup_blue_button = 2130837782;
  public static final int signup_blue_button_down = 2130837783;
  public static final int signup_blue_button_up = 2130837784;
  public static final int signup_footer_logo_coachseye = 2130837785;
  public static final int signup_footer_logo_techsmith = 2130837786;
  public static final int signup_grey_button = 2130837787;
  public static final int signup_grey_button_down = 2130837788;
  public static final int signup_grey_button_up = 2130837789;
  public static final int signup_header_background = 2130837790;
  public static final int signup_signin_divider = 2130837791;
  public static final int signup_signin_footer_background = 2130837792;
  public static final int signup_signin_lower_background = 2130837793;

  /**
   * slowmo_pill and slowmo_track are 2130837795 and 2130837796. staff_picks and
   * staff_picks_selected follow at 2130837797 and 2130837798, just before stat_notify_sync_error
   * at 2130837799 from the static block.
   */
  public static final int slowmo_pill = 2130837795;
  public static final int slowmo_track = 2130837796;
  public static final int staff_picks = 2130837797;
  public static final int staff_picks_selected = 2130837798;

  public static final int tab_text_selector = 2130837802;
  public static final int text_cursor_holo_dark = 2130837813;
  /**
   * toolbar, 2130837830, comes directly after tool_square_unselected, 2130837829, which the static
   * block assigns. top_toolbar takes the next value, 2130837831.
   */
  public static final int toolbar = 2130837830;
  public static final int top_toolbar = 2130837831;
  public static final int twitter_glyph = 2130837834;
  public static final int undo = 2130837835;
  public static final int undo_disabled = 2130837836;
  public static final int undo_selector = 2130837837;
  public static final int white_btn = 2130837838;
  public static final int white_btn_pressed = 2130837839;
  /**
   * white_button, 2130837840, is the highest value in the inline and blank-final groups. Together
   * with actionbar_logo, 2130837504, it bounds the span those two groups share.
   */
  public static final int white_button = 2130837840;

  /**
   * These are blank finals with no initializer, so none of them is a constant variable. Each read
   * goes through this class at run time, and the first such read triggers class initialization,
   * which runs the static block. They cannot be switch case labels, and a changed value reaches
   * readers without recompiling them.
   */
  public static final int actionbar_logo;
  public static final int add_tags_button;
  public static final int analyze_glyph;
  public static final int app_icon;
  public static final int black;
  public static final int blog_glyph;
  public static final int broken_video_questionmark;
  public static final int camera_glyph;
  public static final int chevron_right_dark;
  public static final int clear_corner_animation;
  public static final int collection_analysis_title_background;
  public static final int collection_footage_title_background;
  public static final int collection_import_btn;
  public static final int critique_clear7;
  public static final int critique_linked;
  public static final int critique_progress_fill_green;
  public static final int critique_progress_fill_red;
  public static final int critique_progress_pill_green;
  public static final int critique_progress_pill_red;
  public static final int critique_record_button;
  public static final int critique_recording_animation;
  public static final int critique_sidebyside;
  public static final int critique_unlinked;
  public static final int critique_zoom_illustration;
  public static final int delete_button;
  /**
   * explore_1_graphic to explore_6_graphic take 2130837620 to 2130837625. The gettingstarted_,
   * multiselect_, privacy_, sidebyside_ and tagging_ series below follow the same pattern:
   * consecutive values in numeric order.
   */
  public static final int explore_1_graphic;
  public static final int explore_2_graphic;
  public static final int explore_3_graphic;
  public static final int explore_4_graphic;
  public static final int explore_5_graphic;
  public static final int explore_6_graphic;
  public static final int explore_card_selector;
  public static final int explore_latest_selector;
  public static final int explore_leaderboard_selector;
  public static final int explore_map_selector;
  public static final int explore_staffpicks_selector;
  public static final int faq_glyph;
  public static final int feedback_glyph;
  public static final int gallery_alert_tab_selector;
  public static final int gallery_camera_selector;
  public static final int gallery_delete;
  public static final int gallery_explore_tab_selector;
  public static final int gallery_item_background_selector;
  public static final int gallery_menu_analyze;
  public static final int gallery_menu_background;
  public static final int gallery_menu_delete;
  public static final int gallery_menu_details;
  public static final int gallery_menu_edit;
  public static final int gallery_menu_share;
  public static final int gallery_resources_tab_selector;
  public static final int gallery_video_tab_selector;
  public static final int gettingstarted_1_graphic;
  public static final int gettingstarted_2_graphic;
  public static final int gettingstarted_3_graphic;
  public static final int gettingstarted_4_graphic;
  public static final int gettingstarted_5_graphic;
  public static final int gettingstarted_6_graphic;
  public static final int help_glyph;
  public static final int ic_launcher_email;
  public static final int ic_launcher_gallery;
  public static final int ic_launcher_smsmms;
  public static final int ic_menu_delete;
  public static final int ic_menu_edit;
  public static final int ic_menu_info_details;
  public static final int ic_menu_mylocation;
  public static final int ic_menu_refresh;
  public static final int ic_menu_rotate;
  public static final int ic_menu_selectall_holo_dark;
  public static final int ic_menu_share;
  public static final int ic_menu_star;
  public static final int known_device_issues_glyph;
  public static final int leaderboard_bronze_label;
  public static final int leaderboard_gold_label;
  public static final int leaderboard_silver_label;
  public static final int map_marker_cluster_number_backdrop_medium;
  public static final int map_marker_cluster_with_thumbnail;
  public static final int map_marker_with_thumbnail;
  public static final int menu_tag;
  public static final int multiselect_1_graphic;
  public static final int multiselect_2_graphic;
  public static final int multiselect_3_graphic;
  public static final int multiselect_4_graphic;
  public static final int no_connection_overlay;
  public static final int picker_blue;
  public static final int picker_green;
  public static final int picker_red;
  public static final int picker_white;
  public static final int picker_yellow;
  public static final int privacy_1_graphic;
  public static final int privacy_2_graphic;
  public static final int privacy_3_graphic;
  public static final int privacy_4_graphic;
  public static final int rate_glyph;
  public static final int recorder_button_animation;
  public static final int recorder_grid_overlay;
  public static final int recorder_paused;
  public static final int recorder_pressed;
  public static final int scrubwheel_background;
  public static final int send_link_glyph;
  public static final int send_video_glyph;
  public static final int sidebyside_1_graphic;
  public static final int sidebyside_2_graphic;
  public static final int sidebyside_3_graphic;
  public static final int sidebyside_4_graphic;
  public static final int sidebyside_5_graphic;
  public static final int simple_list_selector;
  public static final int stat_notify_sync_error;
  public static final int tab_bg_selector;
  public static final int tab_item_background;
  public static final int tag_button;
  public static final int tag_close;
  public static final int tagging_1_graphic;
  public static final int tagging_2_graphic;
  public static final int tagging_3_graphic;
  public static final int tagging_4_graphic;
  public static final int tagging_5_graphic;
  public static final int tagging_panel_checkmark;
  public static final int tags_button;
  public static final int tell_friends_glyph;
  public static final int textfield_search_default_holo_dark;
  /**
   * The tool_ shapes each have a mask, an overlay and an unselected field, giving five shapes of
   * three fields each. That is fifteen values in total, set below from 2130837815 to 2130837829.
   */
  public static final int tool_arrow_mask;
  public static final int tool_arrow_overlay;
  public static final int tool_arrow_unselected;
  public static final int tool_circle_mask;
  public static final int tool_circle_overlay;
  public static final int tool_circle_unselected;
  public static final int tool_line_mask;
  public static final int tool_line_overlay;
  public static final int tool_line_unselected;
  public static final int tool_scribble_mask;
  public static final int tool_scribble_overlay;
  public static final int tool_scribble_unselected;
  public static final int tool_square_mask;
  public static final int tool_square_overlay;
  public static final int tool_square_unselected;
  public static final int tutorials_glyph;

  static {
    // The static block must assign each blank final declared above exactly once. Declaring a new
    // blank final without an assignment here, or assigning one twice, is a compile error. Reading
    // one of them by simple name before its assignment in this block also fails
    // definite-assignment checking.
    actionbar_logo = 2130837504;
    add_tags_button = 2130837506;
    analyze_glyph = 2130837511;
    app_icon = 2130837512;
    black = 2130837516;
    blog_glyph = 2130837517;
    broken_video_questionmark = 2130837520;
    camera_glyph = 2130837528;
    chevron_right_dark = 2130837529;
    clear_corner_animation = 2130837530;
    collection_analysis_title_background = 2130837533;
    collection_footage_title_background = 2130837537;
    collection_import_btn = 2130837538;
    // critique_clear7 is set here to 2130837591, one past critique_clear6, which is an inline
    // constant above. The series therefore spans both kinds of field.
    critique_clear7 = 2130837591;
    critique_linked = 2130837592;
    critique_progress_fill_green = 2130837597;
    critique_progress_fill_red = 2130837598;
    critique_progress_pill_green = 2130837599;
    critique_progress_pill_red = 2130837600;
    critique_record_button = 2130837602;
    critique_recording_animation = 2130837603;
    critique_sidebyside = 2130837605;
    critique_unlinked = 2130837606;
    critique_zoom_illustration = 2130837607;
    delete_button = 2130837610;
    // These six assignments produce consecutive values, 2130837620 to 2130837625, in the same
    // order as the numbered names.
    explore_1_graphic = 2130837620;
    explore_2_graphic = 2130837621;
    explore_3_graphic = 2130837622;
    explore_4_graphic = 2130837623;
    explore_5_graphic = 2130837624;
    explore_6_graphic = 2130837625;
    explore_card_selector = 2130837627;
    explore_latest_selector = 2130837631;
    explore_leaderboard_selector = 2130837632;
    explore_map_selector = 2130837636;
    explore_staffpicks_selector = 2130837638;
    faq_glyph = 2130837641;
    feedback_glyph = 2130837646;
    // The gallery_ assignments run from 2130837648 to 2130837662. Two of the values in that span,
    // 2130837660 and 2130837661, belong to the inline gallery_tag_selected and
    // gallery_thumb_background fields.
    gallery_alert_tab_selector = 2130837648;
    gallery_camera_selector = 2130837649;
    gallery_delete = 2130837650;
    gallery_explore_tab_selector = 2130837651;
    gallery_item_background_selector = 2130837652;
    gallery_menu_analyze = 2130837653;
    gallery_menu_background = 2130837654;
    gallery_menu_delete = 2130837655;
    gallery_menu_details = 2130837656;
    gallery_menu_edit = 2130837657;
    gallery_menu_share = 2130837658;
    gallery_resources_tab_selector = 2130837659;
    gallery_video_tab_selector = 2130837662;
    gettingstarted_1_graphic = 2130837663;
    gettingstarted_2_graphic = 2130837664;
    gettingstarted_3_graphic = 2130837665;
    gettingstarted_4_graphic = 2130837666;
    gettingstarted_5_graphic = 2130837667;
    gettingstarted_6_graphic = 2130837668;
    help_glyph = 2130837672;
    ic_launcher_email = 2130837674;
    ic_launcher_gallery = 2130837675;
    ic_launcher_smsmms = 2130837676;
    ic_menu_delete = 2130837678;
    ic_menu_edit = 2130837679;
    ic_menu_info_details = 2130837682;
    ic_menu_mylocation = 2130837683;
    ic_menu_refresh = 2130837685;
    ic_menu_rotate = 2130837687;
    ic_menu_selectall_holo_dark = 2130837688;
    ic_menu_share = 2130837689;
    ic_menu_star = 2130837691;
    known_device_issues_glyph = 2130837696;
    leaderboard_bronze_label = 2130837698;
    leaderboard_gold_label = 2130837699;
    leaderboard_silver_label = 2130837701;
    map_marker_cluster_number_backdrop_medium = 2130837709;
    map_marker_cluster_with_thumbnail = 2130837710;
    map_marker_with_thumbnail = 2130837711;
    menu_tag = 2130837715;
    multiselect_1_graphic = 2130837717;
    multiselect_2_graphic = 2130837718;
    multiselect_3_graphic = 2130837719;
    multiselect_4_graphic = 2130837720;
    no_connection_overlay = 2130837725;
    picker_blue = 2130837729;
    picker_green = 2130837730;
    picker_red = 2130837731;
    picker_white = 2130837732;
    picker_yellow = 2130837733;
    privacy_1_graphic = 2130837742;
    privacy_2_graphic = 2130837743;
    privacy_3_graphic = 2130837744;
    privacy_4_graphic = 2130837745;
    rate_glyph = 2130837746;
    recorder_button_animation = 2130837750;
    recorder_grid_overlay = 2130837751;
    recorder_paused = 2130837752;
    recorder_pressed = 2130837753;
    scrubwheel_background = 2130837767;
    send_link_glyph = 2130837771;
    send_video_glyph = 2130837772;
    sidebyside_1_graphic = 2130837777;
    sidebyside_2_graphic = 2130837778;
    sidebyside_3_graphic = 2130837779;
    sidebyside_4_graphic = 2130837780;
    sidebyside_5_graphic = 2130837781;
    simple_list_selector = 2130837794;
    stat_notify_sync_error = 2130837799;
    tab_bg_selector = 2130837800;
    tab_item_background = 2130837801;
    tag_button = 2130837803;
    tag_close = 2130837804;
    tagging_1_graphic = 2130837805;
    tagging_2_graphic = 2130837806;
    tagging_3_graphic = 2130837807;
    tagging_4_graphic = 2130837808;
    tagging_5_graphic = 2130837809;
    tagging_panel_checkmark = 2130837810;
    tags_button = 2130837811;
    tell_friends_glyph = 2130837812;
    textfield_search_default_holo_dark = 2130837814;
    // Each shape takes three values in the order mask, overlay, unselected. For example, arrow is
    // 2130837815 to 2130837817 and circle is 2130837818 to 2130837820, up to square at 2130837827
    // to 2130837829.
    tool_arrow_mask = 2130837815;
    tool_arrow_overlay = 2130837816;
    tool_arrow_unselected = 2130837817;
    tool_circle_mask = 2130837818;
    tool_circle_overlay = 2130837819;
    tool_circle_unselected = 2130837820;
    tool_line_mask = 2130837821;
    tool_line_overlay = 2130837822;
    tool_line_unselected = 2130837823;
    tool_scribble_mask = 2130837824;
    tool_scribble_overlay = 2130837825;
    tool_scribble_unselected = 2130837826;
    tool_square_mask = 2130837827;
    tool_square_overlay = 2130837828;
    tool_square_unselected = 2130837829;
    // tutorials_glyph, 2130837833, is the last assignment. The values set in this block stay
    // within 2130837504 to 2130837833.
    tutorials_glyph = 2130837833;
  }
  /**
   * This last group is inline again, so these are constant variables. Java initializes constant
   * variables before it runs the static block, so their place after it does not affect their
   * values. Their numbers, from 2130838336 to 2130839243, lie well above the earlier groups, and
   * their source order is not ascending: this first field is 2130838720, but the next is
   * 2130838592.
   */
  public static final int coachseye_hat_glyph_gray = 2130838720;
  /**
   * drawer_shadow through purchased_stamp take eight consecutive values, 2130838592 to 2130838599,
   * in declaration order.
   */
  public static final int drawer_shadow = 2130838592;
  public static final int ic_drawer = 2130838593;
  public static final int ic_menu_notifications = 2130838594;
  public static final int account_shared_selector = 2130838595;
  public static final int account_settings_selector = 2130838596;
  public static final int shared_background_darkblue_repeater = 2130838597;
  public static final int feature_banner_techsmith = 2130838598;
  public static final int purchased_stamp = 2130838599;
  /**
   * pointer_spot_touch, 2130838336, is the smallest value in this last group.
   */
  public static final int pointer_spot_touch = 2130838336;
  /**
   * spotlight_spinner and its mask are a consecutive pair, 2130838656 and 2130838657.
   */
  public static final int spotlight_spinner = 2130838656;
  public static final int spotlight_spinner_mask = 2130838657;
  /**
   * tool_angle, tool_timer and tool_spotlight take four consecutive values each, in the order
   * mask, overlay, unselected, unpurchased. Together they fill 2130839232 to 2130839243, whereas
   * the earlier tool_ shapes have three fields each.
   */
  public static final int tool_angle_mask = 2130839232;
  public static final int tool_angle_overlay = 2130839233;
  public static final int tool_angle_unselected = 2130839234;
  public static final int tool_angle_unpurchased = 2130839235;
  public static final int tool_timer_mask = 2130839236;
  public static final int tool_timer_overlay = 2130839237;
  public static final int tool_timer_unselected = 2130839238;
  public static final int tool_timer_unpurchased = 2130839239;
  public static final int tool_spotlight_mask = 2130839240;
  public static final int tool_spotlight_overlay = 2130839241;
  public static final int tool_spotlight_unselected = 2130839242;
  /**
   * 2130839243 is the largest value in the class and lies 16644404 below the int maximum of
   * 2147483647, so every literal here compiles as an int. An int literal above 2147483647 would be
   * a compile error.
   */
  public static final int tool_spotlight_unpurchased = 2130839243;
}
