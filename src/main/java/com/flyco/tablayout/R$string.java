/*
 * Holds a fixed table of named int constants for strings, read by field name, with no instances,
 * state or required call order.
 */
package com.flyco.tablayout;

/**
 * Built like its layout counterpart: final, with a private constructor, so it only holds static
 * constants.
 */
public final class R$string {
    /**
     * These are compile-time constants inlined into every class that reads them, so edits here
     * need those classes recompiled; values climb as the names run alphabetically.
     */
    public static final int abc_action_bar_home_description = 2131886113;
    public static final int abc_action_bar_up_description = 2131886114;
    public static final int abc_action_menu_overflow_description = 2131886115;
    public static final int abc_action_mode_done = 2131886116;
    public static final int abc_activity_chooser_view_see_all = 2131886117;
    public static final int abc_activitychooserview_choose_application = 2131886118;
    public static final int abc_capital_off = 2131886119;
    public static final int abc_capital_on = 2131886120;
    public static final int abc_menu_alt_shortcut_label = 2131886121;
    public static final int abc_menu_ctrl_shortcut_label = 2131886122;
    public static final int abc_menu_delete_shortcut_label = 2131886123;
    public static final int abc_menu_enter_shortcut_label = 2131886124;
    public static final int abc_menu_function_shortcut_label = 2131886125;
    public static final int abc_menu_meta_shortcut_label = 2131886126;
    public static final int abc_menu_shift_shortcut_label = 2131886127;
    public static final int abc_menu_space_shortcut_label = 2131886128;
    public static final int abc_menu_sym_shortcut_label = 2131886129;
    public static final int abc_prepend_shortcut_label = 2131886130;
    public static final int abc_search_hint = 2131886131;
    public static final int abc_searchview_description_clear = 2131886132;
    public static final int abc_searchview_description_query = 2131886133;
    public static final int abc_searchview_description_search = 2131886134;
    public static final int abc_searchview_description_submit = 2131886135;
    public static final int abc_searchview_description_voice = 2131886136;
    public static final int abc_shareactionprovider_share_with = 2131886137;
    public static final int abc_shareactionprovider_share_with_application = 2131886138;
    public static final int abc_toolbar_collapse_description = 2131886139;
    /**
     * No field here holds the values between the previous entry and this one, so entries cannot be
     * reached by adding offsets to a neighbour; look each up by name.
     */
    public static final int search_menu_title = 2131886582;
    public static final int status_bar_notification_info_overflow = 2131886623;

    /**
     * Nothing in the class calls this constructor, so ordinary code never creates an instance.
     */
    private R$string() {
    }
}
