/*
 * Declares a fixed set of named int constants, all of the form 0x7f14xxxx, in one holder class
 * that other code reads by name. The class has no methods and no state beyond these constants.
 * Order, initialization and call sequence do not matter, because every field is a compile-time
 * constant set once and never reassigned. The grouping of constants by name prefix in the file
 * does not always follow numeric order, so a constant's position in the source says nothing about
 * its value.
 */
package res;

/**
 * The class is final, so it cannot be subclassed, and it declares no constructor, so Java supplies
 * an implicit public no-argument one; an instance would carry no state of its own. Every field is
 * public static final with a literal initializer, which makes each one a constant variable: javac
 * copies the value into any class that reads it, and the value can serve as a switch case label.
 * Changing a value here therefore has no effect on a user class that is not recompiled.
 */
public final class StringRes {
    /**
     * Every value shares the high bits 0x7f14, and 0x7f is below 0x80, so each literal is a
     * positive int. For example, 0x7f1400d2 is 0x7f140000 (2132017152) plus 0xd2 (210), which
     * gives 2132017362, below Integer.MAX_VALUE (2147483647).
     */
    public final static int app_name = 0x7f1400d2;

    /**
     * Values are not tied to the order of declaration: this one, 0x7f140035, comes after
     * 0x7f1400d2 in the file but is numerically smaller.
     */
    public final static int ag_sdk_cbg_root = 0x7f140035;

    /**
     * This run of ten constants, from here down to abc_prepend_shortcut_label, takes the
     * consecutive values 0x7f140011 through 0x7f14001a in declaration order, one step apart.
     */
    public final static int abc_menu_alt_shortcut_label = 0x7f140011;

    public final static int abc_menu_ctrl_shortcut_label = 0x7f140012;

    public final static int abc_menu_delete_shortcut_label = 0x7f140013;

    public final static int abc_menu_enter_shortcut_label = 0x7f140014;

    public final static int abc_menu_function_shortcut_label = 0x7f140015;

    public final static int abc_menu_meta_shortcut_label = 0x7f140016;

    public final static int abc_menu_shift_shortcut_label = 0x7f140017;

    public final static int abc_menu_space_shortcut_label = 0x7f140018;

    public final static int abc_menu_sym_shortcut_label = 0x7f140019;

    /**
     * Together with the abc_ block further down, which holds 0x7f140009 to 0x7f140010 and
     * 0x7f14001b to 0x7f140022, this run completes an unbroken range from 0x7f140009 to 0x7f140022
     * that is split across two places in the file.
     */
    public final static int abc_prepend_shortcut_label = 0x7f14001a;

    /**
     * This value sits far from its neighbours in the file: 0x7f140711 follows 0x7f14001a directly.
     */
    public final static int trial_play = 0x7f140711;

    /**
     * Like the field above, this constant stands alone by value (0x7f1401f5) and does not extend
     * any nearby run.
     */
    public final static int emui_text_font_family_regular = 0x7f1401f5;

    /**
     * Another isolated value, 0x7f1406d6; the file groups constants by name prefix rather than
     * numerically.
     */
    public final static int status_bar_notification_info_overflow = 0x7f1406d6;

