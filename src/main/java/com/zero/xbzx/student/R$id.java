/*
 * Binds each name to an int resource identifier in Android's packed layout. In that layout the top
 * byte is the package, the next byte is the type and the low 16 bits are the entry index. Nothing
 * here runs: there are no methods, no mutable state and no order of calls to respect, only
 * constants that other code reads through the class name. The values form one unbroken run that
 * rises by exactly one per constant. The names appear in case-sensitive ASCII order, so name order
 * and numeric order agree throughout.
 */
package com.zero.xbzx.student;

/**
 * Being final, the class cannot be extended, and with no constructor declared Java gives it an
 * implicit public no-argument one; an instance would hold nothing, since every member is static.
 * Each field is public static final with a constant initializer, which makes it a constant
 * variable: code compiled against it embeds the number itself, so changing a value here has no
 * effect on already-compiled users until they are compiled again.
 */
public final class R$id {
    /**
     * First and lowest value. Split by the packed layout, 0x7f0a09bf is package byte 0x7f, type
     * byte 0x0a and entry index 0x09bf = 9 × 256 + 191 = 2495. The top bit is clear, so this and
     * every later value is a positive int, and comparing them as signed ints gives the same order
     * as reading the hex.
     */
    public static final int tv_check_phone_tips      = 0x7f0a09bf;
    public static final int tv_clear_message         = 0x7f0a09c0;
    public static final int tv_click_rule            = 0x7f0a09c1;
    public static final int tv_clip_reset            = 0x7f0a09c2;
    public static final int tv_close                 = 0x7f0a09c3;
    public static final int tv_coin_total            = 0x7f0a09c4;
    public static final int tv_com                   = 0x7f0a09c5;
    public static final int tv_comment               = 0x7f0a09c6;
    public static final int tv_comment_content_stair1= 0x7f0a09c7;
    /**
     * tv_comment_count lands between tv_comment_content_stair1 and tv_comment_name_stair1 rather
     * than after both: comparison goes character by character, and after the shared 'co' the 'n'
     * of content (0x6E) is below the 'u' of count (0x75).
     */
    public static final int tv_comment_count         = 0x7f0a09c8;
    public static final int tv_comment_name_stair1   = 0x7f0a09c9;
    public static final int tv_comment_time_stair1   = 0x7f0a09ca;
    public static final int tv_commit                = 0x7f0a09cb;
    public static final int tv_complete              = 0x7f0a09cc;
    public static final int tv_condition             = 0x7f0a09cd;
    public static final int tv_confirm               = 0x7f0a09ce;
    public static final int tv_content               = 0x7f0a09cf;
    /**
     * tv_content2 comes before tv_content_count because, after the common prefix tv_content, the
     * digit '2' (0x32) is lower than '_' (0x5F), so an underscore does not pull longer names ahead
     * of digit-suffixed ones.
     */
    public static final int tv_content2              = 0x7f0a09d0;
    public static final int tv_content_count         = 0x7f0a09d1;
    public static final int tv_content_integral_number= 0x7f0a09d2;
    public static final int tv_content_introduce     = 0x7f0a09d3;
    public static final int tv_content_refund        = 0x7f0a09d4;
    public static final int tv_content_sell_number   = 0x7f0a09d5;
    public static final int tv_content_title         = 0x7f0a09d6;
    public static final int tv_continue              = 0x7f0a09d7;
    public static final int tv_continue_ask          = 0x7f0a09d8;
    public static final int tv_convert_record        = 0x7f0a09d9;
    public static final int tv_copy                  = 0x7f0a09da;
    public static final int tv_copy_link             = 0x7f0a09db;
    public static final int tv_count_coin            = 0x7f0a09dc;
    public static final int tv_creat_group           = 0x7f0a09dd;
    public static final int tv_creat_success         = 0x7f0a09de;
    /**
     * tv_creat_time and tv_create_time differ by one letter and are two separate entries,
     * 0x7f0a09df and 0x7f0a09e0; a lookup by either name yields only its own value. tv_creat_time
     * sorts first because '_' (0x5F) is lower than 'e' (0x65).
     */
    public static final int tv_creat_time            = 0x7f0a09df;
    public static final int tv_create_time           = 0x7f0a09e0;
    public static final int tv_current               = 0x7f0a09e1;
    public static final int tv_date                  = 0x7f0a09e2;
    public static final int tv_des                   = 0x7f0a09e3;
    public static final int tv_des_message           = 0x7f0a09e4;
    public static final int tv_des_result            = 0x7f0a09e5;
    public static final int tv_describe_content      = 0x7f0a09e6;
    public static final int tv_describe_title        = 0x7f0a09e7;
    public static final int tv_detail                = 0x7f0a09e8;
    /**
     * Digits rank below lowercase letters, so tv_detail1 ('1', 0x31) and tv_detail2 fall between
     * tv_detail, which is a prefix of both, and tv_details ('s', 0x73).
     */
    public static final int tv_detail1               = 0x7f0a09e9;
    public static final int tv_detail2               = 0x7f0a09ea;
    public static final int tv_details               = 0x7f0a09eb;
    public static final int tv_dialog_title          = 0x7f0a09ec;
    public static final int tv_dir_count             = 0x7f0a09ed;
    public static final int tv_dir_name              = 0x7f0a09ee;
    public static final int tv_done                  = 0x7f0a09ef;
    public static final int tv_duration              = 0x7f0a09f0;
    public static final int tv_dynamic               = 0x7f0a09f1;
    public static final int tv_ed_length            = 0x7f0a09f2;
    public static final int tv_edit_desc             = 0x7f0a09f3;
    public static final int tv_edit_title            = 0x7f0a09f4;
    public static final int tv_email                 = 0x7f0a09f5;
    public static final int tv_empty                 = 0x7f0a09f6;
    public static final int tv_empty_content         = 0x7f0a09f7;
    public static final int tv_entity_describe       = 0x7f0a09f8;
    public static final int tv_evaluate_title        = 0x7f0a09f9;
    public static final int tv_exchange_code         = 0x7f0a09fa;
    public static final int tv_exchange_gift         = 0x7f0a09fb;
    public static final int tv_exchange_phone        = 0x7f0a09fc;
    public static final int tv_exchange_state        = 0x7f0a09fd;
    public static final int tv_exchange_time         = 0x7f0a09fe;
    public static final int tv_exchange_voucher      = 0x7f0a09ff;
    /**
     * The entry index rolls from 0x09ff (2559) to 0x0a00 (2560) here. Only the low 16 bits change
     * across that boundary, so the type byte stays 0x0a and the run stays unbroken; the carry is
     * ordinary arithmetic, not a jump between groups.
     */
    public static final int tv_exit_dialog           = 0x7f0a0a00;
    public static final int tv_expire_day            = 0x7f0a0a01;
    public static final int tv_explain               = 0x7f0a0a02;
    public static final int tv_favour                = 0x7f0a0a03;
    public static final int tv_find_out_password     = 0x7f0a0a04;
    public static final int tv_first_ask             = 0x7f0a0a05;
    public static final int tv_first_free            = 0x7f0a0a06;
    public static final int tv_first_vip             = 0x7f0a0a07;
    public static final int tv_flag                  = 0x7f0a0a08;
    public static final int tv_flash                 = 0x7f0a0a09;
    public static final int tv_folders               = 0x7f0a0a0a;
    public static final int tv_get_content           = 0x7f0a0a0b;
    public static final int tv_get_title             = 0x7f0a0a0c;
    public static final int tv_gift_price            = 0x7f0a0a0d;
    public static final int tv_gift_title_price      = 0x7f0a0a0e;
    public static final int tv_give_up               = 0x7f0a0a0f;
    public static final int tv_go_ask                = 0x7f0a0a10;
    public static final int tv_go_comment            = 0x7f0a0a11;
    public static final int tv_go_comment_arr        = 0x7f0a0a12;
    public static final int tv_go_comment_finsh      = 0x7f0a0a13;
    public static final int tv_go_detail             = 0x7f0a0a14;
    public static final int tv_go_mySuccess          = 0x7f0a0a15;
    public static final int tv_go_open               = 0x7f0a0a16;
    public static final int tv_go_share              = 0x7f0a0a17;
    public static final int tv_go_study              = 0x7f0a0a18;
    public static final int tv_go_teacher_card       = 0x7f0a0a19;
    public static final int tv_go_vip                = 0x7f0a0a1a;
    public static final int tv_grade                 = 0x7f0a0a1b;
    public static final int tv_grade_object          = 0x7f0a0a1c;
    public static final int tv_grade_title           = 0x7f0a0a1d;
    /**
     * Worked check of the run: tv_group_activity sits 95 places after the first constant, and 2495
     * + 95 = 2590 = 0x0a1e, which is exactly its value. First value plus position offset gives
     * each entry here, so a constant's position can be recovered as its value minus 0x7f0a09bf.
     */
    public static final int tv_group_activity        = 0x7f0a0a1e;
    public static final int tv_group_code            = 0x7f0a0a1f;
    public static final int tv_group_des             = 0x7f0a0a20;
    public static final int tv_group_identity        = 0x7f0a0a21;
    public static final int tv_group_identitys       = 0x7f0a0a22;
    public static final int tv_group_introduce       = 0x7f0a0a23;
    public static final int tv_group_leader          = 0x7f0a0a24;
    public static final int tv_group_like            = 0x7f0a0a25;
    public static final int tv_group_name            = 0x7f0a0a26;
    public static final int tv_group_name_comment    = 0x7f0a0a27;
    public static final int tv_group_next            = 0x7f0a0a28;
    public static final int tv_group_official        = 0x7f0a0a29;
    public static final int tv_group_person_count    = 0x7f0a0a2a;
    public static final int tv_group_placeview       = 0x7f0a0a2b;
    public static final int tv_group_prices          = 0x7f0a0a2c;
    public static final int tv_group_ranck           = 0x7f0a0a2d;
    public static final int tv_group_ranck_me        = 0x7f0a0a2e;
    public static final int tv_group_result          = 0x7f0a0a2f;
    public static final int tv_group_rule            = 0x7f0a0a30;
    public static final int tv_group_see_introduce   = 0x7f0a0a31;
    public static final int tv_group_target          = 0x7f0a0a32;
    public static final int tv_group_title           = 0x7f0a0a33;
    public static final int tv_group_type            = 0x7f0a0a34;
    public static final int tv_group_type_title      = 0x7f0a0a35;
    public static final int tv_guidance_content      = 0x7f0a0a36;
    public static final int tv_guidance_ig           = 0x7f0a0a37;
    public static final int tv_guide                 = 0x7f0a0a38;
    public static final int tv_has_done              = 0x7f0a0a39;
    public static final int tv_has_money             = 0x7f0a0a3a;
    public static final int tv_head_count            = 0x7f0a0a3b;
    public static final int tv_help                  = 0x7f0a0a3c;
    public static final int tv_high_school           = 0x7f0a0a3d;
    public static final int tv_hot                   = 0x7f0a0a3e;
    public static final int tv_iccard_really         = 0x7f0a0a3f;
    public static final int tv_identity_time         = 0x7f0a0a40;
    public static final int tv_input_tips            = 0x7f0a0a41;
    public static final int tv_into                  = 0x7f0a0a42;
    public static final int tv_invite                = 0x7f0a0a43;
    public static final int tv_invite_history        = 0x7f0a0a44;
    public static final int tv_invite_now            = 0x7f0a0a45;
    public static final int tv_item                  = 0x7f0a0a46;
    public static final int tv_item_folderName       = 0x7f0a0a47;
    public static final int tv_item_imageSize        = 0x7f0a0a48;
    public static final int tv_item_videoDuration    = 0x7f0a0a49;
    public static final int tv_job_price             = 0x7f0a0a4a;
    public static final int tv_join_group            = 0x7f0a0a4b;
    public static final int tv_join_hint             = 0x7f0a0a4c;
    public static final int tv_join_person           = 0x7f0a0a4d;
    public static final int tv_label                 = 0x7f0a0a4e;
    public static final int tv_label_title           = 0x7f0a0a4f;
    public static final int tv_last_records          = 0x7f0a0a50;
    public static final int tv_latest_message        = 0x7f0a0a51;
    public static final int tv_like                  = 0x7f0a0a52;
    public static final int tv_like_teacher_again    = 0x7f0a0a53;
    public static final int tv_login_method          = 0x7f0a0a54;
    public static final int tv_lotto_activity        = 0x7f0a0a55;
    public static final int tv_lotto_rule            = 0x7f0a0a56;
    public static final int tv_love_tip              = 0x7f0a0a57;
    public static final int tv_ly                    = 0x7f0a0a58;
    public static final int tv_man                   = 0x7f0a0a59;
    public static final int tv_mark                  = 0x7f0a0a5a;
    public static final int tv_member                = 0x7f0a0a5b;
    public static final int tv_message_date          = 0x7f0a0a5c;
    public static final int tv_middle_school         = 0x7f0a0a5d;
    public static final int tv_money                 = 0x7f0a0a5e;
    /**
     * tv_money_high, tv_money_type and tv_money_unit follow tv_money because a name that is a
     * whole prefix of another sorts before it; after the shared stem, the letters h, t and u
     * decide the rest.
     */
    public static final int tv_money_high           = 0x7f0a0a5f;
    public static final int tv_money_type            = 0x7f0a0a60;
    public static final int tv_money_unit            = 0x7f0a0a61;
    public static final int tv_more                  = 0x7f0a0a62;
    public static final int tv_msg_count             = 0x7f0a0a63;
    public static final int tv_my_integral           = 0x7f0a0a64;
    public static final int tv_my_invite             = 0x7f0a0a65;
    public static final int tv_my_phone              = 0x7f0a0a66;
    public static final int tv_name                  = 0x7f0a0a67;
    public static final int tv_name_really           = 0x7f0a0a68;
    public static final int tv_new                   = 0x7f0a0a69;
    public static final int tv_new_group             = 0x7f0a0a6a;
    public static final int tv_new_msg_number        = 0x7f0a0a6b;
    public static final int tv_new_number            = 0x7f0a0a6c;
    public static final int tv_next                  = 0x7f0a0a6d;
    public static final int tv_next_content          = 0x7f0a0a6e;
    /**
     * tv_nickUser sits before tv_nickname because the order is case-sensitive: uppercase 'U'
     * (0x55) is lower than lowercase 'n' (0x6E), so a capital at the first differing position
     * sorts ahead of any lowercase letter there.
     */
    public static final int tv_nickUser              = 0x7f0a0a6f;
    public static final int tv_nickname              = 0x7f0a0a70;
    public static final int tv_not_phone             = 0x7f0a0a71;
    public static final int tv_number                = 0x7f0a0a72;
    public static final int tv_offcialWX             = 0x7f0a0a73;
    public static final int tv_ok                    = 0x7f0a0a74;
    public static final int tv_open                  = 0x7f0a0a75;
    public static final int tv_open_succeed          = 0x7f0a0a76;
    public static final int tv_org_money             = 0x7f0a0a77;
    public static final int tv_page2_next            = 0x7f0a0a78;
    public static final int tv_page3_rule            = 0x7f0a0a79;
    public static final int tv_parent_card_money     = 0x7f0a0a7a;
    public static final int tv_password              = 0x7f0a0a7b;
    public static final int tv_password_status       = 0x7f0a0a7c;
    public static final int tv_password_title        = 0x7f0a0a7d;
    public static final int tv_pay_detail            = 0x7f0a0a7e;
    public static final int tv_pay_money             = 0x7f0a0a7f;
    public static final int tv_pay_pwd               = 0x7f0a0a80;
    public static final int tv_pay_title             = 0x7f0a0a81;
    public static final int tv_person                = 0x7f0a0a82;
    public static final int tv_person_total          = 0x7f0a0a83;
    public static final int tv_phone                 = 0x7f0a0a84;
    public static final int tv_phone_number          = 0x7f0a0a85;
    public static final int tv_photo                 = 0x7f0a0a86;
    public static final int tv_pic_index             = 0x7f0a0a87;
    public static final int tv_pic_tip               = 0x7f0a0a88;
    public static final int tv_pic_total             = 0x7f0a0a89;
    public static final int tv_place                 = 0x7f0a0a8a;
    public static final int tv_placeholder           = 0x7f0a0a8b;
    public static final int tv_platform              = 0x7f0a0a8c;
    public static final int tv_play_count            = 0x7f0a0a8d;
    public static final int tv_preview               = 0x7f0a0a8e;
    public static final int tv_price_old             = 0x7f0a0a8f;
    public static final int tv_purse_mark            = 0x7f0a0a90;
    public static final int tv_purse_title           = 0x7f0a0a91;
    public static final int tv_qcode_hint            = 0x7f0a0a92;
    public static final int tv_qr_pays               = 0x7f0a0a93;
    public static final int tv_query_cause           = 0x7f0a0a94;
    public static final int tv_query_cotent          = 0x7f0a0a95;
    public static final int tv_query_person          = 0x7f0a0a96;
    public static final int tv_query_time            = 0x7f0a0a97;
    /**
     * The tv_question names fill 0x0a98 through 0x0aa9, eighteen consecutive values. tv_question
     * itself leads as the shared prefix, and tv_quiz follows the whole group because after 'qu'
     * the 'e' (0x65) is below 'i' (0x69).
     */
    public static final int tv_question              = 0x7f0a0a98;
    public static final int tv_question_count        = 0x7f0a0a99;
    public static final int tv_question_detail       = 0x7f0a0a9a;
    public static final int tv_question_else         = 0x7f0a0a9b;
    public static final int tv_question_finish_and_ask= 0x7f0a0a9c;
    public static final int tv_question_grade        = 0x7f0a0a9d;
    public static final int tv_question_money        = 0x7f0a0a9e;
    public static final int tv_question_not_ask      = 0x7f0a0a9f;
    public static final int tv_question_order_num    = 0x7f0a0aa0;
    public static final int tv_question_price        = 0x7f0a0aa1;
    public static final int tv_question_rule         = 0x7f0a0aa2;
    public static final int tv_question_solve        = 0x7f0a0aa3;
    public static final int tv_question_subject      = 0x7f0a0aa4;
    public static final int tv_question_teacher      = 0x7f0a0aa5;
    public static final int tv_question_time         = 0x7f0a0aa6;
    public static final int tv_question_time_hm      = 0x7f0a0aa7;
    public static final int tv_question_type         = 0x7f0a0aa8;
    public static final int tv_question_use_time     = 0x7f0a0aa9;
    public static final int tv_quiz                  = 0x7f0a0aaa;
    public static final int tv_rank                  = 0x7f0a0aab;
    public static final int tv_rb_text_tips          = 0x7f0a0aac;
    public static final int tv_re_ask                = 0x7f0a0aad;
    public static final int tv_real_name_detail      = 0x7f0a0aae;
    public static final int tv_real_name_title       = 0x7f0a0aaf;
    public static final int tv_recharge_des          = 0x7f0a0ab0;
    public static final int tv_record                = 0x7f0a0ab1;
    public static final int tv_recorder_count_down   = 0x7f0a0ab2;
    public static final int tv_redio_time            = 0x7f0a0ab3;
    /**
     * Because all values are distinct constant expressions, any mix of these constants, such as
     * the tv_refund names starting here, can sit together as case labels in one switch without a
     * duplicate-label error.
     */
    public static final int tv_refund                = 0x7f0a0ab4;
    public static final int tv_refund_des            = 0x7f0a0ab5;
    public static final int tv_refund_manage         = 0x7f0a0ab6;
    public static final int tv_refund_mark           = 0x7f0a0ab7;
    public static final int tv_refund_money          = 0x7f0a0ab8;
    public static final int tv_refund_money_content  = 0x7f0a0ab9;
    public static final int tv_refund_number         = 0x7f0a0aba;
    public static final int tv_refund_number_string  = 0x7f0a0abb;
    public static final int tv_refund_orderno        = 0x7f0a0abc;
    public static final int tv_refund_purse_way      = 0x7f0a0abd;
    public static final int tv_refund_reason         = 0x7f0a0abe;
    public static final int tv_refund_reason1        = 0x7f0a0abf;
    public static final int tv_refund_reason2        = 0x7f0a0ac0;
    public static final int tv_refund_reason3        = 0x7f0a0ac1;
    public static final int tv_refund_result         = 0x7f0a0ac2;
    public static final int tv_refund_state          = 0x7f0a0ac3;
    public static final int tv_refund_state_des      = 0x7f0a0ac4;
    public static final int tv_refund_state_detail   = 0x7f0a0ac5;
    public static final int tv_refund_view_placeholder= 0x7f0a0ac6;
    public static final int tv_relation_query        = 0x7f0a0ac7;
    public static final int tv_relation_serve        = 0x7f0a0ac8;
    public static final int tv_reply                 = 0x7f0a0ac9;
    public static final int tv_reply_left            = 0x7f0a0aca;
    public static final int tv_report                = 0x7f0a0acb;
    public static final int tv_reset                 = 0x7f0a0acc;
    public static final int tv_residue               = 0x7f0a0acd;
    public static final int tv_result                = 0x7f0a0ace;
    public static final int tv_result_fail           = 0x7f0a0acf;
    public static final int tv_result_video          = 0x7f0a0ad0;
    public static final int tv_retrieve_password_finish= 0x7f0a0ad1;
    public static final int tv_retrieve_password_next = 0x7f0a0ad2;
    public static final int tv_revocation            = 0x7f0a0ad3;
    public static final int tv_right                 = 0x7f0a0ad4;
    public static final int tv_rotate_bottom_view    = 0x7f0a0ad5;
    public static final int tv_rotate_view           = 0x7f0a0ad6;
    public static final int tv_rule                  = 0x7f0a0ad7;
    public static final int tv_save                  = 0x7f0a0ad8;
    public static final int tv_say_hi                = 0x7f0a0ad9;
    /**
     * Another case-sensitive placement: tv_see_Referrer_info precedes tv_see_action_info since 'R'
     * (0x52) is below 'a' (0x61), even though r follows a when case is ignored.
     */
    public static final int tv_see_Referrer_info     = 0x7f0a0ada;
    public static final int tv_see_action_info       = 0x7f0a0adb;
    public static final int tv_see_efficacy          = 0x7f0a0adc;
    public static final int tv_self_group            = 0x7f0a0add;
    public static final int tv_send_change_code      = 0x7f0a0ade;
    public static final int tv_send_verification_countdown= 0x7f0a0adf;
    public static final int tv_serve                 = 0x7f0a0ae0;
    public static final int tv_serve_money           = 0x7f0a0ae1;
    public static final int tv_serve_number          = 0x7f0a0ae2;
    public static final int tv_serve_object          = 0x7f0a0ae3;
    public static final int tv_serve_total           = 0x7f0a0ae4;
    public static final int tv_serve_wechat          = 0x7f0a0ae5;
    public static final int tv_service_number        = 0x7f0a0ae6;
    public static final int tv_service_phone_number  = 0x7f0a0ae7;
    public static final int tv_service_qq_number     = 0x7f0a0ae8;
    public static final int tv_service_wechat_number = 0x7f0a0ae9;
    public static final int tv_set_password_tip      = 0x7f0a0aea;
    public static final int tv_set_password_tips     = 0x7f0a0aeb;
    public static final int tv_set_pay_password_finish= 0x7f0a0aec;
    public static final int tv_set_title             = 0x7f0a0aed;
    public static final int tv_shape_helpe           = 0x7f0a0aee;
    public static final int tv_shape_question        = 0x7f0a0aef;
    public static final int tv_shape_title           = 0x7f0a0af0;
    public static final int tv_shape_use             = 0x7f0a0af1;
    public static final int tv_shape_xb              = 0x7f0a0af2;
    /**
     * tv_share leads the tv_share_ names, which run friend, group, qq, qq_zone, wei_moment and
     * weixin over 0x0af4 to 0x0af9. tv_share_qq precedes tv_share_qq_zone as its prefix, and
     * wei_moment precedes weixin because '_' is below 'x'.
     */
    public static final int tv_share                 = 0x7f0a0af3;
    public static final int tv_share_friend          = 0x7f0a0af4;
    public static final int tv_share_group           = 0x7f0a0af5;
    public static final int tv_share_qq              = 0x7f0a0af6;
    public static final int tv_share_qq_zone         = 0x7f0a0af7;
    public static final int tv_share_wei_moment      = 0x7f0a0af8;
    public static final int tv_share_weixin          = 0x7f0a0af9;
    public static final int tv_small_school          = 0x7f0a0afa;
    public static final int tv_speedy_revert         = 0x7f0a0afb;
    public static final int tv_start_answer          = 0x7f0a0afc;
    public static final int tv_start_record          = 0x7f0a0afd;
    public static final int tv_start_revert          = 0x7f0a0afe;
    public static final int tv_status                = 0x7f0a0aff;
    /**
     * The entry index crosses another boundary, 0x0aff (2815) to 0x0b00 (2816). As with the
     * earlier rollover the type byte stays 0x0a, so the low 16 bits alone still order every entry.
     */
    public static final int tv_student_grade         = 0x7f0a0b00;
    public static final int tv_student_identity      = 0x7f0a0b01;
    public static final int tv_subject               = 0x7f0a0b02;
    public static final int tv_subject_name          = 0x7f0a0b03;
    public static final int tv_submit                = 0x7f0a0b04;
    public static final int tv_sure                  = 0x7f0a0b05;
    public static final int tv_surplus_number        = 0x7f0a0b06;
    public static final int tv_tab_title             = 0x7f0a0b07;
    public static final int tv_tack                  = 0x7f0a0b08;
    public static final int tv_task_duration         = 0x7f0a0b09;
    public static final int tv_teacher_bad           = 0x7f0a0b0a;
    public static final int tv_teacher_card_price    = 0x7f0a0b0b;
    public static final int tv_teacher_event         = 0x7f0a0b0c;
    public static final int tv_teacher_info          = 0x7f0a0b0d;
    public static final int tv_teacher_mark          = 0x7f0a0b0e;
    public static final int tv_teacher_refuse_refund = 0x7f0a0b0f;
    public static final int tv_teacher_result        = 0x7f0a0b10;
    public static final int tv_teacher_static        = 0x7f0a0b11;
    public static final int tv_teacher_static_progress= 0x7f0a0b12;
    public static final int tv_teacher_status        = 0x7f0a0b13;
    public static final int tv_teacher_title         = 0x7f0a0b14;
    public static final int tv_test_content          = 0x7f0a0b15;
    public static final int tv_test_content2         = 0x7f0a0b16;
    public static final int tv_text_bold             = 0x7f0a0b17;
    public static final int tv_text_cancel           = 0x7f0a0b18;
    public static final int tv_text_count            = 0x7f0a0b19;
    public static final int tv_text_ok               = 0x7f0a0b1a;
    public static final int tv_time                  = 0x7f0a0b1b;
    public static final int tv_time_condition        = 0x7f0a0b1c;
    public static final int tv_time_des              = 0x7f0a0b1d;
    public static final int tv_times_out             = 0x7f0a0b1e;
    /**
     * tv_timw follows tv_time_des and tv_times_out: the names agree through 'tim', then 'e' (0x65)
     * comes before 'w' (0x77); once a character differs, the rest of each name plays no part.
     */
    public static final int tv_timw                  = 0x7f0a0b1f;
    public static final int tv_tip                   = 0x7f0a0b20;
    public static final int tv_tip_content           = 0x7f0a0b21;
    public static final int tv_tips                  = 0x7f0a0b22;
    public static final int tv_tips_text             = 0x7f0a0b23;
    public static final int tv_tips_text_one         = 0x7f0a0b24;
    public static final int tv_title                 = 0x7f0a0b25;
    public static final int tv_title_day             = 0x7f0a0b26;
    public static final int tv_title_group           = 0x7f0a0b27;
    public static final int tv_title_refund          = 0x7f0a0b28;
    public static final int tv_title_remark          = 0x7f0a0b29;
    public static final int tv_title_right           = 0x7f0a0b2a;
    public static final int tv_title_serve           = 0x7f0a0b2b;
    public static final int tv_title_tip             = 0x7f0a0b2c;
    public static final int tv_topic_browse          = 0x7f0a0b2d;
    public static final int tv_topic_content         = 0x7f0a0b2e;
    public static final int tv_topic_details         = 0x7f0a0b2f;
    public static final int tv_up_job                = 0x7f0a0b30;
    public static final int tv_update                = 0x7f0a0b31;
    public static final int tv_update_content        = 0x7f0a0b32;
    public static final int tv_update_time           = 0x7f0a0b33;
    public static final int tv_upload_work           = 0x7f0a0b34;
    public static final int tv_upload_works          = 0x7f0a0b35;
    /**
     * tv_uploading follows tv_upload_work and tv_upload_works because, after 'upload', the '_'
     * (0x5F) is below 'i' (0x69), which places all tv_upload_ names ahead of it.
     */
    public static final int tv_uploading             = 0x7f0a0b36;
    /**
     * tv_use_time, tv_userCode and the tv_user_ names are ordered by the character after 'use':
     * '_' (0x5F) is below 'r' (0x72), so tv_use_time leads. Between tv_userCode and the tv_user_
     * names, 'C' (0x43) is below '_' (0x5F).
     */
    public static final int tv_use_time              = 0x7f0a0b37;
    public static final int tv_userCode              = 0x7f0a0b38;
    public static final int tv_userName              = 0x7f0a0b39;
    public static final int tv_user_gender           = 0x7f0a0b3a;
    public static final int tv_user_grade            = 0x7f0a0b3b;
    public static final int tv_user_id               = 0x7f0a0b3c;
    public static final int tv_user_identity_mark    = 0x7f0a0b3d;
    public static final int tv_user_integral         = 0x7f0a0b3e;
    public static final int tv_user_main_friends_content= 0x7f0a0b3f;
    public static final int tv_user_name             = 0x7f0a0b40;
    public static final int tv_user_phone            = 0x7f0a0b41;
    public static final int tv_user_real_name        = 0x7f0a0b42;
    public static final int tv_user_role             = 0x7f0a0b43;
    public static final int tv_user_slogan           = 0x7f0a0b44;
    public static final int tv_user_slogans          = 0x7f0a0b45;
    public static final int tv_user_status           = 0x7f0a0b46;
    /**
     * tv_uset_time comes after the whole tv_user_ block, since at the fourth letter of the stem
     * 't' (0x74) outranks 'r' (0x72).
     */
    public static final int tv_uset_time             = 0x7f0a0b47;
    public static final int tv_version_name          = 0x7f0a0b48;
    public static final int tv_video_tips            = 0x7f0a0b49;
    public static final int tv_vip                   = 0x7f0a0b4a;
    public static final int tv_vip_count             = 0x7f0a0b4b;
    public static final int tv_vip_price             = 0x7f0a0b4c;
    public static final int tv_vip_protocol          = 0x7f0a0b4d;
    public static final int tv_vip_tomorrow          = 0x7f0a0b4e;
    public static final int tv_voicing               = 0x7f0a0b4f;
    public static final int tv_voucher_amount        = 0x7f0a0b50;
    public static final int tv_voucher_count         = 0x7f0a0b51;
    public static final int tv_voucher_dec           = 0x7f0a0b52;
    public static final int tv_voucher_info          = 0x7f0a0b53;
    public static final int tv_voucher_name          = 0x7f0a0b54;
    public static final int tv_voucher_time          = 0x7f0a0b55;
    public static final int tv_withdraw_notice       = 0x7f0a0b56;
    public static final int tv_women                 = 0x7f0a0b57;
    public static final int tv_work_all              = 0x7f0a0b58;
    public static final int tv_work_content          = 0x7f0a0b59;
    public static final int tv_work_contents         = 0x7f0a0b5a;
    public static final int tv_work_copy             = 0x7f0a0b5b;
    public static final int tv_work_describe         = 0x7f0a0b5c;
    public static final int tv_work_detail           = 0x7f0a0b5d;
    public static final int tv_work_grade            = 0x7f0a0b5e;
    public static final int tv_work_master           = 0x7f0a0b5f;
    public static final int tv_work_odd              = 0x7f0a0b60;
    public static final int tv_work_price            = 0x7f0a0b61;
    public static final int tv_work_status           = 0x7f0a0b62;
    public static final int tv_work_subject          = 0x7f0a0b63;
    public static final int tv_work_time             = 0x7f0a0b64;
    public static final int tv_work_wait             = 0x7f0a0b65;
    public static final int tv_xb_authentication     = 0x7f0a0b66;
    public static final int tv_xb_wechat             = 0x7f0a0b67;
    public static final int tv_xb_wechats            = 0x7f0a0b68;
    public static final int tv_xd                    = 0x7f0a0b69;
    /**
     * tv_xd closes the tv_ prefixed names, and typeHintTv takes the next value, 0x7f0a0b69 then
     * 0x7f0a0b6a. Names without that prefix share the same run with no gap, placed after it
     * because 'y' (0x79) is above 'v' (0x76).
     */
    public static final int typeHintTv               = 0x7f0a0b6a;
    public static final int typeIv                   = 0x7f0a0b6b;
    public static final int typeLayout               = 0x7f0a0b6c;
    public static final int typeTv                   = 0x7f0a0b6d;
    /**
     * The unLike names precede unchecked because uppercase 'L' (0x4C) is below lowercase 'c'
     * (0x63), the same case-sensitive rule as before.
     */
    public static final int unLikeHintLayout         = 0x7f0a0b6e;
    public static final int unLikeIv                 = 0x7f0a0b6f;
    public static final int unLikeTv                 = 0x7f0a0b70;
    public static final int unchecked                = 0x7f0a0b71;
    public static final int underline                = 0x7f0a0b72;
    public static final int underway_recycler        = 0x7f0a0b73;
    public static final int uniform                  = 0x7f0a0b74;
    public static final int unitPriceTv              = 0x7f0a0b75;
    public static final int unlabeled                = 0x7f0a0b76;
    /**
     * up, upArrIv, up_type_info and updateTv show how prefixes and separators order. A name that
     * is a prefix of another sorts first, then the next character decides, with 'A' (0x41) below
     * '_' (0x5F) below 'd' (0x64). Their values run 0x0b77 through 0x0b7a in that order.
     */
    public static final int up                       = 0x7f0a0b77;
    public static final int upArrIv                  = 0x7f0a0b78;
    public static final int up_type_info             = 0x7f0a0b79;
    public static final int updateTv                 = 0x7f0a0b7a;
    public static final int upgradeProgressBar       = 0x7f0a0b7b;
    public static final int upgradeProgressTextView  = 0x7f0a0b7c;
    /**
     * useLogo precedes usedLayout since 'L' (0x4C) is below 'd' (0x64), and the used names all
     * precede userCode because 'd' is below 'r'.
     */
    public static final int useLogo                  = 0x7f0a0b7d;
    public static final int usedLayout               = 0x7f0a0b7e;
    public static final int usedStateIv              = 0x7f0a0b7f;
    public static final int usedTimeTv               = 0x7f0a0b80;
    public static final int usedTv                   = 0x7f0a0b81;
    public static final int userCode                 = 0x7f0a0b82;
    public static final int userLayout               = 0x7f0a0b83;
    public static final int userTopLayout            = 0x7f0a0b84;
    /**
     * user_avatar begins the underscore-joined user_ names only after userCode, userLayout and
     * userTopLayout, since their fifth characters 'C', 'L' and 'T' are all below '_'.
     */
    public static final int user_avatar              = 0x7f0a0b85;
    public static final int user_group_avatar        = 0x7f0a0b86;
    public static final int user_identity            = 0x7f0a0b87;
    public static final int user_main_friends_rule   = 0x7f0a0b88;
    public static final int user_main_friends_share  = 0x7f0a0b89;
    /**
     * These six names differ only in a two-digit suffix, and because the suffixes are zero-padded
     * their text order equals their numeric order. Each value minus 0x7f0a0b89 gives the suffix:
     * 0x0b8a − 0x0b89 = 1 for _01 and 0x0b8f − 0x0b89 = 6 for _06. They follow
     * user_main_friends_rule and _share because 'r' is above '_'.
     */
    public static final int user_main_friendsrele_01 = 0x7f0a0b8a;
    public static final int user_main_friendsrele_02 = 0x7f0a0b8b;
    public static final int user_main_friendsrele_03 = 0x7f0a0b8c;
    public static final int user_main_friendsrele_04 = 0x7f0a0b8d;
    public static final int user_main_friendsrele_05 = 0x7f0a0b8e;
    public static final int user_main_friendsrele_06 = 0x7f0a0b8f;
    public static final int user_profile_avatar      = 0x7f0a0b90;
    /**
     * user_shccess_View comes just before user_shccess_View_tv because it is a prefix of it. The
     * four user_shccess_teacher_ev_ names follow both, since 'V' (0x56) is below 't' (0x74), and
     * take 0x0b93 through 0x0b96 with suffixes ls, op, up and yi in ascending order.
     */
    public static final int user_shccess_View        = 0x7f0a0b91;
    public static final int user_shccess_View_tv     = 0x7f0a0b92;
    public static final int user_shccess_teacher_ev_ls= 0x7f0a0b93;
    public static final int user_shccess_teacher_ev_op= 0x7f0a0b94;
    public static final int user_shccess_teacher_ev_up= 0x7f0a0b95;
    public static final int user_shccess_teacher_ev_yi= 0x7f0a0b96;
    /**
     * user_student_LoveNumber, user_student_View and user_student_dayNumber are ordered L, V, d
     * because both uppercase letters are below any lowercase one.
     */
    public static final int user_student_LoveNumber  = 0x7f0a0b97;
    public static final int user_student_View        = 0x7f0a0b98;
    /**
     * Last and highest value, with entry index 0x0b99 = 11 × 256 + 153 = 2969. With the first
     * index 2495 and no gaps, the table holds 2969 − 2495 + 1 = 475 constants. The largest value,
     * 0x7f0a0b99, is still below Integer.MAX_VALUE (0x7fffffff), so none wraps negative.
     */
    public static final int user_student_dayNumber   = 0x7f0a0b99;
}
