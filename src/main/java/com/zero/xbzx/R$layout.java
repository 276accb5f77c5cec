/*
 * Holds the integer identifiers of the app's layout resources, one static final int per layout
 * name. Code can pass a layout to Android calls such as Activity.setContentView or
 * LayoutInflater.inflate by name rather than by a raw number. There are no methods, no mutable
 * state and no call order: every member is a constant set from a literal, plus a private
 * constructor. All values lie between 2131558400 and 2131559104 and rise strictly from each field
 * to the next, so no two fields share an identifier.
 */
package com.zero.xbzx;

/**
 * Final, with only static members and a private constructor, so it serves purely as a namespace:
 * callers write R$layout.name and never create or extend it. Each field is a constant variable
 * under Java rules, so its value can be a switch case label. A class that reads one copies the
 * number in when it is compiled, so changing a value here does not reach already-built classes
 * until they are rebuilt too.
 */
public final class R$layout {
  /**
   * First and smallest identifier. In hex, 2131558400 is 0x7F0D0000, which fits the standard
   * Android resource id layout: a package byte, a type byte and a 16-bit entry index. That index
   * is 0 here, and every later field's index is its value minus 2131558400.
   */
  public static final int __picker_activity_photo_pager = 2131558400;

  /**
   * One higher than the field above. The first 39 fields run without a break from 2131558400 to
   * 2131558438, but the sequence is not contiguous across the whole class.
   */
  public static final int __picker_activity_photo_picker = 2131558401;

  public static final int __picker_fragment_photo_picker = 2131558402;

  public static final int __picker_item_directory = 2131558403;

  public static final int __picker_item_photo = 2131558404;

  public static final int __picker_picker_fragment_image_pager = 2131558405;

  public static final int __picker_picker_item_pager = 2131558406;

  /**
   * Names run in ASCII order, where underscore (95) sorts before lowercase letters (97 and up). So
   * the double-underscore names come first, and __picker_picker_item_pager at 2131558406 sits just
   * ahead of abc_action_bar_title_item at 2131558407.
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

  public static final int action_item = 2131558435;

  public static final int activity_about_us = 2131558436;

  public static final int activity_about_xb_view = 2131558437;

  public static final int activity_account_security = 2131558438;

  /**
   * Worked gap: activity_account_security holds 2131558438 and activity_call holds 2131558445, a
   * step of 7 (entry index 45, hex 0x7F0D002D). So no code may reach one layout id by adding an
   * offset to another; each must be read from its own field.
   */
  public static final int activity_call = 2131558445;

  /**
   * activity_camer_main (2131558451) comes before activity_camera (2131558452). After the shared
   * prefix activity_camer, underscore sorts below 'a'. The spelling camer is the field's exact
   * name, and any Java reference must use it as written.
   */
  public static final int activity_camer_main = 2131558451;

  public static final int activity_camera = 2131558452;

  public static final int activity_camera_new = 2131558453;

  public static final int activity_cancellation = 2131558454;

  public static final int activity_certificating_layout_college_student = 2131558455;

  public static final int activity_certificating_layout_teacher = 2131558456;

  public static final int activity_certificating_result_layout = 2131558457;

  /**
   * The next field jumps from 2131558458 to 2131558460, skipping one value. This is another case
   * where neighbouring names do not have neighbouring identifiers.
   */
  public static final int activity_change_pay_password_home = 2131558458;

  public static final int activity_city_list_select = 2131558460;

  public static final int activity_citylist = 2131558461;

  public static final int activity_clear_work = 2131558462;

  public static final int activity_client_service = 2131558463;

  public static final int activity_commer = 2131558466;

  public static final int activity_common_dialog = 2131558467;

  public static final int activity_common_view = 2131558468;

  /**
   * activity_group_member (2131558475) follows activity_common_view (2131558468), a step of 7,
   * which again breaks the run of consecutive ids.
   */
  public static final int activity_group_member = 2131558475;

  public static final int activity_image_preview = 2131558478;

  public static final int activity_image_teacher_preview = 2131558479;

  public static final int activity_imagepicker = 2131558480;

  public static final int activity_invite_history_layout = 2131558482;

