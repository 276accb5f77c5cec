/*
 * Holds one int constant per drawable name, the form in which Android code refers to drawable
 * resources by number. Nothing here computes or changes at run time: every member is a static
 * final int set from a literal, so callers read values and share no mutable state, and there is no
 * call order to respect. Down the listing the names run in ascending character order and the
 * values rise with them, though not always by one. Because each field is a compile-time constant,
 * code that reads one copies the number into itself when it is compiled.
 */
package com.zero.xbzx;

/**
 * Declared final with only static constants and a private constructor, so it can be neither
 * subclassed nor instantiated; every use is a static read such as R$drawable.alipay. Because the
 * initialisers are constant expressions, any field can serve as a case label in a switch. Within
 * this class the values never repeat, so such a switch cannot end up with two equal labels.
 */
public final class R$drawable {
  /**
   * The seven names with a leading double underscore come first because '_' sorts before the
   * lowercase letters. Their values run without a break from 2131230726 here to 2131230732 at
   * __picker_ic_photo_black_48dp.
   */
  public static final int __picker_checkbox_marked = 2131230726;

  public static final int __picker_checkbox_n = 2131230727;

  public static final int __picker_ic_broken_image_black_48dp = 2131230728;

  public static final int __picker_ic_camera_n = 2131230729;

  public static final int __picker_ic_camera_p = 2131230730;

  public static final int __picker_ic_delete_p = 2131230731;

  public static final int __picker_ic_photo_black_48dp = 2131230732;

  /**
   * The abc_ block runs without a break from 2131230733 here to 2131230818 at abc_vector_test.
   * That is 86 fields and 86 values, and it follows on directly from
   * __picker_ic_photo_black_48dp's 2131230732.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230733;

  public static final int abc_action_bar_item_background_material = 2131230734;

  public static final int abc_btn_borderless_material = 2131230735;

  public static final int abc_btn_check_material = 2131230736;

  public static final int abc_btn_check_material_anim = 2131230737;

  /**
   * The numeric suffixes in a name are not offsets. The names end in _000 and _015, but the values
   * 2131230738 and 2131230739 differ by one, not by fifteen.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230738;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230739;

  public static final int abc_btn_colored_material = 2131230740;

  public static final int abc_btn_default_mtrl_shape = 2131230741;

  public static final int abc_btn_radio_material = 2131230742;

  public static final int abc_btn_radio_material_anim = 2131230743;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230744;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230745;

  /**
   * Likewise, the suffixes _00001 and _00012 map to the adjacent values 2131230746 and 2131230747,
   * so the number inside a name cannot be used to compute a value.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230746;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230747;

  public static final int abc_cab_background_internal_bg = 2131230748;

  public static final int abc_cab_background_top_material = 2131230749;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230750;

  public static final int abc_control_background_material = 2131230751;

  public static final int abc_dialog_material_background = 2131230752;

  public static final int abc_edit_text_material = 2131230753;

  public static final int abc_ic_ab_back_material = 2131230754;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230755;

  public static final int abc_ic_clear_material = 2131230756;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230757;

  public static final int abc_ic_go_search_api_material = 2131230758;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230759;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230760;

  public static final int abc_ic_menu_overflow_material = 2131230761;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230762;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230763;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230764;

  public static final int abc_ic_search_api_material = 2131230765;

  /**
   * The sizes in these names, 16dp, 36dp and 48dp, are not encoded in the numbers. The three take
   * 2131230766, 2131230767 and 2131230768 only because they sort next to each other.
   */
  public static final int abc_ic_star_black_16dp = 2131230766;

  public static final int abc_ic_star_black_36dp = 2131230767;

  public static final int abc_ic_star_black_48dp = 2131230768;

  public static final int abc_ic_star_half_black_16dp = 2131230769;

  public static final int abc_ic_star_half_black_36dp = 2131230770;

  public static final int abc_ic_star_half_black_48dp = 2131230771;

  public static final int abc_ic_voice_search_api_material = 2131230772;

  public static final int abc_item_background_holo_dark = 2131230773;

  public static final int abc_item_background_holo_light = 2131230774;

  public static final int abc_list_divider_material = 2131230775;

  public static final int abc_list_divider_mtrl_alpha = 2131230776;

  public static final int abc_list_focused_holo = 2131230777;

  public static final int abc_list_longpressed_holo = 2131230778;

  public static final int abc_list_pressed_holo_dark = 2131230779;

  public static final int abc_list_pressed_holo_light = 2131230780;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230781;

  public static final int abc_list_selector_background_transition_holo_light = 2131230782;

  public static final int abc_list_selector_disabled_holo_dark = 2131230783;

  public static final int abc_list_selector_disabled_holo_light = 2131230784;

  public static final int abc_list_selector_holo_dark = 2131230785;

  public static final int abc_list_selector_holo_light = 2131230786;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230787;

  public static final int abc_popup_background_mtrl_mult = 2131230788;

  public static final int abc_ratingbar_indicator_material = 2131230789;

  public static final int abc_ratingbar_material = 2131230790;

  public static final int abc_ratingbar_small_material = 2131230791;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230792;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230793;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230794;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230795;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230796;

  public static final int abc_seekbar_thumb_material = 2131230797;

  public static final int abc_seekbar_tick_mark_material = 2131230798;

  public static final int abc_seekbar_track_material = 2131230799;

  public static final int abc_spinner_mtrl_am_alpha = 2131230800;

  public static final int abc_spinner_textfield_background_material = 2131230801;

  public static final int abc_switch_thumb_material = 2131230802;

  public static final int abc_switch_track_mtrl_alpha = 2131230803;

  public static final int abc_tab_indicator_material = 2131230804;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230805;

  public static final int abc_text_cursor_material = 2131230806;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131230807;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230808;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230809;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230810;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230811;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230812;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230813;

  public static final int abc_textfield_default_mtrl_alpha = 2131230814;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230815;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230816;

  public static final int abc_textfield_search_material = 2131230817;

  public static final int abc_vector_test = 2131230818;

  /**
   * about_question takes 2131230819, the value right after abc_vector_test. The next field then
   * jumps to 2131230822, so the two values in between belong to no field in this class.
   */
  public static final int about_question = 2131230819;

  public static final int ai_answer_record_bg = 2131230822;

  /**
   * alipay is 2131230826, four above ai_answer_record_bg's 2131230822. Neighbouring names
   * therefore do not guarantee neighbouring values.
   */
  public static final int alipay = 2131230826;

  public static final int answer_correct_checked = 2131230828;

  public static final int answer_correct_nor = 2131230829;

  public static final int answer_ing = 2131230830;

  public static final int answer_more_type = 2131230831;

  public static final int answer_more_type_checked = 2131230832;

  public static final int answer_progress = 2131230833;

  public static final int answer_progress_bg = 2131230834;

