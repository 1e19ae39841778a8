/*
 * Gives fixed int identifiers to layout names through public static final constants alone, with no
 * methods, shared state or call order. Each initializer is a compile-time constant, so javac
 * copies the number into every class that reads it, and editing a value here reaches callers only
 * once they are recompiled too. Read top to bottom, the values rise strictly and the names follow
 * character-code order, so no two constants collide and all of them can serve as case labels in a
 * single switch.
 */
package app.res;

/**
 * Final with only static members, so it is never subclassed and callers read ids through the class
 * name, as in LayoutRes.abc_tooltip.
 */
public final class LayoutRes {

    /**
     * This run is dense: the 27 names from here through abc_select_dialog_material take 2131623937
     * to 2131623963 with a step of one.
     */
    public static final int abc_action_bar_title_item = 2131623937;

    public static final int abc_action_bar_up_container = 2131623938;

    public static final int abc_action_menu_item_layout = 2131623939;

    public static final int abc_action_menu_layout = 2131623940;

    public static final int abc_action_mode_bar = 2131623941;

    public static final int abc_action_mode_close_item_material = 2131623942;

    public static final int abc_activity_chooser_view = 2131623943;

    public static final int abc_activity_chooser_view_list_item = 2131623944;

    public static final int abc_alert_dialog_button_bar_material = 2131623945;

    public static final int abc_alert_dialog_material = 2131623946;

    public static final int abc_alert_dialog_title_material = 2131623947;

    public static final int abc_cascading_menu_item_layout = 2131623948;

    public static final int abc_dialog_title_material = 2131623949;

    public static final int abc_expanded_menu_layout = 2131623950;

    public static final int abc_list_menu_item_checkbox = 2131623951;

    public static final int abc_list_menu_item_icon = 2131623952;

    public static final int abc_list_menu_item_layout = 2131623953;

    public static final int abc_list_menu_item_radio = 2131623954;

    public static final int abc_popup_menu_header_item_layout = 2131623955;

    public static final int abc_popup_menu_item_layout = 2131623956;

    public static final int abc_screen_content_include = 2131623957;

    public static final int abc_screen_simple = 2131623958;

    public static final int abc_screen_simple_overlay_action_mode = 2131623959;

    public static final int abc_screen_toolbar = 2131623960;

    public static final int abc_search_dropdown_item_icons_2line = 2131623961;

    public static final int abc_search_view = 2131623962;

    public static final int abc_select_dialog_material = 2131623963;

    /**
     * The step breaks here, since 2131623963 is followed by 2131623965, so no constant equals
     * 2131623964 and walking ids by adding one would reach an unnamed value.
     */
    public static final int abc_tooltip = 2131623965;

    public static final int action_bar_title_layout = 2131623966;

    /**
     * A distinct id one above action_bar_title_layout (2131623967 against 2131623966); which of
     * the pair is used is decided by the reading code, not here.
     */
    public static final int action_bar_title_layout_hm = 2131623967;

    /**
     * Across groups the ids are sparse: 2131623967 jumps to 2131624028 here, a gap of 61.
     */
    public static final int custom_dialog = 2131624028;

    /**
     * The hiad_ names from here to hiad_transparency_dialog_core_tv fall between 2131624092 and
     * 2131624186, with holes such as 2131624093 and 2131624095.
     */
    public static final int hiad_activity_ar = 2131624092;

    public static final int hiad_activity_dsa = 2131624094;

    public static final int hiad_activity_full_screen_notify = 2131624096;

    public static final int hiad_activity_install_author = 2131624097;

    public static final int hiad_activity_interstitial = 2131624098;

    public static final int hiad_activity_interstitial_half = 2131624099;

    public static final int hiad_activity_landing_details = 2131624100;

    public static final int hiad_activity_reward = 2131624101;

    public static final int hiad_ad_label_source_core = 2131624103;

    public static final int hiad_ad_label_source_with_click_core = 2131624105;

    public static final int hiad_adscore_open_app_dialog = 2131624106;

    public static final int hiad_adscore_permission_dialog_child_item = 2131624107;

    /**
     * The name is used as it stands; renaming it means editing every reader, while its value
     * 2131624108 stays as written.
     */
    public static final int hiad_adscore_permission_dialog_cotent = 2131624108;

    public static final int hiad_adscore_permission_dialog_parent_item = 2131624109;

    public static final int hiad_adscore_reward_pure_video_view = 2131624110;

    public static final int hiad_adscore_view_video = 2131624111;

    public static final int hiad_app_allow_install_dialog_cotent = 2131624113;

    public static final int hiad_app_download_elderly_font_with_animation_template = 2131624114;

    public static final int hiad_app_download_with_animation_template = 2131624115;

    public static final int hiad_ar_item_detail = 2131624116;

    public static final int hiad_ar_layout = 2131624117;

    public static final int hiad_compliance_activity = 2131624124;

    public static final int hiad_compliance_choice_view = 2131624125;

    public static final int hiad_custom_emui_action_bar = 2131624126;

    public static final int hiad_dialog_permission_setting = 2131624127;

    public static final int hiad_domestic_dsa_view_core = 2131624129;

    public static final int hiad_domestic_dsa_view_core_tv = 2131624130;

    public static final int hiad_full_screen_notity_layout = 2131624134;

    public static final int hiad_full_screen_notity_optimize_layout = 2131624135;

    public static final int hiad_install_activity = 2131624136;