  public static final int activity_layout_invite_teacher = 2131558484;

  public static final int activity_layout_setting = 2131558485;

  public static final int activity_layout_setting_voice = 2131558486;

  public static final int activity_login_bind_layout = 2131558487;

  public static final int activity_login_layout = 2131558488;

  /**
   * activity_new_time_study is 2131558497, nine above activity_login_layout at 2131558488. Any
   * table that maps ids back to names must store each pair rather than assume a fixed stride.
   */
  public static final int activity_new_time_study = 2131558497;

  public static final int activity_pay_password_set = 2131558502;

  public static final int activity_play = 2131558503;

  public static final int activity_playback = 2131558504;

  public static final int activity_pre_image = 2131558505;

  public static final int activity_record = 2131558509;

  public static final int activity_refund_manager = 2131558510;

  public static final int activity_reset_password = 2131558511;

  public static final int activity_search_group = 2131558512;

  public static final int activity_self_clock = 2131558514;

  public static final int activity_service_bill_detail = 2131558516;

  public static final int activity_share_timing = 2131558518;

  public static final int activity_splash = 2131558520;

  public static final int activity_start_ability_evaluation = 2131558521;

  public static final int activity_system_notice_view = 2131558524;

  public static final int activity_task_detail_layout = 2131558527;

  public static final int activity_task_work_list = 2131558528;

  public static final int activity_time_task_list = 2131558530;

  public static final int activity_timing_list = 2131558531;

  public static final int activity_user_info_editing_new = 2131558533;

  public static final int activity_view_question = 2131558534;

  public static final int activity_view_question_pay = 2131558535;

  public static final int activity_view_trade_detail = 2131558536;

  public static final int activity_view_upload = 2131558537;

  public static final int activity_wallet_inform = 2131558538;

  public static final int activity_web_view = 2131558539;

  /**
   * activity_work_detail_layout (2131558544) follows activity_web_view (2131558539). The step of 5
   * shows that the gaps vary in size.
   */
  public static final int activity_work_detail_layout = 2131558544;

  public static final int activity_work_remark = 2131558545;

  /**
   * add_group_people_item at 2131558550 sits six above activity_work_remark (2131558545). It and
   * app_dialog_loading (2131558551) form a short consecutive pair.
   */
  public static final int add_group_people_item = 2131558550;

  public static final int app_dialog_loading = 2131558551;

  public static final int barrageview_item = 2131558555;

  public static final int buy_card_suc_dialog_app = 2131558557;

  public static final int chat_oper_popu_layout = 2131558563;

  public static final int comm_editext_layout = 2131558569;

  public static final int comment_dialog_layout = 2131558570;

  public static final int common_alert_dialog = 2131558571;

  public static final int common_dialog = 2131558572;

  public static final int common_md_main_layout = 2131558573;

  public static final int common_recyler_empty_layout = 2131558574;

  public static final int common_recyler_layout = 2131558575;

  /**
   * From create_time_study_dialog at 2131558581 through dialog_common_layout_play at 2131558608,
   * 28 fields hold 28 consecutive values. This is one of the longer unbroken stretches.
   */
  public static final int create_time_study_dialog = 2131558581;

  public static final int custom_dialog = 2131558582;

  public static final int default_item_city = 2131558583;

  public static final int design_bottom_navigation_item = 2131558584;

  public static final int design_bottom_sheet_dialog = 2131558585;

  public static final int design_layout_snackbar = 2131558586;

  public static final int design_layout_snackbar_include = 2131558587;

  public static final int design_layout_tab_icon = 2131558588;

  public static final int design_layout_tab_text = 2131558589;

  public static final int design_menu_item_action_area = 2131558590;

  public static final int design_navigation_item = 2131558591;

  public static final int design_navigation_item_header = 2131558592;

  public static final int design_navigation_item_separator = 2131558593;

  public static final int design_navigation_item_subheader = 2131558594;

  public static final int design_navigation_menu = 2131558595;

  public static final int design_navigation_menu_item = 2131558596;

  public static final int design_text_input_end_icon = 2131558597;

  public static final int design_text_input_start_icon = 2131558598;