  public static final int answer_quickly = 2131230835;

  public static final int answer_quickly_checked = 2131230836;

  public static final int answer_type_item_bg_selector = 2131230837;

  /**
   * The sequence jumps from 2131230837 at answer_type_item_bg_selector to 2131230842 here.
   * ask_tip_icon then takes 2131230844, skipping one more value.
   */
  public static final int ask_star_complete_bottom_bg = 2131230842;

  public static final int ask_tip_icon = 2131230844;

  public static final int avd_hide_password = 2131230847;

  public static final int avd_show_password = 2131230848;

  public static final int bar_back = 2131230849;

  /**
   * bg_draw1, bg_draw13 and bg_draw15 take 2131230850, 2131230851 and 2131230852. The digits in
   * the names say nothing about the gaps between the values.
   */
  public static final int bg_draw1 = 2131230850;

  public static final int bg_draw13 = 2131230851;

  public static final int bg_draw15 = 2131230852;

  public static final int bg_emoticon = 2131230853;

  public static final int bg_emoticon_pressed = 2131230854;

  public static final int bg_jd_picker = 2131230855;

  public static final int bg_unchecked = 2131230856;

  public static final int biz_video_progress_thumb = 2131230857;

  public static final int blue_90_round = 2131230858;

  public static final int blue_cursor_color = 2131230859;

  public static final int btn_camera_flash = 2131230860;

  public static final int btn_check_like_selector = 2131230861;

  public static final int btn_check_selector = 2131230862;

  /**
   * The four checkbox entries from here to btn_checkbox_unchecked_to_checked_mtrl_animation are
   * consecutive values, 2131230863 to 2131230867. Their order comes from name sorting, so
   * btn_checkbox_selector sits between the two animation entries.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230863;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230864;

  public static final int btn_checkbox_selector = 2131230865;

  public static final int btn_checkbox_unchecked_mtrl = 2131230866;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230867;

  public static final int btn_common_radio_blue_selector = 2131230868;

  public static final int btn_common_radio_yellow_selector = 2131230869;

  public static final int btn_concat = 2131230870;

  public static final int btn_delete = 2131230871;

  public static final int btn_flash_off = 2131230872;

  public static final int btn_flash_on = 2131230873;

  public static final int btn_flash_selector = 2131230874;

  public static final int btn_multi_bg = 2131230875;

  public static final int btn_radio_gender_man_selector = 2131230876;

  public static final int btn_radio_gender_woman_selector = 2131230877;

  /**
   * The four btn_radio_ entries take 2131230878 to 2131230881 in name order: off, off-to-on, on,
   * on-to-off.
   */
  public static final int btn_radio_off_mtrl = 2131230878;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230879;

  public static final int btn_radio_on_mtrl = 2131230880;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230881;

  public static final int btn_record = 2131230882;

  public static final int btn_recorder_normal = 2131230883;

  public static final int btn_remind_selector = 2131230884;

  public static final int btn_send_image_bg = 2131230885;

  public static final int btn_switch_camera = 2131230886;

  public static final int btn_teacher_quotation_select = 2131230887;

  public static final int btn_teacher_record_normal = 2131230888;

  public static final int btn_teacher_recording = 2131230889;

  public static final int btn_teacher_recording_oval = 2131230890;

  public static final int btn_teacher_recording_rectangle = 2131230891;

  public static final int btn_toolbtn_bg = 2131230892;

  public static final int btn_voice_or_text_keyboard = 2131230893;

  public static final int business_card_bg = 2131230894;

  public static final int calendar_arr_bg = 2131230895;

  public static final int camera_choice = 2131230896;

  public static final int camera_close = 2131230897;

  public static final int camera_facing = 2131230898;

  public static final int camera_flash_close = 2131230899;

  public static final int camera_flash_open = 2131230900;

  public static final int cancel = 2131230901;

  public static final int challenge_progress = 2131230902;

  public static final int challenge_progress_bg = 2131230903;

  /**
   * chat_bottom_shadow_bg is 2131230905, two above challenge_progress_bg's 2131230903, so the
   * numbering skips one value here.
   */
  public static final int chat_bottom_shadow_bg = 2131230905;

  public static final int chat_voice_or_text = 2131230906;

  public static final int chat_waiter_bg = 2131230907;

  /**
   * checked_star is 2131230911, four above chat_waiter_bg's 2131230907.
   */
  public static final int checked_star = 2131230911;

  public static final int circle_text = 2131230912;

  public static final int city_bg_l = 2131230913;

  public static final int cityitem_click = 2131230914;

  public static final int class_item_select_bg = 2131230915;

  public static final int close_button = 2131230916;

  public static final int code = 2131230917;

  public static final int code_line_selector = 2131230918;

  public static final int comment_video_normal = 2131230919;

  public static final int commit_correct_tip_bg = 2131230920;

  public static final int common_back_gray = 2131230921;

  public static final int common_bg_ripple_effect = 2131230922;

  public static final int common_card_md_layer = 2131230923;

  public static final int common_cbx_off = 2131230924;

  public static final int common_cbx_on = 2131230925;

  public static final int common_check_box_selector = 2131230926;

  public static final int common_dialog_bg = 2131230927;

  public static final int common_gradient_bg = 2131230928;

  public static final int common_gradient_blue_bg = 2131230929;

  public static final int common_gradient_status_purple = 2131230930;

  public static final int common_half_transparent_corner_bg = 2131230931;

  public static final int common_item_divider_shape = 2131230932;

  public static final int common_item_white_bg = 2131230933;

  public static final int common_next_btn_white_enable = 2131230934;

  public static final int common_popup_bg = 2131230935;

  public static final int common_student_header = 2131230936;

  public static final int common_teacher_header = 2131230937;

  public static final int common_white_bottom_stroke_corner_bg = 2131230938;

  public static final int common_window_md_shape = 2131230939;

  public static final int corners_review_send = 2131230940;

  public static final int correction_work_subject_bg = 2131230941;

  /**
   * default_favor is 2131230951, ten above correction_work_subject_bg's 2131230941. This is one of
   * the larger steps between neighbouring fields.
   */
  public static final int default_favor = 2131230951;

  public static final int design_bottom_navigation_item_background = 2131230952;

  public static final int design_fab_background = 2131230953;

  public static final int design_ic_visibility = 2131230954;

  public static final int design_ic_visibility_off = 2131230955;

  public static final int design_password_eye = 2131230956;

  public static final int design_snackbar_background = 2131230957;

  public static final int dialog_bg_selector = 2131230958;

  public static final int dialog_cancel_x_bg = 2131230959;

  public static final int dialog_gray_bg = 2131230960;

  public static final int dialog_loading = 2131230961;

  public static final int dialog_loading_bg = 2131230962;

  public static final int dialog_radius_10_bg = 2131230963;

