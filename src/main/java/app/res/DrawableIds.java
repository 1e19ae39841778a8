/*
 * Maps names to int values, one public static final field each, in a final class with no declared
 * methods. Most fields get their value in their own declaration, so they are constant variables
 * that the Java compiler copies into any class reading them. The rest are blank finals set in the
 * static initializer at the end, so readers fetch them from this class at run time, and the first
 * such read runs that initializer. The values are all distinct and rise in declaration order,
 * which is also alphabetical name order.
 */
package app.res;

/**
 * Every field is static, so instances of the implicit public no-argument constructor carry no
 * state; being final, the class cannot be subclassed to add or shadow entries.
 */
public final class DrawableIds {
    /**
     * This is a constant variable, so a reference such as DrawableIds.abc_ab_share_pack_mtrl_alpha
     * in another class compiles to the literal 2131230782. Editing the value here therefore
     * changes nothing in already compiled callers until they are recompiled too. The abc_ run
     * spans 2131230782 to 2131230862.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230782;
    public static final int abc_action_bar_item_background_material = 2131230783;
    public static final int abc_btn_borderless_material = 2131230784;
    public static final int abc_btn_check_material = 2131230785;
    public static final int abc_btn_check_material_anim = 2131230786;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230787;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230788;
    public static final int abc_btn_colored_material = 2131230789;
    public static final int abc_btn_default_mtrl_shape = 2131230790;
    public static final int abc_btn_radio_material = 2131230791;
    public static final int abc_btn_radio_material_anim = 2131230792;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230793;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230794;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230795;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230796;
    public static final int abc_cab_background_internal_bg = 2131230797;
    public static final int abc_cab_background_top_material = 2131230798;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230799;
    public static final int abc_control_background_material = 2131230800;
    public static final int abc_dialog_material_background = 2131230801;
    public static final int abc_edit_text_material = 2131230802;
    public static final int abc_ic_ab_back_material = 2131230803;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230804;
    /**
     * The value steps by two from the previous field (2131230804 to 2131230806), so no field here
     * holds 2131230805. Likewise 2131230815 is skipped before abc_ic_search_api_material. Code
     * that derives a neighbour by adding one to a value would land on a number no field here has.
     */
    public static final int abc_ic_clear_material = 2131230806;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230807;
    public static final int abc_ic_go_search_api_material = 2131230808;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230809;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230810;
    public static final int abc_ic_menu_overflow_material = 2131230811;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230812;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230813;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230814;
    public static final int abc_ic_search_api_material = 2131230816;
    public static final int abc_ic_voice_search_api_material = 2131230817;
    public static final int abc_item_background_holo_dark = 2131230818;
    public static final int abc_item_background_holo_light = 2131230819;
    public static final int abc_list_divider_material = 2131230820;
    public static final int abc_list_divider_mtrl_alpha = 2131230821;
    public static final int abc_list_focused_holo = 2131230822;
    public static final int abc_list_longpressed_holo = 2131230823;
    public static final int abc_list_pressed_holo_dark = 2131230824;
    public static final int abc_list_pressed_holo_light = 2131230825;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230826;
    public static final int abc_list_selector_background_transition_holo_light = 2131230827;
    public static final int abc_list_selector_disabled_holo_dark = 2131230828;
    public static final int abc_list_selector_disabled_holo_light = 2131230829;
    public static final int abc_list_selector_holo_dark = 2131230830;
    public static final int abc_list_selector_holo_light = 2131230831;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230832;
    public static final int abc_popup_background_mtrl_mult = 2131230833;
    public static final int abc_ratingbar_indicator_material = 2131230834;
    public static final int abc_ratingbar_material = 2131230835;
    public static final int abc_ratingbar_small_material = 2131230836;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230837;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230838;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230839;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230840;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230841;
    public static final int abc_seekbar_thumb_material = 2131230842;
    public static final int abc_seekbar_tick_mark_material = 2131230843;
    public static final int abc_seekbar_track_material = 2131230844;
    public static final int abc_spinner_mtrl_am_alpha = 2131230845;
    public static final int abc_spinner_textfield_background_material = 2131230846;
    public static final int abc_star_black_48dp = 2131230847;
    public static final int abc_star_half_black_48dp = 2131230848;
    public static final int abc_switch_thumb_material = 2131230849;
    public static final int abc_switch_track_mtrl_alpha = 2131230850;
    public static final int abc_tab_indicator_material = 2131230851;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230852;
    public static final int abc_text_cursor_material = 2131230853;
    public static final int abc_text_select_handle_left_mtrl = 2131230854;
    public static final int abc_text_select_handle_middle_mtrl = 2131230855;
    public static final int abc_text_select_handle_right_mtrl = 2131230856;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230857;
    public static final int abc_textfield_default_mtrl_alpha = 2131230858;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230859;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230860;
    public static final int abc_textfield_search_material = 2131230861;
    public static final int abc_vector_test = 2131230862;
    /**
     * The btn_ run starts with a jump from 2131230862 to 2131230990. Inside it, 2131230994 is held
     * by no field, between btn_checkbox_unchecked_to_checked_mtrl_animation and
     * btn_radio_off_mtrl.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230990;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230991;
    public static final int btn_checkbox_unchecked_mtrl = 2131230992;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230993;
    public static final int btn_radio_off_mtrl = 2131230995;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230996;
    public static final int btn_radio_on_mtrl = 2131230997;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230998;
    /**
     * This single value, 2131231049, sits alone between the btn_ run, which ends at 2131230998,
     * and the hiad_ run, which starts at 2131231395.
     */
    public static final int dialog_bg = 2131231049;
    /**
     * This is a blank final, so Java requires exactly one assignment to it in the static block
     * below, or compilation fails. Its value, 2131231395, is not a constant expression, so the
     * field cannot serve as a switch case label or an annotation element value. Each read from
     * another class goes through this field, and the first such read triggers initialization of
     * this class.
     */
    public static final int hiad_ad_adchoice;
    public static final int hiad_ad_whythisad_i;
    /**
     * This field is declared with its initializer right after two blank finals, yet order still
     * follows value: the static block gives the two fields above 2131231395 and 2131231396, just
     * under this 2131231397.
     */
    public static final int hiad_allow_install_checkbox_bg = 2131231397;
    public static final int hiad_allow_install_close = 2131231398;
    public static final int hiad_app_allow_install_dialog_bg = 2131231399;
    public static final int hiad_app_allow_install_dialog_btn_bg = 2131231400;
    /**
     * Four blank finals are set in the static block: hiad_app_down_btn_installing, _normal and
     * _processing, and hiad_app_down_cancel_btn get 2131231401, 2131231403, 2131231405 and
     * 2131231407. The steps of two leave 2131231402, 2131231404, 2131231406 and 2131231408 held by
     * no field here.
     */
    public static final int hiad_app_down_btn_installing;
    public static final int hiad_app_down_btn_normal;
    public static final int hiad_app_down_btn_processing;
    public static final int hiad_app_down_cancel_btn;
    public static final int hiad_ar_btn_3d_chosen = 2131231409;
    public static final int hiad_ar_btn_3d_unchosen = 2131231410;
    public static final int hiad_ar_btn_ar_chosen = 2131231411;
    public static final int hiad_ar_btn_ar_unchosen = 2131231412;
    public static final int hiad_ar_detail_card = 2131231413;
    public static final int hiad_ar_detail_card_button = 2131231414;
    /**
     * This is the only _hm variant of the detail card button, and it gets 2131231415 in the static
     * block. The next declared value, hiad_bg_ad_label at 2131231420, leaves four integers in
     * between with no field.
     */
    public static final int hiad_ar_detail_card_button_hm;
    public static final int hiad_bg_ad_label = 2131231420;
    public static final int hiad_bg_ad_label_half = 2131231421;
    public static final int hiad_bg_ad_source = 2131231422;
    public static final int hiad_bg_permission_circle = 2131231423;
    public static final int hiad_bg_reward_mute_button = 2131231424;
    public static final int hiad_box_checked = 2131231426;
    public static final int hiad_box_uncheck = 2131231427;
    public static final int hiad_btn_bg_selector = 2131231428;
    public static final int hiad_btn_open_normal = 2131231431;
    public static final int hiad_btn_open_pressed = 2131231432;
    /**
     * This field, with hiad_click_hint_arc and hiad_click_hint_hand just below, is a blank final;
     * they get 2131231434, 2131231444 and 2131231445, with a gap of ten before the arc.
     */
    public static final int hiad_chevron_right;
    public static final int hiad_click_hint_arc;
    public static final int hiad_click_hint_hand;
    public static final int hiad_close_btn = 2131231446;
    public static final int hiad_close_button = 2131231447;
    public static final int hiad_default_app_icon;
    public static final int hiad_default_dsp_logo;
    public static final int hiad_default_endcard_bg = 2131231452;
    public static final int hiad_default_popup_bg = 2131231453;
    /**
     * Fourteen consecutive blank finals, from here through
     * hiad_extand_landing_app_down_btn_pre_scan_elderly, receive 2131231456 through 2131231469 in
     * declaration order, one apart. As a result, the plain, _elderly, _hm and _hm_elderly variants
     * of each button hold adjacent values.
     */
    public static final int hiad_extand_app_down_btn_installing;
    public static final int hiad_extand_app_down_btn_installing_elderly;
    public static final int hiad_extand_app_down_btn_installing_hm;
    public static final int hiad_extand_app_down_btn_installing_hm_elderly;
    public static final int hiad_extand_app_down_btn_processing;
    public static final int hiad_extand_app_down_btn_processing_elderly;
    public static final int hiad_extand_app_down_btn_processing_hm;
    public static final int hiad_extand_app_down_btn_processing_hm_elderly;
    public static final int hiad_extand_landing_app_down_btn_normal;
    public static final int hiad_extand_landing_app_down_btn_normal_elderly;
    public static final int hiad_extand_landing_app_down_btn_normal_hm;
    public static final int hiad_extand_landing_app_down_btn_normal_hm_elderly;
    public static final int hiad_extand_landing_app_down_btn_pre_scan;
    public static final int hiad_extand_landing_app_down_btn_pre_scan_elderly;
    public static final int hiad_feedback_inner_view_row_tv = 2131231470;
    /**
     * The static block gives this field 2131231472, so 2131231471 is unused between
     * hiad_feedback_inner_view_row_tv (2131231470) and this entry. The initialized
     * hiad_feedback_sharp follows at 2131231473.
     */
    public static final int hiad_feedback_right_arrow;
    public static final int hiad_feedback_sharp = 2131231473;
    public static final int hiad_feedback_sharp_tv = 2131231474;
    public static final int hiad_feedback_view_bg = 2131231475;
    public static final int hiad_feedback_view_row = 2131231476;
    public static final int hiad_feedback_view_row_tv = 2131231477;
    /**
     * Both hiad_filled_circle (2131231478) and hiad_hollow_circle (2131231483) are blank finals;
     * the four integers between them belong to no field here.
     */
    public static final int hiad_filled_circle;
    public static final int hiad_hollow_circle;
    public static final int hiad_ic_details_more_normal = 2131231484;
    public static final int hiad_ic_load_fail;
    public static final int hiad_installed_notify_close = 2131231487;
    public static final int hiad_installed_notify_optimize_close = 2131231488;
    public static final int hiad_installed_notify_view_bg = 2131231489;
    public static final int hiad_installed_notify_view_down_btn_normal = 2131231490;
    public static final int hiad_installed_notify_view_optimize_bg = 2131231491;
    public static final int hiad_landing_app_down_btn_normal = 2131231492;
    public static final int hiad_landing_close_btn = 2131231493;
    public static final int hiad_landing_details_dialog_bg = 2131231494;
    public static final int hiad_landing_webview_load_fail = 2131231495;
    /**
     * Blank finals and initialized fields interleave within one run of values.
     * hiad_linked_video_fullscreen is declared with 2131231498, while its neighbours get
     * 2131231496–2131231497 and 2131231499–2131231503 from the static block. So whether a field is
     * a constant variable cannot be told from its neighbours.
     */
    public static final int hiad_linked_app_down_btn_installing;
    public static final int hiad_linked_app_down_btn_installing_elderly;
    public static final int hiad_linked_video_fullscreen = 2131231498;
    public static final int hiad_linked_video_pause;
    public static final int hiad_linked_video_play;
    public static final int hiad_linked_video_refresh;
    public static final int hiad_linked_voice_off;
    public static final int hiad_linked_voice_on;
    public static final int hiad_loading_image;
    public static final int hiad_network_error_tv;
    public static final int hiad_opendevice_arrow_hm;
    public static final int hiad_play = 2131231509;
    /**
     * Eight blank finals, down to hiad_ppswebview_app_down_btn_processing_hm_elderly, take
     * 2131231510 through 2131231517 in the same variant order as the hiad_extand_ run above.
     */
    public static final int hiad_ppswebview_app_down_btn_installing;
    public static final int hiad_ppswebview_app_down_btn_installing_elderly;
    public static final int hiad_ppswebview_app_down_btn_installing_hm;
    public static final int hiad_ppswebview_app_down_btn_installing_hm_elderly;
    public static final int hiad_ppswebview_app_down_btn_processing;
    public static final int hiad_ppswebview_app_down_btn_processing_elderly;
    public static final int hiad_ppswebview_app_down_btn_processing_hm;
    public static final int hiad_ppswebview_app_down_btn_processing_hm_elderly;
    public static final int hiad_scan;
    /**
     * hiad_selector_3d_btn and hiad_selector_ar_btn hold 2131231519 and 2131231520. Then the
     * values jump to hiad_switch_close at 2131231528.
     */
    public static final int hiad_selector_3d_btn = 2131231519;
    public static final int hiad_selector_ar_btn = 2131231520;
    public static final int hiad_switch_close = 2131231528;
    public static final int hiad_switch_open = 2131231529;
    public static final int hiad_switch_open_eink = 2131231530;
    public static final int hiad_switch_open_emui = 2131231531;
    /**
     * hiad_switch_selector and hiad_switch_selector_switchenable_emui are blank finals set to
     * 2131231532 and 2131231533, directly after the initialized hiad_switch_open_emui at
     * 2131231531.
     */
    public static final int hiad_switch_selector;
    public static final int hiad_switch_selector_switchenable_emui;
    public static final int hiad_template_sound;
    public static final int hiad_template_sound_off;
    public static final int hiad_trial_play_btn = 2131231536;
    public static final int hiad_trial_play_btn2;
    public static final int hiad_video_buffer_progress = 2131231538;
    public static final int hiad_video_mute;
    public static final int hiad_video_progress_horizontal = 2131231540;
    public static final int hiad_video_progress_horizontal_hm = 2131231541;
    public static final int hiad_video_seekbar_thumb = 2131231542;
    public static final int hiad_video_unmute;
    /**
     * hms_core_icon, at 2131231544, sits one above the blank final hiad_video_unmute (2131231543),
     * which closes the hiad_ run.
     */
    public static final int hms_core_icon = 2131231544;
    public static final int hw_button_bg_abortdownload = 2131231550;
    public static final int hw_button_bg_download = 2131231551;
    public static final int hw_button_bg_emui10 = 2131231552;
    public static final int hwbutton_text_normal_emui = 2131231564;
    /**
     * This is the only blank final outside the hiad_ and opendevice_ prefixes. The static block
     * gives it 2131231617, between hwbutton_text_normal_emui (2131231564) and
     * notification_action_background (2131231828).
     */
    public static final int ic_opendevice_ic_public_arrow_right_emui10;
    /**
     * The notification run covers 2131231828 to 2131231840, except 2131231836, which no field
     * holds, between notification_icon_background and notification_template_icon_bg.
     */
    public static final int notification_action_background = 2131231828;
    public static final int notification_bg = 2131231829;
    public static final int notification_bg_low = 2131231830;
    public static final int notification_bg_low_normal = 2131231831;
    public static final int notification_bg_low_pressed = 2131231832;
    public static final int notification_bg_normal = 2131231833;
    public static final int notification_bg_normal_pressed = 2131231834;
    public static final int notification_icon_background = 2131231835;
    public static final int notification_template_icon_bg = 2131231837;
    public static final int notification_template_icon_low_bg = 2131231838;
    public static final int notification_tile_bg = 2131231839;
    public static final int notify_panel_notification_icon_bg = 2131231840;
    /**
     * Seven blank finals, from here through opendevice_ic_wlan_emui10, get 2131231856 to
     * 2131231862. The initialized opendevice_item_normal_selector follows at 2131231863.
     */
    public static final int opendevice_ic_loading_failed;
    public static final int opendevice_ic_loading_failed_emui10;
    public static final int opendevice_ic_public_arrow_right;
    public static final int opendevice_ic_search_network;
    public static final int opendevice_ic_search_network_emui10;
    public static final int opendevice_ic_wlan;
    public static final int opendevice_ic_wlan_emui10;
    public static final int opendevice_item_normal_selector = 2131231863;
    public static final int tooltip_frame_dark = 2131231959;
    public static final int tooltip_frame_light = 2131231960;
    /**
     * transparent_icon, at 2131231964, is the largest value in the class, so a new entry sorted
     * after it by name would keep the rising order only with a larger number.
     */
    public static final int transparent_icon = 2131231964;