  /**
   * The double underscore in dialog__teacher_question_explain is part of the name. It sorts before
   * dialog_affirm_serve_layout because '_' (95) is below 'a' (97), which matches their values
   * 2131558599 and 2131558600.
   */
  public static final int dialog__teacher_question_explain = 2131558599;

  public static final int dialog_affirm_serve_layout = 2131558600;

  public static final int dialog_alarm_ui = 2131558601;

  public static final int dialog_app_update_layout = 2131558602;

  public static final int dialog_apply_refund = 2131558603;

  public static final int dialog_cancel_askquestions = 2131558604;

  public static final int dialog_comment_list = 2131558605;

  public static final int dialog_common_content_layout = 2131558606;

  public static final int dialog_common_layout = 2131558607;

  public static final int dialog_common_layout_play = 2131558608;

  /**
   * dialog_correct_work is 2131558610, two above dialog_common_layout_play (2131558608), so the
   * value 2131558609 belongs to no field in this class.
   */
  public static final int dialog_correct_work = 2131558610;

  public static final int dialog_create_clear_work_layout = 2131558612;

  public static final int dialog_delete_all_pic = 2131558613;

  public static final int dialog_delete_voucher_reminder = 2131558614;

  public static final int dialog_device_off_line = 2131558615;

  public static final int dialog_exchange_tip = 2131558618;

  public static final int dialog_exit = 2131558619;

  public static final int dialog_exit_time = 2131558620;

  public static final int dialog_groups_explain_layout = 2131558623;

  public static final int dialog_layout_about_question = 2131558624;

  public static final int dialog_recharge_result_layout = 2131558626;

  public static final int dialog_recharge_share = 2131558627;

  public static final int dialog_recorder = 2131558629;

  public static final int dialog_self_clock = 2131558630;

  public static final int dialog_shape_question_layout = 2131558632;

  public static final int dialog_share_layout = 2131558633;

  /**
   * dialog_stock_revert (2131558638) is five above dialog_share_layout (2131558633). Its companion
   * dialog_stock_revert_item follows at 2131558639.
   */
  public static final int dialog_stock_revert = 2131558638;

  public static final int dialog_stock_revert_item = 2131558639;

  public static final int dialog_student_label = 2131558640;

  public static final int dialog_system_tip = 2131558642;

  public static final int dialog_take_video_tips = 2131558643;

  public static final int dialog_task_list = 2131558644;

  public static final int dialog_teacher_autonym_layout = 2131558645;

  public static final int dialog_update_group_name = 2131558646;

  public static final int dialog_update_user_grade = 2131558647;

  public static final int dialog_update_user_identity = 2131558648;

  public static final int dialog_update_user_name = 2131558649;

  public static final int dialog_voice_info = 2131558650;

  public static final int dialog_yellow = 2131558652;

  public static final int empty_layout = 2131558653;

  public static final int empty_recycler_layout = 2131558654;

  public static final int en_floating_view = 2131558655;

  /**
   * exo_list_divider (2131558657) is two above en_floating_view (2131558655). Names beginning en_
   * sort before exo_ because 'n' precedes 'x'.
   */
  public static final int exo_list_divider = 2131558657;

  public static final int exo_player_control_view = 2131558658;

  public static final int exo_player_view = 2131558659;

  public static final int exo_styled_embedded_transport_controls = 2131558660;

  public static final int exo_styled_player_control_view = 2131558661;

  public static final int exo_styled_player_view = 2131558662;

  public static final int exo_styled_settings_list = 2131558663;

  public static final int exo_styled_settings_list_item = 2131558664;

  public static final int exo_styled_sub_settings_list_item = 2131558665;

  public static final int exo_track_selection_dialog = 2131558666;

  public static final int favor_answer_give_up_dialog = 2131558667;

  public static final int first_gift_dialog_layout = 2131558668;

  public static final int flow_layout_chat_item_common = 2131558669;

  public static final int flow_layout_item_common = 2131558670;

  /**
   * flow_layout_item_grade is 2131558672 while flow_layout_item_common is 2131558670, so even
   * names that share a long prefix need not get adjacent ids.
   */
  public static final int flow_layout_item_grade = 2131558672;