    /**
     * The nine haid_ constants from here through haid_third_ad_info hold consecutive values
     * 0x7f140295 to 0x7f14029d in declaration order, so the five haid_h5_content_server variants,
     * 0x296 to 0x29a, are adjacent to each other.
     */
    public final static int haid_complain_h5_server = 0x7f140295;
    public final static int haid_h5_content_server = 0x7f140296;
    public final static int haid_h5_content_server_CN = 0x7f140297;
    public final static int haid_h5_content_server_EU = 0x7f140298;
    public final static int haid_h5_content_server_HK = 0x7f140299;
    public final static int haid_h5_content_server_RU = 0x7f14029a;
    public final static int haid_privacy_center_path = 0x7f14029b;
    public final static int haid_privacy_center_server = 0x7f14029c;
    public final static int haid_third_ad_info = 0x7f14029d;
    /**
     * This constant is placed inside the prefixed block by name but lies outside its value range:
     * 0x7f140433 is well above the neighbouring 0x7f14029d and 0x7f1402c6.
     */
    public final static int keywords_ad_checker = 0x7f140433;
    /**
     * Within the hiad_ block, declaration order and value order differ in places: this field
     * (0x7f1402c6) is declared before hiad_account_list_scope (0x7f1402c5), which is one less.
     */
    public final static int hiad_acd_server_sig = 0x7f1402c6;
    public final static int hiad_account_list_scope = 0x7f1402c5;
    public final static int hiad_adInfoPath = 0x7f1402c7;
    public final static int hiad_adInfoPathTv = 0x7f1402c8;
    /**
     * The block has gaps: after 0x7f1402c9 the next value is 0x7f1402cb, and 0x7f1402ca is not
     * declared in this class, so values here cannot be inferred by counting lines.
     */
    public final static int hiad_ad_experience_feedback = 0x7f1402c9;
    public final static int hiad_ad_label_new = 0x7f1402cb;
    public final static int hiad_adxServer = 0x7f1402cc;
    public final static int hiad_adxServerTv = 0x7f1402cd;
    public final static int hiad_analyticsServer = 0x7f1402ce;
    public final static int hiad_analyticsServerTv = 0x7f1402cf;
    /**
     * From here the run 0x7f1402d2 to 0x7f1402dc is consecutive in file order, then jumps to
     * 0x7f1402df, leaving 0x2dd and 0x2de undeclared here.
     */
    public final static int hiad_app_allow_continue_btn = 0x7f1402d2;
    public final static int hiad_app_allow_continue_install = 0x7f1402d3;
    public final static int hiad_app_allow_dont_remind_again = 0x7f1402d4;
    public final static int hiad_app_allow_install_pure = 0x7f1402d5;
    public final static int hiad_app_allow_install_pure_t = 0x7f1402d6;
    public final static int hiad_app_allow_permi = 0x7f1402d7;
    public final static int hiad_app_allow_permi_t = 0x7f1402d8;
    public final static int hiad_app_allow_pure_mode = 0x7f1402d9;
    public final static int hiad_app_allow_pure_mode_t = 0x7f1402da;
    public final static int hiad_app_data_report_server_sig = 0x7f1402db;
    public final static int hiad_app_detail_version = 0x7f1402dc;
    public final static int hiad_app_permission = 0x7f1402df;
    public final static int hiad_app_preorder = 0x7f1402e0;
    public final static int hiad_app_preordered = 0x7f1402e1;
    /**
     * These two, 0x7f1402d0 and 0x7f1402d1, are declared after 0x7f1402e1 even though they sort
     * before 0x7f1402d2; sorting the file by name would not sort it by value.
     */
    public final static int hiad_appDataServer = 0x7f1402d0;
    public final static int hiad_appInsListConfigServer = 0x7f1402d1;
    /**
     * The hiad_calender_ run is consecutive, 0x7f1402e3 to 0x7f1402f2 over sixteen fields,
     * followed directly by 0x7f1402f3 on the next constant.
     */
    public final static int hiad_calender_add = 0x7f1402e3;
    public final static int hiad_calender_already_appoint = 0x7f1402e4;
    public final static int hiad_calender_appoint_dialog_message = 0x7f1402e5;
    public final static int hiad_calender_appoint_failed = 0x7f1402e6;
    public final static int hiad_calender_appoint_success = 0x7f1402e7;
    public final static int hiad_calender_cancel_dialog_message = 0x7f1402e8;
    public final static int hiad_calender_cancel_failed = 0x7f1402e9;
    public final static int hiad_calender_cancel_success = 0x7f1402ea;
    public final static int hiad_calender_delete = 0x7f1402eb;
    public final static int hiad_calender_description_new = 0x7f1402ec;
    public final static int hiad_calender_dialog = 0x7f1402ed;
    public final static int hiad_calender_permission_appoint_message = 0x7f1402ee;
    public final static int hiad_calender_permission_cancel_message = 0x7f1402ef;
    public final static int hiad_calender_permission_description = 0x7f1402f0;
    public final static int hiad_calender_permission_dialog = 0x7f1402f1;
    public final static int hiad_calender_set = 0x7f1402f2;
    public final static int hiad_camera_permission_description = 0x7f1402f3;
    /**
     * Another gap: values jump from 0x7f1402f3 to 0x7f1402f7, then continue consecutively to
     * 0x7f140302.
     */
    public final static int hiad_choices_whythisad = 0x7f1402f7;
    public final static int hiad_click_open = 0x7f1402f8;
    public final static int hiad_click_to_try_again = 0x7f1402f9;
    public final static int hiad_configServer = 0x7f1402fa;
    public final static int hiad_configServerTv = 0x7f1402fb;
    public final static int hiad_confirm_download_app = 0x7f1402fc;
    public final static int hiad_consentConfigServer = 0x7f1402fd;
    public final static int hiad_consentSyncServer = 0x7f1402fe;
    public final static int hiad_consume_data_to_play_video = 0x7f1402ff;
    public final static int hiad_consume_data_to_play_video_no_data_size = 0x7f140300;
    public final static int hiad_consuming_data_to_play_video = 0x7f140301;
    public final static int hiad_content_server_sig = 0x7f140302;
    /**
     * The sequence skips 0x7f140303 here and resumes at 0x7f140304, then runs consecutively
     * through 0x7f14030f and 0x7f140310.
     */
    public final static int hiad_continue_download_new = 0x7f140304;
    public final static int hiad_continue_to_play = 0x7f140305;
    public final static int hiad_copy_link = 0x7f140306;
    public final static int hiad_data_size_prompt = 0x7f140307;
    public final static int hiad_default_app_name = 0x7f140308;
    public final static int hiad_default_skip_text = 0x7f140309;
    public final static int hiad_default_skip_text_time = 0x7f14030a;
    public final static int hiad_detail = 0x7f14030b;
    public final static int hiad_detail_download_now = 0x7f14030c;
    public final static int hiad_device_list_scope = 0x7f14030d;
    public final static int hiad_dialog_accept = 0x7f14030e;
    public final static int hiad_dialog_allow = 0x7f14030f;
    public final static int hiad_dialog_allow_tmp = 0x7f140310;
    public final static int hiad_dialog_cancel = 0x7f140311;
    public final static int hiad_dialog_close = 0x7f140312;
    /**
     * Several single-value gaps follow: 0x313, 0x315, 0x319 and 0x31b are not declared between
     * here and hiad_dialog_title_tip.
     */
    public final static int hiad_dialog_deny = 0x7f140314;
    public final static int hiad_dialog_install_desc = 0x7f140316;
    public final static int hiad_dialog_install_source = 0x7f140317;
    public final static int hiad_dialog_ok = 0x7f140318;
    public final static int hiad_dialog_reject = 0x7f14031a;
    public final static int hiad_dialog_title_tip = 0x7f14031c;
    public final static int hiad_download_app_via_mobile_data = 0x7f14031d;
    public final static int hiad_download_download = 0x7f14031e;
    public final static int hiad_download_downloading = 0x7f140320;
    public final static int hiad_download_failed_toast_content = 0x7f140321;
    public final static int hiad_download_file_corrupted = 0x7f140322;
    public final static int hiad_download_file_not_exist = 0x7f140323;
    public final static int hiad_download_install = 0x7f140324;
    public final static int hiad_download_installing = 0x7f140325;
    public final static int hiad_download_no_space = 0x7f140326;
    public final static int hiad_download_open = 0x7f140327;
    public final static int hiad_download_resume = 0x7f140328;
    public final static int hiad_download_retry_toast_content = 0x7f140329;
    public final static int hiad_download_use_mobile_network = 0x7f14032a;
    public final static int hiad_download_use_mobile_network_zh = 0x7f14032b;
    public final static int hiad_eventServer = 0x7f14032c;
    public final static int hiad_eventServerTv = 0x7f14032d;
    public final static int hiad_exSplashConfig = 0x7f14032e;
    public final static int hiad_fast_app_spec = 0x7f14032f;
    /**
     * The value steps from 0x7f14032f to 0x7f140334, a gap of four undeclared values, before
     * continuing.
     */
    public final static int hiad_go_to_settings = 0x7f140334;
    public final static int hiad_installAuthServer = 0x7f140335;
    public final static int hiad_installed_and_play_now = 0x7f140337;
    public final static int hiad_installed_description = 0x7f140338;
    public final static int hiad_installed_optimize_description = 0x7f140339;
    public final static int hiad_introductory = 0x7f14033a;
    public final static int hiad_jump_to = 0x7f14033c;
    public final static int hiad_kitConfigServer = 0x7f14033d;
    public final static int hiad_kitConfigServerTv = 0x7f14033e;
    public final static int hiad_landing_page_open_app = 0x7f14033f;
    public final static int hiad_link_already_copied = 0x7f140340;
    public final static int hiad_loading_tips = 0x7f140341;
    public final static int hiad_loc_message = 0x7f140342;
    public final static int hiad_loc_title = 0x7f140343;
    public final static int hiad_net_error = 0x7f140345;
    public final static int hiad_network_disconnect_to_try = 0x7f140346;
    public final static int hiad_network_error = 0x7f140347;
    public final static int hiad_network_no_available = 0x7f140348;
    public final static int hiad_no_more_remind = 0x7f140349;
    public final static int hiad_non_wifi_download_prompt = 0x7f14034a;
    public final static int hiad_non_wifi_download_prompt_zh = 0x7f14034b;
    /**
     * These four hiad_oaid constants, 0x7f14034c to 0x7f14034f, are consecutive and pair each
     * plain name with a Tv-suffixed name one value higher.
     */
    public final static int hiad_oaidPath = 0x7f14034c;
    public final static int hiad_oaidPathTv = 0x7f14034d;
    public final static int hiad_oaidServer = 0x7f14034e;
    public final static int hiad_oaidServerTv = 0x7f14034f;
    public final static int hiad_open_in_browser = 0x7f140350;
    public final static int hiad_page_load_failed = 0x7f140351;
    public final static int hiad_permissionServer = 0x7f140352;
    public final static int hiad_permission_camera = 0x7f140353;
    public final static int hiad_permission_dialog_title = 0x7f140354;
    public final static int hiad_phone_message = 0x7f140355;
    public final static int hiad_phone_num_title = 0x7f140356;
    public final static int hiad_ppskit_config_server_sig = 0x7f140357;
    public final static int hiad_preorder_download = 0x7f140358;
    /**
     * The hiad_privacy constants from here to hiad_privacy_policy run consecutively from
     * 0x7f14035c to 0x7f140366, again with each Tv-suffixed name directly after its plain
     * counterpart.
     */
    public final static int hiad_privacyOverseaPath = 0x7f14035c;
    public final static int hiad_privacyOverseaPathTv = 0x7f14035d;
    public final static int hiad_privacyPath = 0x7f14035e;
    public final static int hiad_privacyPathTv = 0x7f14035f;
    public final static int hiad_privacyServer = 0x7f140360;
    public final static int hiad_privacyServerTv = 0x7f140361;
    public final static int hiad_privacyServer_host = 0x7f140362;
    public final static int hiad_privacyServer_hostTv = 0x7f140363;
    public final static int hiad_privacyThirdPath = 0x7f140364;
    public final static int hiad_privacyThirdPathTv = 0x7f140365;
    public final static int hiad_privacy_policy = 0x7f140366;
    public final static int hiad_refresh = 0x7f140367;
    public final static int hiad_reminder_app_over_size = 0x7f140368;
    public final static int hiad_reserve_success = 0x7f140369;
    public final static int hiad_reward_abort_download = 0x7f14036a;
    public final static int hiad_reward_app_developer = 0x7f14036b;
    public final static int hiad_reward_app_version = 0x7f14036c;
    public final static int hiad_reward_awarded_success = 0x7f14036d;
    public final static int hiad_reward_close_dialog_close = 0x7f14036e;
    public final static int hiad_reward_close_dialog_continue = 0x7f14036f;
    public final static int hiad_setting_location_based_ad_new = 0x7f140371;
    public final static int hiad_start_ownload_failed_downloading = 0x7f140373;
    public final static int hiad_statisticsPath = 0x7f140374;
    public final static int hiad_statisticsServer = 0x7f140375;
    /**
     * The names hiad_str_2 and hiad_str_3 carry only numeric suffixes, but their values
     * (0x7f140376 and 0x7f140377) are adjacent like the others in the block.
     */
    public final static int hiad_str_2 = 0x7f140376;
    public final static int hiad_str_3 = 0x7f140377;
    public final static int hiad_third_party_page_hint = 0x7f14037a;
    public final static int hiad_tmsServer = 0x7f14037b;
    public final static int hiad_tmsServerTv = 0x7f14037c;
    public final static int hiad_touch_jump_to = 0x7f14037d;
    public final static int hiad_trackPath = 0x7f14037e;
    /**
     * The block ends with a gap from 0x7f14037e to 0x7f140382, and its last value is 0x7f140383.
     */
    public final static int hiad_wechat_mini_spec = 0x7f140382;
    public final static int hiad_whether_download = 0x7f140383;
    /**
     * This constant lies between the hiad_ and opendevice_ blocks by value as well as by position,
     * at 0x7f140596.
     */
    public final static int no_browser_tips = 0x7f140596;
    /**
     * The 49 opendevice_ constants from here through opendevice_view_ad_info are consecutive with
     * no gaps: 0x7f1405f5 minus 0x7f1405c5 is 0x30 (48), so 49 values fill the range exactly, in
     * declaration order.
     */
    public final static int opendevice_ad_info = 0x7f1405c5;
    public final static int opendevice_ad_privacy_statement = 0x7f1405c6;
    public final static int opendevice_all_advertisers = 0x7f1405c7;
    public final static int opendevice_bt_cancel = 0x7f1405c8;
    public final static int opendevice_bt_reset = 0x7f1405c9;
    public final static int opendevice_directional_info = 0x7f1405ca;
    public final static int opendevice_directional_info_desc_tv = 0x7f1405cb;
    public final static int opendevice_dlg_msg_ad_reset = 0x7f1405cc;
    public final static int opendevice_dlg_title_reset_ad = 0x7f1405cd;
    public final static int opendevice_here = 0x7f1405ce;
    public final static int opendevice_hw_ad_service = 0x7f1405cf;
    public final static int opendevice_hw_ad_service_new = 0x7f1405d0;
    public final static int opendevice_item_ad_reset_desc = 0x7f1405d1;
    public final static int opendevice_item_collection_ad_desc_more_info = 0x7f1405d2;
    public final static int opendevice_item_disable_collection_ad = 0x7f1405d3;
    public final static int opendevice_item_disable_collection_ad_desc = 0x7f1405d4;
    public final static int opendevice_item_disable_collection_ad_desc_new = 0x7f1405d5;
    public final static int opendevice_item_more_settings = 0x7f1405d6;
    public final static int opendevice_item_oaid_desc = 0x7f1405d7;
    public final static int opendevice_item_reset_ad = 0x7f1405d8;
    public final static int opendevice_item_reset_ad_des = 0x7f1405d9;
    public final static int opendevice_item_reset_ad_des_new = 0x7f1405da;
    public final static int opendevice_item_your_oaid = 0x7f1405db;
    public final static int opendevice_item_your_oaid_desc = 0x7f1405dc;
    public final static int opendevice_limit_ad_tracking = 0x7f1405dd;
    public final static int opendevice_limit_ad_tracking_detail = 0x7f1405de;
    public final static int opendevice_limit_recommend = 0x7f1405df;
    public final static int opendevice_network_no_available = 0x7f1405e0;
    public final static int opendevice_personalized_info_desc = 0x7f1405e1;
    public final static int opendevice_petal_info_desc_tv = 0x7f1405e2;
    public final static int opendevice_pps_privacy_allow_app_tracking = 0x7f1405e3;
    public final static int opendevice_pps_privacy_info_desc_more = 0x7f1405e4;
    public final static int opendevice_pps_privacy_info_desc_tv = 0x7f1405e5;
    public final static int opendevice_pps_privacy_oaid_desc = 0x7f1405e6;
    public final static int opendevice_pps_privacy_petal_ads = 0x7f1405e7;
    public final static int opendevice_pps_privacy_track_app_info = 0x7f1405e8;
    public final static int opendevice_pps_privacy_view_oaid = 0x7f1405e9;
    public final static int opendevice_privacy_desc = 0x7f1405ea;
    public final static int opendevice_privacy_desc_new = 0x7f1405eb;
    public final static int opendevice_privacy_oversea_desc = 0x7f1405ec;
    public final static int opendevice_privacy_oversea_desc_new = 0x7f1405ed;
    public final static int opendevice_recommend_ad_desc = 0x7f1405ee;
    public final static int opendevice_recommend_desc = 0x7f1405ef;
    public final static int opendevice_setting_network = 0x7f1405f0;
    public final static int opendevice_title_oaid = 0x7f1405f1;
    public final static int opendevice_title_oaid_statement = 0x7f1405f2;
    public final static int opendevice_title_stattistics_statement = 0x7f1405f3;
    public final static int opendevice_title_track = 0x7f1405f4;
    public final static int opendevice_view_ad_info = 0x7f1405f5;
    /**
     * These two trailing constants, 0x7f14060e and 0x7f140688, stand alone by value between the
     * opendevice_ block and the abc_ group that follows.
     */
    public final static int player_local_host = 0x7f14060e;
    public final static int search_menu_title = 0x7f140688;