    static {
        // The static initializer runs once, when the class is initialized. Reads of the
        // initialized fields are inlined and do not trigger it, so it first runs when a blank
        // final is read. Each assignment here must stay the only one for its field, and removing
        // one leaves that blank final unassigned, which is a compile error. The assignments follow
        // the same order as the declarations above.
        hiad_ad_adchoice = 2131231395;
        hiad_ad_whythisad_i = 2131231396;
        hiad_app_down_btn_installing = 2131231401;
        hiad_app_down_btn_normal = 2131231403;
        hiad_app_down_btn_processing = 2131231405;
        hiad_app_down_cancel_btn = 2131231407;
        hiad_ar_detail_card_button_hm = 2131231415;
        hiad_chevron_right = 2131231434;
        hiad_click_hint_arc = 2131231444;
        hiad_click_hint_hand = 2131231445;
        hiad_default_app_icon = 2131231450;
        hiad_default_dsp_logo = 2131231451;
        hiad_extand_app_down_btn_installing = 2131231456;
        hiad_extand_app_down_btn_installing_elderly = 2131231457;
        hiad_extand_app_down_btn_installing_hm = 2131231458;
        hiad_extand_app_down_btn_installing_hm_elderly = 2131231459;
        hiad_extand_app_down_btn_processing = 2131231460;
        hiad_extand_app_down_btn_processing_elderly = 2131231461;
        hiad_extand_app_down_btn_processing_hm = 2131231462;
        hiad_extand_app_down_btn_processing_hm_elderly = 2131231463;
        hiad_extand_landing_app_down_btn_normal = 2131231464;
        hiad_extand_landing_app_down_btn_normal_elderly = 2131231465;
        hiad_extand_landing_app_down_btn_normal_hm = 2131231466;
        hiad_extand_landing_app_down_btn_normal_hm_elderly = 2131231467;
        hiad_extand_landing_app_down_btn_pre_scan = 2131231468;
        hiad_extand_landing_app_down_btn_pre_scan_elderly = 2131231469;
        hiad_feedback_right_arrow = 2131231472;
        hiad_filled_circle = 2131231478;
        hiad_hollow_circle = 2131231483;
        hiad_ic_load_fail = 2131231485;
        hiad_linked_app_down_btn_installing = 2131231496;
        hiad_linked_app_down_btn_installing_elderly = 2131231497;
        hiad_linked_video_pause = 2131231499;
        hiad_linked_video_play = 2131231500;
        hiad_linked_video_refresh = 2131231501;
        hiad_linked_voice_off = 2131231502;
        hiad_linked_voice_on = 2131231503;
        hiad_loading_image = 2131231504;
        hiad_network_error_tv = 2131231506;
        hiad_opendevice_arrow_hm = 2131231507;
        hiad_ppswebview_app_down_btn_installing = 2131231510;
        hiad_ppswebview_app_down_btn_installing_elderly = 2131231511;
        hiad_ppswebview_app_down_btn_installing_hm = 2131231512;
        hiad_ppswebview_app_down_btn_installing_hm_elderly = 2131231513;
        hiad_ppswebview_app_down_btn_processing = 2131231514;
        hiad_ppswebview_app_down_btn_processing_elderly = 2131231515;
        hiad_ppswebview_app_down_btn_processing_hm = 2131231516;
        hiad_ppswebview_app_down_btn_processing_hm_elderly = 2131231517;
        hiad_scan = 2131231518;
        hiad_switch_selector = 2131231532;
        hiad_switch_selector_switchenable_emui = 2131231533;
        hiad_template_sound = 2131231534;
        hiad_template_sound_off = 2131231535;
        hiad_trial_play_btn2 = 2131231537;
        hiad_video_mute = 2131231539;
        hiad_video_unmute = 2131231543;
        // This value, 2131231617, falls between the hiad_ values before it and the opendevice_
        // values after it, which matches the field's alphabetical place among the declarations.
        ic_opendevice_ic_public_arrow_right_emui10 = 2131231617;
        opendevice_ic_loading_failed = 2131231856;
        opendevice_ic_loading_failed_emui10 = 2131231857;
        opendevice_ic_public_arrow_right = 2131231858;
        opendevice_ic_search_network = 2131231859;
        opendevice_ic_search_network_emui10 = 2131231860;
        opendevice_ic_wlan = 2131231861;
        // This is the last assignment. opendevice_ic_wlan_emui10 gets 2131231862, one below the
        // initialized opendevice_item_normal_selector at 2131231863.
        opendevice_ic_wlan_emui10 = 2131231862;
    }
}