  public static final int flow_layout_item_grade_padding = 2131558673;

  public static final int flow_layout_item_group = 2131558674;

  public static final int flow_layout_item_quotation = 2131558675;

  public static final int flow_layout_item_tips = 2131558677;

  public static final int flow_layout_quality_test_item = 2131558678;

  /**
   * fragment_bind_phone (2131558685) is seven above flow_layout_quality_test_item (2131558678),
   * and fragment_photo_edit is eleven above fragment_login_code.
   */
  public static final int fragment_bind_phone = 2131558685;

  public static final int fragment_create_password = 2131558690;

  public static final int fragment_login = 2131558695;

  public static final int fragment_login_code = 2131558696;

  public static final int fragment_photo_edit = 2131558707;

  /**
   * fragment_web is 2131558716, nine above fragment_photo_edit at 2131558707. The next field,
   * free_job_invite_activity, is 2131558717.
   */
  public static final int fragment_web = 2131558716;

  public static final int free_job_invite_activity = 2131558717;

  public static final int group_chat_widget_title_bar = 2131558720;

  public static final int group_timing_item = 2131558721;

  public static final int guide_edit_subject = 2131558722;

  public static final int guide_student_list_guide = 2131558724;

  public static final int guide_student_pic_guide = 2131558725;

  public static final int guide_student_promise_guide = 2131558726;

  public static final int guide_submit_answer = 2131558728;

  public static final int guide_teacher_answer_test_guide = 2131558729;

  public static final int guide_teacher_work_card_guide = 2131558730;

  /**
   * ic_spitview_horizontal and ic_spitview_vertical (2131558732 and 2131558733) start a run of
   * consecutive values up to image_text_dialog's 2131558744, apart from one skipped value,
   * 2131558740.
   */
  public static final int ic_spitview_horizontal = 2131558732;

  public static final int ic_spitview_vertical = 2131558733;

  public static final int image_color_layout = 2131558734;

  public static final int image_edit_activity = 2131558735;

  public static final int image_edit_clip_layout = 2131558736;

  public static final int image_edit_opt_layout = 2131558737;

  public static final int image_edit_text_layout = 2131558738;

  public static final int image_gallery_activity = 2131558739;

  public static final int image_layout_gallery_menu_item = 2131558741;

  public static final int image_layout_gallery_pop = 2131558742;

  public static final int image_layout_image = 2131558743;

  public static final int image_text_dialog = 2131558744;

  public static final int include_layout_actionbar = 2131558745;

  public static final int include_password_verify = 2131558746;

  public static final int include_pickerview_topbar = 2131558747;

  /**
   * issue_topic_layout (2131558753) follows include_pickerview_topbar (2131558747), a step of 6.
   * Values then run consecutively through item_chat_group_mange at 2131558761.
   */
  public static final int issue_topic_layout = 2131558753;

  public static final int item_abillity_test_holder = 2131558754;

  public static final int item_action_group_layout = 2131558755;

  public static final int item_app = 2131558756;

  public static final int item_calendar = 2131558757;

  public static final int item_chat_answer_teacher_info = 2131558758;

  public static final int item_chat_check_teacher = 2131558759;

  public static final int item_chat_group_creat = 2131558760;

  public static final int item_chat_group_mange = 2131558761;

  public static final int item_chat_receive_image = 2131558763;

  public static final int item_chat_receive_robot_text = 2131558764;

  public static final int item_chat_receive_sign_in = 2131558765;

  public static final int item_chat_receive_text = 2131558766;

  public static final int item_chat_receive_time_study = 2131558767;

  public static final int item_chat_receive_topic = 2131558768;

  public static final int item_chat_receive_video = 2131558769;

  public static final int item_chat_receive_voice = 2131558770;

  public static final int item_chat_receive_work = 2131558771;

  public static final int item_chat_receive_worksign_in = 2131558772;

  /**
   * item_chat_robot (2131558774) comes after item_chat_receive_worksign_in (2131558772) because
   * "receive" sorts before "robot" at their first differing letter. The value 2131558773 belongs
   * to no field here.
   */
  public static final int item_chat_robot = 2131558774;