  public static final int dialog_top_radius_11_bg = 2131230964;

  public static final int dialog_white_bg = 2131230965;

  public static final int dialog_white_bg_press = 2131230966;

  public static final int division_bg = 2131230968;

  public static final int duihuanhaoli = 2131230969;

  public static final int edit_pwd_hide = 2131230970;

  public static final int edit_pwd_show = 2131230971;

  public static final int edit_text_cursor = 2131230972;

  public static final int edittext_bg = 2131230973;

  public static final int edittext_focused = 2131230974;

  public static final int edittext_normal = 2131230975;

  public static final int empty_drawable = 2131230976;

  public static final int enlarge_fullscreen = 2131230977;

  public static final int evaluate_blue_bg = 2131230978;

  public static final int evaluate_white_semicircle_bg = 2131230979;

  public static final int exchage_gift_card_edt_bg = 2131230980;

  /**
   * The exo_ block runs without a break from 2131230981 here to 2131231061 at
   * exo_styled_controls_vr. That is 81 fields and 81 values.
   */
  public static final int exo_controls_fastforward = 2131230981;

  public static final int exo_controls_fullscreen_enter = 2131230982;

  public static final int exo_controls_fullscreen_exit = 2131230983;

  public static final int exo_controls_next = 2131230984;

  public static final int exo_controls_pause = 2131230985;

  public static final int exo_controls_play = 2131230986;

  public static final int exo_controls_previous = 2131230987;

  public static final int exo_controls_repeat_all = 2131230988;

  public static final int exo_controls_repeat_off = 2131230989;

  public static final int exo_controls_repeat_one = 2131230990;

  public static final int exo_controls_rewind = 2131230991;

  public static final int exo_controls_shuffle_off = 2131230992;

  public static final int exo_controls_shuffle_on = 2131230993;

  public static final int exo_controls_vr = 2131230994;

  public static final int exo_edit_mode_logo = 2131230995;

  public static final int exo_ic_audiotrack = 2131230996;

  public static final int exo_ic_check = 2131230997;

  public static final int exo_ic_chevron_left = 2131230998;

  public static final int exo_ic_chevron_right = 2131230999;

  public static final int exo_ic_default_album_image = 2131231000;

  public static final int exo_ic_forward = 2131231001;

  public static final int exo_ic_fullscreen_enter = 2131231002;

  public static final int exo_ic_fullscreen_exit = 2131231003;

  public static final int exo_ic_pause_circle_filled = 2131231004;

  public static final int exo_ic_play_circle_filled = 2131231005;

  public static final int exo_ic_rewind = 2131231006;

  public static final int exo_ic_settings = 2131231007;

  public static final int exo_ic_skip_next = 2131231008;

  public static final int exo_ic_skip_previous = 2131231009;

  public static final int exo_ic_speed = 2131231010;

  public static final int exo_ic_subtitle_off = 2131231011;

  public static final int exo_ic_subtitle_on = 2131231012;

  public static final int exo_icon_circular_play = 2131231013;

  public static final int exo_icon_fastforward = 2131231014;

  public static final int exo_icon_fullscreen_enter = 2131231015;

  public static final int exo_icon_fullscreen_exit = 2131231016;

  public static final int exo_icon_next = 2131231017;

  public static final int exo_icon_pause = 2131231018;

  public static final int exo_icon_play = 2131231019;

  public static final int exo_icon_previous = 2131231020;

  public static final int exo_icon_repeat_all = 2131231021;

  public static final int exo_icon_repeat_off = 2131231022;

  public static final int exo_icon_repeat_one = 2131231023;

  public static final int exo_icon_rewind = 2131231024;

  public static final int exo_icon_shuffle_off = 2131231025;

  public static final int exo_icon_shuffle_on = 2131231026;

  public static final int exo_icon_stop = 2131231027;

  public static final int exo_icon_vr = 2131231028;

  public static final int exo_notification_fastforward = 2131231029;

  public static final int exo_notification_next = 2131231030;

  public static final int exo_notification_pause = 2131231031;

  public static final int exo_notification_play = 2131231032;

  public static final int exo_notification_previous = 2131231033;

  public static final int exo_notification_rewind = 2131231034;

  public static final int exo_notification_small_icon = 2131231035;

  public static final int exo_notification_stop = 2131231036;

  public static final int exo_ripple_ffwd = 2131231037;

  public static final int exo_ripple_rew = 2131231038;

  public static final int exo_rounded_rectangle = 2131231039;

  public static final int exo_styled_controls_audiotrack = 2131231040;

  public static final int exo_styled_controls_check = 2131231041;

  public static final int exo_styled_controls_fastforward = 2131231042;

  public static final int exo_styled_controls_fullscreen_enter = 2131231043;

  public static final int exo_styled_controls_fullscreen_exit = 2131231044;

  public static final int exo_styled_controls_next = 2131231045;

  public static final int exo_styled_controls_overflow_hide = 2131231046;

  public static final int exo_styled_controls_overflow_show = 2131231047;

  public static final int exo_styled_controls_pause = 2131231048;

  public static final int exo_styled_controls_play = 2131231049;

  public static final int exo_styled_controls_previous = 2131231050;

  public static final int exo_styled_controls_repeat_all = 2131231051;

  public static final int exo_styled_controls_repeat_off = 2131231052;

  public static final int exo_styled_controls_repeat_one = 2131231053;

  public static final int exo_styled_controls_rewind = 2131231054;

  public static final int exo_styled_controls_settings = 2131231055;

  public static final int exo_styled_controls_shuffle_off = 2131231056;

  public static final int exo_styled_controls_shuffle_on = 2131231057;

  public static final int exo_styled_controls_speed = 2131231058;

  public static final int exo_styled_controls_subtitle_off = 2131231059;

  public static final int exo_styled_controls_subtitle_on = 2131231060;

  public static final int exo_styled_controls_vr = 2131231061;

  /**
   * After the exo_ block the values step unevenly: gift_card_exchage_bg is 2131231062,
   * give_gift_crad_btn_bg is 2131231066 and go_correct_btn_bg is 2131231068.
   */
  public static final int gift_card_exchage_bg = 2131231062;

  public static final int give_gift_crad_btn_bg = 2131231066;

  public static final int go_correct_btn_bg = 2131231068;

  public static final int gradient_blue_bg = 2131231069;

  public static final int green_oval = 2131231070;

  public static final int group_bottom_chat_bg = 2131231071;

  public static final int group_bottom_chat_true_bg = 2131231072;

  public static final int group_bottom_share_bg = 2131231073;

  public static final int group_bottom_stats_bg = 2131231074;

  public static final int group_bottom_stats_true_bg = 2131231075;

  public static final int group_bottom_topic_bg = 2131231076;

  public static final int group_bottom_topic_true_bg = 2131231077;

  public static final int group_chat_function_selector = 2131231078;

