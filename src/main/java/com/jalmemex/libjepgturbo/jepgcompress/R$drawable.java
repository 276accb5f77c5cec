/*
 * Holds integer identifiers for drawable resources, one public static final int field per drawable
 * name, so that Java code can name a drawable by a checked constant instead of a raw number. No
 * method here reads or changes these values; the class only exposes them, and its private
 * constructor means no instance is ever needed or created. Every value shown shares the high half
 * 0x7f08 and differs only in the low half, and no two fields hold the same value.
 */
package com.jalmemex.libjepgturbo.jepgcompress;

/**
 * Being final and having only a private constructor, the class works purely as a namespace for
 * constants. Each field is a compile-time constant, so the Java compiler copies its value into
 * every class that references it; changing a value here without recompiling those classes leaves
 * them holding the old number.
 */
public final class R$drawable {
    /**
     * Because each field is a distinct compile-time constant, these names can be used as case
     * labels in a switch on a drawable id. Putting two of them in one switch is only legal while
     * their values stay different, since duplicate case values are a compile error.
     */
    public static final int abc_action_bar_item_background_material = 0x7f08000e;
    public static final int abc_btn_borderless_material = 0x7f08000f;
    public static final int abc_btn_check_material = 0x7f080010;
    public static final int abc_btn_check_material_anim = 0x7f080011;
    /**
     * The _000 and _015 entries are separate constants with adjacent values, 0x7f080012 and
     * 0x7f080013. Nothing in this class maps one to the other, so code that picks between them
     * must name each field explicitly.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_colored_material = 0x7f080014;
    public static final int abc_btn_default_mtrl_shape = 0x7f080015;
    public static final int abc_btn_radio_material = 0x7f080016;
    public static final int abc_btn_radio_material_anim = 0x7f080017;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080018;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080019;
    /**
     * These two switch entries, 0x7f08001a and 0x7f08001b, are also adjacent. That adjacency is
     * only a fact of the current values: no field or method here ties them together, so code
     * should refer to each by name rather than compute one from the other.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001a;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08001b;
    public static final int abc_cab_background_internal_bg = 0x7f08001c;
    public static final int abc_cab_background_top_material = 0x7f08001d;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08001e;
    public static final int abc_control_background_material = 0x7f08001f;
    public static final int abc_dialog_material_background = 0x7f080020;
    public static final int abc_edit_text_material = 0x7f080021;
    public static final int abc_ic_ab_back_material = 0x7f080022;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080023;
    public static final int abc_ic_clear_material = 0x7f080024;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_go_search_api_material = 0x7f080026;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080027;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080028;
    public static final int abc_ic_menu_overflow_material = 0x7f080029;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08002a;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08002b;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08002c;
    public static final int abc_ic_search_api_material = 0x7f08002d;
    public static final int abc_ic_star_black_16dp = 0x7f08002e;
    public static final int abc_ic_star_black_36dp = 0x7f08002f;
    public static final int abc_ic_star_black_48dp = 0x7f080030;
    public static final int abc_ic_star_half_black_16dp = 0x7f080031;
    public static final int abc_ic_star_half_black_36dp = 0x7f080032;
    public static final int abc_ic_star_half_black_48dp = 0x7f080033;
    public static final int abc_ic_voice_search_api_material = 0x7f080034;
    public static final int abc_item_background_holo_dark = 0x7f080035;
    public static final int abc_item_background_holo_light = 0x7f080036;
    public static final int abc_list_divider_material = 0x7f080037;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080038;
    public static final int abc_list_focused_holo = 0x7f080039;
    public static final int abc_list_longpressed_holo = 0x7f08003a;
    public static final int abc_list_pressed_holo_dark = 0x7f08003b;
    public static final int abc_list_pressed_holo_light = 0x7f08003c;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08003d;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08003e;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08003f;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080040;
    public static final int abc_list_selector_holo_dark = 0x7f080041;
    public static final int abc_list_selector_holo_light = 0x7f080042;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080043;
    public static final int abc_popup_background_mtrl_mult = 0x7f080044;
    public static final int abc_ratingbar_indicator_material = 0x7f080045;
    public static final int abc_ratingbar_material = 0x7f080046;
    public static final int abc_ratingbar_small_material = 0x7f080047;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080048;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080049;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004a;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08004b;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08004c;
    public static final int abc_seekbar_thumb_material = 0x7f08004d;
    public static final int abc_seekbar_tick_mark_material = 0x7f08004e;
    public static final int abc_seekbar_track_material = 0x7f08004f;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080050;
    public static final int abc_spinner_textfield_background_material = 0x7f080051;
    public static final int abc_switch_thumb_material = 0x7f080052;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080053;
    public static final int abc_tab_indicator_material = 0x7f080054;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080055;
    public static final int abc_text_cursor_material = 0x7f080056;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080057;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080058;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080059;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08005a;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08005b;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f08005c;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08005d;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08005e;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08005f;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080060;
    public static final int abc_textfield_search_material = 0x7f080061;
    /**
     * Up to this field the values rise by exactly one per line, from 0x7f08000e to 0x7f080062. The
     * next field breaks that pattern, so code must not assume that declaration order is numeric
     * order.
     */
    public static final int abc_vector_test = 0x7f080062;
    /**
     * This value, 0x7f08000d, is one below the first field's 0x7f08000e, so the smallest id in the
     * class is not the first one declared. Any code that treats the first field as a lower bound,
     * or searches the fields as if they were sorted by value, would get wrong results here.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000d;
    /**
     * The value jumps from 0x7f080062 to 0x7f08007f, a gap of 0x1d (29). Ids are therefore not
     * dense, and adding one to an id does not reliably give the id of another drawable listed in
     * this class.
     */
    public static final int avd_hide_password = 0x7f08007f;
    public static final int avd_show_password = 0x7f080080;
    public static final int btn_checkbox_checked_mtrl = 0x7f08008f;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080090;
    /**
     * 0x7f080091 is skipped between the checked-to-unchecked animation (0x7f080090) and this field
     * (0x7f080092). This is another place where stepping through ids numerically would land on a
     * value that no field here holds.
     */
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080092;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080093;
    public static final int btn_radio_off_mtrl = 0x7f08009e;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08009f;
    public static final int btn_radio_on_mtrl = 0x7f0800a0;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800a1;
    public static final int design_bottom_navigation_item_background = 0x7f0800e8;
    public static final int design_fab_background = 0x7f0800e9;
    public static final int design_ic_visibility = 0x7f0800ea;
    public static final int design_ic_visibility_off = 0x7f0800eb;
    public static final int design_password_eye = 0x7f0800ec;
    public static final int design_snackbar_background = 0x7f0800ed;
    /**
     * From here on the gaps widen: this value is 0x7f080189, while the snackbar background just
     * above is 0x7f0800ed. Only the field names are a stable way to refer to these drawables.
     */
    public static final int ic_clock_black_24dp = 0x7f080189;
    public static final int ic_keyboard_black_24dp = 0x7f08019a;
    public static final int ic_mtrl_checked_circle = 0x7f08019e;
    public static final int ic_mtrl_chip_checked_black = 0x7f08019f;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0801a0;
    public static final int ic_mtrl_chip_close_circle = 0x7f0801a1;
    public static final int material_cursor_drawable = 0x7f08024f;
    public static final int material_ic_calendar_black_24dp = 0x7f080250;
    public static final int material_ic_clear_black_24dp = 0x7f080251;
    public static final int material_ic_edit_black_24dp = 0x7f080252;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080253;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080254;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080255;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080256;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080257;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080258;
    public static final int mtrl_dialog_background = 0x7f080263;
    public static final int mtrl_dropdown_arrow = 0x7f080264;
    public static final int mtrl_ic_arrow_drop_down = 0x7f080265;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080266;
    public static final int mtrl_ic_cancel = 0x7f080267;
    public static final int mtrl_ic_error = 0x7f080268;
    public static final int mtrl_popupmenu_background = 0x7f080269;
    public static final int mtrl_popupmenu_background_dark = 0x7f08026a;
    public static final int mtrl_tabs_default_indicator = 0x7f08026b;
    public static final int navigation_empty_icon = 0x7f080278;
    public static final int notification_action_background = 0x7f08027d;
    public static final int notification_bg = 0x7f08027e;
    public static final int notification_bg_low = 0x7f08027f;
    public static final int notification_bg_low_normal = 0x7f080280;
    public static final int notification_bg_low_pressed = 0x7f080281;
    public static final int notification_bg_normal = 0x7f080282;
    public static final int notification_bg_normal_pressed = 0x7f080283;
    public static final int notification_icon_background = 0x7f080284;
    public static final int notification_template_icon_bg = 0x7f080285;
    public static final int notification_template_icon_low_bg = 0x7f080286;
    public static final int notification_tile_bg = 0x7f080287;
    public static final int notify_panel_notification_icon_bg = 0x7f080288;
    /**
     * The value jumps from 0x7f080288 to 0x7f08038b, the largest gap in the class, so any range
     * check built from these constants must cover the whole span rather than a small contiguous
     * block.
     */
    public static final int test_custom_background = 0x7f08038b;
    public static final int tooltip_frame_dark = 0x7f080396;
    /**
     * This is the largest value declared, 0x7f080397, which makes the full range of ids here
     * 0x7f08000d through 0x7f080397.
     */
    public static final int tooltip_frame_light = 0x7f080397;

    /**
     * The private constructor stops any other class from creating an instance, and nothing in this
     * class calls it. All access therefore goes through the static fields, for example
     * R$drawable.notification_bg.
     */
    private R$drawable() {
    }
}