  public static final int item_chat_send_image = 2131558776;

  public static final int item_chat_send_sign_in = 2131558777;

  public static final int item_chat_send_text = 2131558778;

  public static final int item_chat_send_time_study = 2131558779;

  public static final int item_chat_send_topic = 2131558780;

  public static final int item_chat_send_video = 2131558781;

  public static final int item_chat_send_voice = 2131558782;

  public static final int item_chat_send_welcome_text = 2131558783;

  public static final int item_chat_send_work = 2131558784;

  public static final int item_chat_send_worksign_in = 2131558785;

  public static final int item_chat_teacher_send_sign_in = 2131558786;

  public static final int item_chat_teacher_send_time_study = 2131558787;

  public static final int item_chat_tips = 2131558788;

  public static final int item_citylist = 2131558789;

  public static final int item_clock_group = 2131558791;

  public static final int item_clock_img_dialog = 2131558792;

  public static final int item_comment_list_layout = 2131558793;

  public static final int item_comment_tier_list_layout = 2131558794;

  public static final int item_emoticon = 2131558795;

  public static final int item_emoticon_big = 2131558796;

  public static final int item_emoticon_text = 2131558797;

  public static final int item_emoticonpage = 2131558798;

  public static final int item_empty_recyler_view = 2131558799;

  public static final int item_flake = 2131558800;

  public static final int item_group_bottom_imag_layout = 2131558801;

  public static final int item_group_bottom_label_layout = 2131558802;

  public static final int item_group_chat_tips = 2131558803;

  public static final int item_head_horizontal_layout = 2131558804;

  public static final int item_head_layout = 2131558805;

  public static final int item_header_student_question_search = 2131558806;

  public static final int item_header_teacher_answer_state = 2131558807;

  public static final int item_home_work_list = 2131558808;

  public static final int item_inform_hold = 2131558809;

  public static final int item_inform_integral = 2131558810;

  public static final int item_inform_interact = 2131558811;

  public static final int item_inform_join_group = 2131558812;

  public static final int item_inform_xb_group = 2131558813;

  public static final int item_integral_list_layout = 2131558814;

  public static final int item_invite_history_list = 2131558815;

  public static final int item_layout_bill_record = 2131558816;

  /**
   * item_message_count at 2131558820 is four above item_layout_bill_record (2131558816), and
   * item_picker_image follows at 2131558822.
   */
  public static final int item_message_count = 2131558820;

  public static final int item_picker_image = 2131558822;

  public static final int item_picker_video = 2131558823;

  public static final int item_pre_image = 2131558824;

  public static final int item_pre_video = 2131558825;

  public static final int item_recyclerview_folder = 2131558829;

  public static final int item_recyler_view = 2131558830;

  public static final int item_refund_result_layout = 2131558831;

  public static final int item_square_image_layout = 2131558833;

  /**
   * item_studen_head_layout (2131558834) precedes item_student_function_layout (2131558837). After
   * "item_studen", underscore sorts below 't'. The shorter spelling is the field's real name.
   */
  public static final int item_studen_head_layout = 2131558834;

  public static final int item_student_function_layout = 2131558837;

  public static final int item_student_question_layout = 2131558838;

  public static final int item_student_refund_layout = 2131558839;

  public static final int item_study_layout = 2131558840;

  public static final int item_task_topic_list_layout = 2131558842;

  public static final int item_task_work_clear_layout = 2131558843;

  public static final int item_teacher_answer_layout = 2131558844;

  public static final int item_teacher_group_message_layout = 2131558845;

  public static final int item_teacher_purse_layout = 2131558846;

  public static final int item_time_study = 2131558847;

  public static final int item_time_study_group = 2131558848;

  public static final int item_time_study_no_involved = 2131558849;

  /**
   * item_toolbtn (2131558853) is five above item_time_study_no_involved (2131558849). A run of
   * consecutive ids follows from item_vertical_image_layout at 2131558856 to knowledge_action_item
   * at 2131558871.
   */
  public static final int item_toolbtn = 2131558853;

