/*
 * Holds named int identifiers for the app's images, such as tab icons, emoji, camera and editor
 * tools, badges and backgrounds, so other code can pass plain ints instead of names. Every entry
 * is a public static final int, so the set is read-only and each value is a compile-time constant.
 * The class has no instances and no subclasses, so it serves only as a namespace. On each line the
 * value is higher than on the line before, and the lines follow the alphabetical order of the
 * names, so no two names share a value and each value leads back to exactly one name.
 */
package com.zero.xbzx;

/**
 * The class is final and every member is static, so it is only ever read through the class name.
 * Each field is a constant expression, so Java compilers copy the literal value into any class
 * that uses it. If a value here changes, classes that read it keep the old number until they are
 * recompiled. The constants can also appear as case labels in a switch statement.
 */
public final class R$mipmap {
    /**
     * 2131689472 is the smallest value in the class, and every later value is larger. Code that
     * checks whether an int is one of these identifiers can rely on that lower bound only for the
     * list shown here.
     */
    public static final int about_xb_ask_bg = 2131689472;
    public static final int about_xb_bg = 2131689473;
    /**
     * The _a and _b variants hold adjacent values (2131689480 and 2131689481) only because their
     * names sort side by side. Refer to each variant by its own name rather than adding 1 to the
     * other, because a new name that sorts between them would take one of the numbers.
     */
    public static final int btn_continue_recorder_a = 2131689480;
    public static final int btn_continue_recorder_b = 2131689481;
    public static final int btn_del_back_a = 2131689482;
    public static final int btn_del_back_b = 2131689483;
    public static final int btn_next_step_a = 2131689484;
    public static final int btn_next_step_c = 2131689485;
    public static final int buy_star_item_bg = 2131689487;
    public static final int contact_phone = 2131689489;
    public static final int contact_qq = 2131689490;
    public static final int edit_subject_pic = 2131689492;
    /**
     * The emoji entries form one unbroken run of 80 values, from 2131689493 for emoji_0x1f319 to
     * 2131689572 for emoji_0x2764. An index computed as id minus emoji_0x1f319 therefore falls in
     * 0..79. The run follows the text order of the names, not any numeric order of the digits in
     * them.
     */
    public static final int emoji_0x1f319 = 2131689493;
    public static final int emoji_0x1f31f = 2131689494;
    public static final int emoji_0x1f339 = 2131689495;
    public static final int emoji_0x1f33b = 2131689496;
    public static final int emoji_0x1f341 = 2131689497;
    public static final int emoji_0x1f343 = 2131689498;
    public static final int emoji_0x1f37a = 2131689499;
    public static final int emoji_0x1f380 = 2131689500;
    public static final int emoji_0x1f381 = 2131689501;
    public static final int emoji_0x1f382 = 2131689502;
    public static final int emoji_0x1f385 = 2131689503;
    public static final int emoji_0x1f3e0 = 2131689504;
    public static final int emoji_0x1f431 = 2131689505;
    public static final int emoji_0x1f436 = 2131689506;
    public static final int emoji_0x1f444 = 2131689507;
    public static final int emoji_0x1f446 = 2131689508;
    public static final int emoji_0x1f447 = 2131689509;
    public static final int emoji_0x1f448 = 2131689510;
    public static final int emoji_0x1f449 = 2131689511;
    public static final int emoji_0x1f44a = 2131689512;
    public static final int emoji_0x1f44c = 2131689513;
    public static final int emoji_0x1f44d = 2131689514;
    public static final int emoji_0x1f44e = 2131689515;
    public static final int emoji_0x1f44f = 2131689516;
    public static final int emoji_0x1f457 = 2131689517;
    public static final int emoji_0x1f466 = 2131689518;
    public static final int emoji_0x1f467 = 2131689519;
    public static final int emoji_0x1f468 = 2131689520;
    public static final int emoji_0x1f469 = 2131689521;
    public static final int emoji_0x1f47b = 2131689522;
    public static final int emoji_0x1f47f = 2131689523;
    public static final int emoji_0x1f48e = 2131689524;
    public static final int emoji_0x1f494 = 2131689525;
    public static final int emoji_0x1f4a3 = 2131689526;
    public static final int emoji_0x1f4aa = 2131689527;
    public static final int emoji_0x1f4f1 = 2131689528;
    public static final int emoji_0x1f50d = 2131689529;
    public static final int emoji_0x1f559 = 2131689530;
    public static final int emoji_0x1f601 = 2131689531;
    public static final int emoji_0x1f602 = 2131689532;
    public static final int emoji_0x1f603 = 2131689533;
    public static final int emoji_0x1f604 = 2131689534;
    public static final int emoji_0x1f609 = 2131689535;
    public static final int emoji_0x1f60a = 2131689536;
    public static final int emoji_0x1f60c = 2131689537;
    public static final int emoji_0x1f60d = 2131689538;
    public static final int emoji_0x1f60f = 2131689539;
    public static final int emoji_0x1f612 = 2131689540;
    public static final int emoji_0x1f613 = 2131689541;
    public static final int emoji_0x1f614 = 2131689542;
    public static final int emoji_0x1f616 = 2131689543;
    public static final int emoji_0x1f618 = 2131689544;
    public static final int emoji_0x1f61a = 2131689545;
    public static final int emoji_0x1f61c = 2131689546;
    public static final int emoji_0x1f61d = 2131689547;
    public static final int emoji_0x1f61e = 2131689548;
    public static final int emoji_0x1f620 = 2131689549;
    public static final int emoji_0x1f621 = 2131689550;
    public static final int emoji_0x1f622 = 2131689551;
    public static final int emoji_0x1f623 = 2131689552;
    public static final int emoji_0x1f625 = 2131689553;
    public static final int emoji_0x1f628 = 2131689554;
    public static final int emoji_0x1f62a = 2131689555;
    public static final int emoji_0x1f62d = 2131689556;
    public static final int emoji_0x1f630 = 2131689557;
    public static final int emoji_0x1f631 = 2131689558;
    public static final int emoji_0x1f632 = 2131689559;
    public static final int emoji_0x1f633 = 2131689560;
    public static final int emoji_0x1f637 = 2131689561;
    public static final int emoji_0x1f64f = 2131689562;
    public static final int emoji_0x1f697 = 2131689563;
    /**
     * emoji_0x2600 (2131689564) comes right after emoji_0x1f697 (2131689563) because the names are
     * compared character by character. After the shared prefix "emoji_0x", '1' sorts before '2',
     * so this entry gets the higher id even though the number written after 0x is smaller. Sorting
     * these ints does not sort by the digits in the names.
     */
    public static final int emoji_0x2600 = 2131689564;
    public static final int emoji_0x2601 = 2131689565;
    public static final int emoji_0x2614 = 2131689566;
    public static final int emoji_0x2615 = 2131689567;
    public static final int emoji_0x26a1 = 2131689568;
    public static final int emoji_0x26bd = 2131689569;
    public static final int emoji_0x270a = 2131689570;
    public static final int emoji_0x270c = 2131689571;
    public static final int emoji_0x2764 = 2131689572;
    public static final int guide_submit = 2131689575;
    public static final int ic_back = 2131689576;
    /**
     * The navigation icons come in _nor/_sel pairs, each _sel one above its _nor: course_nor is
     * 2131689577 and course_sel is 2131689578. The six pairs fill 2131689577 to 2131689588 in the
     * order course, home, message, my, study, xs.
     */
    public static final int ic_home_nav_course_nor = 2131689577;
    public static final int ic_home_nav_course_sel = 2131689578;
    public static final int ic_home_nav_home_nor = 2131689579;
    public static final int ic_home_nav_home_sel = 2131689580;
    public static final int ic_home_nav_message_nor = 2131689581;
    public static final int ic_home_nav_message_sel = 2131689582;
    public static final int ic_home_nav_my_nor = 2131689583;
    public static final int ic_home_nav_my_sel = 2131689584;
    public static final int ic_home_nav_study_nor = 2131689585;
    public static final int ic_home_nav_study_sel = 2131689586;
    public static final int ic_home_nav_xs_nor = 2131689587;
    public static final int ic_home_nav_xs_sel = 2131689588;
    public static final int ic_issue_money_small = 2131689589;
    /**
     * The three launcher entries are consecutive (2131689590 to 2131689592). The plain ic_launcher
     * sorts first, ahead of its _student and _teacher forms.
     */
    public static final int ic_launcher = 2131689590;
    public static final int ic_launcher_student = 2131689591;
    public static final int ic_launcher_teacher = 2131689592;
    public static final int ic_radio_btn__yellow_off = 2131689593;
    public static final int ic_radio_btn_yellow_on = 2131689594;
    public static final int ic_see_more = 2131689595;
    public static final int ic_share_group_content_title = 2131689596;
    public static final int ic_share_group_content_title_xsai = 2131689597;
    public static final int ic_share_group_line = 2131689598;
    public static final int ic_share_group_pink_shape = 2131689599;
    public static final int ic_share_group_place_content = 2131689600;
    public static final int ic_share_group_yun = 2131689601;
    public static final int icocn_subject_english = 2131689602;
    public static final int icon_activity_share = 2131689604;
    public static final int icon_album_index = 2131689609;
    public static final int icon_answer_bg = 2131689610;
    public static final int icon_answer_type_sector = 2131689611;
    public static final int icon_ask_student = 2131689613;
    public static final int icon_black_back = 2131689615;
    public static final int icon_btn_back = 2131689618;
    public static final int icon_btn_next = 2131689619;
    public static final int icon_buy_invite_right = 2131689620;
    public static final int icon_camera = 2131689624;
    public static final int icon_camera_close = 2131689625;
    public static final int icon_camera_flash_auto = 2131689626;
    public static final int icon_camera_flash_close = 2131689627;
    public static final int icon_camera_flash_open = 2131689628;
    public static final int icon_chat_lable_adopt_correct = 2131689635;
    public static final int icon_chat_lable_answer_no_get = 2131689636;
    public static final int icon_chat_lable_blurring = 2131689637;
    public static final int icon_chat_lable_correct_no_get = 2131689638;
    public static final int icon_chat_lable_knowledge_point = 2131689639;
    public static final int icon_chat_lable_thinking = 2131689640;
    public static final int icon_chat_lable_video = 2131689641;
    public static final int icon_chat_lable_video_samll = 2131689642;
    public static final int icon_chat_like = 2131689643;
    public static final int icon_chat_topic = 2131689644;
    public static final int icon_chat_topic_card = 2131689645;
    public static final int icon_chat_un_like = 2131689646;
    public static final int icon_chat_work_bg = 2131689647;
    public static final int icon_choose_teacher_exchange = 2131689652;
    public static final int icon_choose_teacher_video = 2131689653;
    public static final int icon_coment_topic = 2131689654;
    public static final int icon_comment_give_nor = 2131689655;
    public static final int icon_comment_give_sel = 2131689656;
    public static final int icon_comment_publish = 2131689657;
    public static final int icon_creat_work_top = 2131689670;
    public static final int icon_del = 2131689677;
    public static final int icon_dialog_close = 2131689678;
    public static final int icon_division_line = 2131689681;
    public static final int icon_dow_arr = 2131689682;
    public static final int icon_edit_topic_close = 2131689683;
    public static final int icon_emoji = 2131689684;
    public static final int icon_explain_method_select = 2131689687;
    public static final int icon_first_gift = 2131689689;
    public static final int icon_first_gift_receive = 2131689690;
    public static final int icon_first_gift_receive_suc = 2131689691;
    /**
     * The gender icons pair a _nor state with a _pre state. Each _pre value is one above its _nor
     * value: 2131689707/2131689708 and 2131689709/2131689710.
     */
    public static final int icon_gender_man_nor = 2131689707;
    public static final int icon_gender_man_pre = 2131689708;
    public static final int icon_gender_nor = 2131689709;
    public static final int icon_gender_pre = 2131689710;
    public static final int icon_gif = 2131689711;
    public static final int icon_girl = 2131689720;
    public static final int icon_give_up_exclusive_tag = 2131689721;
    public static final int icon_group_chat_evaluate_up_arr = 2131689724;
    public static final int icon_group_gonggao = 2131689725;
    public static final int icon_group_info_work = 2131689727;
    public static final int icon_group_report = 2131689729;
    public static final int icon_group_rule_title = 2131689730;
    public static final int icon_group_self_history = 2131689731;
    public static final int icon_group_self_jian = 2131689732;
    public static final int icon_group_share = 2131689733;
    public static final int icon_group_ver_line = 2131689734;
    public static final int icon_group_work_query = 2131689735;
    public static final int icon_head_camera = 2131689737;
    public static final int icon_help_card = 2131689738;
    public static final int icon_help_exachange = 2131689739;
    public static final int icon_hi = 2131689740;
    public static final int icon_horn_msg = 2131689743;
    public static final int icon_image_add_bg = 2131689744;
    public static final int icon_image_check = 2131689745;
    public static final int icon_image_checked = 2131689746;
    public static final int icon_image_compile = 2131689747;
    public static final int icon_image_default = 2131689748;
    public static final int icon_image_error = 2131689749;
    public static final int icon_image_folder = 2131689750;
    public static final int icon_image_folder_checked = 2131689751;
    public static final int icon_image_record = 2131689752;
    public static final int icon_image_video = 2131689753;
    public static final int icon_intellect_search = 2131689755;
    public static final int icon_invite_blue_bg = 2131689760;
    public static final int icon_invite_student_bg = 2131689761;
    public static final int icon_invite_teacher_bg = 2131689762;
    /**
     * icon_invite_title_1 to _5 are consecutive from 2131689763 to 2131689767. Their single-digit
     * suffixes sort the same way as numbers, so title_n equals 2131689762 + n for n from 1 to 5 in
     * these values.
     */
    public static final int icon_invite_title_1 = 2131689763;
    public static final int icon_invite_title_2 = 2131689764;
    public static final int icon_invite_title_3 = 2131689765;
    public static final int icon_invite_title_4 = 2131689766;
    public static final int icon_invite_title_5 = 2131689767;
    public static final int icon_kaomoji = 2131689769;
    public static final int icon_list_empty_bg = 2131689771;
    /**
     * Each login icon has a _selected twin one value higher: phone is 2131689772 and
     * phone_selected is 2131689773. The pwd pair follows at 2131689774 and 2131689775.
     */
    public static final int icon_login_phone = 2131689772;
    public static final int icon_login_phone_selected = 2131689773;
    public static final int icon_login_pwd = 2131689774;
    public static final int icon_login_pwd_selected = 2131689775;
    public static final int icon_love_nor = 2131689798;
    public static final int icon_love_sel = 2131689799;
    public static final int icon_man = 2131689802;
    public static final int icon_more_tine = 2131689804;
    public static final int icon_more_up = 2131689805;
    public static final int icon_my_teacher_like = 2131689817;
    public static final int icon_my_teacher_nor = 2131689818;
    public static final int icon_my_teacher_rest_state = 2131689819;
    public static final int icon_no_have_data = 2131689822;
    public static final int icon_nor_exchange = 2131689823;
    public static final int icon_not_login_inform_head = 2131689824;
    public static final int icon_not_login_placehodler = 2131689825;
    public static final int icon_not_network = 2131689826;
    /**
     * icon_number_1 and icon_number_2 are adjacent (2131689827 and 2131689828) and also sort in
     * numeric order.
     */
    public static final int icon_number_1 = 2131689827;
    public static final int icon_number_2 = 2131689828;
    public static final int icon_one_card_exachange = 2131689831;
    public static final int icon_open_not_password_succeed = 2131689842;
    public static final int icon_packaged_exachange = 2131689844;
    public static final int icon_pay_qr_code = 2131689845;
    public static final int icon_photo = 2131689847;
    public static final int icon_picture_slide_guidance = 2131689848;
    public static final int icon_place_student = 2131689849;
    /**
     * The eleven prize icons run from 2131689856 to 2131689866 in alphabetical order of the
     * spelled-out words, not in counting order. For example, icon_prize_one is icon_prize_eight +
     * 4 = 2131689860, and icon_prize_zeo holds the last value. Any lookup from a prize number to
     * an id has to map each number to its own constant rather than use an offset.
     */
    public static final int icon_prize_eight = 2131689856;
    public static final int icon_prize_five = 2131689857;
    public static final int icon_prize_four = 2131689858;
    public static final int icon_prize_nine = 2131689859;
    public static final int icon_prize_one = 2131689860;
    public static final int icon_prize_seven = 2131689861;
    public static final int icon_prize_six = 2131689862;
    public static final int icon_prize_ten = 2131689863;
    public static final int icon_prize_three = 2131689864;
    public static final int icon_prize_two = 2131689865;
    public static final int icon_prize_zeo = 2131689866;
    public static final int icon_promise_play_guie = 2131689867;
    public static final int icon_public_address_refresh = 2131689868;
    public static final int icon_qiandao_2 = 2131689873;
    public static final int icon_question_bad = 2131689874;
    public static final int icon_question_good = 2131689875;
    public static final int icon_question_jing = 2131689876;
    public static final int icon_question_kuai = 2131689877;
    public static final int icon_question_pay_intellect_mate = 2131689878;
    public static final int icon_question_pay_select_teacher = 2131689879;
    public static final int icon_question_title_left = 2131689880;
    public static final int icon_qution_comment = 2131689881;
    /**
     * The rank icons also sort by the spelled-out word, so icon_rank_three (2131689883) is lower
     * than icon_rank_two (2131689884). A rank-to-id mapping must name each constant.
     */
    public static final int icon_rank_one = 2131689882;
    public static final int icon_rank_three = 2131689883;
    public static final int icon_rank_two = 2131689884;
    public static final int icon_receive_first_gift = 2131689885;
    public static final int icon_receive_first_gift_suc_btn = 2131689886;
    public static final int icon_refurbish = 2131689899;
    public static final int icon_return_money = 2131689900;
    public static final int icon_return_money_disable = 2131689901;
    public static final int icon_search = 2131689902;
    public static final int icon_self_clock_time = 2131689904;
    public static final int icon_self_no_clock_time = 2131689905;
    public static final int icon_service_error = 2131689906;
    public static final int icon_share_recharge_bg = 2131689907;
    public static final int icon_share_yun = 2131689917;
    public static final int icon_sign_card = 2131689919;
    public static final int icon_star_ask_good = 2131689936;
    public static final int icon_student_guie_circle_big = 2131689944;
    public static final int icon_student_guie_circle_small = 2131689945;
    public static final int icon_student_hi = 2131689946;
    public static final int icon_student_label_right = 2131689951;
    public static final int icon_student_question_over = 2131689954;
    public static final int icon_student_reply = 2131689959;
    public static final int icon_student_time_study_bg1 = 2131689961;
    public static final int icon_study_autonomy = 2131689963;
    public static final int icon_study_bottom_bg = 2131689965;
    public static final int icon_study_camera = 2131689966;
    public static final int icon_study_camera_correct = 2131689967;
    public static final int icon_study_camera_only = 2131689969;
    public static final int icon_study_camera_star = 2131689970;
    public static final int icon_study_group_type_autonomy = 2131689974;
    public static final int icon_study_group_type_new = 2131689975;
    public static final int icon_study_group_type_work = 2131689976;
    public static final int icon_study_overtake = 2131689981;
    public static final int icon_study_overtake_strategy = 2131689982;
    public static final int icon_study_timing = 2131689987;
    public static final int icon_study_work = 2131689988;
    public static final int icon_study_work_correction = 2131689989;
    /**
     * The subject icons are nine consecutive values, 2131689992 to 2131690000, ordered by name.
     * icon_subject_history and icon_subject_politics have no _1 suffix, so a name built by adding
     * "_1" would not match those two.
     */
    public static final int icon_subject_ao_1 = 2131689992;
    public static final int icon_subject_biology_1 = 2131689993;
    public static final int icon_subject_chemistry_1 = 2131689994;
    public static final int icon_subject_geography_1 = 2131689995;
    public static final int icon_subject_history = 2131689996;
    public static final int icon_subject_language_1 = 2131689997;
    public static final int icon_subject_math_1 = 2131689998;
    public static final int icon_subject_physics_1 = 2131689999;
    public static final int icon_subject_politics = 2131690000;
    public static final int icon_sumbit_correct = 2131690001;
    public static final int icon_sys_notice = 2131690007;
    public static final int icon_system_inform_card = 2131690009;
    public static final int icon_system_inform_head = 2131690010;
    public static final int icon_tab_layout_arr = 2131690011;
    public static final int icon_task_clear = 2131690019;
    public static final int icon_task_clear_big = 2131690020;
    public static final int icon_task_clear_card = 2131690021;
    public static final int icon_task_clock_top_title = 2131690022;
    public static final int icon_task_finsh_bg = 2131690024;
    public static final int icon_task_promise_wechat_guie = 2131690025;
    public static final int icon_task_teacher_first_star = 2131690026;
    public static final int icon_task_teacher_girst_guie = 2131690027;
    public static final int icon_task_topic_tob_bg = 2131690028;
    public static final int icon_task_work_comment = 2131690029;
    public static final int icon_task_work_top_bg = 2131690030;
    public static final int icon_teacher = 2131690031;
    public static final int icon_teacher_abillity_test_join = 2131690032;
    public static final int icon_teacher_abillity_test_pass = 2131690033;
    public static final int icon_teacher_abillity_test_serve = 2131690034;
    public static final int icon_teacher_answer = 2131690035;
    public static final int icon_teacher_answer_test_gide = 2131690036;
    public static final int icon_teacher_answer_test_time_gide = 2131690037;
    public static final int icon_teacher_camera = 2131690038;
    public static final int icon_teacher_card_like = 2131690042;
    public static final int icon_teacher_choose_identity_nor = 2131690043;
    public static final int icon_teacher_choose_identity_sel = 2131690044;
    public static final int icon_teacher_group_work_bell = 2131690045;
    public static final int icon_teacher_group_work_top = 2131690046;
    public static final int icon_teacher_question_remind = 2131690052;
    public static final int icon_teacher_video = 2131690055;
    public static final int icon_teacher_video_rule = 2131690056;
    public static final int icon_teacher_video_white = 2131690057;
    public static final int icon_teacher_work_card = 2131690058;
    public static final int icon_teacher_work_card_guide_dian = 2131690059;
    public static final int icon_time_cancel = 2131690060;
    public static final int icon_time_like_nol = 2131690061;
    public static final int icon_time_like_sel = 2131690062;
    public static final int icon_time_study = 2131690063;
    public static final int icon_time_study_blue = 2131690064;
    public static final int icon_time_study_complete = 2131690065;
    public static final int icon_time_study_history = 2131690066;
    /**
     * With suffixes 1 to 10, text order puts bg10 (2131690069) straight after bg1 (2131690068).
     * bg2 is therefore 2131690070, not 2131690069. Computing bg1 + (n - 1) returns the right entry
     * only for n = 1, so choose these backgrounds by name or through an explicit table.
     */
    public static final int icon_time_study_item_bg1 = 2131690068;
    public static final int icon_time_study_item_bg10 = 2131690069;
    public static final int icon_time_study_item_bg2 = 2131690070;
    public static final int icon_time_study_item_bg3 = 2131690071;
    public static final int icon_time_study_item_bg4 = 2131690072;
    public static final int icon_time_study_item_bg5 = 2131690073;
    public static final int icon_time_study_item_bg6 = 2131690074;
    public static final int icon_time_study_item_bg7 = 2131690075;
    public static final int icon_time_study_item_bg8 = 2131690076;
    public static final int icon_time_study_item_bg9 = 2131690077;
    public static final int icon_time_study_like = 2131690078;
    public static final int icon_time_study_no_complete = 2131690079;
    public static final int icon_time_study_ongoing = 2131690080;
    public static final int icon_tip_edit = 2131690082;
    public static final int icon_topic_comment_unfold = 2131690083;
    public static final int icon_topic_head_place = 2131690084;
    public static final int icon_topic_join = 2131690085;
    public static final int icon_topic_pen = 2131690086;
    public static final int icon_un_like = 2131690094;
    public static final int icon_university_student = 2131690095;
    public static final int icon_up_arr = 2131690096;
    public static final int icon_user_my_setting = 2131690098;
    public static final int icon_video = 2131690100;
    public static final int icon_video_link = 2131690101;
    public static final int icon_video_picker = 2131690102;
    public static final int icon_video_play = 2131690103;
    public static final int icon_vip_exange = 2131690109;
    public static final int icon_vip_top_right_role_black = 2131690111;
    public static final int icon_voice = 2131690112;
    public static final int icon_white_back = 2131690113;
    public static final int icon_work_clear_right_bottom = 2131690115;
    public static final int icon_work_comment = 2131690116;
    public static final int icon_work_correction = 2131690117;
    public static final int icon_xb_helder_robot = 2131690121;
    public static final int icon_xb_inform_message = 2131690122;
    public static final int icon_xb_supper_vip = 2131690123;
    public static final int icon_xueba_text = 2131690125;
    /**
     * The image editing tools come as a base icon followed by a state variant one value higher.
     * For example, clip is 2131690130 and clip_checked is 2131690131, while cancel is 2131690128
     * and cancel_pressed is 2131690129.
     */
    public static final int image_ic_adjust = 2131690127;
    public static final int image_ic_cancel = 2131690128;
    public static final int image_ic_cancel_pressed = 2131690129;
    public static final int image_ic_clip = 2131690130;
    public static final int image_ic_clip_checked = 2131690131;
    public static final int image_ic_delete = 2131690132;
    public static final int image_ic_doodle = 2131690133;
    public static final int image_ic_doodle_checked = 2131690134;
    public static final int image_ic_mosaic = 2131690135;
    public static final int image_ic_mosaic_checked = 2131690136;
    public static final int image_ic_ok = 2131690137;
    public static final int image_ic_ok_pressed = 2131690138;
    public static final int image_ic_rotate = 2131690139;
    public static final int image_ic_rotate_pressed = 2131690140;
    public static final int image_ic_text = 2131690141;
    public static final int image_ic_text_checked = 2131690142;
    /**
     * image_ic_undo_disable (2131690144) sits one above image_ic_undo (2131690143), following the
     * same base-then-variant pattern as the tool icons above.
     */
    public static final int image_ic_undo = 2131690143;
    public static final int image_ic_undo_disable = 2131690144;
    public static final int invite_friends_big_bg = 2131690145;
    /**
     * The student and teacher notification icons are adjacent (2131690151 and 2131690152). Code
     * that picks one by role must still name each constant.
     */
    public static final int notification_icon_student = 2131690151;
    public static final int notification_icon_teacher = 2131690152;
    /**
     * The three refund icons are consecutive and ordered by the word after refund_: fault is
     * 2131690153, success is 2131690154 and waiting is 2131690155.
     */
    public static final int refund_fault = 2131690153;
    public static final int refund_success = 2131690154;
    public static final int refund_waiting = 2131690155;
    public static final int robot_icon = 2131690156;
    public static final int self_clock_task_top = 2131690158;
    /**
     * student_learned_disable (2131690168) is one above student_learned (2131690167). The
     * like-teacher pair follows the same pattern at 2131690171 and 2131690172.
     */
    public static final int student_learned = 2131690167;
    public static final int student_learned_disable = 2131690168;
    public static final int student_like_teacher = 2131690171;
    public static final int student_like_teacher_true = 2131690172;
    public static final int student_pay_success = 2131690174;
    public static final int student_sign = 2131690175;
    public static final int teacher_about_xb_ask_bg = 2131690178;
    public static final int teacher_activity_arrows_bg = 2131690179;
    public static final int teacher_submit = 2131690182;
    public static final int teacher_submit_disable = 2131690183;
    public static final int techaer_like = 2131690184;
    public static final int user_main_top_logo = 2131690191;
    public static final int user_student_friend_color = 2131690193;
    public static final int user_vip_card_white = 2131690200;
    /**
     * 2131690203 is the largest value in the class, because xueba_notice sorts last among the
     * names.
     */
    public static final int xueba_notice = 2131690203;

    /**
     * The private, empty constructor means no object of this class can be created with new, so
     * every use goes through the static fields.
     */
    private R$mipmap() {
    }
}
