/*
 * Holds 525 named int constants and no methods, so nothing here runs; other code reads the numbers
 * by name. Every value is a literal between 2131099648 and 2131100864, and no two fields share a
 * value. The fields from app_build through remote_player_like_video_signin_action fill the span
 * 2131099648 to 2131100150, using each number in it exactly once, though not in declaration order.
 * The last 22 fields sit above that span, with gaps between them. Each field is a static final int
 * set from a literal, so the compiler copies its value into every class that reads it, and a
 * changed number reaches only callers that are recompiled.
 */
package com.evvalor.androideye;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, and an instance would hold no state because every member is static. The fields
 * are compile-time constants, so they can serve as case labels in a switch. Because no two values
 * match, any set of them can appear in one switch without a duplicate-label error.
 */
public final class ResourceIds {
    /**
     * Starts a descending run: 2131099733 here, then 2131099732 and 2131099731 on the next two
     * lines. The values 2131099730 down to 2131099724 appear much further on, at app_name_view
     * through site_url. The run resumes at feedback_url with 2131099723. Declaration order and
     * numeric order differ, so a numeric neighbour of a value is not necessarily on the adjacent
     * line.
     */
    public static final int app_build = 2131099733;
    public static final int app_commit = 2131099732;
    public static final int app_branch = 2131099731;
    /**
     * 2131099660 falls outside the run around it. Its numeric neighbours are hello_world at
     * 2131099661 and sample_time at 2131099659, both near the end of the first stretch of fields.
     */
    public static final int app_name = 2131099660;
    public static final int flurry_key = 2131099727;
    public static final int feedback_url = 2131099723;
    public static final int ga_trackingId = 2131099722;
    /**
     * From here the values mostly drop by one per line, from 2131099721 to 2131099700 at
     * uploading_service_tickertext. The step breaks only around the uploading_service_failed
     * entries and the done pair.
     */
    public static final int explore_need_network_connection = 2131099721;
    public static final int authwebview_ssl_error_message = 2131099720;
    public static final int authwebview_ssl_error_title = 2131099719;
    public static final int uploading_failed_retry_button_text = 2131099718;
    public static final int uploading_completed_view_button_text = 2131099717;
    public static final int uploading_progress_cancel_button_text = 2131099716;
    public static final int uploading_service_unknown_error = 2131099715;
    public static final int uploading_service_file_missing_description = 2131099714;
    public static final int uploading_service_file_missing = 2131099713;
    /**
     * 2131099707 and 2131099708 are declared before 2131099712 through 2131099709. So the
     * failed-retrying and tap-to-retry entries ascend while their neighbours descend, and
     * 2131099706 at uploading_service_failed then closes the gap.
     */
    public static final int uploading_service_failed_retrying = 2131099707;
    public static final int uploading_service_failed_taptoretry = 2131099708;
    public static final int uploading_service_permanent_failure = 2131099712;
    public static final int uploading_service_permanent_failure_title = 2131099711;
    public static final int uploading_service_canceled_tickertext = 2131099710;
    public static final int uploading_service_canceled = 2131099709;
    public static final int uploading_service_failed = 2131099706;
    /**
     * The ticker text at 2131099704 is listed before done_title at 2131099705, reversing the
     * descending step. The run continues at 2131099703 on the line after.
     */
    public static final int uploading_service_done_tickertext = 2131099704;
    public static final int uploading_service_done_title = 2131099705;
    public static final int uploading_service_done = 2131099703;
    public static final int uploading_service_title = 2131099702;
    public static final int uploading_service_uploading = 2131099701;
    public static final int uploading_service_tickertext = 2131099700;
    /**
     * The eleven common_google_play_services fields use every value from 2131099689 to 2131099699
     * exactly once, but in shuffled order. For example, update_button is 2131099699, while
     * unknown_issue, listed after it, is 2131099698.
     */
    public static final int common_google_play_services_update_title = 2131099696;
    public static final int common_google_play_services_update_text = 2131099697;
    public static final int common_google_play_services_update_button = 2131099699;
    public static final int common_google_play_services_unknown_issue = 2131099698;
    public static final int common_google_play_services_enable_title = 2131099693;
    public static final int common_google_play_services_enable_text = 2131099694;
    public static final int common_google_play_services_enable_button = 2131099695;
    public static final int common_google_play_services_install_text_tablet = 2131099691;
    public static final int common_google_play_services_install_title = 2131099689;
    public static final int common_google_play_services_install_text_phone = 2131099690;
    public static final int common_google_play_services_install_button = 2131099692;
    /**
     * The 25 com_facebook fields take 2131099688 down to 2131099664, one per line. The exception
     * is password_changed at 2131099686, which is listed after the 2131099685 and 2131099684
     * entries.
     */
    public static final int com_facebook_requesterror_permissions = 2131099688;
    public static final int com_facebook_requesterror_reconnect = 2131099687;
    public static final int com_facebook_requesterror_relogin = 2131099685;
    public static final int com_facebook_requesterror_web_login = 2131099684;
    public static final int com_facebook_requesterror_password_changed = 2131099686;
    public static final int com_facebook_internet_permission_error_message = 2131099683;
    public static final int com_facebook_internet_permission_error_title = 2131099682;
    public static final int com_facebook_loading = 2131099681;
    public static final int com_facebook_nearby = 2131099680;
    public static final int com_facebook_choose_friends = 2131099679;
    public static final int com_facebook_picker_done_button_text = 2131099678;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131099677;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131099676;
    public static final int com_facebook_placepicker_subtitle_format = 2131099675;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 2131099674;
    public static final int com_facebook_usersettingsfragment_logged_in = 2131099673;
    public static final int com_facebook_usersettingsfragment_log_in_button = 2131099672;
    public static final int com_facebook_logo_content_description = 2131099671;
    public static final int com_facebook_loginview_cancel_action = 2131099670;
    public static final int com_facebook_loginview_log_out_action = 2131099669;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131099668;
    public static final int com_facebook_loginview_logged_in_as = 2131099667;
    public static final int com_facebook_loginview_log_in_button = 2131099666;
    public static final int com_facebook_loginview_log_out_button = 2131099665;
    public static final int com_facebook_dialogloginactivity_ok_button = 2131099664;
    /**
     * 2131099663, 2131099662 and 2131099661 continue the countdown. The next value down,
     * 2131099660, belongs to app_name near the top of the class.
     */
    public static final int title_activity_main = 2131099663;
    public static final int menu_settings = 2131099662;
    public static final int hello_world = 2131099661;
    /**
     * This group reaches the bottom of the numbered span: 2131099658, then sample_time at
     * 2131099659, then a steady countdown from 2131099657.
     */
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099658;
    public static final int sample_time = 2131099659;
    public static final int pull_to_refresh_from_bottom_release_label = 2131099657;
    public static final int pull_to_refresh_from_bottom_pull_label = 2131099656;
    public static final int pull_to_refresh_refreshing_label = 2131099655;
    public static final int pull_to_refresh_release_label = 2131099654;
    public static final int pull_to_refresh_pull_label = 2131099653;
    public static final int button_ok = 2131099652;
    public static final int button_no = 2131099651;
    public static final int button_yes = 2131099650;
    public static final int date_range_in_past_format = 2131099649;
    /**
     * 2131099648 is the smallest value in the class. Every number from here up to 2131099967 is
     * taken by exactly one field declared somewhere above or below.
     */
    public static final int date_range_yesterday = 2131099648;
    /**
     * A second descending run begins at 2131099967 and continues, with local reorderings, to
     * lorem_ipsum_17word at 2131099734. Together with the fields above it and the six from
     * app_name_view through site_url, it fills 2131099648 to 2131099967 with 320 distinct values.
     */
    public static final int cloud_upload_retry_failed_description = 2131099967;
    public static final int cloud_upload_retry_failed = 2131099966;
    public static final int cloud_upload_cancel_continue = 2131099965;
    public static final int cloud_upload_cancel_stop = 2131099964;
    public static final int cloud_upload_cancel_message = 2131099963;
    public static final int cloud_upload_cancel_title = 2131099962;
    public static final int cloud_failed_nevermind = 2131099961;
    public static final int cloud_upload_failed_retry = 2131099960;
    public static final int cloud_upload_failed_message = 2131099959;
    public static final int cloud_upload_failed_title = 2131099958;
    /**
     * 2131099956 is followed by login_activity_title at 2131099947, skipping eight values.
     * 2131099948 to 2131099955 appear in the next few lines and 2131099957 at
     * signup_signin_header_assist_text. So all twelve values from 2131099946 to 2131099957 are
     * used by the end of the initializing_failed_nevermind line.
     */
    public static final int techsmith_with_copyright = 2131099956;
    public static final int login_activity_title = 2131099947;
    public static final int cloud_signin_failed_retry = 2131099951;
    public static final int cloud_signin_failed_nevermind = 2131099950;
    public static final int cloud_signin_failed_message = 2131099949;
    public static final int cloud_signin_failed_title = 2131099948;
    /**
     * The five signup_signin values are 2131099954, 2131099955, 2131099952, 2131099957 and
     * 2131099953. The header assist text therefore has the highest number in this stretch, even
     * though it is declared fourth.
     */
    public static final int signup_signin_signin_button = 2131099954;
    public static final int signup_signin_later_button = 2131099955;
    public static final int signup_signin_made_and_powered_by = 2131099952;
    public static final int signup_signin_header_assist_text = 2131099957;
    public static final int signup_signin_signup_button = 2131099953;
    public static final int cloud_upload_initializing_failed_nevermind = 2131099946;
    public static final int cloud_upload_initializing_failed_retry = 2131099945;
    public static final int cloud_upload_initializing_failed_message = 2131099944;
    public static final int cloud_upload_initializing_failed_title = 2131099943;
    public static final int cloud_upload_initializing = 2131099942;
    public static final int cloud_upload_button_sign_out = 2131099941;
    public static final int cloud_upload_signed_in_as_label = 2131099940;
    public static final int cloud_upload_settings_title = 2131099939;
    /**
     * share_activity_title is 2131099935, the next line is 2131099936, and the line after that is
     * 2131099934. The two cloud_share_setting entries then take 2131099938 and 2131099937, just
     * below cloud_upload_settings_title at 2131099939.
     */
    public static final int share_activity_title = 2131099935;
    public static final int cloud_share_not_signed_in_text = 2131099936;
    public static final int cloud_share_format_text = 2131099934;
    public static final int cloud_share_setting_unlisted = 2131099938;
    public static final int cloud_share_setting_public = 2131099937;
    /**
     * From 2131099933 here down to exporting_succeeded_title at 2131099890, each line is exactly
     * one less than the one before, 44 fields in a row. So an entry's value is 2131099933 minus
     * its distance from this line; import_hard_limit_title, 27 lines on, is 2131099906.
     */
    public static final int encoding_dialog_negative = 2131099933;
    public static final int encoding_dialog_positive = 2131099932;
    public static final int encoding_dialog_message = 2131099931;
    public static final int encoding_dialog_title = 2131099930;
    public static final int import_unsupported_negative = 2131099929;
    public static final int import_unsupported_text = 2131099928;
    public static final int import_unsupported_title = 2131099927;
    public static final int import_missing_negative = 2131099926;
    public static final int import_missing_text = 2131099925;
    public static final int import_missing_title = 2131099924;
    public static final int import_invalid_negative = 2131099923;
    public static final int import_invalid_text = 2131099922;
    public static final int import_invalid_title = 2131099921;
    public static final int import_cannot_find_negative = 2131099920;
    public static final int import_cannot_find_text = 2131099919;
    public static final int import_cannot_find_title = 2131099918;
    public static final int import_res_limit_positive = 2131099917;
    public static final int import_res_limit_negative = 2131099916;
    public static final int import_res_limit_do_not_ask_again = 2131099915;
    public static final int import_res_limit_text = 2131099914;
    public static final int import_res_limit_title = 2131099913;
    public static final int import_soft_limit_positive = 2131099912;
    public static final int import_soft_limit_negative = 2131099911;
    public static final int import_soft_limit_text = 2131099910;
    public static final int import_soft_limit_title = 2131099909;
    public static final int import_hard_limit_negative = 2131099908;
    public static final int import_hard_limit_text = 2131099907;
    public static final int import_hard_limit_title = 2131099906;
    public static final int import_succeeded_watch_button_text = 2131099905;
    public static final int import_succeeded_text = 2131099904;
    public static final int import_succeeded_title = 2131099903;
    public static final int importing_progress_text = 2131099902;
    public static final int importing_progress_ticker_text = 2131099901;
    public static final int importing_failure_text = 2131099900;
    public static final int importing_failure_ticker_text = 2131099899;
    public static final int importing_failure_title = 2131099898;
    public static final int encoding_failure_text = 2131099897;
    public static final int encoding_failure_ticker_text = 2131099896;
    public static final int exporting_progress_cancel_button_text = 2131099895;
    public static final int exporting_progress_text = 2131099894;
    public static final int exporting_progress_ticker_text = 2131099893;
    public static final int exporting_succeeded_share_button_text = 2131099892;
    public static final int exporting_succeeded_text = 2131099891;
    public static final int exporting_succeeded_title = 2131099890;
    /**
     * The four cancel_export fields hold 2131099886 to 2131099889. They are declared stop,
     * continue, title, message, giving 2131099888, 2131099889, 2131099886 and 2131099887.
     */
    public static final int cancel_export_stop = 2131099888;
    public static final int cancel_export_continue = 2131099889;
    public static final int cancel_export_title = 2131099886;
    public static final int cancel_export_message = 2131099887;
    public static final int share_to_gallery_toast = 2131099885;
    /**
     * sharing_unavailable_positive_button at 2131099884 comes before the title and message at
     * 2131099882 and 2131099883. Within this trio, the button has the highest number.
     */
    public static final int sharing_unavailable_positive_button = 2131099884;
    public static final int sharing_unavailable_title = 2131099882;
    public static final int sharing_unavailable_message = 2131099883;
    /**
     * The delete_uploading entries ascend from 2131099878 to 2131099881 while their surroundings
     * descend. button_close drops back to 2131099877, and the delete_exporting trio repeats the
     * ascending pattern with 2131099874 to 2131099876.
     */
    public static final int delete_uploading_title = 2131099878;
    public static final int delete_uploading_message = 2131099879;
    public static final int delete_uploading_source_message = 2131099880;
    public static final int delete_uploading_close = 2131099881;
    public static final int button_close = 2131099877;
    public static final int delete_exporting_title = 2131099874;
    public static final int delete_exporting_message = 2131099875;
    public static final int delete_exporting_source_message = 2131099876;
    /**
     * export_log_done at 2131099873 starts a five-line countdown to storage_alert_title at
     * 2131099869. 2131099867 then goes to known_device_issues_url, and 2131099868 goes to the
     * entry after it.
     */
    public static final int export_log_done = 2131099873;
    public static final int storage_import_alert = 2131099872;
    public static final int storage_alert_go_back = 2131099871;
    public static final int storage_alert_message = 2131099870;
    public static final int storage_alert_title = 2131099869;
    /**
     * The four fields ending in _url cover 2131099865 to 2131099868. more_tutorials_url, at
     * 2131099868, is declared second, and faq_url, at 2131099866, third.
     */
    public static final int known_device_issues_url = 2131099867;
    public static final int more_tutorials_url = 2131099868;
    public static final int faq_url = 2131099866;
    public static final int blog_url = 2131099865;
    public static final int sharing_tellafriend_body = 2131099864;
    public static final int sharing_tellafriend_subject = 2131099863;
    public static final int rate_app_message = 2131099862;
    public static final int rate_app_negative = 2131099861;
    public static final int rate_app_remind = 2131099860;
    public static final int rate_app_rate = 2131099859;
    public static final int rate_app_title = 2131099858;
    public static final int sidebyside_error_loading_videos = 2131099857;
    public static final int sidebyside_error_loading_videos_title = 2131099856;
    public static final int diagnostics_generate_videos = 2131099855;
    public static final int diagnostics_device_info = 2131099854;
    public static final int diagnostics_cloud_endpoint = 2131099853;
    public static final int resources_generating_videos = 2131099852;
    public static final int resources_generate_videos = 2131099851;
    public static final int resources_apid = 2131099850;
    public static final int resources_diagnostics_button = 2131099849;
    public static final int resources_faqs_button = 2131099848;
    public static final int resources_gotoblog_button = 2131099847;
    /**
     * sendfeedback at 2131099845 and tellfriends at 2131099846 are listed in ascending order. This
     * breaks the one-per-line countdown from 2131099864 at sharing_tellafriend_body down to
     * resources_help_button at 2131099841.
     */
    public static final int resources_sendfeedback_button = 2131099845;
    public static final int resources_tellfriends_button = 2131099846;
    public static final int resources_rate_button = 2131099844;
    public static final int resources_tutorials_button = 2131099843;
    public static final int resources_known_device_issues_button = 2131099842;
    public static final int resources_help_button = 2131099841;
    /**
     * From 2131099840 here, the countdown continues without a break to gallery_multi_delete_title
     * at 2131099809, 31 lines later. gallery_item_action_rename, 21 lines on, is 2131099819.
     */
    public static final int gallery_item_delete_message_warn_critiques_multi = 2131099840;
    public static final int gallery_item_delete_message_multi = 2131099839;
    public static final int record_footage_title = 2131099838;
    public static final int import_video_title = 2131099837;
    public static final int gallery_item_rename_negative_button = 2131099836;
    public static final int gallery_item_rename_positive_button = 2131099835;
    public static final int gallery_item_rename_title = 2131099834;
    public static final int gallery_mode_favorites = 2131099833;
    public static final int gallery_mode_reviewed = 2131099832;
    public static final int gallery_mode_footage = 2131099831;
    public static final int gallery_mode_all = 2131099830;
    public static final int gallery_tab_shares = 2131099829;
    public static final int gallery_tab_resources = 2131099828;
    public static final int gallery_tab_explore = 2131099827;
    public static final int gallery_tab_videos = 2131099826;
    public static final int gallery_item_action_clear_export_status = 2131099825;
    public static final int gallery_item_action_select_all = 2131099824;
    public static final int gallery_item_action_side_by_side = 2131099823;
    public static final int gallery_item_action_favorites_remove = 2131099822;
    public static final int gallery_item_action_favorites_add = 2131099821;
    public static final int gallery_item_action_tag = 2131099820;
    public static final int gallery_item_action_rename = 2131099819;
    public static final int gallery_item_action_details = 2131099818;
    public static final int gallery_item_action_share = 2131099817;
    public static final int gallery_item_action_delete = 2131099816;
    public static final int gallery_item_action_rotate = 2131099815;
    public static final int gallery_item_action_analyze = 2131099814;
    public static final int gallery_item_actions_title = 2131099813;
    public static final int button_delete = 2131099812;
    public static final int button_cancel = 2131099811;
    public static final int gallery_multi_delete_message = 2131099810;
    public static final int gallery_multi_delete_title = 2131099809;
    /**
     * 2131099808 is followed by delete_title at 2131099806 and delete_message at 2131099807. This
     * is another place where two adjacent lines ascend inside a descending run.
     */
    public static final int gallery_item_footage_delete_message_warn_critiques = 2131099808;
    public static final int gallery_item_delete_title = 2131099806;
    public static final int gallery_item_delete_message = 2131099807;
    /**
     * Another unbroken countdown runs from 2131099805 here to
     * audio_recording_failed_positive_button at 2131099747, 59 lines. So sbs_done, 17 lines on, is
     * 2131099788, and critique_sbs_title_format, 41 lines on, is 2131099764.
     */
    public static final int playback_favorite_button_text = 2131099805;
    public static final int playback_share_failed_retry_caption = 2131099804;
    public static final int playback_share_canceled_retry_caption = 2131099803;
    public static final int playback_shared_via_unknown_app = 2131099802;
    public static final int playback_shared_via = 2131099801;
    public static final int playback_empty_text = 2131099800;
    public static final int audio_playback_file_missing = 2131099799;
    public static final int playback_no_video_location = 2131099798;
    public static final int playback_dummy_video_size = 2131099797;
    public static final int playback_dummy_video_duration = 2131099796;
    public static final int playback_dummy_video_title = 2131099795;
    public static final int playback_enter_a_title = 2131099794;
    public static final int playback_button_analyze = 2131099793;
    public static final int playback_button_share = 2131099792;
    public static final int playback_error_loading_critique = 2131099791;
    public static final int playback_error_loading_critique_title = 2131099790;
    public static final int playback_activity_title = 2131099789;
    /**
     * These four sbs entries, 2131099788 down to 2131099785, are separate from the sbs_1_header
     * group in the third span, which starts at 2131100110. The two sets share only a name prefix
     * and are not numerically adjacent.
     */
    public static final int sbs_done = 2131099788;
    public static final int sbs_remove = 2131099787;
    public static final int sbs_add = 2131099786;
    public static final int sbs_change = 2131099785;
    public static final int onboarding_tagging_show_me = 2131099784;
    public static final int onboarding_tagging_sort_by_tags = 2131099783;
    public static final int onboarding_tagging_use_tags = 2131099782;
    public static final int onboarding_tagging_enter_tags = 2131099781;
    public static final int onboarding_tagging_tap_to_continue = 2131099780;
    public static final int onboarding_gallery_explore = 2131099779;
    public static final int onboarding_gallery_videos = 2131099778;
    public static final int onboarding_gallery_getting_started = 2131099777;
    public static final int onboarding_slide_done = 2131099776;
    public static final int onboarding_slide_next = 2131099775;
    public static final int onboarding_slide_share_text = 2131099774;
    public static final int onboarding_slide_share_title = 2131099773;
    public static final int onboarding_slide_record_text = 2131099772;
    public static final int onboarding_slide_record_title = 2131099771;
    public static final int onboarding_slide_zoom_text = 2131099770;
    public static final int onboarding_slide_zoom_title = 2131099769;
    public static final int onboarding_slide_sidebyside_text = 2131099768;
    public static final int onboarding_slide_sidebyside_title = 2131099767;
    public static final int onboarding_slide_flywheel_text = 2131099766;
    public static final int onboarding_slide_flywheel_title = 2131099765;
    public static final int critique_sbs_title_format = 2131099764;
    public static final int critique_slomo_on = 2131099763;
    public static final int critique_slomo_off = 2131099762;
    public static final int critique_slomo_thumb = 2131099761;
    public static final int critique_clear_button = 2131099760;
    public static final int critique_interrupted_positive = 2131099759;
    public static final int critique_interrupted_message = 2131099758;
    public static final int critique_interrupted_title = 2131099757;
    public static final int critique_save_wait_title = 2131099756;
    public static final int critique_save_wait_message = 2131099755;
    public static final int critique_delete_wait_title = 2131099754;
    public static final int critique_delete_wait_message = 2131099753;
    public static final int critique_delete_confirm_message = 2131099752;
    public static final int critique_delete_confirm_title = 2131099751;
    public static final int critique_error_loading_video = 2131099750;
    public static final int critique_error_loading_video_title = 2131099749;
    public static final int critique_audio_failed = 2131099748;
    public static final int audio_recording_failed_positive_button = 2131099747;
    /**
     * audio_recording_failed_title takes 2131099745 and the message takes 2131099746, ascending by
     * one after 2131099747 on the line above. The countdown resumes at open_camera_failed_message
     * with 2131099744.
     */
    public static final int audio_recording_failed_title = 2131099745;
    public static final int audio_recording_failed_message = 2131099746;
    public static final int open_camera_failed_message = 2131099744;
    public static final int open_camera_failed_title = 2131099743;
    public static final int low_disk_space_warning = 2131099742;
    public static final int cancel_recording_prompt_continue = 2131099741;
    public static final int cancel_recording_prompt_cancel = 2131099740;
    public static final int cancel_recording_prompt_title = 2131099739;
    public static final int search_title = 2131099738;
    public static final int rename_hint_text = 2131099737;
    public static final int sample_location = 2131099736;
    public static final int sample_date = 2131099735;
    /**
     * 2131099734 is the low end of the second run, and the next value down, 2131099733, is
     * app_build at the top of the class. The six fields after this one use 2131099730 through
     * 2131099724, which the first run skipped.
     */
    public static final int lorem_ipsum_17word = 2131099734;
    /**
     * app_name_view through site_url take 2131099730, 2131099729, 2131099728, 2131099726,
     * 2131099725 and 2131099724. The 2131099727 between them belongs to the field declared just
     * after app_name, and 2131099731 to 2131099733 are the first three fields of the class.
     */
    public static final int app_name_view = 2131099730;
    public static final int app_name_import = 2131099729;
    public static final int action_done = 2131099728;
    public static final int youtube_developer_key = 2131099726;
    public static final int youtube_developer_tag = 2131099725;
    public static final int site_url = 2131099724;
    /**
     * A third span starts here: 183 fields holding 2131099968 to 2131100150, each with a different
     * value. This line and the next two are 2131100064, 2131100063 and 2131100065, and
     * tagging_picker_title at 2131100067 then begins an ascending run.
     */
    public static final int compositing_critique = 2131100064;
    public static final int footage_recorder_loading_camera = 2131100063;
    public static final int thumbnail_unavailable = 2131100065;
    public static final int tagging_picker_title = 2131100067;
    public static final int selected_tags_content_assist = 2131100068;
    public static final int select_tags_actionbar_label = 2131100069;
    public static final int multiselect_add_tags_actionbar_label = 2131100070;
    public static final int tagging_no_tag_groups_text = 2131100071;
    public static final int startup_populating_database = 2131100072;
    public static final int startup_backfilling_tags = 2131100073;
    /**
     * startup_damaged_video_message is 2131100075 and the title on the next line is 2131100074.
     * This is the only swap in the ascending run from tagging_picker_title to
     * tutorial_progress_format at 2131100150.
     */
    public static final int startup_damaged_video_message = 2131100075;
    public static final int startup_damaged_video_title = 2131100074;
    public static final int number_selected_format = 2131100076;
    public static final int playback_created_date_fmt = 2131100077;
    public static final int report_video = 2131100078;
    public static final int report_video_message = 2131100079;
    public static final int flag_video_positive_button = 2131100080;
    public static final int flag_video_negative_button = 2131100081;
    public static final int flagged_as_inappropriate = 2131100082;
    /**
     * Each tutorial group follows one numeric pattern. The resources_..._button value is one less
     * than the group's first header, the k-th header is the first header plus 2(k - 1), and each
     * body is one above its header. For getstarted, the button is 2131100083, getstarted_1_header
     * is 2131100084, and getstarted_6_header is 2131100084 + 10 = 2131100094 with body 2131100095.
     */
    public static final int resources_gettingstarted_button = 2131100083;
    public static final int getstarted_1_header = 2131100084;
    public static final int getstarted_1_body = 2131100085;
    public static final int getstarted_2_header = 2131100086;
    public static final int getstarted_2_body = 2131100087;
    public static final int getstarted_3_header = 2131100088;
    public static final int getstarted_3_body = 2131100089;
    public static final int getstarted_4_header = 2131100090;
    public static final int getstarted_4_body = 2131100091;
    public static final int getstarted_5_header = 2131100092;
    public static final int getstarted_5_body = 2131100093;
    public static final int getstarted_6_header = 2131100094;
    public static final int getstarted_6_body = 2131100095;
    /**
     * resources_explore_button is 2131100096, one above getstarted_6_body, so the groups sit back
     * to back. explore_4_header is 2131100097 + 6 = 2131100103, matching the field.
     */
    public static final int resources_explore_button = 2131100096;
    public static final int explore_1_header = 2131100097;
    public static final int explore_1_body = 2131100098;
    public static final int explore_2_header = 2131100099;
    public static final int explore_2_body = 2131100100;
    public static final int explore_3_header = 2131100101;
    public static final int explore_3_body = 2131100102;
    public static final int explore_4_header = 2131100103;
    public static final int explore_4_body = 2131100104;
    public static final int explore_5_header = 2131100105;
    public static final int explore_5_body = 2131100106;
    public static final int explore_6_header = 2131100107;
    public static final int explore_6_body = 2131100108;
    /**
     * The sbs group holds five header and body pairs, 2131100110 to 2131100119. sbs_3_body is
     * 2131100110 + 4 + 1 = 2131100115.
     */
    public static final int resources_sbs_button = 2131100109;
    public static final int sbs_1_header = 2131100110;
    public static final int sbs_1_body = 2131100111;
    public static final int sbs_2_header = 2131100112;
    public static final int sbs_2_body = 2131100113;
    public static final int sbs_3_header = 2131100114;
    public static final int sbs_3_body = 2131100115;
    public static final int sbs_4_header = 2131100116;
    public static final int sbs_4_body = 2131100117;
    public static final int sbs_5_header = 2131100118;
    public static final int sbs_5_body = 2131100119;
    /**
     * The multiselect group has four pairs, so its values stop at 2131100128 and
     * resources_sharing_button takes 2131100129. The distance between consecutive buttons depends
     * on the pair count, here 1 + 2 × 4 = 9.
     */
    public static final int resources_multiselect_button = 2131100120;
    public static final int multiselect_1_header = 2131100121;
    public static final int multiselect_1_body = 2131100122;
    public static final int multiselect_2_header = 2131100123;
    public static final int multiselect_2_body = 2131100124;
    public static final int multiselect_3_header = 2131100125;
    public static final int multiselect_3_body = 2131100126;
    public static final int multiselect_4_header = 2131100127;
    public static final int multiselect_4_body = 2131100128;
    public static final int resources_sharing_button = 2131100129;
    public static final int sharing_1_header = 2131100130;
    public static final int sharing_1_body = 2131100131;
    public static final int sharing_2_header = 2131100132;
    public static final int sharing_2_body = 2131100133;
    public static final int sharing_3_header = 2131100134;
    public static final int sharing_3_body = 2131100135;
    public static final int sharing_4_header = 2131100136;
    public static final int sharing_4_body = 2131100137;
    /**
     * The tagging group holds five pairs, from 2131100139 to 2131100148. So this button at
     * 2131100138 and resources_moretutorials_button at 2131100149 are 11 apart, that is 1 + 2 × 5.
     */
    public static final int resources_tagging_button = 2131100138;
    public static final int tagging_1_header = 2131100139;
    public static final int tagging_1_body = 2131100140;
    public static final int tagging_2_header = 2131100141;
    public static final int tagging_2_body = 2131100142;
    public static final int tagging_3_header = 2131100143;
    public static final int tagging_3_body = 2131100144;
    public static final int tagging_4_header = 2131100145;
    public static final int tagging_4_body = 2131100146;
    public static final int tagging_5_header = 2131100147;
    public static final int tagging_5_body = 2131100148;
    public static final int resources_moretutorials_button = 2131100149;
    /**
     * 2131100150 is the top of the third span. The next value used anywhere in the class is
     * angle_format at 2131100480, 330 higher.
     */
    public static final int tutorial_progress_format = 2131100150;
    /**
     * These seven fields fill holes that the ascending run leaves: 2131100054, then 2131100057 to
     * 2131100062. 2131100055 and 2131100056 are declared further down as the share_more pair.
     */
    public static final int share_category_separator = 2131100054;
    public static final int footage_picker_title = 2131100057;
    public static final int footage_picker_positive = 2131100058;
    public static final int alert_upload_status_format = 2131100059;
    public static final int alert_exporting = 2131100060;
    public static final int alert_export_canceled = 2131100061;
    public static final int alert_export_failed = 2131100062;
    /**
     * Starts at 2131099968, one above cloud_upload_retry_failed_description, and each line adds
     * one until explore_overlay_text_small. That field takes 2131099996, ahead of
     * explore_overlay_text at 2131099995.
     */
    public static final int share_link_header = 2131099968;
    public static final int share_textmessage_label = 2131099969;
    public static final int share_email_label = 2131099970;
    public static final int share_other_apps_header = 2131099971;
    public static final int share_gallery_label = 2131099972;
    public static final int share_moreoptions_label = 2131099973;
    public static final int alerts_positive_button_text = 2131099974;
    public static final int alerts_negative_button_text = 2131099975;
    public static final int alerts_empty_text = 2131099976;
    public static final int alert_share_view_video = 2131099977;
    public static final int alert_failed_share = 2131099978;
    public static final int alert_canceled_share = 2131099979;
    public static final int alert_in_progress_share = 2131099980;
    public static final int try_again = 2131099981;
    public static final int rotate_failed_title = 2131099982;
    public static final int rotate_failed_text = 2131099983;
    public static final int rotate_failed_negative = 2131099984;
    public static final int favorites_toast_added = 2131099985;
    public static final int favorites_toast_removed = 2131099986;
    public static final int explore_staffpicks_tab = 2131099987;
    public static final int explore_leaderboard_tab = 2131099988;
    public static final int explore_latest_tab = 2131099989;
    public static final int explore_map_tab = 2131099990;
    public static final int explore_load_more = 2131099991;
    public static final int explore_videos_unavailable = 2131099992;
    public static final int explore_views_filler = 2131099993;
    public static final int explore_likes_filler = 2131099994;
    public static final int explore_overlay_text_small = 2131099996;
    public static final int explore_overlay_text = 2131099995;
    public static final int explore_nearby_videos = 2131099997;
    public static final int explore_share_format_text = 2131099998;
    public static final int refresh_text = 2131099999;
    public static final int latest_header = 2131100000;
    public static final int leaderboard_header = 2131100001;
    public static final int leaderboard_seeall = 2131100002;
    public static final int map_header = 2131100003;
    /**
     * staffpicks_seeall at 2131100005 is declared before staffpicks_header at 2131100004. The
     * ascent resumes with scroll_to_top at 2131100006 and keeps a step of one through
     * share_send_email_default_subject at 2131100049, 43 lines on.
     */
    public static final int staffpicks_seeall = 2131100005;
    public static final int staffpicks_header = 2131100004;
    public static final int scroll_to_top = 2131100006;
    public static final int explore_my_location = 2131100007;
    public static final int explore_refresh_map = 2131100008;
    public static final int explore_all_videos = 2131100009;
    public static final int explore_my_videos = 2131100010;
    public static final int explore_popular_videos = 2131100011;
    public static final int remote_player_video_error_title = 2131100012;
    public static final int remote_player_video_error_message = 2131100013;
    public static final int remote_player_video_error_ok = 2131100014;
    public static final int remote_player_clipboard_caption = 2131100015;
    public static final int remote_player_copied_to_clipboard = 2131100016;
    public static final int no_file_loaded_toast = 2131100017;
    public static final int untitled_video = 2131100018;
    public static final int video_stopped_low_disk_space = 2131100019;
    public static final int gallery_help_get_started = 2131100020;
    public static final int gallery_help_no_footage = 2131100021;
    public static final int gallery_help_no_analysis = 2131100022;
    public static final int gallery_help_no_favorites = 2131100023;
    public static final int gallery_help_no_tags = 2131100024;
    public static final int gallery_help_no_search = 2131100025;
    public static final int analysis_badge_text = 2131100026;
    public static final int signup_header_ln1 = 2131100027;
    public static final int signup_header_ln2 = 2131100028;
    public static final int signup_header_ln3 = 2131100029;
    public static final int tag_action_delete = 2131100030;
    public static final int tag_action_create = 2131100031;
    public static final int invalid_tag_dialog_title = 2131100032;
    public static final int invalid_tag_dialog_message = 2131100033;
    public static final int delete_tag_title = 2131100034;
    public static final int delete_tag_positive = 2131100035;
    public static final int remote_preview_import = 2131100036;
    public static final int remote_preview_import_starting = 2131100037;
    public static final int remote_preview_like = 2131100038;
    public static final int remote_preview_copyurl = 2131100039;
    public static final int remote_preview_browser = 2131100040;
    public static final int remote_preview_share = 2131100041;
    public static final int remote_preview_report = 2131100042;
    public static final int rotate_0_degrees = 2131100043;
    public static final int rotate_90_degrees = 2131100044;
    public static final int rotate_270_degrees = 2131100045;
    public static final int rotate_180_degrees = 2131100046;
    public static final int share_send_sms_header = 2131100047;
    public static final int share_send_email_header = 2131100048;
    public static final int share_send_email_default_subject = 2131100049;
    /**
     * share_send_sms_default_body takes 2131100051, skipping 2131100050, which
     * share_send_email_default_body uses five lines later.
     */
    public static final int share_send_sms_default_body = 2131100051;
    public static final int share_history_item_prefix = 2131100052;
    public static final int share_history_item_time_format = 2131100053;
    public static final int share_more_send_link = 2131100055;
    public static final int share_more_send_video = 2131100056;
    public static final int share_send_email_default_body = 2131100050;
    /**
     * 2131100066 is the one value left between thumbnail_unavailable at 2131100065 and
     * tagging_picker_title at 2131100067. It completes the span 2131099968 to 2131100150.
     */
    public static final int remote_player_like_video_signin_action = 2131100066;
    /**
     * From here on, the values lie outside the contiguous spans. 2131100864 is the largest number
     * in the class, 714 above the top of the third span, and the fields after it go back down to
     * 2131100672.
     */
    public static final int explore_videos_unavailable_for_tag = 2131100864;
    /**
     * 2131100672 to 2131100676 are five consecutive values in declaration order. No field in the
     * class uses 2131100677 through 2131100735.
     */
    public static final int onboarding_store_up_your_game = 2131100672;
    public static final int onboarding_store_buy_now = 2131100673;
    public static final int spotlight = 2131100674;
    public static final int angle = 2131100675;
    public static final int timer = 2131100676;
    /**
     * The fifteen fields from here to dismiss_all_alerts_message ascend by one, from 2131100736 to
     * 2131100750. account_settings_tab, six lines on, is 2131100742.
     */
    public static final int drawer_open = 2131100736;
    public static final int drawer_close = 2131100737;
    public static final int account_not_signed_in = 2131100738;
    public static final int account_sign_in = 2131100739;
    public static final int account_sign_out = 2131100740;
    public static final int account_shared_tab = 2131100741;
    public static final int account_settings_tab = 2131100742;
    public static final int diagnostics_import_cloud_title = 2131100743;
    public static final int store_more_apps_only_title = 2131100744;
    public static final int gallery_tab_store = 2131100745;
    public static final int store_button_featured_positive = 2131100746;
    public static final int store_button_purchase = 2131100747;
    public static final int store_button_purchased = 2131100748;
    public static final int store_tsc_header = 2131100749;
    public static final int dismiss_all_alerts_message = 2131100750;
    /**
     * 2131100480 is declared last but is the smallest of the final 22 values, lying between the
     * third span's top at 2131100150 and 2131100672. All values stay well below Integer.MAX_VALUE,
     * 2147483647, so adding a small offset to any of them cannot overflow an int.
     */
    public static final int angle_format = 2131100480;
}