  public static final int item_topic_group = 2131558854;

  public static final int item_vertical_image_layout = 2131558856;

  public static final int item_video_play = 2131558857;

  public static final int item_viewpager_image = 2131558858;

  public static final int item_viewpager_video = 2131558859;

  public static final int item_vip_head_layout = 2131558860;

  public static final int item_voucher_exchange_layout = 2131558861;

  public static final int item_voucher_my_detail_layout = 2131558862;

  public static final int item_work_coment_layout = 2131558863;

  public static final int item_work_image_layout = 2131558864;

  public static final int item_work_result_layout = 2131558865;

  /**
   * jpush_banner through jpush_webview_layout hold 2131558866 to 2131558870, five consecutive
   * values that continue the run from item_vertical_image_layout.
   */
  public static final int jpush_banner = 2131558866;

  public static final int jpush_full = 2131558867;

  public static final int jpush_interstitial = 2131558868;

  public static final int jpush_popwin_layout = 2131558869;

  public static final int jpush_webview_layout = 2131558870;

  public static final int knowledge_action_item = 2131558871;

  public static final int layout_alert_agreement_dlg = 2131558872;

  public static final int layout_basepickerview = 2131558873;

  public static final int layout_bottom_edit_info = 2131558875;

  public static final int layout_custom_toast = 2131558876;

  public static final int layout_loading_dialog = 2131558878;

  public static final int layout_pay_by_balance = 2131558879;

  public static final int layout_reset_password_check_phone = 2131558880;

  public static final int layout_reset_pay_password_check_phone = 2131558881;

  public static final int layout_reset_pay_password_set_code = 2131558882;

  public static final int layout_reset_pay_password_set_password = 2131558883;

  public static final int layout_retrieve_password_set_code = 2131558884;

  public static final int layout_retrieve_password_set_password = 2131558885;

  public static final int layout_set_pay_password = 2131558886;

  public static final int layout_setting = 2131558887;

  public static final int layout_setting_teacher_subject = 2131558889;

  /**
   * layout_time_float_window is 2131558897, eight above layout_setting_teacher_subject
   * (2131558889). Consecutive values then resume through material_timepicker_textinput_display at
   * 2131558917.
   */
  public static final int layout_time_float_window = 2131558897;

  public static final int list_item_image = 2131558898;

  public static final int list_item_subject = 2131558899;

  public static final int list_item_up_where = 2131558900;

  public static final int listview_footer = 2131558901;

  public static final int listview_header = 2131558902;

  public static final int marquee_textview_layout = 2131558903;

  public static final int material_chip_input_combo = 2131558904;

  public static final int material_clock_display = 2131558905;

  public static final int material_clock_display_divider = 2131558906;

  public static final int material_clock_period_toggle = 2131558907;

  public static final int material_clock_period_toggle_land = 2131558908;

  public static final int material_clockface_textview = 2131558909;

  public static final int material_clockface_view = 2131558910;

  public static final int material_radial_view_group = 2131558911;

  public static final int material_textinput_timepicker = 2131558912;

  public static final int material_time_chip = 2131558913;

  public static final int material_time_input = 2131558914;

  public static final int material_timepicker = 2131558915;

  public static final int material_timepicker_dialog = 2131558916;

  public static final int material_timepicker_textinput_display = 2131558917;

  /**
   * mtrl_alert_dialog (2131558923) is six above material_timepicker_textinput_display. From here
   * through notification_template_part_time at 2131558968, 46 fields hold 46 consecutive values.
   */
  public static final int mtrl_alert_dialog = 2131558923;

  public static final int mtrl_alert_dialog_actions = 2131558924;

  public static final int mtrl_alert_dialog_title = 2131558925;

  public static final int mtrl_alert_select_dialog_item = 2131558926;

  public static final int mtrl_alert_select_dialog_multichoice = 2131558927;

  public static final int mtrl_alert_select_dialog_singlechoice = 2131558928;

  public static final int mtrl_calendar_day = 2131558929;

  public static final int mtrl_calendar_day_of_week = 2131558930;

  public static final int mtrl_calendar_days_of_week = 2131558931;