  public static final int group_timing_tag_bg = 2131231079;

  /**
   * heart0 to heart8 hold 2131231080 to 2131231088 without a break, so each differs from heart0 by
   * the digit in its name. For example, heart0 + 5 gives 2131231085, which is heart5. That
   * arithmetic holds only while this run stays unbroken.
   */
  public static final int heart0 = 2131231080;

  public static final int heart1 = 2131231081;

  public static final int heart2 = 2131231082;

  public static final int heart3 = 2131231083;

  public static final int heart4 = 2131231084;

  public static final int heart5 = 2131231085;

  public static final int heart6 = 2131231086;

  public static final int heart7 = 2131231087;

  public static final int heart8 = 2131231088;

  /**
   * ic_chat_give_up is 2131231100, twelve above heart8's 2131231088. Adding 9 or more to heart0
   * therefore yields no heart field and no field at all in this class.
   */
  public static final int ic_chat_give_up = 2131231100;

  public static final int ic_chat_help = 2131231101;

  public static final int ic_chat_report = 2131231102;

  public static final int ic_check = 2131231103;

  public static final int ic_check_btn_off = 2131231104;

  public static final int ic_check_btn_on = 2131231105;

  public static final int ic_checked = 2131231106;

  public static final int ic_citypicker_bar_back = 2131231107;

  public static final int ic_citypicker_custome = 2131231108;

  public static final int ic_citypicker_ios = 2131231109;

  public static final int ic_citypicker_jingdong = 2131231110;

  public static final int ic_citypicker_onecity = 2131231111;

  public static final int ic_citypicker_three_city = 2131231112;

  public static final int ic_clock_black_24dp = 2131231113;

  public static final int ic_close = 2131231114;

  public static final int ic_common_empty = 2131231115;

  public static final int ic_common_group_list_empty = 2131231116;

  public static final int ic_crop_tips = 2131231117;

  public static final int ic_crop_tips_close = 2131231118;

  public static final int ic_delete = 2131231119;

  public static final int ic_end = 2131231120;

  public static final int ic_focus_failed = 2131231121;

  public static final int ic_focus_focused = 2131231122;

  public static final int ic_focus_focusing = 2131231123;

  public static final int ic_gallery = 2131231124;

  public static final int ic_home_nav_discovery_nor = 2131231125;

  public static final int ic_home_nav_discovery_sel = 2131231126;

  public static final int ic_identity_student = 2131231127;

  public static final int ic_issue_money = 2131231128;

  public static final int ic_issue_money_xhdp = 2131231129;

  public static final int ic_keyboard_black_24dp = 2131231130;

  /**
   * ic_loading_rotate is 2131231132, two above ic_keyboard_black_24dp's 2131231130, so one value
   * is skipped here.
   */
  public static final int ic_loading_rotate = 2131231132;

  public static final int ic_more_black = 2131231133;

  public static final int ic_mtrl_checked_circle = 2131231134;

  public static final int ic_mtrl_chip_checked_black = 2131231135;

  public static final int ic_mtrl_chip_checked_circle = 2131231136;

  public static final int ic_mtrl_chip_close_circle = 2131231137;

  public static final int ic_pulltorefresh_arrow = 2131231138;

  public static final int ic_quality_evaluate_nor = 2131231139;

  public static final int ic_quality_evaluate_sel = 2131231140;

  public static final int ic_quality_judge_success = 2131231141;

  public static final int ic_question_camera = 2131231142;

  public static final int ic_question_main_back = 2131231143;

  public static final int ic_question_main_flash = 2131231144;

  public static final int ic_question_main_flash_on = 2131231145;

  public static final int ic_question_number = 2131231146;

  public static final int ic_question_text = 2131231147;

  public static final int ic_question_triangle = 2131231148;

  public static final int ic_qurstion_service = 2131231149;

  public static final int ic_remind_check_btn_off = 2131231150;

  public static final int ic_remind_check_btn_on = 2131231151;

  public static final int ic_send_error_normal = 2131231152;

  public static final int ic_send_error_press = 2131231153;

  public static final int ic_sending_img = 2131231154;

  public static final int ic_share_qq_zone = 2131231155;

  public static final int ic_share_wei_moment = 2131231156;

  public static final int ic_share_xb_logo = 2131231157;

  public static final int ic_star_empty_nor = 2131231158;

  public static final int ic_star_empty_sel = 2131231159;

  public static final int ic_star_empty_small = 2131231160;

  public static final int ic_star_full_small = 2131231161;

  public static final int ic_start = 2131231162;

  public static final int ic_step_complete = 2131231163;

  public static final int ic_step_going = 2131231164;

  public static final int ic_step_un_complete = 2131231165;

  public static final int ic_step_un_failed = 2131231166;

  public static final int ic_unchecked = 2131231167;

  public static final int ic_upload_subject_bg = 2131231168;

  public static final int ic_user_center_about = 2131231169;

  public static final int ic_user_center_credit = 2131231170;

  public static final int ic_user_center_feedback = 2131231171;

  public static final int ic_user_center_my_purse = 2131231172;

  public static final int ic_user_center_proficiency = 2131231173;

  public static final int ic_user_center_settings = 2131231174;

  public static final int ic_voice_unread = 2131231175;

  public static final int icon_add_nomal = 2131231176;

  public static final int icon_add_press = 2131231177;

  public static final int icon_addpic_focused = 2131231178;

  public static final int icon_answer_video = 2131231179;

  public static final int icon_answer_video_check = 2131231180;

  /**
   * icon_certify_fail is 2131231184, four above icon_answer_video_check's 2131231180. The three
   * certify icons then run consecutively to 2131231186.
   */
  public static final int icon_certify_fail = 2131231184;

  public static final int icon_certify_success = 2131231185;

  public static final int icon_certify_waiting = 2131231186;

  public static final int icon_checked = 2131231187;

  public static final int icon_checked_group = 2131231188;

  public static final int icon_close_camera = 2131231189;

  public static final int icon_common_right = 2131231190;

  public static final int icon_delete = 2131231192;

  public static final int icon_edit_back = 2131231193;

  public static final int icon_face_nomal = 2131231194;

  public static final int icon_form_required = 2131231195;

  public static final int icon_form_submit = 2131231196;

  /**
   * icon_group_chat_send_image is 2131231205, nine above icon_form_submit's 2131231196, a wide gap
   * inside the icon_ names.
   */
  public static final int icon_group_chat_send_image = 2131231205;

  public static final int icon_group_master = 2131231206;

  public static final int icon_keybord = 2131231208;

  public static final int icon_login_qq = 2131231209;

  public static final int icon_login_top_hi = 2131231210;

  public static final int icon_login_weixin = 2131231211;

  public static final int icon_more_menu = 2131231212;

  public static final int icon_open_camera = 2131231214;