    public static final int hiad_interstitial_foldable_landing_details = 2131624137;

    public static final int hiad_interstitial_half_layout = 2131624138;

    public static final int hiad_interstitial_landing_details = 2131624139;

    /**
     * The plain, 3, 4 and 5 interstitial layouts take 2131624140 to 2131624143 in that order, one
     * apart.
     */
    public static final int hiad_interstitial_layout = 2131624140;

    public static final int hiad_interstitial_layout3 = 2131624141;

    public static final int hiad_interstitial_layout4 = 2131624142;

    public static final int hiad_interstitial_layout5 = 2131624143;

    public static final int hiad_landing_app_detail = 2131624144;

    public static final int hiad_landing_app_detail_half = 2131624145;

    public static final int hiad_landing_app_detail_insretemplate4 = 2131624146;

    public static final int hiad_landing_app_detail_template_custom = 2131624147;

    public static final int hiad_landing_elderly_friendly_detail = 2131624148;

    public static final int hiad_landing_elderly_friendly_detail_half = 2131624149;

    public static final int hiad_landing_expand_button_detail = 2131624150;

    public static final int hiad_landing_expand_button_detail_half = 2131624151;

    public static final int hiad_landing_play_download_button = 2131624152;

    public static final int hiad_layout_page_load_fail = 2131624153;

    public static final int hiad_linked_app_detail = 2131624159;

    public static final int hiad_linked_land_view = 2131624160;

    public static final int hiad_linked_native_video_control_panel = 2131624161;

    public static final int hiad_linked_native_video_view = 2131624162;

    public static final int hiad_loading_dialog_content = 2131624163;

    public static final int hiad_reward_endcard = 2131624172;

    public static final int hiad_reward_land_endcard = 2131624173;

    /**
     * The reward layouts follow the same pattern with 2131624174 to 2131624177 for the plain, 3, 4
     * and 5 variants.
     */
    public static final int hiad_reward_layout = 2131624174;

    public static final int hiad_reward_layout3 = 2131624175;

    public static final int hiad_reward_layout4 = 2131624176;

    public static final int hiad_reward_layout5 = 2131624177;

    public static final int hiad_reward_popup = 2131624178;

    public static final int hiad_transparency_dialog_core = 2131624184;

    public static final int hiad_transparency_dialog_core_splash = 2131624185;

    public static final int hiad_transparency_dialog_core_tv = 2131624186;

    /**
     * The notification_ group is one unbroken run, fifteen names on 2131624396 through 2131624410.
     */
    public static final int notification_action = 2131624396;

    public static final int notification_action_tombstone = 2131624397;

    public static final int notification_media_action = 2131624398;

    public static final int notification_media_cancel_action = 2131624399;

    public static final int notification_template_big_media = 2131624400;

    public static final int notification_template_big_media_custom = 2131624401;

    public static final int notification_template_big_media_narrow = 2131624402;

    public static final int notification_template_big_media_narrow_custom = 2131624403;

    public static final int notification_template_custom_big = 2131624404;

    public static final int notification_template_icon_group = 2131624405;

    public static final int notification_template_lines_media = 2131624406;

    public static final int notification_template_media = 2131624407;

    public static final int notification_template_media_custom = 2131624408;

    public static final int notification_template_part_chronometer = 2131624409;

    public static final int notification_template_part_time = 2131624410;

    /**
     * The four oaid setting variants use 2131624416 to 2131624419, each _hm id one above its plain
     * twin.
     */
    public static final int opendevice_oaid_setting = 2131624416;

    public static final int opendevice_oaid_setting_hm = 2131624417;

    public static final int opendevice_oaid_setting_more = 2131624418;

    public static final int opendevice_oaid_setting_more_hm = 2131624419;

    public static final int opendevice_simple_web = 2131624420;

    public static final int opendevice_web = 2131624421;

    /**
     * After a gap of ten above opendevice_web at 2131624421, the two pps_ ids sit side by side at
     * 2131624431 and 2131624432.
     */
    public static final int pps_activity_landing_page = 2131624431;

    public static final int pps_masking_view = 2131624432;

    /**
     * The three pure_web ids run 2131624437 to 2131624439 in name order, since pure_web_ sorts
     * before pure_webview.
     */
    public static final int pure_web_activity_layout = 2131624437;

    public static final int pure_web_layout = 2131624438;

    public static final int pure_webview_status_view = 2131624439;

    /**
     * Item, multichoice and singlechoice take 2131624452 to 2131624454, one apart.
     */
    public static final int select_dialog_item_material = 2131624452;

    public static final int select_dialog_multichoice_material = 2131624453;

    public static final int select_dialog_singlechoice_material = 2131624454;

    /**
     * The six_elements trio holds 2131624464 to 2131624466; layout sorts after center and elderly,
     * so the plain one gets the highest id.
     */
    public static final int six_elements_center_layout = 2131624464;

    public static final int six_elements_elderly_layout = 2131624465;

    public static final int six_elements_layout = 2131624466;

    public static final int support_simple_spinner_dropdown_item = 2131624469;

    /**
     * 2131624475 lies six above the 2131624469 of support_simple_spinner_dropdown_item.
     */
    public static final int transparency_activity_layout = 2131624475;

    /**
     * Highest id in the class at 2131624511; a constant added below it with a larger value keeps
     * the rising order that makes every value unique.
     */
    public static final int webview_status_view = 2131624511;
}