  public static final int mtrl_calendar_horizontal = 2131558932;

  public static final int mtrl_calendar_month = 2131558933;

  public static final int mtrl_calendar_month_labeled = 2131558934;

  public static final int mtrl_calendar_month_navigation = 2131558935;

  public static final int mtrl_calendar_months = 2131558936;

  public static final int mtrl_calendar_vertical = 2131558937;

  public static final int mtrl_calendar_year = 2131558938;

  public static final int mtrl_layout_snackbar = 2131558939;

  public static final int mtrl_layout_snackbar_include = 2131558940;

  public static final int mtrl_picker_actions = 2131558941;

  public static final int mtrl_picker_dialog = 2131558942;

  public static final int mtrl_picker_fullscreen = 2131558943;

  public static final int mtrl_picker_header_dialog = 2131558944;

  public static final int mtrl_picker_header_fullscreen = 2131558945;

  public static final int mtrl_picker_header_selection_text = 2131558946;

  public static final int mtrl_picker_header_title_text = 2131558947;

  public static final int mtrl_picker_header_toggle = 2131558948;

  public static final int mtrl_picker_text_input_date = 2131558949;

  public static final int mtrl_picker_text_input_date_range = 2131558950;

  public static final int my_teacher_item = 2131558951;

  public static final int my_teacher_like_item = 2131558952;

  public static final int not_remind = 2131558953;

  public static final int notification_action = 2131558954;

  public static final int notification_action_tombstone = 2131558955;

  public static final int notification_media_action = 2131558956;

  public static final int notification_media_cancel_action = 2131558957;

  public static final int notification_template_big_media = 2131558958;

  public static final int notification_template_big_media_custom = 2131558959;

  public static final int notification_template_big_media_narrow = 2131558960;

  public static final int notification_template_big_media_narrow_custom = 2131558961;

  public static final int notification_template_custom_big = 2131558962;

  public static final int notification_template_icon_group = 2131558963;

  public static final int notification_template_lines_media = 2131558964;

  public static final int notification_template_media = 2131558965;

  public static final int notification_template_media_custom = 2131558966;

  public static final int notification_template_part_chronometer = 2131558967;

  public static final int notification_template_part_time = 2131558968;

  /**
   * pickerview_options at 2131558977 follows notification_template_part_time (2131558968), a step
   * of 9. pop_jdcitypicker at 2131558981 skips one more value after pop_citypicker.
   */
  public static final int pickerview_options = 2131558977;

  public static final int pickerview_time = 2131558978;

  public static final int pop_citypicker = 2131558979;

  public static final int pop_jdcitypicker = 2131558981;

  public static final int pop_jdcitypicker_item = 2131558982;

  public static final int popwindow_chat_view = 2131558984;

  public static final int popwindow_find_password = 2131558985;

  public static final int popwindow_group_info = 2131558986;

  public static final int popwindow_inform = 2131558987;

  public static final int popwindow_moeny_refund_view = 2131558988;

  public static final int popwindow_start_camera = 2131558989;

  /**
   * pull_to_refresh_head (2131558995) is six above popwindow_start_camera (2131558989).
   * question_answer_type_item follows at 2131558996.
   */
  public static final int pull_to_refresh_head = 2131558995;

  public static final int question_answer_type_item = 2131558996;

  public static final int report_group_layout = 2131558999;

  public static final int sample_video = 2131559001;

  public static final int sample_video_land = 2131559002;

  public static final int sample_video_normal = 2131559003;

  public static final int search_delete_group_member_dialog = 2131559005;

  public static final int select_dialog_item_material = 2131559006;

  public static final int select_dialog_multichoice_material = 2131559007;

  public static final int select_dialog_singlechoice_material = 2131559008;

  public static final int select_reason_item = 2131559009;

  public static final int self_clock_top_layout = 2131559010;

  /**
   * selft_clock_time_item (2131559011) comes right after self_clock_top_layout (2131559010). After
   * "self", underscore sorts before 't', so the name must be used exactly as spelled.
   */
  public static final int selft_clock_time_item = 2131559011;

  public static final int send_grid_item = 2131559012;