  public static final int icon_overtake_limit = 2131231215;

  public static final int icon_pay_parent_card = 2131231216;

  public static final int icon_phone_call = 2131231217;

  public static final int icon_qq = 2131231218;

  public static final int icon_red_pop_angle = 2131231221;

  public static final int icon_rmb = 2131231225;

  public static final int icon_share_copy_link = 2131231226;

  public static final int icon_share_qq = 2131231227;

  public static final int icon_share_weixin = 2131231228;

  public static final int icon_sign_card = 2131231229;

  public static final int icon_softkeyboard_nomal = 2131231230;

  public static final int icon_softkeyboard_press = 2131231231;

  public static final int icon_speak_limit = 2131231232;

  public static final int icon_star_advert = 2131231233;

  public static final int icon_switch_camera = 2131231235;

  public static final int icon_teacher_authentication = 2131231236;

  public static final int icon_time_study = 2131231238;

  public static final int icon_toast_right = 2131231239;

  public static final int icon_topic_join = 2131231240;

  public static final int icon_unckecked = 2131231241;

  public static final int icon_unckecked_group = 2131231242;

  public static final int icon_video_zoom = 2131231243;

  public static final int icon_voice_nomal = 2131231245;

  public static final int icon_voucher_chit = 2131231246;

  public static final int icon_wechat = 2131231247;

  public static final int icon_work_clear = 2131231248;

  public static final int icon_work_end_bg = 2131231249;

  public static final int icon_xb_authentication = 2131231250;

  public static final int image_bg_bottom = 2131231251;

  public static final int image_border = 2131231252;

  public static final int image_btn_cancel = 2131231253;

  public static final int image_btn_clip = 2131231254;

  public static final int image_btn_doodle = 2131231255;

  public static final int image_btn_mosaic = 2131231256;

  public static final int image_btn_ok = 2131231257;

  public static final int image_btn_rotate = 2131231258;

  public static final int image_btn_text = 2131231259;

  public static final int image_btn_undo = 2131231260;

  public static final int image_download_failed = 2131231261;

  public static final int img_card_list_empty = 2131231262;

  public static final int img_degree_certificate_sample = 2131231263;

  public static final int img_idcard_sample = 2131231264;

  public static final int img_identity_card_sample = 2131231265;

  public static final int img_qcode_student = 2131231266;

  public static final int img_qcode_teacher = 2131231267;

  public static final int img_question_placeholder = 2131231268;

  public static final int img_teacher_certification_sample = 2131231269;

  public static final int img_xsai_qcode_student = 2131231270;

  public static final int imuxuan = 2131231271;

  public static final int indicator_point_nomal = 2131231272;

  public static final int indicator_point_select = 2131231273;

  public static final int input_close = 2131231274;

  public static final int iv_convert_backgroud = 2131231276;

  public static final int jpush_btn_blue_bg = 2131231278;

  public static final int jpush_btn_grey_bg = 2131231279;

  public static final int jpush_cancel_btn_bg = 2131231280;

  public static final int jpush_close = 2131231281;

  public static final int jpush_ic_richpush_actionbar_back = 2131231282;

  public static final int jpush_ic_richpush_actionbar_divider = 2131231283;

  public static final int jpush_interstitial_bg = 2131231284;

  public static final int jpush_richpush_btn_selector = 2131231285;

  public static final int jpush_richpush_progressbar = 2131231286;

  public static final int level_rating_stars_mini = 2131231287;

  /**
   * loading_01 to loading_12 hold 2131231288 to 2131231299 without a break, so loading_01 + (n -
   * 1) gives the value of loading_n for n from 1 to 12. With n = 13 the same sum gives 2131231300,
   * which is loading_bg, not a further frame.
   */
  public static final int loading_01 = 2131231288;

  public static final int loading_02 = 2131231289;

  public static final int loading_03 = 2131231290;

  public static final int loading_04 = 2131231291;

  public static final int loading_05 = 2131231292;

  public static final int loading_06 = 2131231293;

  public static final int loading_07 = 2131231294;

  public static final int loading_08 = 2131231295;

  public static final int loading_09 = 2131231296;

  public static final int loading_10 = 2131231297;

  public static final int loading_11 = 2131231298;

  public static final int loading_12 = 2131231299;

  public static final int loading_bg = 2131231300;

  public static final int loading_progress_img = 2131231301;

  public static final int lock = 2131231302;

  public static final int login_content_bg = 2131231303;

  public static final int login_phone_selector = 2131231304;

  public static final int login_pwd_selector = 2131231305;

  public static final int login_top_bg = 2131231306;

  public static final int main_logo = 2131231307;

  public static final int main_logo_chat = 2131231308;

  public static final int main_official_icon = 2131231309;

  /**
   * material_cursor_drawable is 2131231311, two above main_official_icon's 2131231309. The
   * material_ entries after it run consecutively up to 2131231320.
   */
  public static final int material_cursor_drawable = 2131231311;

  public static final int material_ic_calendar_black_24dp = 2131231312;

  public static final int material_ic_clear_black_24dp = 2131231313;

  public static final int material_ic_edit_black_24dp = 2131231314;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231315;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231316;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231317;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231318;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231319;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231320;

  public static final int message_notification = 2131231321;

  public static final int money_student_card_rect_normabluel = 2131231322;

  public static final int money_student_card_rect_normal = 2131231323;

  public static final int more_pgc_comment_normal_night = 2131231324;

  public static final int more_title_text = 2131231325;

  public static final int more_title_text_work = 2131231326;

  public static final int msg_list_item_bg = 2131231327;

  public static final int msg_receive_bg_selector = 2131231328;

  public static final int msg_right_item_bg = 2131231329;

  public static final int msg_send_bg_selector = 2131231330;

  public static final int mtrl_dialog_background = 2131231331;

  public static final int mtrl_dropdown_arrow = 2131231332;

  public static final int mtrl_ic_arrow_drop_down = 2131231333;

  public static final int mtrl_ic_arrow_drop_up = 2131231334;

  public static final int mtrl_ic_cancel = 2131231335;

  public static final int mtrl_ic_error = 2131231336;

  public static final int mtrl_popupmenu_background = 2131231337;

  public static final int mtrl_popupmenu_background_dark = 2131231338;

  public static final int mtrl_tabs_default_indicator = 2131231339;

  public static final int music_icon_play_focuse = 2131231340;

  public static final int music_icon_play_press = 2131231341;

  public static final int my_location_icon = 2131231343;

  public static final int my_teacher_like_selector = 2131231344;

  public static final int my_top_bg = 2131231345;

  /**
   * The six n_ entries take 2131231346 to 2131231351 in sorted order. Because each
   * checked/unchecked and default/today pair is adjacent, the order depends only on the names.
   */
  public static final int n_bg_checked_default = 2131231346;

