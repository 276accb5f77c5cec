/*
 * Maps each color resource name to the int id that the Android resource system uses to look that
 * color up at run time. The class only holds constants, and nothing in it runs. Other code passes
 * one of these ids to a resource lookup, for example through Resources or ContextCompat, or names
 * it in layout code, and the platform returns the color defined in the app's resources. Fields are
 * sorted by name in ASCII order, and their values rise in the same order from 2131099648 to
 * 2131100128, so each name has its own value.
 */
package com.zero.xbzx;

/**
 * Final with only a private constructor, so it cannot be subclassed or instantiated, and callers
 * reach every member statically, as in R$color.white. Every field is a public static final int set
 * to a literal, which makes it a compile-time constant. Java copies such constants into each class
 * that reads them when that class is compiled. If a value here changes and a class that uses it is
 * not recompiled, that class keeps the old number, and its lookup then finds a different color or
 * fails.
 */
public final class R$color {
    /**
     * Each value is a resource id, not a packed ARGB color. Passing 2131099648 straight to a
     * method that expects a color, such as TextView.setTextColor(int), would paint whatever color
     * those raw bits encode. To get the real color, resolve the id first, for example with
     * ContextCompat.getColor(context, R$color.N_defaultLunarTextColor).
     */
    public static final int N_defaultLunarTextColor = 2131099648;
    /**
     * Neighbouring names often get neighbouring ids, as here: 2131099648 above and 2131099649 on
     * this line differ by one. Sorting puts the capital-N names first because 'N' is code 78,
     * below '_' (95) and 'a' (97).
     */
    public static final int N_defaultSolarTextColor = 2131099649;
    public static final int N_holidayTextColor = 2131099650;
    public static final int N_hollowCircleColor = 2131099651;
    public static final int N_pointColor = 2131099652;
    public static final int N_solidCircleColor = 2131099653;
    public static final int N_stretchTextColor = 2131099654;
    public static final int N_todayCheckedColor = 2131099655;
    public static final int N_todaySolarUnCheckedTextColor = 2131099656;
    public static final int N_white = 2131099657;
    public static final int N_workdayTextColor = 2131099658;
    /**
     * Names starting with two underscores sort between the capital-N group and the lowercase
     * names, because '_' (95) falls between 'N' (78) and 'a' (97). That is why this block's ids,
     * 2131099659 to 2131099666, come right after N_workdayTextColor's 2131099658 and right before
     * abc_background_cache_hint_selector_material_dark's 2131099667.
     */
    public static final int __picker_common_end_color = 2131099659;
    public static final int __picker_common_primary = 2131099660;
    public static final int __picker_common_start_color = 2131099661;
    public static final int __picker_item_photo_border_n = 2131099662;
    public static final int __picker_item_photo_border_selected = 2131099663;
    public static final int __picker_pager_bg = 2131099664;
    public static final int __picker_text_40 = 2131099665;
    public static final int __picker_text_80 = 2131099666;
    /**
     * Some ids may point to a color state list rather than a single color.
     * Resources.getColorStateList and ContextCompat.getColorStateList accept either kind of
     * resource, while getColor returns one color. Which kind each id is depends on the resource
     * definitions, not on anything in this class.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099667;
    public static final int abc_background_cache_hint_selector_material_light = 2131099668;
    public static final int abc_btn_colored_borderless_text_material = 2131099669;
    public static final int abc_btn_colored_text_material = 2131099670;
    public static final int abc_color_highlight_material = 2131099671;
    public static final int abc_decor_view_status_guard = 2131099672;
    public static final int abc_decor_view_status_guard_light = 2131099673;
    public static final int abc_hint_foreground_material_dark = 2131099674;
    public static final int abc_hint_foreground_material_light = 2131099675;
    public static final int abc_primary_text_disable_only_material_dark = 2131099676;
    public static final int abc_primary_text_disable_only_material_light = 2131099677;
    public static final int abc_primary_text_material_dark = 2131099678;
    public static final int abc_primary_text_material_light = 2131099679;
    public static final int abc_search_url_text = 2131099680;
    public static final int abc_search_url_text_normal = 2131099681;
    public static final int abc_search_url_text_pressed = 2131099682;
    public static final int abc_search_url_text_selected = 2131099683;
    public static final int abc_secondary_text_material_dark = 2131099684;
    public static final int abc_secondary_text_material_light = 2131099685;
    public static final int abc_tint_btn_checkable = 2131099686;
    public static final int abc_tint_default = 2131099687;
    public static final int abc_tint_edittext = 2131099688;
    public static final int abc_tint_seek_thumb = 2131099689;
    public static final int abc_tint_spinner = 2131099690;
    public static final int abc_tint_switch_track = 2131099691;
    public static final int accent_material_dark = 2131099692;
    public static final int accent_material_light = 2131099693;
    /**
     * Ids do not always step by one. activity_blue is 2131099695 and
     * androidx_core_ripple_material_light is 2131099697, so code must never compute one id from
     * another by adding an offset. Always refer to the named field.
     */
    public static final int activity_bg = 2131099694;
    public static final int activity_blue = 2131099695;
    /**
     * Because these fields are compile-time constants, they can serve as case labels in a switch
     * on an int id within code compiled together with this class. Two labels can never clash,
     * since no two fields share a value.
     */
    public static final int androidx_core_ripple_material_light = 2131099697;
    public static final int androidx_core_secondary_text_default_material_light = 2131099698;
    public static final int answer_pay_title_color = 2131099699;
    public static final int app_home_private_top_color = 2131099700;
    public static final int background_floating_material_dark = 2131099701;
    public static final int background_floating_material_light = 2131099702;
    public static final int background_material_dark = 2131099703;
    public static final int background_material_light = 2131099704;
    /**
     * The hex-like suffix in this name is just part of the identifier. The field's value is the id
     * 2131099705. The color it resolves to is set in the color resources, and that color can
     * differ from whatever the name suggests.
     */
    public static final int bank_FF6C6C6C = 2131099705;
    public static final int bank_bg01 = 2131099706;
    public static final int bank_bg02 = 2131099707;
    public static final int bg_black = 2131099708;
    /**
     * black and bg_black are two different ids, 2131099710 and 2131099708. Code that compares a
     * stored id against one of them will not match the other, even if both resolve to the same
     * color.
     */
    public static final int black = 2131099710;
    public static final int black_overlay = 2131099711;
    public static final int bottom_container_bg = 2131099712;
    public static final int bright_foreground_disabled_material_dark = 2131099713;
    public static final int bright_foreground_disabled_material_light = 2131099714;
    public static final int bright_foreground_inverse_material_dark = 2131099715;
    public static final int bright_foreground_inverse_material_light = 2131099716;
    public static final int bright_foreground_material_dark = 2131099717;
    public static final int bright_foreground_material_light = 2131099718;
    public static final int brown = 2131099719;
    public static final int brown_qq = 2131099720;
    public static final int brown_tv = 2131099721;
    public static final int btn_send_textcolor = 2131099722;
    public static final int btn_un_click_color = 2131099723;
    public static final int button_material_dark = 2131099724;
    public static final int button_material_light = 2131099725;
    public static final int cardview_dark_background = 2131099727;
    public static final int cardview_light_background = 2131099728;
    public static final int cardview_shadow_end_color = 2131099729;
    public static final int cardview_shadow_start_color = 2131099730;
    public static final int chat_bg = 2131099732;
    public static final int chat_color = 2131099733;
    public static final int chat_edit_bg = 2131099734;
    public static final int chat_send_text_color = 2131099735;
    public static final int checkbox_themeable_attribute_color = 2131099736;
    public static final int city_text_blue = 2131099737;
    public static final int clock_time_green_color = 2131099738;
    public static final int colorAccent = 2131099739;
    public static final int colorPrimary = 2131099740;
    public static final int colorPrimaryDark = 2131099741;
    public static final int colorPrimaryDark_B2 = 2131099742;
    /**
     * Names in this color_ group end in short suffixes. Each suffix is only a label, and the value
     * on each line is a resource id in the same series as the others. What a color_ name shows on
     * screen comes from its resource entry, so that entry is where to change it. Renaming the
     * field here alone would break compilation wherever the old name is used.
     */
    public static final int color_04 = 2131099743;
    public static final int color_33 = 2131099744;
    public static final int color_66 = 2131099745;
    public static final int color_88 = 2131099746;
    public static final int color_99 = 2131099747;
    public static final int color_b2 = 2131099748;
    public static final int color_bf = 2131099749;
    public static final int color_blue_2382 = 2131099750;
    public static final int color_blue_4495 = 2131099752;
    public static final int color_c2 = 2131099754;
    public static final int color_d2 = 2131099755;
    public static final int color_d8 = 2131099756;
    public static final int color_d9 = 2131099757;
    public static final int color_da = 2131099758;
    public static final int color_ee = 2131099759;
    public static final int color_ef = 2131099760;
    public static final int color_f3 = 2131099761;
    public static final int color_f4 = 2131099762;
    public static final int color_f6 = 2131099763;
    public static final int color_f7 = 2131099764;
    public static final int color_fa = 2131099765;
    public static final int color_orange = 2131099766;
    public static final int color_red_54 = 2131099769;
    public static final int color_red_765B = 2131099770;
    /**
     * color_text_01 to color_text_03 hold consecutive ids, 2131099771 to 2131099773. Even so,
     * treat them as separate constants rather than a range, because the next name,
     * color_yellow_9622, jumps to 2131099780.
     */
    public static final int color_text_01 = 2131099771;
    public static final int color_text_02 = 2131099772;
    public static final int color_text_03 = 2131099773;
    public static final int color_yellow_9622 = 2131099780;
    public static final int common_blue = 2131099781;
    public static final int common_blue_btn_click_color = 2131099782;
    public static final int common_blue_btn_normal_color = 2131099783;
    public static final int common_blue_btn_unclick_color = 2131099784;
    public static final int common_chat_bg = 2131099785;
    public static final int common_divider_color = 2131099786;
    public static final int common_divider_hori = 2131099787;
    public static final int common_edit_text_bg = 2131099788;
    public static final int common_end_color = 2131099789;
    public static final int common_page_bg = 2131099790;
    public static final int common_start_color = 2131099791;
    public static final int common_status_bar_color = 2131099792;
    public static final int common_text_black_color = 2131099793;
    public static final int common_text_dark_gray = 2131099794;
    public static final int common_text_gray_color = 2131099795;
    public static final int common_text_gray_color1 = 2131099796;
    public static final int common_yellow_btn_click_color = 2131099797;
    public static final int common_yellow_btn_normal_color = 2131099798;
    public static final int common_yellow_btn_text_color = 2131099799;
    public static final int common_yellow_btn_unclick_color = 2131099800;
    /**
     * dash_line_color is 2131099804, four more than common_yellow_btn_unclick_color at 2131099800.
     * This is another place where ids skip numbers, which is why arithmetic between ids gives no
     * meaningful result.
     */
    public static final int dash_line_color = 2131099804;
    public static final int default_shadow_color = 2131099805;
    public static final int default_shadowback_color = 2131099806;
    public static final int default_textColor = 2131099807;
    public static final int design_bottom_navigation_shadow_color = 2131099808;
    public static final int design_box_stroke_color = 2131099809;
    public static final int design_dark_default_color_background = 2131099810;
    public static final int design_dark_default_color_error = 2131099811;
    public static final int design_dark_default_color_on_background = 2131099812;
    public static final int design_dark_default_color_on_error = 2131099813;
    public static final int design_dark_default_color_on_primary = 2131099814;
    public static final int design_dark_default_color_on_secondary = 2131099815;
    public static final int design_dark_default_color_on_surface = 2131099816;
    public static final int design_dark_default_color_primary = 2131099817;
    public static final int design_dark_default_color_primary_dark = 2131099818;
    public static final int design_dark_default_color_primary_variant = 2131099819;
    public static final int design_dark_default_color_secondary = 2131099820;
    public static final int design_dark_default_color_secondary_variant = 2131099821;
    public static final int design_dark_default_color_surface = 2131099822;
    public static final int design_default_color_background = 2131099823;
    public static final int design_default_color_error = 2131099824;
    public static final int design_default_color_on_background = 2131099825;
    public static final int design_default_color_on_error = 2131099826;
    public static final int design_default_color_on_primary = 2131099827;
    public static final int design_default_color_on_secondary = 2131099828;
    public static final int design_default_color_on_surface = 2131099829;
    public static final int design_default_color_primary = 2131099830;
    public static final int design_default_color_primary_dark = 2131099831;
    public static final int design_default_color_primary_variant = 2131099832;
    public static final int design_default_color_secondary = 2131099833;
    public static final int design_default_color_secondary_variant = 2131099834;
    public static final int design_default_color_surface = 2131099835;
    public static final int design_error = 2131099836;
    public static final int design_fab_shadow_end_color = 2131099837;
    public static final int design_fab_shadow_mid_color = 2131099838;
    public static final int design_fab_shadow_start_color = 2131099839;
    public static final int design_fab_stroke_end_inner_color = 2131099840;
    public static final int design_fab_stroke_end_outer_color = 2131099841;
    public static final int design_fab_stroke_top_inner_color = 2131099842;
    public static final int design_fab_stroke_top_outer_color = 2131099843;
    public static final int design_icon_tint = 2131099844;
    public static final int design_snackbar_background_color = 2131099845;
    public static final int dim_foreground_disabled_material_dark = 2131099846;
    public static final int dim_foreground_disabled_material_light = 2131099847;
    public static final int dim_foreground_material_dark = 2131099848;
    public static final int dim_foreground_material_light = 2131099849;
    /**
     * Spellings such as drank_blue, driver_line_color and label_item_blace are the real
     * identifiers. Code and resources that refer to them must use exactly these spellings, or
     * compilation fails.
     */
    public static final int drank_blue = 2131099850;
    public static final int driver_line_color = 2131099851;
    public static final int error_color_material_dark = 2131099853;
    public static final int error_color_material_light = 2131099854;
    public static final int exo_black_opacity_30 = 2131099856;
    public static final int exo_black_opacity_70 = 2131099857;
    public static final int exo_bottom_bar_background = 2131099858;
    public static final int exo_edit_mode_background_color = 2131099859;
    public static final int exo_error_message_background_color = 2131099860;
    public static final int exo_gray = 2131099861;
    public static final int exo_gray_ripple = 2131099862;
    public static final int exo_styled_error_message_background = 2131099863;
    public static final int exo_white = 2131099864;
    public static final int exo_white_opacity_70 = 2131099865;
    public static final int foreground_material_dark = 2131099866;
    public static final int foreground_material_light = 2131099867;
    public static final int gold_yellow = 2131099869;
    public static final int gray_bg = 2131099870;
    public static final int gray_text_color = 2131099871;
    public static final int green_text_color = 2131099872;
    public static final int highlighted_text_material_dark = 2131099877;
    public static final int highlighted_text_material_light = 2131099878;
    public static final int home_hint_text_color = 2131099879;
    public static final int home_nav_text = 2131099880;
    public static final int im_chat_money_stroke_red = 2131099881;
    public static final int image_color_accent = 2131099882;
    public static final int image_color_black = 2131099883;
    public static final int image_color_blue = 2131099884;
    public static final int image_color_cyan = 2131099885;
    public static final int image_color_primary = 2131099886;
    public static final int image_color_red = 2131099887;
    public static final int image_color_text = 2131099888;
    public static final int image_color_white = 2131099889;
    public static final int image_color_yellow = 2131099890;
    public static final int indicator_color = 2131099891;
    public static final int input_stock = 2131099892;
    public static final int invite_record_text_color = 2131099893;
    public static final int item_click_bg_color = 2131099894;
    public static final int label_item_blace = 2131099895;
    /**
     * The liji_ prefix is part of each name as written. These five ids run from 2131099897 to
     * 2131099901 in name order, with no relation to the numbers inside the names.
     */
    public static final int liji_c_blue = 2131099897;
    public static final int liji_material_blue_500 = 2131099898;
    public static final int liji_material_blue_700 = 2131099899;
    public static final int liji_material_red_500 = 2131099900;
    public static final int liji_material_red_700 = 2131099901;
    public static final int location_circle_bg = 2131099902;
    public static final int main_menu_color = 2131099903;
    public static final int material_blue_grey_800 = 2131099904;
    public static final int material_blue_grey_900 = 2131099905;
    public static final int material_blue_grey_950 = 2131099906;
    public static final int material_cursor_color = 2131099907;
    public static final int material_deep_teal_200 = 2131099908;
    public static final int material_deep_teal_500 = 2131099909;
    public static final int material_grey_100 = 2131099910;
    public static final int material_grey_300 = 2131099911;
    public static final int material_grey_50 = 2131099912;
    public static final int material_grey_600 = 2131099913;
    public static final int material_grey_800 = 2131099914;
    public static final int material_grey_850 = 2131099915;
    public static final int material_grey_900 = 2131099916;
    public static final int material_on_background_disabled = 2131099917;
    public static final int material_on_background_emphasis_high_type = 2131099918;
    public static final int material_on_background_emphasis_medium = 2131099919;
    public static final int material_on_primary_disabled = 2131099920;
    public static final int material_on_primary_emphasis_high_type = 2131099921;
    public static final int material_on_primary_emphasis_medium = 2131099922;
    public static final int material_on_surface_disabled = 2131099923;
    public static final int material_on_surface_emphasis_high_type = 2131099924;
    public static final int material_on_surface_emphasis_medium = 2131099925;
    public static final int material_on_surface_stroke = 2131099926;
    public static final int material_slider_active_tick_marks_color = 2131099927;
    public static final int material_slider_active_track_color = 2131099928;
    public static final int material_slider_halo_color = 2131099929;
    public static final int material_slider_inactive_tick_marks_color = 2131099930;
    public static final int material_slider_inactive_track_color = 2131099931;
    public static final int material_slider_thumb_color = 2131099932;
    public static final int material_timepicker_button_background = 2131099933;
    public static final int material_timepicker_button_stroke = 2131099934;
    public static final int material_timepicker_clock_text_color = 2131099935;
    public static final int material_timepicker_clockface = 2131099936;
    public static final int material_timepicker_modebutton_tint = 2131099937;
    public static final int md_black_de = 2131099938;
    public static final int md_card_background = 2131099939;
    public static final int md_card_shadow = 2131099940;
    public static final int md_lite_blue = 2131099941;
    public static final int md_window_background = 2131099942;
    public static final int message_already_receipt = 2131099943;
    public static final int msg_item_bg_pressed = 2131099944;
    public static final int mtrl_bottom_nav_colored_item_tint = 2131099945;
    public static final int mtrl_bottom_nav_colored_ripple_color = 2131099946;
    public static final int mtrl_bottom_nav_item_tint = 2131099947;
    public static final int mtrl_bottom_nav_ripple_color = 2131099948;
    public static final int mtrl_btn_bg_color_selector = 2131099949;
    public static final int mtrl_btn_ripple_color = 2131099950;
    public static final int mtrl_btn_stroke_color_selector = 2131099951;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131099952;
    public static final int mtrl_btn_text_btn_ripple_color = 2131099953;
    public static final int mtrl_btn_text_color_disabled = 2131099954;
    public static final int mtrl_btn_text_color_selector = 2131099955;
    public static final int mtrl_btn_transparent_bg_color = 2131099956;
    public static final int mtrl_calendar_item_stroke_color = 2131099957;
    public static final int mtrl_calendar_selected_range = 2131099958;
    public static final int mtrl_card_view_foreground = 2131099959;
    public static final int mtrl_card_view_ripple = 2131099960;
    public static final int mtrl_chip_background_color = 2131099961;
    public static final int mtrl_chip_close_icon_tint = 2131099962;
    public static final int mtrl_chip_surface_color = 2131099963;
    public static final int mtrl_chip_text_color = 2131099964;
    public static final int mtrl_choice_chip_background_color = 2131099965;
    public static final int mtrl_choice_chip_ripple_color = 2131099966;
    public static final int mtrl_choice_chip_text_color = 2131099967;
    public static final int mtrl_error = 2131099968;
    public static final int mtrl_fab_bg_color_selector = 2131099969;
    public static final int mtrl_fab_icon_text_color_selector = 2131099970;
    public static final int mtrl_fab_ripple_color = 2131099971;
    public static final int mtrl_filled_background_color = 2131099972;
    public static final int mtrl_filled_icon_tint = 2131099973;
    public static final int mtrl_filled_stroke_color = 2131099974;
    public static final int mtrl_indicator_text_color = 2131099975;
    public static final int mtrl_navigation_item_background_color = 2131099976;
    public static final int mtrl_navigation_item_icon_tint = 2131099977;
    public static final int mtrl_navigation_item_text_color = 2131099978;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131099979;
    public static final int mtrl_on_surface_ripple_color = 2131099980;
    public static final int mtrl_outlined_icon_tint = 2131099981;
    public static final int mtrl_outlined_stroke_color = 2131099982;
    public static final int mtrl_popupmenu_overlay_color = 2131099983;
    public static final int mtrl_scrim_color = 2131099984;
    public static final int mtrl_tabs_colored_ripple_color = 2131099985;
    public static final int mtrl_tabs_icon_color_selector = 2131099986;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131099987;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131099988;
    public static final int mtrl_tabs_ripple_color = 2131099989;
    public static final int mtrl_text_btn_text_color_selector = 2131099990;
    public static final int mtrl_textinput_default_box_stroke_color = 2131099991;
    public static final int mtrl_textinput_disabled_color = 2131099992;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131099993;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131099994;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131099995;
    public static final int no_praise_color = 2131099998;
    public static final int notification_action_color_filter = 2131099999;
    public static final int notification_icon_bg_color = 2131100000;
    public static final int notification_material_background_media_default_color = 2131100001;
    /**
     * The pickerview_ names share a prefix with the __picker names near the top, but they sort
     * here because they start with a lowercase 'p'. Their ids, 2131100004 to 2131100008, are
     * unrelated to the __picker block's 2131099659 to 2131099666.
     */
    public static final int pickerview_bgColor_overlay = 2131100004;
    public static final int pickerview_bg_topbar = 2131100005;
    public static final int pickerview_timebtn_nor = 2131100006;
    public static final int pickerview_timebtn_pre = 2131100007;
    public static final int pickerview_topbar_title = 2131100008;
    public static final int pop_blue_color = 2131100009;
    public static final int popup_bg_normal = 2131100010;
    public static final int popup_bg_pressed = 2131100011;
    public static final int praise_color = 2131100013;
    public static final int primary_dark_material_dark = 2131100014;
    public static final int primary_dark_material_light = 2131100015;
    public static final int primary_material_dark = 2131100016;
    public static final int primary_material_light = 2131100017;
    public static final int primary_text_default_material_dark = 2131100018;
    public static final int primary_text_default_material_light = 2131100019;
    public static final int primary_text_disabled_material_dark = 2131100020;
    public static final int primary_text_disabled_material_light = 2131100021;
    public static final int province_line_border = 2131100022;
    public static final int quality_judge_right_text = 2131100023;
    public static final int quality_judge_wrong_text = 2131100024;
    public static final int quality_right_bg = 2131100025;
    public static final int quality_wrong_bg = 2131100026;
    public static final int question_item_color = 2131100027;
    public static final int radiobutton_themeable_attribute_color = 2131100028;
    public static final int red_text_color = 2131100029;
    public static final int refund_bg = 2131100030;
    public static final int ripple_material_dark = 2131100036;
    public static final int ripple_material_light = 2131100037;
    public static final int ripple_press_bg = 2131100038;
    public static final int secondary_text_default_material_dark = 2131100045;
    public static final int secondary_text_default_material_light = 2131100046;
    public static final int secondary_text_disabled_material_dark = 2131100047;
    public static final int secondary_text_disabled_material_light = 2131100048;
    /**
     * selector_text_color_tab is a single id, 2131100049. Whether it resolves to one color or to a
     * state-dependent list depends on its resource. A caller that needs every state should resolve
     * it with a state-list lookup rather than getColor.
     */
    public static final int selector_text_color_tab = 2131100049;
    public static final int share_color_default = 2131100050;
    public static final int sign_color = 2131100054;
    public static final int sort_catagory = 2131100057;
    public static final int split_line_bootom_color = 2131100058;
    public static final int split_line_color = 2131100059;
    public static final int study_group_achievement_line_color = 2131100063;
    public static final int study_text_blue = 2131100065;
    public static final int study_text_pink = 2131100066;
    public static final int study_text_yellow = 2131100067;
    public static final int style_color = 2131100068;
    public static final int subject_color_blue = 2131100069;
    public static final int subject_color_red = 2131100070;
    public static final int subject_color_violet = 2131100071;
    public static final int subject_color_yellow = 2131100072;
    public static final int subject_tv_color_blue = 2131100073;
    public static final int subject_tv_color_red = 2131100074;
    public static final int subject_tv_color_violet = 2131100075;
    public static final int subject_tv_color_yellow = 2131100076;
    public static final int supervip_text_yellow = 2131100077;
    public static final int switch_thumb_disabled_material_dark = 2131100078;
    public static final int switch_thumb_disabled_material_light = 2131100079;
    public static final int switch_thumb_material_dark = 2131100080;
    public static final int switch_thumb_material_light = 2131100081;
    public static final int switch_thumb_normal_material_dark = 2131100082;
    public static final int switch_thumb_normal_material_light = 2131100083;
    public static final int tabs_click = 2131100085;
    public static final int teacher_state_blue = 2131100087;
    public static final int teacher_state_gray = 2131100088;
    public static final int teacher_state_green = 2131100089;
    /**
     * The test_ names are ordinary public constants like the rest. Any class can reference them,
     * and their values follow the same ascending order.
     */
    public static final int test_mtrl_calendar_day = 2131100090;
    public static final int test_mtrl_calendar_day_selected = 2131100091;
    public static final int text_bg_gray = 2131100092;
    public static final int text_color_02 = 2131100093;
    public static final int text_color_white = 2131100094;
    public static final int text_default_color = 2131100095;
    public static final int time_study_tag_color = 2131100096;
    public static final int time_task_item_color = 2131100097;
    public static final int title_bar_bg = 2131100098;
    public static final int toolbar_btn_nomal = 2131100099;
    public static final int toolbar_btn_select = 2131100100;
    public static final int toolbar_spilt_line = 2131100101;
    public static final int tooltip_background_dark = 2131100102;
    public static final int tooltip_background_light = 2131100103;
    /**
     * transparent (2131100104) and transparent_color (2131100105) are separate ids. Code that
     * stores or compares ids must pick one consistently, because an equality check between them is
     * always false.
     */
    public static final int transparent = 2131100104;
    public static final int transparent_color = 2131100105;
    public static final int tsb_selector_thumb_color = 2131100106;
    public static final int tsb_selector_tick_marks_color = 2131100107;
    public static final int tsb_selector_tick_texts_color = 2131100108;
    public static final int tv_blue = 2131100109;
    public static final int tv_color_3f = 2131100110;
    public static final int tv_color_4a = 2131100111;
    public static final int tv_color_66 = 2131100112;
    public static final int tv_color_6b = 2131100113;
    public static final int tv_color_6f = 2131100114;
    public static final int tv_color_88 = 2131100115;
    public static final int tv_color_8a = 2131100116;
    public static final int tv_color_d9 = 2131100117;
    public static final int uncompleted_text_color = 2131100118;
    public static final int verify_text_color = 2131100119;
    public static final int vip_yellow = 2131100124;
    /**
     * white, N_white and exo_white are three distinct ids: 2131100125, 2131099657 and 2131099864.
     * Changing one of their colors in the resources leaves the other two as they are.
     */
    public static final int white = 2131100125;
    public static final int white_view = 2131100126;
    /**
     * work_clear_color and work_correct_color close the list with the highest ids, 2131100127 and
     * 2131100128. A name added here in sorted order would take a place that keeps the ascending
     * order intact.
     */
    public static final int work_clear_color = 2131100127;
    public static final int work_correct_color = 2131100128;

    /**
     * A private, empty constructor means no instance can be created from outside, and none is
     * needed, since every member is static.
     */
    private R$color() {
    }
}