  public static final int setting_gender_alert_dialog = 2131559015;

  public static final int small_image_layout = 2131559020;

  public static final int sortlistview_item = 2131559021;

  public static final int splash_agree_dialog = 2131559022;

  public static final int srl_classics_footer = 2131559023;

  public static final int srl_classics_header = 2131559024;

  /**
   * support_simple_spinner_dropdown_item is 2131559037, thirteen above srl_classics_header
   * (2131559024). This is one of the larger jumps in the listing.
   */
  public static final int support_simple_spinner_dropdown_item = 2131559037;

  public static final int system_notice_image_item = 2131559038;

  /**
   * From teacher_info_item at 2131559043 to timing_floating_layout at 2131559062, 20 fields take
   * 20 consecutive values. The test_ and text_view_ names are ordinary layout ids like every other
   * field.
   */
  public static final int teacher_info_item = 2131559043;

  public static final int teacher_up_down_layout = 2131559044;

  public static final int test_action_chip = 2131559045;

  public static final int test_chip_zero_corner_radius = 2131559046;

  public static final int test_design_checkbox = 2131559047;

  public static final int test_design_radiobutton = 2131559048;

  public static final int test_reflow_chipgroup = 2131559049;

  public static final int test_toolbar = 2131559050;

  public static final int test_toolbar_custom_background = 2131559051;

  public static final int test_toolbar_elevation = 2131559052;

  public static final int test_toolbar_surface = 2131559053;

  public static final int text_view_with_line_height_from_appearance = 2131559054;

  public static final int text_view_with_line_height_from_layout = 2131559055;

  public static final int text_view_with_line_height_from_style = 2131559056;

  public static final int text_view_with_theme_line_height = 2131559057;

  public static final int text_view_without_line_height = 2131559058;

  public static final int time_study_like_item = 2131559059;

  public static final int time_study_tag_item = 2131559060;

  public static final int time_study_time_item = 2131559061;

  public static final int timing_floating_layout = 2131559062;

  /**
   * up_down_layout (2131559068) is six above timing_floating_layout (2131559062).
   */
  public static final int up_down_layout = 2131559068;

  /**
   * From video_brightness at 2131559079 to view_keyboard_xhs at 2131559097, 19 fields hold 19
   * consecutive values.
   */
  public static final int video_brightness = 2131559079;

  public static final int video_controller = 2131559080;

  public static final int video_layout_ad = 2131559081;

  public static final int video_layout_custom = 2131559082;

  public static final int video_layout_normal = 2131559083;

  public static final int video_layout_sample_ad = 2131559084;

  public static final int video_layout_standard = 2131559085;

  public static final int video_play = 2131559086;

  public static final int video_progress_dialog = 2131559087;

  public static final int video_volume_dialog = 2131559088;

  public static final int video_zoom_window_layout = 2131559089;

  public static final int view_ai_key_board = 2131559090;

  public static final int view_apps = 2131559091;

  public static final int view_autonym_attestation = 2131559092;

  public static final int view_common_toast = 2131559093;

  public static final int view_emoticonstoolbar = 2131559094;

  public static final int view_func_emoticon = 2131559095;

  public static final int view_groupchat_keyboard = 2131559096;

  public static final int view_keyboard_xhs = 2131559097;

  /**
   * vip_pay_dialog_layout (2131559100) is three above view_keyboard_xhs. The remaining fields then
   * run consecutively to the last value.
   */
  public static final int vip_pay_dialog_layout = 2131559100;

  public static final int welcome_new_person_dialog = 2131559101;

  public static final int widget_horizontal_stepsview = 2131559102;

  public static final int widget_title_bar = 2131559103;

  /**
   * Largest identifier. In hex, 2131559104 is 0x7F0D02C0, entry index 704. The 476 fields thus
   * spread over a range of 705 values, which is why consecutive fields often differ by more than
   * one. The value is far below Integer.MAX_VALUE (2147483647), so every id is a positive int.
   */
  public static final int window_image_folders = 2131559104;

  /**
   * Private, with an empty body, so no instance can be created from outside the class. The fields
   * are reached only through the class name.
   */
  private R$layout() {
  }
}