  public static final int n_bg_checked_today = 2131231347;

  public static final int n_point_checked_default = 2131231348;

  public static final int n_point_checked_today = 2131231349;

  public static final int n_point_unchecked_default = 2131231350;

  public static final int n_point_unchecked_today = 2131231351;

  public static final int navigation_empty_icon = 2131231352;

  public static final int new_message_item_arrow = 2131231353;

  public static final int new_pause_video = 2131231354;

  public static final int new_play_video = 2131231355;

  public static final int no_video_window_bg = 2131231356;

  public static final int notification_action_background = 2131231357;

  public static final int notification_bg = 2131231358;

  public static final int notification_bg_low = 2131231359;

  public static final int notification_bg_low_normal = 2131231360;

  public static final int notification_bg_low_pressed = 2131231361;

  public static final int notification_bg_normal = 2131231362;

  public static final int notification_bg_normal_pressed = 2131231363;

  public static final int notification_icon_background = 2131231364;

  public static final int notification_template_icon_bg = 2131231365;

  public static final int notification_template_icon_low_bg = 2131231366;

  public static final int notification_tile_bg = 2131231367;

  public static final int notify_panel_notification_icon_bg = 2131231368;

  /**
   * open_answer_bg is 2131231375, seven above notify_panel_notification_icon_bg's 2131231368.
   */
  public static final int open_answer_bg = 2131231375;

  public static final int ordert_details_white_bg = 2131231376;

  public static final int pay_qr_code = 2131231377;

  public static final int pic_rotation = 2131231378;

  public static final int pic_save = 2131231379;

  public static final int picker_bg_material_item = 2131231380;

  public static final int picker_camera = 2131231381;

  public static final int picker_checkbox_bg = 2131231382;

  public static final int picker_photo_bg = 2131231383;

  public static final int play_btn_select = 2131231384;

  public static final int point_off = 2131231385;

  public static final int point_on = 2131231386;

  public static final int pop_bg_chat_view = 2131231387;

  public static final int progressbar = 2131231388;

  public static final int progressloading = 2131231389;

  public static final int question_more_step_bg = 2131231390;

  public static final int question_quickly_step_bg = 2131231391;

  public static final int quickley_title_text = 2131231392;

  public static final int ratingstars = 2131231393;

  /**
   * receive_1 to receive_3 hold 2131231394 to 2131231396. The very next value, 2131231397, is
   * receive_challenge_gift_btn_bg, so receive_1 + 3 does not give a fourth frame.
   */
  public static final int receive_1 = 2131231394;

  public static final int receive_2 = 2131231395;

  public static final int receive_3 = 2131231396;

  public static final int receive_challenge_gift_btn_bg = 2131231397;

  public static final int receive_msg_normal = 2131231398;

  /**
   * recharge_hint_blue_frame_bg is 2131231401, three above receive_msg_normal's 2131231398.
   */
  public static final int recharge_hint_blue_frame_bg = 2131231401;

  public static final int recharge_hint_frame_bg = 2131231402;

  /**
   * recharge_success_icon is 2131231406, four above recharge_hint_frame_bg's 2131231402, and
   * recorder after it jumps again to 2131231410.
   */
  public static final int recharge_success_icon = 2131231406;

  public static final int recorder = 2131231410;

  public static final int red_dot = 2131231411;

  public static final int replay_video = 2131231412;

  public static final int robot_progress = 2131231413;

  public static final int scale_icon = 2131231415;

  public static final int search1 = 2131231417;

  public static final int search_bar_icon_normal = 2131231418;

  public static final int search_gray_icon = 2131231419;

  public static final int selector_agreement_checkbox = 2131231423;

  public static final int selector_bt_commit = 2131231424;

  public static final int selector_btn_checked = 2131231425;

  public static final int selector_common_blue_btn_bg = 2131231426;

  public static final int selector_common_yellow_btn_bg = 2131231427;

  public static final int selector_give_work = 2131231428;

  public static final int selector_home_nav_discovery = 2131231429;

  public static final int selector_home_nav_home = 2131231430;

  public static final int selector_home_nav_my = 2131231431;

  public static final int selector_home_nav_xs = 2131231432;

  public static final int selector_label_item = 2131231433;

  public static final int selector_message_nav_discovery = 2131231434;

  public static final int selector_password_eye = 2131231435;

  public static final int selector_pickerview_btn = 2131231436;

  public static final int selector_question_main_flash = 2131231437;

  public static final int selector_study_nav_course = 2131231438;

  public static final int selector_study_nav_discovery = 2131231439;

  public static final int selector_time_like = 2131231440;

  public static final int selector_withdraw_btn_bg = 2131231441;

  public static final int self_time_clock_item_bg = 2131231442;

  public static final int self_time_clock_no_start_item_bg = 2131231443;

  public static final int self_time_no_clock_item_bg = 2131231444;

  /**
   * send_1 to send_3 hold 2131231445 to 2131231447. Adding 3 to send_1 gives send_message_failed,
   * not a further frame.
   */
  public static final int send_1 = 2131231445;

  public static final int send_2 = 2131231446;

  public static final int send_3 = 2131231447;

  public static final int send_message_failed = 2131231448;

  public static final int send_msg_normal = 2131231449;

  public static final int send_work_item_bg = 2131231450;

  /**
   * shanchu2x is 2131231453, three above send_work_item_bg's 2131231450. It sorts before
   * shape12_im_tips_bg because 'n' precedes 'p'.
   */
  public static final int shanchu2x = 2131231453;

  /**
   * shape12_im_tips_bg sorts ahead of every shape_ name because the digit '1' precedes '_' in
   * character order.
   */
  public static final int shape12_im_tips_bg = 2131231454;

  public static final int shape_bg_im_money = 2131231455;

  public static final int shape_bg_voucher_exchange = 2131231456;

  public static final int shape_black180_side_bg = 2131231457;

  public static final int shape_black_side5_bg = 2131231458;

  public static final int shape_black_side90_bg = 2131231459;

  public static final int shape_black_side_bg = 2131231460;

  public static final int shape_blue02_circle_size20_bg = 2131231461;

  public static final int shape_blue02_circle_size50_bg = 2131231462;

  public static final int shape_blue04_bg = 2131231463;

  public static final int shape_blue04_radius4_bg = 2131231464;

  public static final int shape_blue06_bg = 2131231465;

  public static final int shape_blue_bg = 2131231466;

  public static final int shape_blue_border90 = 2131231467;

  public static final int shape_blue_circle_radius4_bg = 2131231468;

  public static final int shape_blue_radius180_bg = 2131231469;

  public static final int shape_blue_right_corner = 2131231470;

  public static final int shape_blue_side5_bg = 2131231471;

  public static final int shape_blue_side6_bg = 2131231472;

  public static final int shape_blue_side90_bg = 2131231473;

