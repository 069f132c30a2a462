/*
 * Layout constants, each a static final int. Java inlines such constants into the classes that
 * read them, so editing a value here leaves already-compiled callers on the old number until they
 * are rebuilt. Entries are grouped by name prefix rather than by value. Nothing in the class
 * enforces unique values, and two names sharing one would be indistinguishable to any code that
 * takes a plain int.
 */
package com.evvalor.androideye;

public final class LayoutRes
{
	/**
	 * Shares its name with IdRes.activity_main but not its value, so callers must qualify the
	 * class; passing the IdRes constant where a layout is expected still compiles, since both are
	 * plain ints.
	 */
	public final static int activity_main = 2130903040;
	/**
	 * Declaration order does not follow value order: this entry is 2130903093 while the next is
	 * 2130903089, so the largest value in use has to be found by scanning the whole table, not by
	 * reading the last line.
	 */
	public final static int onboarding_fragment = 2130903093;
	public final static int import_checkbox = 2130903089;
	public final static int gallery = 2130903085;
	public final static int gallery_tabs = 2130903088;
	public final static int gallery_page = 2130903087;
	/**
	 * The explore_ entries are listed by name; their values fill 2130903068 to 2130903081 in a
	 * different order than they appear.
	 */
	public final static int explore = 2130903068;
	public final static int explore_staffpicks = 2130903079;
	public final static int explore_staffpick_item = 2130903077;
	public final static int explore_staffpick_row = 2130903078;
	public final static int explore_loading_placeholder_item = 2130903076;
	public final static int explore_gallery_major_item = 2130903070;
	public final static int explore_gallery_minor_item = 2130903071;
	public final static int explore_full_screen_playback = 2130903069;
	public final static int explore_latest = 2130903072;
	public final static int explore_latest_item = 2130903073;
	public final static int explore_video_grid = 2130903081;
	public final static int explore_leaderboard = 2130903074;
	public final static int explore_leaderboard_item = 2130903075;
	public final static int explore_tab = 2130903080;
	public final static int gallery_item = 2130903086;
	public final static int footage_recorder = 2130903082;
	public final static int footage_recorder_cancel_dialog = 2130903083;
	public final static int detail = 2130903063;
	public final static int diagnostics = 2130903067;
	public final static int recording_picker = 2130903100;
	public final static int resources = 2130903105;
	public final static int authentication_web_view = 2130903043;
	public final static int recording_group_item = 2130903098;
	public final static int recording_group_picker_layout = 2130903099;
	public final static int recording_picker_title = 2130903101;
	public final static int share_destination_item = 2130903109;
	public final static int labeled_icon = 2130903090;
	public final static int alert = 2130903041;
	public final static int alert_list_element = 2130903042;
	public final static int beta_expired = 2130903044;
	public final static int checkable_image = 2130903045;
	/**
	 * From here through com_facebook_usersettingsfragment the values rise by one per line,
	 * 2130903046 to 2130903058, so any value between two of them is already taken.
	 */
	public final static int com_facebook_friendpickerfragment = 2130903046;
	public final static int com_facebook_login_activity_layout = 2130903047;
	public final static int com_facebook_picker_activity_circle_row = 2130903048;
	public final static int com_facebook_picker_checkbox = 2130903049;
	public final static int com_facebook_picker_image = 2130903050;
	public final static int com_facebook_picker_list_row = 2130903051;
	public final static int com_facebook_picker_list_section_header = 2130903052;
	public final static int com_facebook_picker_search_box = 2130903053;
	public final static int com_facebook_picker_title_bar = 2130903054;
	public final static int com_facebook_picker_title_bar_stub = 2130903055;
	public final static int com_facebook_placepickerfragment = 2130903056;
	public final static int com_facebook_placepickerfragment_list_row = 2130903057;
	public final static int com_facebook_usersettingsfragment = 2130903058;
	public final static int critique = 2130903059;
	public final static int critique_actionbar_layout = 2130903060;
	public final static int critique_scrub_wheel_layout = 2130903061;
	public final static int critique_video_canvas = 2130903062;
	public final static int detail_buttons_part = 2130903064;
	public final static int detail_page_header = 2130903065;
	public final static int detail_video_thumbnail_part_real = 2130903066;
	public final static int full_screen_playback = 2130903084;
	public final static int map = 2130903091;
	public final static int map_fragment_container = 2130903092;
	public final static int playback_media_control = 2130903094;
	public final static int progress_overlay = 2130903095;
	public final static int pull_to_refresh_header_horizontal = 2130903096;
	public final static int pull_to_refresh_header_vertical = 2130903097;
	public final static int remote_gallery = 2130903102;
	public final static int remote_gallery_item = 2130903103;
	/**
	 * Same name as IdRes.remote_player with a different value; the class qualifier decides which
	 * one a caller gets.
	 */
	public final static int remote_player = 2130903104;
	public final static int rotation_selection_view = 2130903106;
	public final static int scrolling_card_deck = 2130903107;
	public final static int share_app_destination = 2130903108;
	public final static int share_history_item = 2130903110;
	public final static int share_link_container = 2130903111;
	public final static int share_other_apps_container = 2130903112;
	public final static int share_video = 2130903113;
	public final static int share_video_more = 2130903114;
	public final static int sidebyside = 2130903115;
	public final static int sidebyside_scrub_wheel_layout = 2130903116;
	public final static int signup_signin_web_wrapper = 2130903117;
	public final static int tablet_tagging_panel = 2130903118;
	public final static int tabs_bg = 2130903119;
	public final static int tag_activity = 2130903120;
	public final static int tag_activity_header = 2130903121;
	public final static int tag_bubble_container = 2130903122;
	public final static int tag_edit_box = 2130903123;
	public final static int tagging_onboarding_layout = 2130903124;
	public final static int tutorial_card = 2130903125;
	public final static int upload_settings = 2130903126;
	public final static int web_progress_overlay = 2130903127;
	/**
	 * The run above ends at 2130903127 with web_progress_overlay; the remaining groups use
	 * separate ranges: 2130904256 to 2130904258 here, then 2130904064, then 2130904000 to
	 * 2130904001, then 2130904128 to 2130904136.
	 */
	public final static int dynamic_headers_pulltorefresh_list = 2130904256;
	public final static int explore_grid_fragment = 2130904257;
	public final static int explore_tab_fragment = 2130904258;
	public final static int tool_setup = 2130904064;
	/**
	 * These two values sit below tool_setup's although they are declared after it.
	 */
	public final static int migrate_recordings_launch = 2130904000;
	public final static int migrate_recordings_upgrade = 2130904001;
	public final static int account = 2130904128;
	public final static int account_settings = 2130904129;
	public final static int account_settings_header = 2130904130;
	public final static int account_settings_tablet_menu = 2130904131;
	public final static int drawer_activity = 2130904132;
	public final static int fragment_gallery_tabs = 2130904133;
	public final static int store_grid = 2130904134;
	public final static int store_item_detail_title = 2130904135;
	public final static int store_item_detail_title_demoable = 2130904136;
}