    /**
     * The eight constants from here through abc_capital_on are consecutive, 0x7f140009 to
     * 0x7f140010, and end exactly one below the shortcut-label run that starts at 0x7f140011 near
     * the top of the file.
     */
    public final static int abc_action_bar_home_description = 0x7f140009;

    public final static int abc_action_bar_up_description = 0x7f14000a;

    public final static int abc_action_menu_overflow_description = 0x7f14000b;

    public final static int abc_action_mode_done = 0x7f14000c;

    public final static int abc_activity_chooser_view_see_all = 0x7f14000d;

    public final static int abc_activitychooserview_choose_application = 0x7f14000e;

    public final static int abc_capital_off = 0x7f14000f;

    public final static int abc_capital_on = 0x7f140010;

    /**
     * This run of eight, 0x7f14001b to 0x7f140022, starts one above abc_prepend_shortcut_label
     * (0x7f14001a), so it continues the top-of-file run numerically even though it is declared far
     * below it.
     */
    public final static int abc_search_hint = 0x7f14001b;

    public final static int abc_searchview_description_clear = 0x7f14001c;

    public final static int abc_searchview_description_query = 0x7f14001d;

    public final static int abc_searchview_description_search = 0x7f14001e;

    public final static int abc_searchview_description_submit = 0x7f14001f;

    public final static int abc_searchview_description_voice = 0x7f140020;

    public final static int abc_shareactionprovider_share_with = 0x7f140021;

    public final static int abc_shareactionprovider_share_with_application = 0x7f140022;

    /**
     * The last constant breaks that sequence: 0x7f14002a follows 0x7f140022, leaving 0x7f140023 to
     * 0x7f140029 undeclared in this class.
     */
    public final static int abc_toolbar_collapse_description = 0x7f14002a;

}