  public static final int shape_blue_side_bg = 2131231474;

  public static final int shape_blue_solid5_bg = 2131231475;

  public static final int shape_blue_stoke10_bg = 2131231476;

  public static final int shape_blue_stoke_bg = 2131231477;

  public static final int shape_blue_stoke_tag_bg = 2131231478;

  public static final int shape_blue_three_corner_bg = 2131231479;

  public static final int shape_border_circle_bg = 2131231480;

  public static final int shape_circle_red_bg = 2131231481;

  public static final int shape_common_bluebtn_unclick_bg = 2131231482;

  public static final int shape_common_dlg_bg = 2131231483;

  public static final int shape_common_graybtn_bg = 2131231484;

  public static final int shape_common_redbtn_bg = 2131231485;

  public static final int shape_common_whitebtn_bg = 2131231486;

  public static final int shape_common_yellowbtn_unclick_bg = 2131231487;

  public static final int shape_corner_common_toast = 2131231488;

  public static final int shape_corner_dark_gray_bg = 2131231489;

  public static final int shape_dark_blue_bg = 2131231490;

  public static final int shape_dark_gray_stoke_bg = 2131231491;

  public static final int shape_dash_card_line = 2131231492;

  public static final int shape_edit_question_corner_bg = 2131231493;

  public static final int shape_et_bg_voucher_exchange = 2131231494;

  public static final int shape_flow_item_gray_bg = 2131231495;

  public static final int shape_free_pink_stroke_bg = 2131231496;

  public static final int shape_free_yellow_stroke_bg = 2131231497;

  public static final int shape_grady_side11_bg = 2131231498;

  public static final int shape_gray_bg = 2131231499;

  public static final int shape_gray_border90 = 2131231500;

  public static final int shape_gray_corner2_bg = 2131231501;

  /**
   * shape_gray_radius180_bg is 2131231503, two above shape_gray_corner2_bg's 2131231501, so one
   * value is skipped inside the shape_gray_ entries.
   */
  public static final int shape_gray_radius180_bg = 2131231503;

  public static final int shape_gray_side_bg = 2131231504;

  public static final int shape_gray_side_gold_bg = 2131231505;

  public static final int shape_gray_solid20_bg = 2131231506;

  public static final int shape_gray_status_bg = 2131231507;

  public static final int shape_gray_stoke5_bg = 2131231508;

  public static final int shape_gray_stoke_bg = 2131231509;

  public static final int shape_im_tips_bg = 2131231510;

  public static final int shape_jump = 2131231511;

  public static final int shape_light_blue_stoke10_bg = 2131231512;

  public static final int shape_orange_border90 = 2131231513;

  public static final int shape_parent_card_bg = 2131231514;

  public static final int shape_password_view_border = 2131231515;

  public static final int shape_pink04_radius4_bg = 2131231516;

  public static final int shape_pink_10 = 2131231517;

  public static final int shape_quality_evaluate_blue_bg = 2131231518;

  public static final int shape_quality_evaluate_gray_bg = 2131231519;

  public static final int shape_question_edittext_bg = 2131231520;

  public static final int shape_red04_radius4_bg = 2131231521;

  public static final int shape_red_side90_bg = 2131231522;

  public static final int shape_red_stroke_corner301_bg = 2131231523;

  public static final int shape_red_stroke_corner30_bg = 2131231524;

  public static final int shape_red_three_corner_bg = 2131231525;

  public static final int shape_right_circle_yellow = 2131231526;

  public static final int shape_round_corner_bg = 2131231527;

  public static final int shape_share_gray_bg = 2131231528;

  public static final int shape_small_blue70_bg = 2131231529;

  public static final int shape_studysmall_blue_solid_bg = 2131231530;

  public static final int shape_tv_gray_bg = 2131231531;

  public static final int shape_white = 2131231532;

  public static final int shape_white_bg = 2131231533;

  public static final int shape_white_bg_png = 2131231534;

  public static final int shape_white_bottom_corner10_bg = 2131231535;

  public static final int shape_white_bottom_corner_bg = 2131231536;

  public static final int shape_white_radius_08 = 2131231537;

  public static final int shape_white_radius_90_no_border = 2131231538;

  public static final int shape_white_round_bg = 2131231539;

  public static final int shape_white_solid20_bg = 2131231540;

  public static final int shape_white_stroke20_bg = 2131231541;

  public static final int shape_white_stroke_bg = 2131231542;

  public static final int shape_white_top_corner_bg = 2131231543;

  public static final int shape_yellow04_radius4_bg = 2131231544;

  public static final int shape_yellow_side_bg = 2131231545;

  public static final int shape_yellow_solid20_bg = 2131231546;

  public static final int shape_yellow_solid_bg = 2131231547;

  public static final int shape_yellow_stroke15_bg = 2131231548;

  public static final int shape_yellow_stroke_corner30_bg = 2131231549;

  public static final int shape_yellow_three_corner_bg = 2131231550;

  public static final int share_blue_radius = 2131231551;

  public static final int share_blue_shallow = 2131231552;

  public static final int share_bright_red = 2131231553;

  /**
   * share_cambridge_subject_item is 2131231555, three above share_bright_red's 2131231553.
   * share_purple_bg then follows at 2131231559.
   */
  public static final int share_cambridge_subject_item = 2131231555;

  public static final int share_purple_bg = 2131231559;

  public static final int share_red = 2131231560;

  public static final int share_red_bottom_round_solid = 2131231561;

  public static final int share_red_pink = 2131231562;

  public static final int share_video = 2131231563;

  public static final int share_white = 2131231564;

  public static final int share_white_bottom_share_bg = 2131231565;

  public static final int sidebar_background = 2131231566;

  public static final int sign_in_btn_bg = 2131231567;

  public static final int sign_in_good_bg = 2131231569;

  /**
   * soft_update_title is 2131231580, eleven above sign_in_good_bg's 2131231569.
   */
  public static final int soft_update_title = 2131231580;

  public static final int start_time_study_btn_bg = 2131231581;

  public static final int start_time_study_content_bg = 2131231582;

  public static final int statistics_function_selector = 2131231583;

  public static final int student_group_head_shade = 2131231585;

  public static final int student_pay_log = 2131231589;

  public static final int student_share_frient_top_bg = 2131231591;

  public static final int student_teacher_brown_share_bg = 2131231592;

  public static final int study_group_chat_master_bg = 2131231593;

  public static final int study_group_chat_master_read_bg = 2131231594;

  public static final int study_group_time_bg = 2131231595;

  public static final int study_tab_line_bg = 2131231597;

  public static final int study_work_comment_bg = 2131231598;

  public static final int subject_bg_blue = 2131231599;

  public static final int subject_bg_blue_round = 2131231600;

  public static final int subject_bg_red = 2131231601;

  public static final int subject_bg_red_round = 2131231602;

