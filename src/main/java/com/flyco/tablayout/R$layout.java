/*
 * Holds a fixed table of named int constants for layouts, which other code reads by field name;
 * the class keeps no state beyond these static values and needs no call order.
 */
package com.flyco.tablayout;

/**
 * Final with only a private constructor, so it can be neither subclassed nor created and serves
 * purely as a namespace for the constants below.
 */
public final class R$layout {
    /**
     * Each field is a static final int set from a literal, so the Java compiler copies its value
     * into every class that reads it; changing a value here reaches those classes only once they
     * are recompiled.
     */
    public static final int abc_action_bar_title_item = 2131558407;
    public static final int abc_action_bar_up_container = 2131558408;
    public static final int abc_action_menu_item_layout = 2131558409;
    public static final int abc_action_menu_layout = 2131558410;
    public static final int abc_action_mode_bar = 2131558411;
    public static final int abc_action_mode_close_item_material = 2131558412;
    public static final int abc_activity_chooser_view = 2131558413;
    public static final int abc_activity_chooser_view_list_item = 2131558414;
    public static final int abc_alert_dialog_button_bar_material = 2131558415;
    public static final int abc_alert_dialog_material = 2131558416;
    public static final int abc_alert_dialog_title_material = 2131558417;
    public static final int abc_cascading_menu_item_layout = 2131558418;
    public static final int abc_dialog_title_material = 2131558419;
    public static final int abc_expanded_menu_layout = 2131558420;
    public static final int abc_list_menu_item_checkbox = 2131558421;
    public static final int abc_list_menu_item_icon = 2131558422;
    public static final int abc_list_menu_item_layout = 2131558423;
    public static final int abc_list_menu_item_radio = 2131558424;
    public static final int abc_popup_menu_header_item_layout = 2131558425;
    public static final int abc_popup_menu_item_layout = 2131558426;
    public static final int abc_screen_content_include = 2131558427;
    public static final int abc_screen_simple = 2131558428;
    public static final int abc_screen_simple_overlay_action_mode = 2131558429;
    public static final int abc_screen_toolbar = 2131558430;
    public static final int abc_search_dropdown_item_icons_2line = 2131558431;
    public static final int abc_search_view = 2131558432;
    public static final int abc_select_dialog_material = 2131558433;
    public static final int abc_tooltip = 2131558434;
    public static final int custom_dialog = 2131558582;
    /**
     * These six use hexadecimal literals while their neighbours use decimal; the notation changes
     * only the spelling, not the int stored, and values still rise with the names in alphabetical
     * order.
     */
    public static final int layout_tab = 0x7f0d01eb;
    public static final int layout_tab_bottom = 0x7f0d01ec;
    public static final int layout_tab_left = 0x7f0d01ed;
    public static final int layout_tab_right = 0x7f0d01ee;
    public static final int layout_tab_segment = 0x7f0d01ef;
    public static final int layout_tab_top = 0x7f0d01f0;
    public static final int notification_action = 2131558954;
    public static final int notification_action_tombstone = 2131558955;
    public static final int notification_template_custom_big = 2131558962;
    public static final int notification_template_icon_group = 2131558963;
    public static final int notification_template_part_chronometer = 2131558967;
    public static final int notification_template_part_time = 2131558968;
    public static final int select_dialog_item_material = 2131559006;
    public static final int select_dialog_multichoice_material = 2131559007;
    public static final int select_dialog_singlechoice_material = 2131559008;
    public static final int support_simple_spinner_dropdown_item = 2131559037;

    /**
     * Empty private constructor keeps code outside the class from creating instances.
     */
    private R$layout() {
    }
}