  public static final int subject_bg_violet = 2131231603;

  public static final int subject_bg_violet_round = 2131231604;

  public static final int subject_bg_yellow = 2131231605;

  public static final int subject_bg_yellow_round = 2131231606;

  public static final int system_msg = 2131231607;

  /**
   * task_work_correction_blue_bg is 2131231609, two above system_msg's 2131231607.
   */
  public static final int task_work_correction_blue_bg = 2131231609;

  public static final int teacher_answer_type_exclusive_bg = 2131231610;

  public static final int teacher_answer_type_fast_bg = 2131231611;

  public static final int teacher_answer_type_fine_bg = 2131231612;

  public static final int teacher_answer_type_quality_bg = 2131231613;

  public static final int teacher_autonym_bg = 2131231614;

  public static final int teacher_chat_student_finish_bg = 2131231616;

  public static final int teacher_hand_mypicture = 2131231617;

  public static final int teacher_level_rating_stars = 2131231621;

  public static final int teacher_quality_result_right_selector = 2131231622;

  public static final int teacher_quality_result_wrong_selector = 2131231623;

  public static final int teacher_today_status_bg = 2131231624;

  public static final int teacher_uploading_add_picture = 2131231625;

  public static final int teacher_uploading_picture = 2131231626;

  public static final int test_custom_background = 2131231627;

  public static final int test_wheel_bg = 2131231628;

  public static final int time_study_blue_cricle_bg = 2131231629;

  public static final int time_study_give_up_bg = 2131231630;

  public static final int time_study_list_item = 2131231631;

  public static final int time_study_tag_item_selector = 2131231632;

  public static final int time_task_bg = 2131231633;

  public static final int time_task_gray_bg = 2131231634;

  public static final int time_vertical_line = 2131231635;

  /**
   * tooltip_frame_dark is 2131231638, three above time_vertical_line's 2131231635.
   */
  public static final int tooltip_frame_dark = 2131231638;

  public static final int tooltip_frame_light = 2131231639;

  public static final int top_info_close = 2131231640;

  public static final int top_info_open = 2131231641;

  public static final int topic_function_selector = 2131231642;

  /**
   * triangle_down_dark_gray is 2131231644, two above topic_function_selector's 2131231642.
   */
  public static final int triangle_down_dark_gray = 2131231644;

  public static final int triangle_up_dark_gray = 2131231645;

  public static final int tv_selector_color_blue = 2131231646;

  public static final int tv_time_bg = 2131231647;

  public static final int tv_time_bg2 = 2131231648;

  /**
   * unchecked_star is 2131231652, four above tv_time_bg2's 2131231648. unlock then skips one more
   * value, to 2131231654.
   */
  public static final int unchecked_star = 2131231652;

  public static final int unlock = 2131231654;

  public static final int unread_msg_red = 2131231655;

  public static final int uploading_job_book = 2131231656;

  public static final int user_photo = 2131231657;

  public static final int user_sex_bg = 2131231658;

  public static final int user_student_friend_tv = 2131231661;

  /**
   * v1 to v7 hold 2131231665 to 2131231671 without a break, so v1 + 6 gives v7. The next value,
   * 2131231672, is ve_status_bg, which sorts after v7 because '7' precedes 'e'.
   */
  public static final int v1 = 2131231665;

  public static final int v2 = 2131231666;

  public static final int v3 = 2131231667;

  public static final int v4 = 2131231668;

  public static final int v5 = 2131231669;

  public static final int v6 = 2131231670;

  public static final int v7 = 2131231671;

  public static final int ve_status_bg = 2131231672;

  public static final int video_back = 2131231673;

  public static final int video_backward_icon = 2131231674;

  public static final int video_brightness_6_white_36dp = 2131231675;

  public static final int video_click_error_selector = 2131231676;

  public static final int video_click_pause_selector = 2131231677;

  public static final int video_click_play_selector = 2131231678;

  public static final int video_dialog_progress = 2131231679;

  public static final int video_dialog_progress_bg = 2131231680;

  public static final int video_enlarge = 2131231681;

  public static final int video_error_normal = 2131231682;

  public static final int video_error_pressed = 2131231683;

  public static final int video_forward_icon = 2131231684;

  public static final int video_jump_btn_bg = 2131231685;

  public static final int video_loading = 2131231686;

  public static final int video_loading_bg = 2131231687;

  public static final int video_pause_normal = 2131231688;

  public static final int video_pause_pressed = 2131231689;

  public static final int video_play = 2131231690;

  public static final int video_play_normal = 2131231691;

  public static final int video_play_pressed = 2131231692;

  public static final int video_progress = 2131231693;

  public static final int video_seek_bar_bg = 2131231694;

  public static final int video_seek_bar_progress = 2131231695;

  public static final int video_seek_bar_progress_drawable = 2131231696;

  public static final int video_seek_bar_second = 2131231697;

  public static final int video_seek_progress = 2131231698;

  public static final int video_seek_thumb = 2131231699;

  public static final int video_seek_thumb_normal = 2131231700;

  public static final int video_seek_thumb_pressed = 2131231701;

  public static final int video_shrink = 2131231702;

  public static final int video_small_close = 2131231703;

  public static final int video_title_bg = 2131231704;

  public static final int video_volume_icon = 2131231705;

  public static final int video_volume_progress_bg = 2131231706;

  /**
   * vip_choice_bg_selector is 2131231710, four above video_volume_progress_bg's 2131231706.
   */
  public static final int vip_choice_bg_selector = 2131231710;

  /**
   * voice_1 to voice_3 hold 2131231718 to 2131231720, eight above vip_choice_bg_selector's
   * 2131231710. The two anim_list entries directly after them take 2131231721 and 2131231722.
   */
  public static final int voice_1 = 2131231718;

  public static final int voice_2 = 2131231719;

  public static final int voice_3 = 2131231720;

  public static final int voice_receive_anim_list = 2131231721;

  public static final int voice_send_anim_list = 2131231722;

  public static final int voice_to_short = 2131231723;

  public static final int voice_to_text_dialog = 2131231724;

  public static final int web_loading_progress_bg = 2131231725;

  public static final int weixinpay = 2131231726;

  /**
   * wheel_bg is 2131231731, five above weixinpay's 2131231726.
   */
  public static final int wheel_bg = 2131231731;

  public static final int wheel_val = 2131231732;

  public static final int white_oval = 2131231733;

  public static final int work_grade_green = 2131231734;

  /**
   * wrong_icon carries 2131231735, the largest value in the class, just as
   * __picker_checkbox_marked's 2131230726 is the smallest.
   */
  public static final int wrong_icon = 2131231735;

  /**
   * The private constructor blocks instantiation from outside the class. No code in the class
   * calls it either, so no instance of R$drawable ever exists.
   */
  private R$drawable() {}
}
