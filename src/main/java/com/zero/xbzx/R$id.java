/*
 * Declares a fixed table of named int constants inside a final class whose only constructor is
 * private, so the table is read through static field access and the shown code never creates an
 * instance. It has the shape of an Android R.id table, where each int is an opaque key and nothing
 * in this file gives a value any meaning beyond itself. Every field is static, final and set from
 * an int literal, which makes it a compile-time constant that Java copies into each class that
 * refers to it, so a changed value reaches only callers that are recompiled. Values mostly rise in
 * declaration order within a narrow band from BOTTOM_END to zoom, and many values in that band
 * have no name here.
 */
package com.zero.xbzx;

/**
 * Because the class is final it cannot be extended, and with no instance members each field is
 * read as R$id.name. Each field counts as a constant variable in Java: static, final, primitive
 * and initialised by a literal. javac therefore puts the number itself at every use site and
 * accepts these names as switch case labels. Two consequences follow. Editing a value here leaves
 * already-compiled classes holding the old number until they are rebuilt. Two names sharing a
 * value would be rejected as duplicate case labels within one switch.
 */
public final class R$id {
  /**
   * 2131361796 is the smallest value in the table and zoom's 2131364893 the largest, a span of
   * 3097. Every value has ten digits and starts with 2131, so each lies between 2^30 (1073741824)
   * and Integer.MAX_VALUE (2147483647). All of them are therefore positive and all have bit 30
   * set. A bitwise AND of any two is nonzero, so these ints cannot act as independent flags or be
   * tested with masks. Only equality between values is meaningful.
   */
  public static final int BOTTOM_END = 2131361796;
  
  /**
   * BOTTOM_START is BOTTOM_END plus one, and TOP_START (2131361856) is likewise TOP_END
   * (2131361855) plus one. Both pairs are therefore 59 apart (1855 − 1796 and 1856 − 1797).
   * Nothing in the class enforces such offsets, and they differ between groups, so code should
   * name each constant it needs instead of adding a fixed distance to a neighbour.
   */
  public static final int BOTTOM_START = 2131361797;
  
  /**
   * BallBeat through BallZigZagDeflect hold the eighteen consecutive values 2131361798 to
   * 2131361815, in the same order as their names. An offset such as BallPulse − BallBeat = 6 does
   * give a position inside this run. The run stops there, though: 2131361816 has no name here and
   * CubeTransition takes 2131361817. A loop stepping past BallZigZagDeflect therefore leaves the
   * group, and the listing gives no length to bound such a loop.
   */
  public static final int BallBeat = 2131361798;
  
  public static final int BallClipRotate = 2131361799;
  
  public static final int BallClipRotateMultiple = 2131361800;
  
  public static final int BallClipRotatePulse = 2131361801;
  
  public static final int BallGridBeat = 2131361802;
  
  public static final int BallGridPulse = 2131361803;
  
  public static final int BallPulse = 2131361804;
  
  public static final int BallPulseRise = 2131361805;
  
  public static final int BallPulseSync = 2131361806;
  
  public static final int BallRotate = 2131361807;
  
  public static final int BallScale = 2131361808;
  
  public static final int BallScaleMultiple = 2131361809;
  
  public static final int BallScaleRipple = 2131361810;
  
  public static final int BallScaleRippleMultiple = 2131361811;
  
  public static final int BallSpinFadeLoader = 2131361812;
  
  public static final int BallTrianglePath = 2131361813;
  
  public static final int BallZigZag = 2131361814;
  
  public static final int BallZigZagDeflect = 2131361815;
  
  public static final int CubeTransition = 2131361817;
  
  /**
   * EndCallButton (2131361818) lies 35 below StartCallButton (2131361853). The lower-case
   * endCallLayout (2131362458) and startCallLayout (2131363936) are further separate values. These
   * four names are four different keys, so a lookup written with one spelling cannot match a value
   * stored under another.
   */
  public static final int EndCallButton = 2131361818;
  
  public static final int FixedBehind = 2131361820;
  
  public static final int FixedFront = 2131361821;
  
  /**
   * HORIZONTAL (2131361823) and VERTICAL (2131361860) are 37 apart, with unrelated names between
   * them, so neither can be computed from the other. They are also separate from the lower-case
   * center_horizontal, clip_vertical and similar constants declared further down, which sit in a
   * different part of the range.
   */
  public static final int HORIZONTAL = 2131361823;
  
  public static final int Image_cancel = 2131361824;
  
  /**
   * LineScale through LineSpinFadeLoader form a run of five consecutive values, 2131361826 to
   * 2131361830. Before it, the upper-case names leave unnamed gaps at 2131361816, 2131361819,
   * 2131361822 and 2131361825. Runs and gaps therefore alternate, and the position of a name in
   * the listing does not predict its value exactly.
   */
  public static final int LineScale = 2131361826;
  
  public static final int LineScaleParty = 2131361827;
  
  public static final int LineScalePulseOut = 2131361828;
  
  public static final int LineScalePulseOutRapid = 2131361829;
  
  public static final int LineSpinFadeLoader = 2131361830;
  
  /**
   * LocalSurfaceView (2131361831) and RemoteSurfaceView (2131361842) are eleven apart. The
   * lower-case surfaceView (2131363991) and surface_view (2131363993) are independent entries, as
   * is mTextureView. Each distinct spelling, including its case and underscores, is a distinct
   * key.
   */
  public static final int LocalSurfaceView = 2131361831;
  
  public static final int MatchLayout = 2131361833;
  
  /**
   * NO_DEBUG, SHOW_ALL, SHOW_PATH and SHOW_PROGRESS have mode-like names but are ordinary values:
   * 2131361836, 2131361845, 2131361847 and 2131361848. SHOW_PATH and SHOW_PROGRESS differ by one
   * and share all their high bits. OR-ing them therefore produces no third meaningful constant,
   * and code holding one of these can only test it by equality.
   */
  public static final int NO_DEBUG = 2131361836;
  
  /**
   * N_monthCalendar and N_weekCalendar are adjacent, at 2131361837 and 2131361838. The plain month
   * (2131363284) and week (2131364843) constants are unrelated to them. Because the names start
   * with a capital N, they fall among the upper-case names at the low end of the range.
   */
  public static final int N_monthCalendar = 2131361837;
  
  public static final int N_weekCalendar = 2131361838;
  
  public static final int Pacman = 2131361840;
  
  public static final int RemoteSurfaceView = 2131361842;
  
  public static final int SHOW_ALL = 2131361845;
  
  public static final int SHOW_PATH = 2131361847;
  
  public static final int SHOW_PROGRESS = 2131361848;
  
  public static final int Scale = 2131361850;
  
  public static final int SemiCircleSpin = 2131361851;
  
  public static final int SquareSpin = 2131361852;
  
  public static final int StartCallButton = 2131361853;
  
  public static final int TOP_END = 2131361855;
  
  public static final int TOP_START = 2131361856;
  
  public static final int Translate = 2131361858;
  
  public static final int TriangleSkewSpin = 2131361859;
  
  public static final int VERTICAL = 2131361860;
  
  /**
   * above opens the lower-case names at 2131361869. The eight values 2131361861 to 2131361868,
   * between VERTICAL and above, have no name in this class. An int in that band received from
   * elsewhere matches none of these constants and would fall through any switch built on them.
   */
  public static final int above = 2131361869;
  
  public static final int accelerate = 2131361870;
  
  public static final int accessibility_action_clickable_span = 2131361871;
  
  /**
   * accessibility_custom_action_0 to _31 fill the 32 consecutive values 2131361872 to 2131361903.
   * They are ordered by the text of their suffixes, not by number: _0, _1, _10 … _19, _2, _20 …
   * _29, _3, _30, _31, _4 … _9. So _0 + 2 gives 2131361874, which is _10, while _2 is 2131361884.
   * To map an index to a constant, list the fields explicitly rather than adding the index to _0.
   */
  public static final int accessibility_custom_action_0 = 2131361872;
  
  public static final int accessibility_custom_action_1 = 2131361873;
  
  public static final int accessibility_custom_action_10 = 2131361874;
  
  public static final int accessibility_custom_action_11 = 2131361875;
  
  public static final int accessibility_custom_action_12 = 2131361876;
  
  public static final int accessibility_custom_action_13 = 2131361877;
  
  public static final int accessibility_custom_action_14 = 2131361878;
  
  public static final int accessibility_custom_action_15 = 2131361879;
  
  public static final int accessibility_custom_action_16 = 2131361880;
  
  public static final int accessibility_custom_action_17 = 2131361881;
  
  public static final int accessibility_custom_action_18 = 2131361882;
  
  public static final int accessibility_custom_action_19 = 2131361883;
  
  /**
   * _2 at 2131361884 sits between _19 (2131361883) and _20 (2131361885). _9, at 2131361903, is the
   * highest value of the group, while _31 is only 2131361897. The largest suffix therefore does
   * not mark the end of the range, and a range check from _0 to _31 would leave out _4 through _9.
   */
  public static final int accessibility_custom_action_2 = 2131361884;
  
  public static final int accessibility_custom_action_20 = 2131361885;
  
  public static final int accessibility_custom_action_21 = 2131361886;
  
  public static final int accessibility_custom_action_22 = 2131361887;
  
  public static final int accessibility_custom_action_23 = 2131361888;
  
  public static final int accessibility_custom_action_24 = 2131361889;
  
  public static final int accessibility_custom_action_25 = 2131361890;
  
  public static final int accessibility_custom_action_26 = 2131361891;
  
  public static final int accessibility_custom_action_27 = 2131361892;
  
  public static final int accessibility_custom_action_28 = 2131361893;
  
  public static final int accessibility_custom_action_29 = 2131361894;
  
  public static final int accessibility_custom_action_3 = 2131361895;
  
  public static final int accessibility_custom_action_30 = 2131361896;
  
  public static final int accessibility_custom_action_31 = 2131361897;
  
  public static final int accessibility_custom_action_4 = 2131361898;
  
  public static final int accessibility_custom_action_5 = 2131361899;
  
  public static final int accessibility_custom_action_6 = 2131361900;
  
  public static final int accessibility_custom_action_7 = 2131361901;
  
  public static final int accessibility_custom_action_8 = 2131361902;
  
  public static final int accessibility_custom_action_9 = 2131361903;
  
  /**
   * action0 (2131361904) is followed by action_bar at 2131361907, leaving 2131361905 and
   * 2131361906 without a name here. The digit 0 sorts before the underscore, which is why action0
   * comes ahead of every action_ name even though those share the longer prefix.
   */
  public static final int action0 = 2131361904;
  
  public static final int action_bar = 2131361907;
  
  public static final int action_bar_activity_content = 2131361908;
  
  public static final int action_bar_container = 2131361909;
  
  public static final int action_bar_root = 2131361910;
  
  public static final int action_bar_spinner = 2131361911;
  
  public static final int action_bar_subtitle = 2131361912;
  
  public static final int action_bar_title = 2131361913;
  
  public static final int action_container = 2131361914;
  
  public static final int action_content = 2131361915;
  
  public static final int action_context_bar = 2131361916;
  
  public static final int action_divider = 2131361917;
  
  public static final int action_image = 2131361918;
  
  public static final int action_menu_divider = 2131361919;
  
  public static final int action_menu_presenter = 2131361920;
  
  public static final int action_mode_bar = 2131361921;
  
  public static final int action_mode_bar_stub = 2131361922;
  
  public static final int action_mode_close_button = 2131361923;
  
  public static final int action_text = 2131361924;
  
  /**
   * actionbarLayoutId (2131361925) follows every action_ name because the underscore sorts before
   * a lower-case b. It is one above action_text (2131361924) and has no relation to action_bar
   * (2131361907), despite the similar spelling.
   */
  public static final int actionbarLayoutId = 2131361925;
  
  public static final int actions = 2131361926;
  
  public static final int activity_chooser_view_content = 2131361935;
  
  public static final int activity_play = 2131361941;
  
  public static final int activity_second = 2131361943;
  
  /**
   * ad_full_id (2131361945) and ad_small_id (2131361946) are separate from full_id (2131362602)
   * and small_id (2131363897). The ad_ prefix makes them new keys, so a switch on one pair will
   * not match the other.
   */
  public static final int ad_full_id = 2131361945;
  
  public static final int ad_small_id = 2131361946;
  
  public static final int ad_time = 2131361947;
  
  public static final int add = 2131361948;
  
  public static final int addressTv = 2131361957;
  
  public static final int againContentLayout = 2131361959;
  
  public static final int againPwdEdit = 2131361960;
  
  public static final int agreeCb = 2131361961;
  
  public static final int agreeTv = 2131361962;
  
  public static final int agreementLayout = 2131361963;
  
  public static final int agreementTv = 2131361964;
  
  public static final int alertTitle = 2131361969;
  
  public static final int alert_dlg_content = 2131361970;
  
  public static final int alert_dlg_title = 2131361971;
  
  public static final int aligned = 2131361972;
  
  public static final int all = 2131361973;
  
  public static final int always = 2131361975;
  
  public static final int animateToEnd = 2131361977;
  
  public static final int animateToStart = 2131361978;
  
  public static final int answerHintTv = 2131361981;
  
  public static final int answerProgress = 2131361983;
  
  public static final int answerSectorIv = 2131361984;
  
  public static final int answer_picture = 2131361986;
  
  public static final int appBar = 2131361987;
  
  public static final int app_video_brightness = 2131361988;
  
  public static final int app_video_brightness_box = 2131361989;
  
  public static final int app_video_brightness_icon = 2131361990;
  
  public static final int area_tv = 2131361992;
  
  public static final int arrIv = 2131361996;
  
  public static final int arrLayout = 2131361997;
  
  public static final int asConfigured = 2131362000;
  
  public static final int async = 2131362006;
  
  public static final int auth_subtitle_layout = 2131362007;
  
  public static final int auto = 2131362008;
  
  public static final int autoComplete = 2131362009;
  
  public static final int autoCompleteToEnd = 2131362010;
  
  public static final int autoCompleteToStart = 2131362011;
  
  public static final int back = 2131362013;
  
  public static final int back_tiny = 2131362015;
  
  public static final int banner = 2131362020;
  
  public static final int banner_content = 2131362021;
  
  public static final int barrageview_item_img = 2131362023;
  
  public static final int barrageview_item_tv = 2131362024;
  
  public static final int barrier = 2131362025;
  
  /**
   * base_line_h0 to base_line_h4 take 2131362026 to 2131362030, and base_line_h8 and base_line_h9
   * follow at 2131362031 and 2131362032. The suffix digit is therefore not an offset from h0. For
   * example, h0 + 8 gives 2131362034, which is base_line_v1, not base_line_h8.
   */
  public static final int base_line_h0 = 2131362026;
  
  public static final int base_line_h1 = 2131362027;
  
  public static final int base_line_h2 = 2131362028;
  
  public static final int base_line_h3 = 2131362029;
  
  public static final int base_line_h4 = 2131362030;
  
  /**
   * base_line_h8 directly follows base_line_h4 because no h5, h6 or h7 are declared. Code that
   * walks the h constants by adding one per step lands on h8 after h4, then on h9, and then on
   * base_line_v0 at 2131362033.
   */
  public static final int base_line_h8 = 2131362031;
  
  public static final int base_line_h9 = 2131362032;
  
  public static final int base_line_v0 = 2131362033;
  
  public static final int base_line_v1 = 2131362034;
  
  public static final int baseline = 2131362035;
  
  public static final int beginning = 2131362037;
  
  public static final int below = 2131362038;
  
  /**
   * bestSub1Tv to bestSub3Tv are consecutive, 2131362039 to 2131362041, so bestSub1Tv + (n − 1)
   * yields the n-th for n from 1 to 3. The next value, 2131362042, is bgIv. n = 4 would therefore
   * land on an unrelated name without any error.
   */
  public static final int bestSub1Tv = 2131362039;
  
  public static final int bestSub2Tv = 2131362040;
  
  public static final int bestSub3Tv = 2131362041;
  
  public static final int bgIv = 2131362042;
  
  public static final int bg_view = 2131362046;
  
  public static final int big = 2131362047;
  
  public static final int bind_phone = 2131362048;
  
  public static final int blocking = 2131362049;
  
  public static final int bold = 2131362050;
  
  public static final int bookIv = 2131362051;
  
  public static final int bottom = 2131362052;
  
  public static final int bottomBtnLayout = 2131362054;
  
  public static final int bottomIv = 2131362055;
  
  public static final int bottomLayout = 2131362056;
  
  public static final int bottomLine = 2131362057;
  
  public static final int bottomMessageTv = 2131362059;
  
  public static final int bottom_control_panel = 2131362062;
  
  public static final int bottom_layout_edit = 2131362063;
  
  /**
   * bottom_left (2131362064) and bottom_right (2131362066) are two apart because
   * bottom_progressbar (2131362065) sorts between them. top_left and top_right (2131364178,
   * 2131364179) are adjacent. The offset between a left and right pair thus depends on which other
   * names fall between them.
   */
  public static final int bottom_left = 2131362064;
  
  public static final int bottom_progressbar = 2131362065;
  
  public static final int bottom_right = 2131362066;
  
  public static final int bounce = 2131362068;
  
  public static final int browseLayout = 2131362069;
  
  public static final int bt_action = 2131362071;
  
  public static final int btnCancel = 2131362072;
  
  public static final int btnLayout = 2131362074;
  
  public static final int btnSubmit = 2131362075;
  
  public static final int btnTv = 2131362076;
  
  public static final int btn_ask_refund = 2131362078;
  
  public static final int btn_cancel = 2131362082;
  
  public static final int btn_certify_again = 2131362083;
  
  public static final int btn_checked_common = 2131362084;
  
  public static final int btn_checked_parent_card = 2131362085;
  
  public static final int btn_checked_vippay = 2131362086;
  
  public static final int btn_choose_certification_card = 2131362087;
  
  public static final int btn_choose_identify_card = 2131362088;
  
  public static final int btn_choose_teacher_certification_card = 2131362089;
  
  public static final int btn_clip = 2131362090;
  
  public static final int btn_confirm = 2131362092;
  
  public static final int btn_countdown = 2131362094;
  
  public static final int btn_exit_question = 2131362095;
  
  public static final int btn_exit_question_editing = 2131362096;
  
  public static final int btn_face = 2131362097;
  
  public static final int btn_get_verify_code = 2131362098;
  
  public static final int btn_join_group = 2131362100;
  
  /**
   * btn_m (2131362103), btn_multimedia (2131362104) and btn_n (2131362105) interleave, so the
   * short-suffix buttons are not consecutive. btn_p appears at 2131362109, after
   * btn_next_ablility, btn_ok and btn_one. Arithmetic from btn_m to btn_p would pass through all
   * of them.
   */
  public static final int btn_m = 2131362103;
  
  public static final int btn_multimedia = 2131362104;
  
  public static final int btn_n = 2131362105;
  
  public static final int btn_next_ablility = 2131362106;
  
  public static final int btn_ok = 2131362107;
  
  public static final int btn_one = 2131362108;
  
  public static final int btn_p = 2131362109;
  
  public static final int btn_parent_view = 2131362110;
  
  public static final int btn_pay = 2131362111;
  
  public static final int btn_pay_qr_money = 2131362112;
  
  public static final int btn_pay_que = 2131362113;
  
  public static final int btn_recover_next = 2131362116;
  
  public static final int btn_register_next = 2131362117;
  
  public static final int btn_see_add = 2131362118;
  
  public static final int btn_send = 2131362119;
  
  public static final int btn_set_password_next = 2131362121;
  
  public static final int btn_set_password_ok = 2131362122;
  
  public static final int btn_setting_user_info_next = 2131362123;
  
  public static final int btn_submit_answer = 2131362126;
  
  public static final int btn_submit_certificating_material = 2131362127;
  
  public static final int btn_submit_question = 2131362128;
  
  public static final int btn_success = 2131362129;
  
  public static final int btn_text = 2131362130;
  
  public static final int btn_to_answer = 2131362131;
  
  public static final int btn_two = 2131362133;
  
  public static final int btn_undo = 2131362134;
  
  public static final int btn_voice = 2131362135;
  
  public static final int btn_voice_or_text = 2131362136;
  
  public static final int btn_withdraw_cash = 2131362137;
  
  public static final int business_head = 2131362138;
  
  public static final int button = 2131362139;
  
  public static final int buttonLayout = 2131362140;
  
  public static final int buttonPanel = 2131362141;
  
  public static final int buyStarCardTv = 2131362145;
  
  public static final int cacheSizeTv = 2131362152;
  
  public static final int calendarView = 2131362154;
  
  public static final int camera_preview_view = 2131362158;
  
  public static final int cancel_action = 2131362160;
  
  public static final int cancel_button = 2131362161;
  
  public static final int cancel_edit_photo = 2131362162;
  
  public static final int cancel_text_view = 2131362163;
  
  public static final int cancleTv = 2131362164;
  
  public static final int cardView = 2131362170;
  
  public static final int catalog = 2131362172;
  
  public static final int cb_box = 2131362173;
  
  public static final int cb_original = 2131362174;
  
  public static final int cb_password_eye = 2131362175;
  
  public static final int cb_show_password = 2131362176;
  
  public static final int cb_show_state = 2131362177;
  
  public static final int center = 2131362178;
  
  public static final int centerCrop = 2131362179;
  
  public static final int centerInside = 2131362180;
  
  public static final int center_horizontal = 2131362182;
  
  public static final int center_vertical = 2131362183;
  
  public static final int cg_colors = 2131362184;
  
  public static final int ch_share_group = 2131362185;
  
  public static final int chain = 2131362186;
  
  public static final int chains = 2131362187;
  
  public static final int change_rotate = 2131362189;
  
  public static final int change_transform = 2131362190;
  
  public static final int checkIv = 2131362199;
  
  public static final int check_content_ll = 2131362201;
  
  public static final int checkbox = 2131362202;
  
  /**
   * checked (2131362203) and unchecked (2131364721) are 2518 apart. The un- prefix moves unchecked
   * among the u names, so no fixed offset links a state name with its opposite. The same holds for
   * visible (2131364822) and invisible (2131362781).
   */
  public static final int checked = 2131362203;
  
  public static final int chip = 2131362204;
  
  /**
   * chip is 2131362204, and chip1, chip2 and chip3 follow as 2131362205 to 2131362207, with
   * chip_group at 2131362208. Here chip + n does reach chipN for n from 1 to 3. The relation comes
   * only from sorting and ends at n = 4, which gives chip_group.
   */
  public static final int chip1 = 2131362205;
  
  public static final int chip2 = 2131362206;
  
  public static final int chip3 = 2131362207;
  
  public static final int chip_group = 2131362208;
  
  public static final int choose_tab = 2131362209;
  
  public static final int chronometer = 2131362210;
  
  public static final int circle = 2131362211;
  
  public static final int circle_center = 2131362212;
  
  public static final int cityInputText = 2131362213;
  
  public static final int city_listview = 2131362214;
  
  public static final int city_recyclerview = 2131362215;
  
  public static final int city_tv = 2131362216;
  
  public static final int cityname_tv = 2131362217;
  
  /**
   * ck_bo1 to ck_bo4 alternate with their _teacher partners: ck_bo1 2131362218, ck_bo1_teacher
   * 2131362219, ck_bo2 2131362220, and so on. The plain names therefore step by two, and ck_bo1 +
   * 2(n − 1) gives ck_boN for n from 1 to 4. For example, n = 3 gives 2131362222.
   */
  public static final int ck_bo1 = 2131362218;
  
  public static final int ck_bo1_teacher = 2131362219;
  
  public static final int ck_bo2 = 2131362220;
  
  public static final int ck_bo2_teacher = 2131362221;
  
  public static final int ck_bo3 = 2131362222;
  
  public static final int ck_bo3_teacher = 2131362223;
  
  /**
   * ck_bo4 (2131362224) has no _teacher partner. The value one above it, 2131362225, is unnamed
   * here, and the next name is clean_cache_iv at 2131362226. Code that expects a teacher entry
   * after every ck_bo value would find nothing here for the fourth.
   */
  public static final int ck_bo4 = 2131362224;
  
  public static final int clean_cache_iv = 2131362226;
  
  public static final int clean_cache_rl = 2131362227;
  
  public static final int clearIv = 2131362228;
  
  public static final int clear_text = 2131362229;
  
  public static final int clipSpace = 2131362230;
  
  public static final int clip_horizontal = 2131362231;
  
  public static final int clip_vertical = 2131362232;
  
  public static final int clockRecordRecycler = 2131362233;
  
  public static final int clockRecordTv = 2131362234;
  
  public static final int clockStateIv = 2131362235;
  
  public static final int clockStateTv = 2131362236;
  
  public static final int clockTv = 2131362238;
  
  public static final int clockwise = 2131362239;
  
  public static final int closeCameraBg = 2131362240;
  
  public static final int closeIv = 2131362241;
  
  public static final int close_img = 2131362243;
  
  public static final int codeLayout = 2131362246;
  
  public static final int codeLoginHintTv = 2131362247;
  
  public static final int codeLoginTitleTv = 2131362248;
  
  public static final int code_edt = 2131362249;
  
  public static final int collapseActionView = 2131362254;
  
  public static final int collapsing_toolbar = 2131362255;
  
  public static final int commitTv = 2131362264;
  
  public static final int common_title_bar_layout = 2131362265;
  
  public static final int completeTv = 2131362267;
  
  public static final int conContainer = 2131362270;
  
  public static final int concat = 2131362271;
  
  public static final int confirm_button = 2131362272;
  
  public static final int contact_phone_LinearLayout = 2131362273;
  
  public static final int contact_qq_LinearLayout = 2131362274;
  
  public static final int container = 2131362275;
  
  public static final int content = 2131362276;
  
  /**
   * content1Tv to content3Tv are 2131362277 to 2131362279, directly after content (2131362276).
   * contentBg follows at 2131362280 and contentEdit at 2131362282, which leaves 2131362281 without
   * a name here.
   */
  public static final int content1Tv = 2131362277;
  
  public static final int content2Tv = 2131362278;
  
  public static final int content3Tv = 2131362279;
  
  public static final int contentBg = 2131362280;
  
  public static final int contentEdit = 2131362282;
  
  public static final int contentIv = 2131362283;
  
  public static final int contentLayout = 2131362284;
  
  public static final int contentPanel = 2131362285;
  
  public static final int contentRight = 2131362286;
  
  public static final int contentTitleTv = 2131362288;
  
  public static final int contentTv = 2131362289;
  
  /**
   * contentView (2131362290) and content_view (2131362294) differ only in case and an underscore.
   * They are four apart and are separate keys. The compiler accepts either spelling, so a wrong
   * choice shows up only as a lookup that finds a different entry or none.
   */
  public static final int contentView = 2131362290;
  
  public static final int content_container = 2131362291;
  
  public static final int content_scroll_view = 2131362292;
  
  public static final int content_view = 2131362294;
  
  public static final int contiguous = 2131362295;
  
  public static final int coordinator = 2131362298;
  
  public static final int cos = 2131362303;
  
  public static final int countdown_container = 2131362304;
  
  public static final int counterclockwise = 2131362305;
  
  public static final int country_lvcountry = 2131362306;
  
  public static final int cr_red = 2131362320;
  
  public static final int cr_white = 2131362321;
  
  public static final int createTimeTv = 2131362322;
  
  public static final int current = 2131362325;
  
  public static final int currentCity = 2131362326;
  
  public static final int currentCityTag = 2131362327;
  
  public static final int custom = 2131362328;
  
  public static final int customPanel = 2131362329;
  
  public static final int custom_text_label = 2131362330;
  
  /**
   * custom_title_bar and its fifteen suffixed names fill the sixteen consecutive values 2131362331
   * to 2131362346. The order is alphabetical: center, layout_parent, the left_ entries, the right_
   * entries, then top_view. Left and right slots are therefore not interleaved, and the right_
   * block runs from 2131362338 to 2131362345.
   */
  public static final int custom_title_bar = 2131362331;
  
  public static final int custom_title_bar_center_title = 2131362332;
  
  public static final int custom_title_bar_layout_parent = 2131362333;
  
  public static final int custom_title_bar_left_ext_title = 2131362334;
  
  public static final int custom_title_bar_left_icon = 2131362335;
  
  public static final int custom_title_bar_left_space = 2131362336;
  
  public static final int custom_title_bar_left_title = 2131362337;
  
  public static final int custom_title_bar_right_ext_child_icon = 2131362338;
  
  public static final int custom_title_bar_right_ext_child_space = 2131362339;
  
  public static final int custom_title_bar_right_ext_icon = 2131362340;
  
  public static final int custom_title_bar_right_ext_space = 2131362341;
  
  public static final int custom_title_bar_right_icon = 2131362342;
  
  public static final int custom_title_bar_right_space = 2131362343;
  
  public static final int custom_title_bar_right_title = 2131362344;
  
  public static final int custom_title_bar_right_title_ext = 2131362345;
  
  public static final int custom_title_bar_top_view = 2131362346;
  
  public static final int cut = 2131362347;
  
  public static final int dashLine = 2131362348;
  
  public static final int date_picker_actions = 2131362349;
  
  /**
   * day (2131362350), hour (2131362706), min (2131363270), month (2131363284), second
   * (2131363815), week (2131364843) and year (2131364890) are placed by spelling, not by the span
   * of time they name. Comparing these ints with < or > therefore says nothing about those units;
   * for instance, second is greater than month.
   */
  public static final int day = 2131362350;
  
  public static final int dayTv = 2131362360;
  
  public static final int decelerate = 2131362361;
  
  public static final int decelerateAndComplete = 2131362362;
  
  public static final int decor_content_parent = 2131362366;
  
  public static final int default_activity_button = 2131362368;
  
  public static final int default_item_city_name_tv = 2131362369;
  
  public static final int delete = 2131362370;
  
  public static final int deltaRelative = 2131362371;
  
  public static final int design_bottom_sheet = 2131362373;
  
  public static final int design_menu_item_action_area = 2131362374;
  
  public static final int design_menu_item_action_area_stub = 2131362375;
  
  public static final int design_menu_item_text = 2131362376;
  
  public static final int design_navigation_view = 2131362377;
  
  public static final int dialog = 2131362380;
  
  public static final int dialog_button = 2131362381;
  
  public static final int dialog_cancel = 2131362382;
  
  public static final int dialog_comment_content = 2131362383;
  
  public static final int dialog_comment_send = 2131362384;
  
  public static final int dialog_divider_line0 = 2131362385;
  
  public static final int dialog_loading_view = 2131362386;
  
  public static final int dialog_recyler = 2131362387;
  
  public static final int dialog_view = 2131362388;
  
  public static final int disableHome = 2131362392;
  
  public static final int disjoint = 2131362396;
  
  public static final int divider = 2131362399;
  
  public static final int dotView = 2131362400;
  
  public static final int down = 2131362401;
  
  /**
   * dragDown to dragUp take the six consecutive values 2131362403 to 2131362408 in alphabetical
   * order: Down, End, Left, Right, Start, Up. dragLeft and dragRight happen to be adjacent, while
   * dragEnd (2131362404) and dragStart (2131362407) are three apart.
   */
  public static final int dragDown = 2131362403;
  
  public static final int dragEnd = 2131362404;
  
  public static final int dragLeft = 2131362405;
  
  public static final int dragRight = 2131362406;
  
  public static final int dragStart = 2131362407;
  
  public static final int dragUp = 2131362408;
  
  public static final int dropdown_menu = 2131362409;
  
  public static final int duration_image_tip = 2131362410;
  
  public static final int duration_progressbar = 2131362411;
  
  /**
   * easeIn (2131362412), easeInOut (2131362413) and easeOut (2131362414) are consecutive.
   * easeInOut sits in the middle purely because of its spelling, not because of any relation among
   * the three values.
   */
  public static final int easeIn = 2131362412;
  
  public static final int easeInOut = 2131362413;
  
  public static final int easeOut = 2131362414;
  
  public static final int ed_topic_content = 2131362415;
  
  public static final int editPicTv = 2131362417;
  
  public static final int editText = 2131362418;
  
  public static final int editTextView = 2131362419;
  
  public static final int editTv = 2131362420;
  
  public static final int edit_input_content = 2131362421;
  
  public static final int edit_login_method_value = 2131362422;
  
  public static final int edit_login_password_new = 2131362423;
  
  public static final int edit_login_phon_number = 2131362424;
  
  public static final int edit_login_title = 2131362425;
  
  public static final int edit_pay_password = 2131362426;
  
  /**
   * edit_photo_ includes its trailing underscore as part of the name. Java identifiers must match
   * exactly, so edit_photo without the underscore would be a different field that is not declared
   * here.
   */
  public static final int edit_photo_ = 2131362427;
  
  public static final int edit_query = 2131362428;
  
  public static final int edit_query_question = 2131362429;
  
  public static final int edit_question_content = 2131362430;
  
  public static final int edit_text_content = 2131362432;
  
  public static final int edit_text_content_label = 2131362433;
  
  public static final int edit_user_age = 2131362434;
  
  public static final int edit_user_identity = 2131362435;
  
  public static final int edit_user_nick_name = 2131362436;
  
  public static final int edit_user_real_name = 2131362437;
  
  public static final int edit_user_region = 2131362438;
  
  /**
   * edit_verification_code (2131362439) and edit_verification_code_ (2131362440) differ only by a
   * trailing underscore and are two separate ids. Picking the wrong one still compiles and simply
   * refers to the other key.
   */
  public static final int edit_verification_code = 2131362439;
  
  public static final int edit_verification_code_ = 2131362440;
  
  public static final int edit_voice_content = 2131362441;
  
  public static final int elastic = 2131362444;
  
  public static final int emptyIcon = 2131362449;
  
  public static final int emptyTv = 2131362452;
  
  public static final int empty_layout = 2131362454;
  
  /**
   * end (2131362457) and start (2131363935) are 1478 apart, and endToStart (2131362460) and
   * startToEnd (2131363942) are 1482 apart. Names meant as opposites have no arithmetic relation,
   * so each direction must be chosen by name.
   */
  public static final int end = 2131362457;
  
  public static final int endCallLayout = 2131362458;
  
  public static final int endTimeTv = 2131362459;
  
  public static final int endToStart = 2131362460;
  
  public static final int endTv = 2131362461;
  
  public static final int end_padder = 2131362462;
  
  public static final int enterAlways = 2131362463;
  
  public static final int enterAlwaysCollapsed = 2131362464;
  
  public static final int estimate_time_tv = 2131362465;
  
  public static final int et_chat = 2131362466;
  
  public static final int et_content = 2131362467;
  
  public static final int et_feedback_question = 2131362468;
  
  public static final int et_key_world = 2131362469;
  
  public static final int et_text = 2131362471;
  
  public static final int et_topic_content = 2131362472;
  
  public static final int exchangeXDTv = 2131362494;
  
  public static final int exitUntilCollapsed = 2131362495;
  
  /**
   * exo_ad_overlay to exo_vr hold 47 names on the 47 consecutive values 2131362496 to 2131362542,
   * so this prefix group has no internal gaps. The group's size is fixed by these declarations
   * alone; adding a name in the middle would shift nothing already compiled, but would give a new
   * value that has to fit the existing numbering.
   */
  public static final int exo_ad_overlay = 2131362496;
  
  public static final int exo_artwork = 2131362497;
  
  public static final int exo_basic_controls = 2131362498;
  
  public static final int exo_bottom_bar = 2131362499;
  
  public static final int exo_buffering = 2131362500;
  
  public static final int exo_center_view = 2131362501;
  
  public static final int exo_center_view_background = 2131362502;
  
  public static final int exo_check = 2131362503;
  
  public static final int exo_content_frame = 2131362504;
  
  public static final int exo_controller = 2131362505;
  
  public static final int exo_controller_placeholder = 2131362506;
  
  public static final int exo_duration = 2131362507;
  
  public static final int exo_embedded_transport_controls = 2131362508;
  
  public static final int exo_error_message = 2131362509;
  
  public static final int exo_extra_controls = 2131362510;
  
  public static final int exo_extra_controls_scroll_view = 2131362511;
  
  public static final int exo_ffwd = 2131362512;
  
  public static final int exo_ffwd_with_amount = 2131362513;
  
  public static final int exo_fullscreen = 2131362514;
  
  public static final int exo_icon = 2131362515;
  
  public static final int exo_main_text = 2131362516;
  
  public static final int exo_minimal_controls = 2131362517;
  
  public static final int exo_next = 2131362518;
  
  public static final int exo_overflow_hide = 2131362519;
  
  public static final int exo_overflow_show = 2131362520;
  
  public static final int exo_overlay = 2131362521;
  
  public static final int exo_pause = 2131362522;
  
  public static final int exo_play = 2131362523;
  
  public static final int exo_play_pause = 2131362524;
  
  public static final int exo_position = 2131362525;
  
  public static final int exo_prev = 2131362526;
  
  public static final int exo_progress = 2131362527;
  
  public static final int exo_progress_placeholder = 2131362528;
  
  public static final int exo_repeat_toggle = 2131362529;
  
  public static final int exo_rew = 2131362530;
  
  public static final int exo_rew_with_amount = 2131362531;
  
  public static final int exo_settings = 2131362532;
  
  public static final int exo_settings_listview = 2131362533;
  
  public static final int exo_shuffle = 2131362534;
  
  public static final int exo_shutter = 2131362535;
  
  public static final int exo_sub_text = 2131362536;
  
  public static final int exo_subtitle = 2131362537;
  
  public static final int exo_subtitles = 2131362538;
  
  public static final int exo_text = 2131362539;
  
  public static final int exo_time = 2131362540;
  
  public static final int exo_track_selection_view = 2131362541;
  
  public static final int exo_vr = 2131362542;
  
  public static final int expand_activities_button = 2131362543;
  
  public static final int expanded_menu = 2131362544;
  
  public static final int explainDescIv = 2131362546;
  
  public static final int explainDescTv = 2131362547;
  
  public static final int eyePwdIv = 2131362552;
  
  public static final int facingLayout = 2131362553;
  
  public static final int fade = 2131362554;
  
  public static final int favourIv = 2131362555;
  
  public static final int favourLayout = 2131362556;
  
  public static final int favourTv = 2131362557;
  
  public static final int feed_back_line = 2131362558;
  
  public static final int fill = 2131362559;
  
  public static final int fill_horizontal = 2131362560;
  
  public static final int fill_vertical = 2131362561;
  
  public static final int filled = 2131362562;
  
  /**
   * fitStart (2131362572) and fitXY (2131362574) leave 2131362573 unnamed between them. Gaps like
   * this occur throughout the table, so the number of names in a prefix group cannot be read off
   * from its first and last values.
   */
  public static final int fit = 2131362568;
  
  public static final int fitBottomStart = 2131362569;
  
  public static final int fitCenter = 2131362570;
  
  public static final int fitEnd = 2131362571;
  
  public static final int fitStart = 2131362572;
  
  public static final int fitXY = 2131362574;
  
  public static final int fixed = 2131362575;
  
  public static final int fixed_height = 2131362576;
  
  public static final int fixed_width = 2131362577;
  
  public static final int fl_image = 2131362578;
  
  public static final int fl_reset_pay_password_container = 2131362581;
  
  public static final int flashIv = 2131362586;
  
  public static final int flashLayout = 2131362587;
  
  public static final int flash_icon = 2131362588;
  
  public static final int flip = 2131362589;
  
  public static final int floating = 2131362590;
  
  public static final int focusCrop = 2131362592;
  
  public static final int focus_indicator = 2131362593;
  
  public static final int foldMemberView = 2131362594;
  
  public static final int forever = 2131362595;
  
  public static final int forgetPwdTv = 2131362596;
  
  public static final int former_title = 2131362597;
  
  public static final int former_title_image_recyclerView = 2131362598;
  
  public static final int fragmentLayout = 2131362599;
  
  public static final int frame = 2131362600;
  
  public static final int frameContainerCommon = 2131362601;
  
  public static final int full_id = 2131362602;
  
  public static final int fullscreen = 2131362603;
  
  public static final int funTv = 2131362604;
  
  public static final int ghost_view = 2131362617;
  
  public static final int ghost_view_holder = 2131362618;
  
  public static final int glide_custom_view_target_tag = 2131362624;
  
  public static final int goTask = 2131362630;
  
  public static final int go_start_tv = 2131362635;
  
  public static final int gone = 2131362636;
  
  public static final int goodSubjectTv = 2131362643;
  
  public static final int group_divider = 2131362662;
  
  public static final int group_work_total = 2131362663;
  
  public static final int guideLayout = 2131362669;
  
  public static final int guideLine = 2131362670;
  
  public static final int guideLine1 = 2131362671;
  
  /**
   * guideLine (2131362670), guideLine1 (2131362671) and guideline (2131362675) are three distinct
   * fields, because Java names are case-sensitive. guideLine and guideline differ by 4, so a
   * one-letter case slip refers to a different key.
   */
  public static final int guideline = 2131362675;
  
  public static final int gv_apps = 2131362676;
  
  public static final int gv_emotion = 2131362677;
  
  public static final int headIv = 2131362678;
  
  public static final int headTopIv = 2131362679;
  
  /**
   * head_arrowImageView to head_tipsTextView take the five consecutive values 2131362680 to
   * 2131362684. header_refresh_time_container follows at 2131362685, since "head_" followed by
   * another letter sorts after every "head_" name.
   */
  public static final int head_arrowImageView = 2131362680;
  
  public static final int head_contentLayout = 2131362681;
  
  public static final int head_lastUpdatedTextView = 2131362682;
  
  public static final int head_progressBar = 2131362683;
  
  public static final int head_tipsTextView = 2131362684;
  
  public static final int header_refresh_time_container = 2131362685;
  
  public static final int header_title = 2131362686;
  
  public static final int hind_bottom_layout = 2131362696;
  
  public static final int hintTv = 2131362699;
  
  public static final int home = 2131362701;
  
  public static final int homeAsUp = 2131362702;
  
  public static final int honorRequest = 2131362703;
  
  public static final int hour = 2131362706;
  
  public static final int hsv_toolbar = 2131362707;
  
  /**
   * ib_clip_cancel, ib_clip_done and ib_clip_rotate are 2131362708 to 2131362710. The similar
   * btn_clip (2131362090) and tv_clip_reset (2131364290) fall under other prefixes and are far
   * from this run.
   */
  public static final int ib_clip_cancel = 2131362708;
  
  public static final int ib_clip_done = 2131362709;
  
  public static final int ib_clip_rotate = 2131362710;
  
  public static final int ic_head = 2131362713;
  
  public static final int icon = 2131362715;
  
  public static final int iconIv = 2131362716;
  
  public static final int icon_group = 2131362717;
  
  public static final int id_autolayout = 2131362719;
  
  /**
   * id_city (2131362720), id_district (2131362721) and id_province (2131362722) follow
   * alphabetical order, not any nesting of regions. Their consecutive values carry no hierarchy,
   * and province_tv (2131363510) and city_tv (2131362216) are further unrelated keys.
   */
  public static final int id_city = 2131362720;
  
  public static final int id_district = 2131362721;
  
  public static final int id_province = 2131362722;
  
  /**
   * The four id_recorder_dialog_ names take 2131362723 to 2131362726 in the order icon, label,
   * layout, voice. The run sits between id_province and id_rl_img, each exactly one away, with no
   * gaps on either side.
   */
  public static final int id_recorder_dialog_icon = 2131362723;
  
  public static final int id_recorder_dialog_label = 2131362724;
  
  public static final int id_recorder_dialog_layout = 2131362725;
  
  public static final int id_recorder_dialog_voice = 2131362726;
  
  public static final int id_rl_img = 2131362727;
  
  public static final int id_tag_pageset = 2131362728;
  
  public static final int id_toolbar_left = 2131362729;
  
  public static final int id_toolbar_right = 2131362730;
  
  public static final int ideaContentTv = 2131362731;
  
  public static final int ifRoom = 2131362732;
  
  public static final int ignore = 2131362733;
  
  public static final int ignoreRequest = 2131362734;
  
  public static final int im_delete = 2131362735;
  
  public static final int im_image = 2131362736;
  
  public static final int im_refund_inform = 2131362737;
  
  public static final int im_wallet_inform = 2131362738;
  
  public static final int image = 2131362739;
  
  public static final int imageIv = 2131362740;
  
  public static final int imageView = 2131362741;
  
  public static final int image_canvas = 2131362742;
  
  public static final int image_close = 2131362743;
  
  public static final int image_menu_done = 2131362744;
  
  public static final int image_only = 2131362745;
  
  public static final int image_preview_bottom = 2131362746;
  
  public static final int image_rv_menu = 2131362747;
  
  public static final int image_small = 2131362748;
  
  public static final int img = 2131362749;
  
  public static final int imgBack = 2131362750;
  
  public static final int imgIv = 2131362751;
  
  public static final int imgRichpushBtnBack = 2131362752;
  
  public static final int imgView = 2131362754;
  
  public static final int img_bottom_close = 2131362755;
  
  public static final int img_grid_view = 2131362756;
  
  public static final int img_left = 2131362757;
  
  public static final int img_top_close = 2131362758;
  
  public static final int in_layout = 2131362760;
  
  public static final int info = 2131362765;
  
  public static final int input_number = 2131362766;
  
  public static final int input_pay_password = 2131362767;
  
  public static final int input_set_password = 2131362768;
  
  public static final int input_set_password_two = 2131362769;
  
  /**
   * intellectCheckIv (2131362773) is one below intellectMateIv, intellectMateLayout and
   * intellectMateTv (2131362774 to 2131362776). Within that last trio, Iv, Layout and Tv follow
   * the usual alphabetical spacing of 0, 1 and 2.
   */
  public static final int intellectCheckIv = 2131362773;
  
  public static final int intellectMateIv = 2131362774;
  
  public static final int intellectMateLayout = 2131362775;
  
  public static final int intellectMateTv = 2131362776;
  
  public static final int invisible = 2131362781;
  
  public static final int inward = 2131362788;
  
  public static final int is_scale_font_tag = 2131362789;
  
  public static final int is_scale_size_tag = 2131362790;
  
  public static final int italic = 2131362791;
  
  public static final int itemBgIv = 2131362800;
  
  public static final int itemView = 2131362802;
  
  public static final int item_content_desc_tv = 2131362804;
  
  public static final int item_grid_del_icon = 2131362805;
  
  public static final int item_grid_image_one = 2131362806;
  
  public static final int item_header_state = 2131362807;
  
  public static final int item_image_border = 2131362808;
  
  public static final int item_layout = 2131362809;
  
  public static final int item_pre_image = 2131362810;
  
  public static final int item_pre_video = 2131362811;
  
  public static final int item_touch_helper_previous_elevation = 2131362812;
  
  /**
   * ivBottomCenter, ivBottomLeft and ivBottomRight are 2131362814 to 2131362816, and ivTopCenter,
   * ivTopLeft and ivTopRight are 2131362817 to 2131362819. Each top value is its bottom
   * counterpart plus 3. That holds only because the two trios are complete and adjacent; adding a
   * name between them would break it.
   */
  public static final int ivBottomCenter = 2131362814;
  
  public static final int ivBottomLeft = 2131362815;
  
  public static final int ivBottomRight = 2131362816;
  
  public static final int ivTopCenter = 2131362817;
  
  public static final int ivTopLeft = 2131362818;
  
  public static final int ivTopRight = 2131362819;
  
  /**
   * iv_Pay (2131362822) and iv_pay (2131362905) are 83 apart and are separate fields that differ
   * only in the case of one letter. The capital P sorts before every lower-case letter, which is
   * why iv_Pay comes ahead of iv_about.
   */
  public static final int iv_Pay = 2131362822;
  
  public static final int iv_about = 2131362823;
  
  public static final int iv_about_image = 2131362824;
  
  public static final int iv_actionBar_back = 2131362825;
  
  public static final int iv_action_images = 2131362826;
  
  public static final int iv_activity_gift = 2131362827;
  
  public static final int iv_add = 2131362828;
  
  public static final int iv_app_logo = 2131362830;
  
  public static final int iv_arrow = 2131362832;
  
  public static final int iv_author = 2131362833;
  
  public static final int iv_back = 2131362834;
  
  public static final int iv_balance_icon = 2131362835;
  
  public static final int iv_balance_icons = 2131362836;
  
  public static final int iv_bg = 2131362837;
  
  public static final int iv_certify_result_img = 2131362841;
  
  public static final int iv_choice = 2131362842;
  
  public static final int iv_clear_input = 2131362844;
  
  public static final int iv_clear_login_phone = 2131362845;
  
  public static final int iv_clear_password = 2131362846;
  
  public static final int iv_close = 2131362847;
  
  public static final int iv_close_dlg = 2131362849;
  
  public static final int iv_close_set_password = 2131362850;
  
  public static final int iv_close_tips = 2131362851;
  
  public static final int iv_comment = 2131362852;
  
  public static final int iv_comment_more = 2131362853;
  
  public static final int iv_comment_number = 2131362854;
  
  public static final int iv_comment_show = 2131362855;
  
  public static final int iv_commer_view = 2131362856;
  
  public static final int iv_common_parent_card = 2131362857;
  
  public static final int iv_create_image = 2131362860;
  
  public static final int iv_diploma_img = 2131362861;
  
  public static final int iv_dir_cover = 2131362862;
  
  public static final int iv_emoticon = 2131362864;
  
  public static final int iv_exchange_image = 2131362866;
  
  public static final int iv_exit = 2131362867;
  
  public static final int iv_facing = 2131362868;
  
  public static final int iv_fullscreen = 2131362869;
  
  public static final int iv_group_avatar = 2131362871;
  
  public static final int iv_group_leader_avatar = 2131362872;
  
  public static final int iv_guide = 2131362874;
  
  public static final int iv_head = 2131362875;
  
  public static final int iv_icon = 2131362877;
  
  public static final int iv_identify_card = 2131362878;
  
  public static final int iv_identify_card_forhand = 2131362879;
  
  public static final int iv_image = 2131362880;
  
  public static final int iv_image_background = 2131362881;
  
  public static final int iv_img = 2131362882;
  
  public static final int iv_into_xb = 2131362883;
  
  public static final int iv_item_check = 2131362885;
  
  public static final int iv_item_gif = 2131362886;
  
  public static final int iv_item_image = 2131362887;
  
  public static final int iv_item_imageCover = 2131362888;
  
  public static final int iv_item_play = 2131362889;
  
  public static final int iv_item_video = 2131362890;
  
  public static final int iv_label_mark = 2131362891;
  
  public static final int iv_like = 2131362892;
  
  public static final int iv_logo = 2131362894;
  
  public static final int iv_man = 2131362897;
  
  public static final int iv_more = 2131362899;
  
  public static final int iv_navigate_icon = 2131362900;
  
  public static final int iv_next = 2131362901;
  
  public static final int iv_notificaton = 2131362902;
  
  public static final int iv_pager = 2131362904;
  
  public static final int iv_pay = 2131362905;
  
  public static final int iv_phone_number_right = 2131362906;
  
  public static final int iv_photo = 2131362907;
  
  public static final int iv_play = 2131362908;
  
  public static final int iv_qcode = 2131362909;
  
  public static final int iv_qr = 2131362910;
  
  public static final int iv_question_camera = 2131362911;
  
  public static final int iv_question_gallery = 2131362912;
  
  public static final int iv_question_image = 2131362913;
  
  public static final int iv_quiz = 2131362914;
  
  public static final int iv_receive = 2131362915;
  
  public static final int iv_record_icon = 2131362916;
  
  public static final int iv_record_layout = 2131362917;
  
  /**
   * iv_refund_pic_1 to iv_refund_pic_3 are 2131362918 to 2131362920. pic_1 + 2 does reach pic_3,
   * but the value after the run, 2131362921, is iv_replay, so a fourth index would silently land
   * on an unrelated name.
   */
  public static final int iv_refund_pic_1 = 2131362918;
  
  public static final int iv_refund_pic_2 = 2131362919;
  
  public static final int iv_refund_pic_3 = 2131362920;
  
  public static final int iv_replay = 2131362921;
  
  public static final int iv_right = 2131362922;
  
  public static final int iv_robot = 2131362923;
  
  public static final int iv_rotate = 2131362924;
  
  public static final int iv_save = 2131362925;
  
  public static final int iv_scale_icon = 2131362926;
  
  public static final int iv_searchs = 2131362927;
  
  public static final int iv_share = 2131362928;
  
  public static final int iv_splash_view = 2131362931;
  
  public static final int iv_star = 2131362932;
  
  public static final int iv_stop = 2131362933;
  
  public static final int iv_student_avatar = 2131362934;
  
  public static final int iv_teacher_avatar = 2131362936;
  
  public static final int iv_teacher_best = 2131362937;
  
  public static final int iv_teacher_certification_card = 2131362938;
  
  public static final int iv_teacher_tag = 2131362939;
  
  /**
   * iv_title, iv_title_bg, iv_title_invlation, iv_title_student and iv_title_teacher take the five
   * consecutive values 2131362941 to 2131362945. iv_topic_image follows at 2131362948, leaving
   * 2131362946 and 2131362947 without a name here.
   */
  public static final int iv_title = 2131362941;
  
  public static final int iv_title_bg = 2131362942;
  
  public static final int iv_title_invlation = 2131362943;
  
  public static final int iv_title_student = 2131362944;
  
  public static final int iv_title_teacher = 2131362945;
  
  public static final int iv_topic_image = 2131362948;
  
  public static final int iv_user_avatar = 2131362949;
  
  public static final int iv_vip = 2131362950;
  
  public static final int iv_why_join_group = 2131362952;
  
  public static final int iv_women = 2131362953;
  
  public static final int iv_wrong = 2131362955;
  
  public static final int iv_wx_icon = 2131362956;
  
  /**
   * The fifteen jmui_ names occupy the consecutive values 2131362958 to 2131362972. Pairs such as
   * jmui_voice_iv and jmui_voice_iv_recieve (2131362970 and 2131362971) are adjacent only because
   * their names share a prefix.
   */
  public static final int jmui_avatar_iv = 2131362958;
  
  public static final int jmui_display_name_tv = 2131362959;
  
  public static final int jmui_fail_resend_ib = 2131362960;
  
  public static final int jmui_msg_content = 2131362961;
  
  public static final int jmui_msg_content_recieve = 2131362962;
  
  public static final int jmui_msg_fl = 2131362963;
  
  public static final int jmui_picture_iv = 2131362964;
  
  public static final int jmui_progress_tv = 2131362965;
  
  public static final int jmui_read_status_iv = 2131362966;
  
  public static final int jmui_sending_iv = 2131362967;
  
  public static final int jmui_video_length_tv = 2131362968;
  
  public static final int jmui_voice_fl = 2131362969;
  
  public static final int jmui_voice_iv = 2131362970;
  
  public static final int jmui_voice_iv_recieve = 2131362971;
  
  public static final int jmui_voice_length_tv = 2131362972;
  
  public static final int jumpToEnd = 2131362975;
  
  public static final int jumpToStart = 2131362976;
  
  public static final int jump_ad = 2131362977;
  
  public static final int labelGroup = 2131362983;
  
  public static final int labeled = 2131362986;
  
  public static final int largeLabel = 2131362987;
  
  public static final int last_refresh_time = 2131362988;
  
  public static final int laterSettingTv = 2131362989;
  
  public static final int lay_down = 2131362992;
  
  public static final int layout = 2131362993;
  
  /**
   * The layout_ names run from layout_actionBar (2131362994) to layout_top (2131363019) with one
   * gap: layout_refresh is 2131363013 and layout_refund_detail is 2131363015. The hole at
   * 2131363014 means the group holds fewer names than its span of values would suggest.
   */
  public static final int layout_actionBar = 2131362994;
  
  public static final int layout_answer_name = 2131362995;
  
  public static final int layout_bottom = 2131362996;
  
  public static final int layout_bottom_tabs = 2131362997;
  
  public static final int layout_card_empty = 2131362998;
  
  public static final int layout_chat = 2131362999;
  
  public static final int layout_editing_question_pic = 2131363000;
  
  public static final int layout_empty = 2131363001;
  
  public static final int layout_floating_memory = 2131363002;
  
  public static final int layout_footer = 2131363003;
  
  public static final int layout_fragment = 2131363004;
  
  public static final int layout_group_info = 2131363005;
  
  public static final int layout_group_leave = 2131363006;
  
  public static final int layout_header = 2131363007;
  
  public static final int layout_op_sub = 2131363008;
  
  public static final int layout_question_money = 2131363009;
  
  public static final int layout_question_voucher = 2131363010;
  
  public static final int layout_re_ask = 2131363011;
  
  public static final int layout_record_tips = 2131363012;
  
  public static final int layout_refresh = 2131363013;
  
  public static final int layout_refund_detail = 2131363015;
  
  public static final int layout_refund_title = 2131363016;
  
  public static final int layout_reset_password = 2131363017;
  
  public static final int layout_tips = 2131363018;
  
  public static final int layout_top = 2131363019;
  
  /**
   * left (2131363021) and right (2131363661) are 640 apart, and leftToRight (2131363025) and
   * rightToLeft (2131363662) are 637 apart. Reversing a direction therefore means choosing the
   * other constant by name, not applying an offset.
   */
  public static final int left = 2131363021;
  
  public static final int leftBarrier = 2131363022;
  
  public static final int leftIv = 2131363023;
  
  public static final int leftTitleTv = 2131363024;
  
  public static final int leftToRight = 2131363025;
  
  public static final int li_bottom = 2131363029;
  
  public static final int li_bottom_button = 2131363032;
  
  public static final int li_bottom_text = 2131363033;
  
  public static final int li_change_phone = 2131363035;
  
  public static final int li_create_topic = 2131363037;
  
  public static final int li_exchange_is_password = 2131363038;
  
  public static final int li_invite_student = 2131363045;
  
  public static final int li_layout = 2131363050;
  
  public static final int li_layout_student = 2131363052;
  
  public static final int li_layout_teacher = 2131363053;
  
  public static final int li_man = 2131363055;
  
  public static final int li_more_group = 2131363056;
  
  public static final int li_overtake = 2131363058;
  
  public static final int li_person_name = 2131363064;
  
  public static final int li_question_info = 2131363065;
  
  public static final int li_student_qurstion_info = 2131363070;
  
  public static final int li_teacher_answer = 2131363072;
  
  public static final int li_title = 2131363073;
  
  public static final int li_update_password = 2131363074;
  
  public static final int li_women = 2131363075;
  
  public static final int li_xb_phone = 2131363077;
  
  public static final int li_xb_terrace = 2131363078;
  
  public static final int likeAndAgainQuestionLayout = 2131363079;
  
  /**
   * likeIv (2131363082) and likeLayout (2131363083) are followed by likeRecycler, likeStateIv and,
   * at 2131363087, likeView, with no likeTv. The favour trio, by contrast, is complete: favourIv,
   * favourLayout and favourTv (2131362555 to 2131362557). Iv, Layout and Tv offsets are therefore
   * not uniform across groups.
   */
  public static final int likeIv = 2131363082;
  
  public static final int likeLayout = 2131363083;
  
  public static final int likeRecycler = 2131363084;
  
  public static final int likeStateIv = 2131363085;
  
  public static final int likeView = 2131363087;
  
  public static final int like_line = 2131363088;
  
  public static final int line = 2131363089;
  
  /**
   * line (2131363089), line1 (2131363090) and line3 (2131363091) are consecutive, and no line2 is
   * declared. line1 + 1 is therefore line3, and the suffix digit cannot serve as an index.
   */
  public static final int line1 = 2131363090;
  
  public static final int line3 = 2131363091;
  
  public static final int line_bottom = 2131363092;
  
  public static final int linear = 2131363093;
  
  public static final int lines = 2131363094;
  
  public static final int listMode = 2131363095;
  
  public static final int list_item = 2131363096;
  
  /**
   * The six listview_ names fill 2131363097 to 2131363102, with the two foot_ entries ahead of the
   * four header_ entries. This is alphabetical order, not the top-to-bottom order their names
   * suggest.
   */
  public static final int listview_foot_more = 2131363097;
  
  public static final int listview_foot_progress = 2131363098;
  
  public static final int listview_header_arrow = 2131363099;
  
  public static final int listview_header_content = 2131363100;
  
  public static final int listview_header_progressbar = 2131363101;
  
  public static final int listview_header_text = 2131363102;
  
  public static final int liveLayout = 2131363103;
  
  public static final int liveNumTv = 2131363104;
  
  public static final int ll_about_quiz = 2131363105;
  
  public static final int ll_about_receive = 2131363106;
  
  public static final int ll_about_us = 2131363107;
  
  public static final int ll_about_xbzx = 2131363108;
  
  public static final int ll_answer_type = 2131363109;
  
  public static final int ll_bottom_del = 2131363113;
  
  public static final int ll_bottom_del_refund = 2131363114;
  
  public static final int ll_bottom_tools = 2131363115;
  
  public static final int ll_bottom_view = 2131363116;
  
  public static final int ll_businessCard = 2131363118;
  
  public static final int ll_certify_fail_tips = 2131363121;
  
  public static final int ll_code_view = 2131363122;
  
  public static final int ll_college_student_certificating = 2131363123;
  
  public static final int ll_com = 2131363124;
  
  public static final int ll_content = 2131363125;
  
  public static final int ll_guanwang_tip = 2131363127;
  
  public static final int ll_income_content = 2131363130;
  
  public static final int ll_middle_content = 2131363134;
  
  public static final int ll_money_to = 2131363136;
  
  public static final int ll_now_money = 2131363138;
  
  public static final int ll_pay_user = 2131363139;
  
  public static final int ll_play_control = 2131363140;
  
  public static final int ll_pre_select = 2131363141;
  
  public static final int ll_real_name = 2131363142;
  
  public static final int ll_rotate_tip = 2131363146;
  
  public static final int ll_see_detail = 2131363147;
  
  public static final int ll_share_friend_job = 2131363150;
  
  public static final int ll_show_again = 2131363151;
  
  public static final int ll_step_content_bg = 2131363152;
  
  public static final int ll_student_top = 2131363153;
  
  public static final int ll_title = 2131363157;
  
  public static final int ll_title_background = 2131363158;
  
  public static final int ll_top_content = 2131363159;
  
  public static final int ll_topcontent = 2131363160;
  
  public static final int ll_voice = 2131363162;
  
  public static final int loading = 2131363164;
  
  public static final int loading_progressbar = 2131363165;
  
  public static final int localCity = 2131363166;
  
  public static final int localCityTag = 2131363167;
  
  public static final int lock_screen = 2131363169;
  
  public static final int loginTv = 2131363170;
  
  public static final int loginTypeTv = 2131363171;
  
  public static final int login_button = 2131363172;
  
  public static final int login_password = 2131363173;
  
  public static final int login_verifying_code = 2131363174;
  
  public static final int logout_my_account = 2131363176;
  
  public static final int lookDetailsTv = 2131363177;
  
  public static final int lr_job_list = 2131363178;
  
  public static final int lr_work_query = 2131363179;
  
  public static final int ly_btn_layout = 2131363183;
  
  public static final int ly_comment = 2131363184;
  
  public static final int ly_content = 2131363187;
  
  public static final int ly_glide = 2131363189;
  
  public static final int ly_group_number = 2131363192;
  
  public static final int ly_how_ask = 2131363194;
  
  public static final int ly_job_view = 2131363196;
  
  public static final int ly_join_group = 2131363197;
  
  public static final int ly_kvml = 2131363198;
  
  public static final int ly_pay_LinearLayout = 2131363202;
  
  public static final int ly_pay_persen = 2131363203;
  
  public static final int ly_qr_layout = 2131363204;
  
  public static final int ly_root = 2131363207;
  
  public static final int ly_speedy_Layout = 2131363210;
  
  public static final int ly_task_no = 2131363211;
  
  public static final int ly_task_ok = 2131363212;
  
  public static final int ly_teacher_information = 2131363213;
  
  public static final int ly_tool = 2131363215;
  
  /**
   * mCameraView, mProgressbar and mTextureView are 2131363220 to 2131363222. They are separate
   * from progressBar (2131363499), progressbar (2131363509) and texture_view (2131364107), so the
   * m prefix and the case of each letter must match exactly.
   */
  public static final int mCameraView = 2131363220;
  
  public static final int mProgressbar = 2131363221;
  
  public static final int mTextureView = 2131363222;
  
  public static final int margeview = 2131363224;
  
  public static final int markerTv = 2131363225;
  
  public static final int masked = 2131363226;
  
  public static final int masterTv = 2131363227;
  
  /**
   * The twenty material_ names occupy the consecutive values 2131363228 to 2131363247, from
   * material_background to material_value_index, with no gaps. Alphabetical sorting breaks up
   * related names, so the clock, hour and minute entries do not sit next to each other.
   */
  public static final int material_background = 2131363228;
  
  public static final int material_clock_display = 2131363229;
  
  public static final int material_clock_face = 2131363230;
  
  public static final int material_clock_hand = 2131363231;
  
  public static final int material_clock_period_am_button = 2131363232;
  
  public static final int material_clock_period_pm_button = 2131363233;
  
  public static final int material_clock_period_toggle = 2131363234;
  
  public static final int material_hour_text_input = 2131363235;
  
  public static final int material_hour_tv = 2131363236;
  
  public static final int material_label = 2131363237;
  
  public static final int material_minute_text_input = 2131363238;
  
  public static final int material_minute_tv = 2131363239;
  
  public static final int material_textinput_timepicker = 2131363240;
  
  public static final int material_timepicker_cancel_button = 2131363241;
  
  public static final int material_timepicker_container = 2131363242;
  
  public static final int material_timepicker_edit_text = 2131363243;
  
  public static final int material_timepicker_mode_button = 2131363244;
  
  public static final int material_timepicker_ok_button = 2131363245;
  
  public static final int material_timepicker_view = 2131363246;
  
  public static final int material_value_index = 2131363247;
  
  /**
   * media_actions (2131363250) is declared before mediaController (2131363249), although its value
   * is one higher. The listing is not in strict value order here; the values follow character
   * order, in which the capital C sorts before the underscore. Code must not rely on the
   * declaration order of fields.
   */
  public static final int media_actions = 2131363250;
  
  public static final int mediaController = 2131363249;
  
  public static final int medium = 2131363251;
  
  public static final int meetLayout = 2131363253;
  
  public static final int meetNumTv = 2131363254;
  
  public static final int member_more = 2131363256;
  
  public static final int message = 2131363257;
  
  public static final int messageLine = 2131363259;
  
  public static final int messageTv = 2131363260;
  
  public static final int message_content_root = 2131363261;
  
  public static final int message_content_view = 2131363262;
  
  public static final int message_item_video_play = 2131363263;
  
  public static final int message_tv = 2131363264;
  
  public static final int message_voice = 2131363265;
  
  public static final int message_voice_line = 2131363266;
  
  public static final int middle = 2131363267;
  
  public static final int min = 2131363270;
  
  public static final int mini = 2131363271;
  
  public static final int monday = 2131363272;
  
  public static final int money_refund_waiting = 2131363281;
  
  public static final int money_to = 2131363282;
  
  public static final int monospace = 2131363283;
  
  public static final int month = 2131363284;
  
  public static final int monthTv = 2131363285;
  
  public static final int month_grid = 2131363286;
  
  public static final int month_navigation_bar = 2131363287;
  
  public static final int month_navigation_fragment_toggle = 2131363288;
  
  public static final int month_navigation_next = 2131363289;
  
  public static final int month_navigation_previous = 2131363290;
  
  public static final int month_title = 2131363291;
  
  public static final int moreScale = 2131363292;
  
  public static final int motion_base = 2131363293;
  
  /**
   * The 23 mtrl_ names take the consecutive values 2131363299 to 2131363321. The mtrl_calendar_
   * entries (2131363300 to 2131363307) and the mtrl_picker_ entries (2131363312 to 2131363320)
   * form separate blocks with other names between them.
   */
  public static final int mtrl_anchor_parent = 2131363299;
  
  public static final int mtrl_calendar_day_selector_frame = 2131363300;
  
  public static final int mtrl_calendar_days_of_week = 2131363301;
  
  public static final int mtrl_calendar_frame = 2131363302;
  
  public static final int mtrl_calendar_main_pane = 2131363303;
  
  public static final int mtrl_calendar_months = 2131363304;
  
  public static final int mtrl_calendar_selection_frame = 2131363305;
  
  public static final int mtrl_calendar_text_input_frame = 2131363306;
  
  public static final int mtrl_calendar_year_selector_frame = 2131363307;
  
  public static final int mtrl_card_checked_layer_id = 2131363308;
  
  public static final int mtrl_child_content_container = 2131363309;
  
  public static final int mtrl_internal_children_alpha_tag = 2131363310;
  
  public static final int mtrl_motion_snapshot_view = 2131363311;
  
  public static final int mtrl_picker_fullscreen = 2131363312;
  
  public static final int mtrl_picker_header = 2131363313;
  
  public static final int mtrl_picker_header_selection_text = 2131363314;
  
  public static final int mtrl_picker_header_title_and_selection = 2131363315;
  
  public static final int mtrl_picker_header_toggle = 2131363316;
  
  public static final int mtrl_picker_text_input_date = 2131363317;
  
  public static final int mtrl_picker_text_input_range_end = 2131363318;
  
  public static final int mtrl_picker_text_input_range_start = 2131363319;
  
  public static final int mtrl_picker_title_text = 2131363320;
  
  public static final int mtrl_view_tag_bottom_padding = 2131363321;
  
  public static final int multiply = 2131363327;
  
  public static final int my_scroll_view = 2131363342;
  
  public static final int name = 2131363343;
  
  public static final int nameBarrier = 2131363344;
  
  public static final int nameTopTv = 2131363351;
  
  public static final int nameTv = 2131363352;
  
  public static final int navigation_discovery = 2131363354;
  
  public static final int navigation_header_container = 2131363355;
  
  public static final int navigation_message = 2131363356;
  
  public static final int navigation_my = 2131363357;
  
  public static final int netSpeedTv = 2131363358;
  
  public static final int networkHintTv = 2131363359;
  
  public static final int never = 2131363360;
  
  public static final int nextTv = 2131363362;
  
  public static final int noVideoLayout = 2131363365;
  
  public static final int none = 2131363366;
  
  public static final int normal = 2131363367;
  
  public static final int noticeText = 2131363370;
  
  /**
   * notification_background, notification_main_column and notification_main_column_container are
   * 2131363371 to 2131363373. The container name sorts right after the column name it extends,
   * which is why the two are adjacent.
   */
  public static final int notification_background = 2131363371;
  
  public static final int notification_main_column = 2131363372;
  
  public static final int notification_main_column_container = 2131363373;
  
  public static final int ns_scrollview = 2131363375;
  
  public static final int numTv = 2131363379;
  
  public static final int off = 2131363381;
  
  public static final int off_money_line = 2131363382;
  
  public static final int okTv = 2131363384;
  
  public static final int on = 2131363385;
  
  public static final int once_card_line = 2131363391;
  
  /**
   * openOrCloseIv, openOrCloseLayout and openOrCloseTv are 2131363397 to 2131363399. The single
   * name covers two actions, so which action applies cannot be told from the value.
   */
  public static final int openOrCloseIv = 2131363397;
  
  public static final int openOrCloseLayout = 2131363398;
  
  public static final int openOrCloseTv = 2131363399;
  
  public static final int open_not_password = 2131363402;
  
  /**
   * options1 to options3 are 2131363405 to 2131363407, and optionspicker follows at 2131363408.
   * options1 + 3 therefore reaches optionspicker rather than any options4, which is not declared
   * here.
   */
  public static final int options1 = 2131363405;
  
  public static final int options2 = 2131363406;
  
  public static final int options3 = 2131363407;
  
  public static final int optionspicker = 2131363408;
  
  public static final int org_money_line = 2131363417;
  
  public static final int outline = 2131363421;
  
  public static final int outmost_container = 2131363422;
  
  public static final int outward = 2131363423;
  
  public static final int oval = 2131363424;
  
  public static final int packed = 2131363426;
  
  public static final int parallax = 2131363427;
  
  public static final int parent = 2131363428;
  
  public static final int parentPanel = 2131363431;
  
  public static final int parentRelative = 2131363435;
  
  public static final int parent_ll = 2131363437;
  
  public static final int parent_matrix = 2131363438;
  
  public static final int partakeNumTv = 2131363439;
  
  public static final int password_toggle = 2131363441;
  
  public static final int path = 2131363442;
  
  public static final int pathRelative = 2131363443;
  
  public static final int pay_user_name = 2131363445;
  
  public static final int pb_loading = 2131363446;
  
  public static final int percent = 2131363448;
  
  public static final int percentCover = 2131363449;
  
  public static final int percentSplice = 2131363450;
  
  public static final int phoneCodeEdit = 2131363452;
  
  public static final int phoneEdt = 2131363453;
  
  public static final int phoneTv = 2131363454;
  
  public static final int photoPagerFragment = 2131363455;
  
  public static final int photo_View_RelativeLayout = 2131363456;
  
  public static final int photo_detail_layout = 2131363457;
  
  public static final int photo_edit_container = 2131363458;
  
  public static final int photo_layout = 2131363459;
  
  /**
   * photo_left (2131363460), photo_middle (2131363462) and photo_right (2131363464) each have a
   * _frame partner exactly one higher. Positions therefore step by 2 and any frame is its view +
   * 1. This holds only while no other name sorts between a view and its frame.
   */
  public static final int photo_left = 2131363460;
  
  public static final int photo_left_frame = 2131363461;
  
  public static final int photo_middle = 2131363462;
  
  public static final int photo_middle_frame = 2131363463;
  
  public static final int photo_right = 2131363464;
  
  public static final int photo_right_frame = 2131363465;
  
  public static final int photo_view = 2131363466;
  
  public static final int photograph_ask = 2131363467;
  
  public static final int pin = 2131363468;
  
  public static final int place_view = 2131363469;
  
  public static final int play_progress_ll = 2131363474;
  
  public static final int play_progress_tv = 2131363475;
  
  public static final int popLayoutId = 2131363479;
  
  public static final int position = 2131363480;
  
  public static final int postLayout = 2131363481;
  
  public static final int pressed = 2131363484;
  
  public static final int preview = 2131363485;
  
  public static final int preview_layout = 2131363486;
  
  public static final int priceLayout = 2131363488;
  
  /**
   * progress is 2131363495, progress1Tv to progress3Tv are 2131363496 to 2131363498, and
   * progressBar and progressBar1 follow at 2131363499 and 2131363500. progress + n reaches
   * progressNTv for n from 1 to 3, and progress + 4 gives progressBar.
   */
  public static final int progress = 2131363495;
  
  public static final int progress1Tv = 2131363496;
  
  public static final int progress2Tv = 2131363497;
  
  public static final int progress3Tv = 2131363498;
  
  /**
   * progressBar (2131363499) and progressbar (2131363509) are ten apart and differ only in the
   * case of one letter. Other spellings nearby include progress_bg and progress_horizontal, so a
   * lookup using the wrong case targets an entirely different key.
   */
  public static final int progressBar = 2131363499;
  
  public static final int progressBar1 = 2131363500;
  
  public static final int progressTv = 2131363504;
  
  public static final int progress_bg = 2131363506;
  
  public static final int progress_circular = 2131363507;
  
  public static final int progress_horizontal = 2131363508;
  
  public static final int progressbar = 2131363509;
  
  public static final int province_tv = 2131363510;
  
  public static final int pull_out = 2131363513;
  
  public static final int pull_to_refresh_recycler = 2131363514;
  
  public static final int purse_money = 2131363515;
  
  public static final int pushPrograssBar = 2131363516;
  
  public static final int pwdEdit = 2131363517;
  
  public static final int pwdEdt = 2131363518;
  
  public static final int pwdHintTv = 2131363519;
  
  public static final int pwdLayout = 2131363520;
  
  /**
   * qqLayout is 2131363523, and qqLoginIv, qqLoginTv and qqLoginView are 2131363524 to 2131363526.
   * The wxLoginIv, wxLoginTv and wxLoginView trio repeats the same internal order 1349 higher, but
   * the two trios share nothing beyond that.
   */
  public static final int qqLayout = 2131363523;
  
  public static final int qqLoginIv = 2131363524;
  
  public static final int qqLoginTv = 2131363525;
  
  public static final int qqLoginView = 2131363526;
  
  public static final int qr_code_iv = 2131363527;
  
  public static final int questionNumTv = 2131363528;
  
  public static final int question_explain_longtime = 2131363529;
  
  public static final int question_explain_overtime_item = 2131363530;
  
  public static final int question_explain_result = 2131363531;
  
  public static final int question_explain_scope_item = 2131363532;
  
  public static final int question_explain_study = 2131363533;
  
  public static final int question_explain_time_item = 2131363534;
  
  public static final int question_explain_tv = 2131363535;
  
  public static final int question_overtime_study = 2131363536;
  
  public static final int question_picture = 2131363537;
  
  public static final int question_start_text = 2131363538;
  
  public static final int question_start_voice = 2131363539;
  
  public static final int question_time = 2131363540;
  
  public static final int question_title = 2131363541;
  
  public static final int question_voice_iv = 2131363542;
  
  public static final int radio = 2131363544;
  
  /**
   * radio is 2131363544, and radio0 to radio3 follow at 2131363545 to 2131363548, with radioGroup1
   * at 2131363549. radio0 + n gives radio(n) for n from 0 to 3. In this group the numbering starts
   * at 0, while chip1 and options1 start at 1.
   */
  public static final int radio0 = 2131363545;
  
  public static final int radio1 = 2131363546;
  
  public static final int radio2 = 2131363547;
  
  public static final int radio3 = 2131363548;
  
  public static final int radioGroup1 = 2131363549;
  
  public static final int rb_balance_pay = 2131363554;
  
  public static final int rb_doodle = 2131363555;
  
  public static final int rb_level_teacher = 2131363556;
  
  public static final int rb_mosaic = 2131363557;
  
  public static final int rb_select = 2131363562;
  
  public static final int rb_wx_pay = 2131363563;
  
  public static final int re_preImage = 2131363565;
  
  public static final int re_share = 2131363566;
  
  /**
   * reason1 (2131363567) and reason2 (2131363568) are adjacent. The next value, 2131363569, is not
   * declared here, and receiv_voice_length takes 2131363570.
   */
  public static final int reason1 = 2131363567;
  
  public static final int reason2 = 2131363568;
  
  public static final int receiv_voice_length = 2131363570;
  
  public static final int receive_picture_iv = 2131363577;
  
  public static final int recommend_choice_iv = 2131363592;
  
  public static final int record = 2131363593;
  
  public static final int record_progressbar = 2131363594;
  
  public static final int recording_percentage = 2131363595;
  
  public static final int recover_account_password = 2131363596;
  
  public static final int rect = 2131363597;
  
  public static final int rectangles = 2131363598;
  
  /**
   * recyclerView (2131363599), recyclerViewCommon (2131363600), recyclerView_refund (2131363602),
   * recyclerView_subject (2131363603) and recycler_view (2131363605) are all separate keys.
   * recyclerView and recycler_view differ by 6, so the camel-case and underscore spellings must
   * not be mixed.
   */
  public static final int recyclerView = 2131363599;
  
  public static final int recyclerViewCommon = 2131363600;
  
  public static final int recyclerView_refund = 2131363602;
  
  public static final int recyclerView_subject = 2131363603;
  
  public static final int recycler_view = 2131363605;
  
  public static final int recycler_view_answer_type = 2131363606;
  
  /**
   * refreshLayout (2131363609), refresh_layout (2131363610) and refresh_layout_workcard
   * (2131363611) are consecutive. They differ only by case and underscores, so a misspelling still
   * compiles and refers to a neighbouring key.
   */
  public static final int refreshLayout = 2131363609;
  
  public static final int refresh_layout = 2131363610;
  
  public static final int refresh_layout_workcard = 2131363611;
  
  public static final int refresh_status_textview = 2131363612;
  
  public static final int refund_no_remind_checkbox = 2131363613;
  
  public static final int refund_progreee = 2131363614;
  
  public static final int refund_record_ly = 2131363615;
  
  public static final int refund_record_tv = 2131363616;
  
  public static final int refund_record_ve = 2131363617;
  
  public static final int refund_user_name = 2131363618;
  
  public static final int register_new_account = 2131363619;
  
  public static final int remindTv = 2131363620;
  
  public static final int remoteSurfaceLayout = 2131363621;
  
  public static final int reply_image_iv = 2131363622;
  
  public static final int reportTv = 2131363633;
  
  public static final int retryTv = 2131363639;
  
  public static final int reverseSawtooth = 2131363641;
  
  public static final int rg_choose_gender = 2131363658;
  
  public static final int rg_modes = 2131363660;
  
  public static final int right = 2131363661;
  
  public static final int rightToLeft = 2131363662;
  
  public static final int right_icon = 2131363663;
  
  public static final int right_side = 2131363664;
  
  public static final int ripple = 2131363665;
  
  public static final int rlRichpushTitleBar = 2131363666;
  
  public static final int rl_about_us = 2131363667;
  
  public static final int rl_balance_pay = 2131363668;
  
  public static final int rl_bottom = 2131363670;
  
  public static final int rl_camera = 2131363672;
  
  public static final int rl_cancellation = 2131363673;
  
  public static final int rl_card_type = 2131363674;
  
  public static final int rl_chat_setting = 2131363675;
  
  public static final int rl_check_app_version = 2131363676;
  
  /**
   * rl_ck_bo1 to rl_ck_bo4 are consecutive, 2131363677 to 2131363680, so they step by one while
   * ck_bo1 to ck_bo4 step by two. For example, rl_ck_bo3 − rl_ck_bo1 is 2, but ck_bo3 − ck_bo1 is
   * 4.
   */
  public static final int rl_ck_bo1 = 2131363677;
  
  public static final int rl_ck_bo2 = 2131363678;
  
  public static final int rl_ck_bo3 = 2131363679;
  
  public static final int rl_ck_bo4 = 2131363680;
  
  public static final int rl_comment = 2131363681;
  
  public static final int rl_common_type_layout = 2131363682;
  
  public static final int rl_common_type_question = 2131363683;
  
  public static final int rl_edit_nickname = 2131363690;
  
  public static final int rl_edit_user_district = 2131363691;
  
  public static final int rl_edit_user_gender = 2131363692;
  
  public static final int rl_feed_back = 2131363694;
  
  public static final int rl_function_item = 2131363695;
  
  public static final int rl_group_button = 2131363697;
  
  public static final int rl_image = 2131363699;
  
  public static final int rl_inform = 2131363700;
  
  public static final int rl_input = 2131363701;
  
  public static final int rl_law_clause = 2131363704;
  
  public static final int rl_layout = 2131363705;
  
  public static final int rl_layouts = 2131363707;
  
  public static final int rl_message_voice = 2131363709;
  
  public static final int rl_multi_and_send = 2131363710;
  
  public static final int rl_pay_type_purse = 2131363712;
  
  public static final int rl_pay_type_wechat = 2131363713;
  
  public static final int rl_play_finish = 2131363714;
  
  public static final int rl_privacy_statement = 2131363715;
  
  public static final int rl_recyclerview = 2131363716;
  
  public static final int rl_reset_password = 2131363717;
  
  public static final int rl_security = 2131363718;
  
  public static final int rl_setting_phone = 2131363720;
  
  public static final int rl_share_layout = 2131363721;
  
  public static final int rl_student_user_grade = 2131363722;
  
  public static final int rl_student_user_identity = 2131363723;
  
  /**
   * rl_teacher_bo1 to rl_teacher_bo3 are 2131363724 to 2131363726. Unlike the rl_ck_bo group, this
   * group has no fourth entry, and rl_teacher_user_mark follows at 2131363728 after an unnamed
   * value.
   */
  public static final int rl_teacher_bo1 = 2131363724;
  
  public static final int rl_teacher_bo2 = 2131363725;
  
  public static final int rl_teacher_bo3 = 2131363726;
  
  public static final int rl_teacher_user_mark = 2131363728;
  
  public static final int rl_text_container = 2131363729;
  
  public static final int rl_title = 2131363730;
  
  public static final int rl_top_tips = 2131363732;
  
  public static final int rl_type_parent_card = 2131363733;
  
  public static final int rl_updaing_layout = 2131363734;
  
  public static final int rl_user_age = 2131363735;
  
  public static final int rl_user_avatar = 2131363736;
  
  public static final int rl_user_guidance = 2131363737;
  
  public static final int rl_user_identity = 2131363738;
  
  public static final int rl_user_profile_avatar = 2131363739;
  
  public static final int rl_user_profile_layout = 2131363740;
  
  public static final int rl_vip_pay_type = 2131363741;
  
  public static final int rl_work_imamge = 2131363745;
  
  public static final int rl_wx_pay = 2131363746;
  
  public static final int rotationIv = 2131363748;
  
  public static final int round = 2131363749;
  
  public static final int rounded = 2131363750;
  
  public static final int row_index_key = 2131363751;
  
  public static final int rv_bill_record_list = 2131363754;
  
  public static final int rv_comment_recyclerview = 2131363756;
  
  public static final int rv_images = 2131363759;
  
  public static final int rv_main_imageFolders = 2131363760;
  
  public static final int rv_notice_list = 2131363761;
  
  public static final int rv_photos = 2131363762;
  
  public static final int rv_purse_list = 2131363763;
  
  public static final int rv_recyclerview = 2131363764;
  
  public static final int rv_redspace_list = 2131363765;
  
  public static final int rv_refund_list = 2131363766;
  
  public static final int rv_topbar = 2131363767;
  
  public static final int sans = 2131363777;
  
  public static final int save_non_transition_alpha = 2131363780;
  
  public static final int save_overlay_view = 2131363781;
  
  public static final int sawtooth = 2131363782;
  
  public static final int sayEdit = 2131363783;
  
  public static final int sc_bg_content = 2131363784;
  
  /**
   * scale (2131363785) and Scale (2131361850) are 1935 apart. The capitalised name sorts among the
   * upper-case names at the start of the table, so the two keys share only their letters.
   */
  public static final int scale = 2131363785;
  
  public static final int screen = 2131363790;
  
  public static final int scroll = 2131363791;
  
  public static final int scrollIndicatorDown = 2131363792;
  
  public static final int scrollIndicatorUp = 2131363793;
  
  public static final int scrollView = 2131363795;
  
  public static final int scrollable = 2131363797;
  
  public static final int sdv_image = 2131363798;
  
  /**
   * search_badge (2131363801) and search_bar (2131363802) are followed by search_button at
   * 2131363805. 2131363803 and 2131363804 have no name here, which leaves a two-value hole within
   * the search_ group.
   */
  public static final int search_badge = 2131363801;
  
  public static final int search_bar = 2131363802;
  
  public static final int search_button = 2131363805;
  
  public static final int search_close_btn = 2131363806;
  
  public static final int search_edit_frame = 2131363807;
  
  public static final int search_edt = 2131363808;
  
  public static final int search_go_btn = 2131363809;
  
  public static final int search_layout = 2131363810;
  
  public static final int search_mag_icon = 2131363811;
  
  public static final int search_plate = 2131363812;
  
  public static final int search_src_text = 2131363813;
  
  public static final int search_voice_btn = 2131363814;
  
  public static final int second = 2131363815;
  
  public static final int second_line = 2131363816;
  
  public static final int seekBar = 2131363817;
  
  public static final int selectImg = 2131363833;
  
  /**
   * selectTeacherCheckIv, selectTeacherIv, selectTeacherLayout, selectTeacherTv and
   * selectTeacherTypeLayout fill 2131363834 to 2131363838. The Type entry sorts last only because
   * of its spelling.
   */
  public static final int selectTeacherCheckIv = 2131363834;
  
  public static final int selectTeacherIv = 2131363835;
  
  public static final int selectTeacherLayout = 2131363836;
  
  public static final int selectTeacherTv = 2131363837;
  
  public static final int selectTeacherTypeLayout = 2131363838;
  
  public static final int select_dialog_listview = 2131363840;
  
  public static final int selected = 2131363841;
  
  public static final int selected_line = 2131363842;
  
  public static final int selection_type = 2131363843;
  
  public static final int sendTimeTv = 2131363844;
  
  public static final int send_progreee = 2131363845;
  
  public static final int send_question = 2131363846;
  
  public static final int serif = 2131363847;
  
  public static final int service_qq_group = 2131363853;
  
  public static final int service_qq_tv = 2131363854;
  
  public static final int service_tele_number = 2131363855;
  
  public static final int service_wechat_group = 2131363856;
  
  public static final int shake_choice_cb = 2131363869;
  
  public static final int shareLayout = 2131363870;
  
  public static final int shareTv = 2131363871;
  
  public static final int share_img_layout = 2131363872;
  
  public static final int share_layout = 2131363873;
  
  public static final int share_timing_slide = 2131363876;
  
  public static final int shortcut = 2131363877;
  
  public static final int showCustom = 2131363878;
  
  public static final int showHome = 2131363879;
  
  public static final int showTitle = 2131363880;
  
  public static final int sidrbar = 2131363881;
  
  public static final int signOutTv = 2131363883;
  
  public static final int sin = 2131363887;
  
  public static final int slide = 2131363889;
  
  public static final int slide_View = 2131363890;
  
  public static final int sloganIv = 2131363892;
  
  public static final int small = 2131363893;
  
  public static final int smallHintTv = 2131363894;
  
  public static final int smallLabel = 2131363895;
  
  public static final int small_close = 2131363896;
  
  public static final int small_id = 2131363897;
  
  public static final int snackbar_action = 2131363898;
  
  public static final int snackbar_text = 2131363899;
  
  public static final int snap = 2131363900;
  
  public static final int space_line = 2131363903;
  
  public static final int space_qq_zone = 2131363904;
  
  public static final int space_wei_moment = 2131363905;
  
  public static final int spacer = 2131363906;
  
  public static final int spherical_gl_surface_view = 2131363907;
  
  public static final int spline = 2131363908;
  
  public static final int split_action_bar = 2131363909;
  
  public static final int spread = 2131363910;
  
  public static final int spread_inside = 2131363911;
  
  public static final int square = 2131363912;
  
  /**
   * src_atop, src_in and src_over are 2131363913 to 2131363915. Their names read like blend modes,
   * but the values are plain ids with bit 30 set, so they cannot be combined or passed where a
   * blend mode value is expected.
   */
  public static final int src_atop = 2131363913;
  
  public static final int src_in = 2131363914;
  
  public static final int src_over = 2131363915;
  
  /**
   * srl_classics_arrow to srl_classics_update take 2131363916 to 2131363920, and srl_item follows
   * at 2131363921. The six srl_ names therefore form one gap-free run.
   */
  public static final int srl_classics_arrow = 2131363916;
  
  public static final int srl_classics_center = 2131363917;
  
  public static final int srl_classics_progress = 2131363918;
  
  public static final int srl_classics_title = 2131363919;
  
  public static final int srl_classics_update = 2131363920;
  
  public static final int srl_item = 2131363921;
  
  public static final int standard = 2131363922;
  
  public static final int starCarLayout = 2131363925;
  
  public static final int starCardTv = 2131363928;
  
  public static final int start = 2131363935;
  
  public static final int startCallLayout = 2131363936;
  
  public static final int startHorizontal = 2131363938;
  
  public static final int startToEnd = 2131363942;
  
  public static final int startVertical = 2131363943;
  
  public static final int start_my_location = 2131363944;
  
  public static final int statCardCheckIv = 2131363945;
  
  public static final int stateIv = 2131363946;
  
  public static final int stateTv = 2131363947;
  
  public static final int staticLayout = 2131363948;
  
  public static final int staticPostLayout = 2131363949;
  
  public static final int statusTv = 2131363950;
  
  public static final int status_bar_latest_event_content = 2131363951;
  
  /**
   * step2Tv (2131363953) and step3Tv (2131363954) have no step1Tv. teacherStep2Tv and
   * teacherStep3Tv (2131364073, 2131364074) likewise start at 2, so an index taken from these
   * names would be off by one if 1 were assumed first.
   */
  public static final int step2Tv = 2131363953;
  
  public static final int step3Tv = 2131363954;
  
  public static final int stepContentLayout = 2131363956;
  
  public static final int stepContentTv = 2131363957;
  
  public static final int stepHintTv = 2131363962;
  
  public static final int steps_indicator = 2131363963;
  
  public static final int stop = 2131363965;
  
  public static final int stretch = 2131363966;
  
  public static final int studentHeadIv = 2131363967;
  
  public static final int student_View_bg = 2131363968;
  
  public static final int student_teacher_tag_full = 2131363972;
  
  public static final int studyTargetTv = 2131363978;
  
  public static final int studyTimeTv = 2131363979;
  
  public static final int studyTv = 2131363980;
  
  public static final int subCommitTv = 2131363982;
  
  public static final int subject_info = 2131363984;
  
  public static final int submenuarrow = 2131363985;
  
  public static final int submit_area = 2131363987;
  
  public static final int sunday = 2131363990;
  
  public static final int surfaceView = 2131363991;
  
  public static final int surface_container = 2131363992;
  
  public static final int surface_view = 2131363993;
  
  public static final int surplusNumTv = 2131363995;
  
  public static final int swipe_refresh_layout = 2131363999;
  
  public static final int switchCameraLayout = 2131364000;
  
  public static final int switchSize = 2131364001;
  
  public static final int switch_camera = 2131364002;
  
  public static final int switch_flash = 2131364003;
  
  public static final int tabMode = 2131364010;
  
  public static final int tagRecycler = 2131364013;
  
  public static final int tagTv = 2131364014;
  
  /**
   * tag_accessibility_actions to tag_unhandled_key_listeners take the thirteen consecutive values
   * 2131364015 to 2131364027. Entries such as tag_glide and tag_group_subject sit in the middle of
   * the accessibility and key entries purely by alphabetical order.
   */
  public static final int tag_accessibility_actions = 2131364015;
  
  public static final int tag_accessibility_clickable_spans = 2131364016;
  
  public static final int tag_accessibility_heading = 2131364017;
  
  public static final int tag_accessibility_pane_title = 2131364018;
  
  public static final int tag_glide = 2131364019;
  
  public static final int tag_group_subject = 2131364020;
  
  public static final int tag_high_class_layout = 2131364021;
  
  public static final int tag_middle_class_layout = 2131364022;
  
  public static final int tag_screen_reader_focusable = 2131364023;
  
  public static final int tag_small_class_layout = 2131364024;
  
  public static final int tag_transition_group = 2131364025;
  
  public static final int tag_unhandled_key_event_manager = 2131364026;
  
  public static final int tag_unhandled_key_listeners = 2131364027;
  
  public static final int take_photo = 2131364028;
  
  public static final int targetContentTv = 2131364033;
  
  public static final int targetHintTv = 2131364034;
  
  public static final int targetLayout = 2131364035;
  
  public static final int targetNameTv = 2131364036;
  
  public static final int taskRole = 2131364048;
  
  public static final int teacherCardLayout = 2131364057;
  
  public static final int teacherCardLine = 2131364058;
  
  public static final int teacherCardTv = 2131364059;
  
  public static final int teacherHintTv = 2131364065;
  
  public static final int teacherNameTv = 2131364067;
  
  public static final int teacherStep2Tv = 2131364073;
  
  public static final int teacherStep3Tv = 2131364074;
  
  public static final int teacher_answer_ly = 2131364076;
  
  public static final int teacher_evaluate_score = 2131364077;
  
  public static final int teacher_nickname = 2131364078;
  
  public static final int teacher_waive_answer_ly = 2131364079;
  
  public static final int teacher_xb_inform = 2131364080;
  
  public static final int techer_explain_dismiss = 2131364081;
  
  /**
   * The four test_ names take 2131364082 to 2131364085, with the checkbox pair ahead of the
   * radiobutton pair and android ahead of app within each pair, following character order.
   */
  public static final int test_checkbox_android_button_tint = 2131364082;
  
  public static final int test_checkbox_app_button_tint = 2131364083;
  
  public static final int test_radiobutton_android_button_tint = 2131364084;
  
  public static final int test_radiobutton_app_button_tint = 2131364085;
  
  /**
   * text (2131364086) and text2 (2131364087) are adjacent, and no text1 is declared here. The
   * value after text2, 2131364088, is also unnamed here.
   */
  public static final int text = 2131364086;
  
  public static final int text2 = 2131364087;
  
  public static final int textSpacerNoButtons = 2131364090;
  
  public static final int textSpacerNoTitle = 2131364091;
  
  public static final int text_content = 2131364094;
  
  public static final int text_input_end_icon = 2131364095;
  
  public static final int text_input_error_icon = 2131364096;
  
  public static final int text_input_start_icon = 2131364097;
  
  public static final int text_receipt = 2131364098;
  
  public static final int text_title = 2131364099;
  
  public static final int text_view = 2131364100;
  
  /**
   * The six textinput_ names take the consecutive values 2131364101 to 2131364106, running from
   * counter to suffix_text in alphabetical order.
   */
  public static final int textinput_counter = 2131364101;
  
  public static final int textinput_error = 2131364102;
  
  public static final int textinput_helper_text = 2131364103;
  
  public static final int textinput_placeholder = 2131364104;
  
  public static final int textinput_prefix_text = 2131364105;
  
  public static final int textinput_suffix_text = 2131364106;
  
  public static final int texture_view = 2131364107;
  
  public static final int tg_teacher_best_item = 2131364108;
  
  public static final int thirdLoginTv = 2131364111;
  
  public static final int thumb = 2131364112;
  
  public static final int time = 2131364115;
  
  public static final int timeContent2Tv = 2131364116;
  
  public static final int timeContentTv = 2131364117;
  
  public static final int timeDownTv = 2131364118;
  
  public static final int timeLayout = 2131364121;
  
  public static final int timeLine = 2131364122;
  
  public static final int timeRecycler = 2131364123;
  
  public static final int timeStudyTimeTv = 2131364124;
  
  public static final int timeTv = 2131364126;
  
  public static final int timepicker = 2131364128;
  
  public static final int timingLayout = 2131364131;
  
  public static final int timingTargetTv = 2131364132;
  
  public static final int timingTitleTv = 2131364133;
  
  public static final int tiny = 2131364134;
  
  public static final int tiny30 = 2131364135;
  
  public static final int tipTextView = 2131364136;
  
  public static final int tipsTv = 2131364138;
  
  public static final int tips_text_view = 2131364139;
  
  public static final int title = 2131364140;
  
  public static final int titleDividerNoCustom = 2131364141;
  
  public static final int titleTv = 2131364142;
  
  public static final int titleView = 2131364143;
  
  public static final int title_template = 2131364148;
  
  public static final int toast_layout_root = 2131364152;
  
  public static final int toast_text = 2131364153;
  
  public static final int togetherLayout = 2131364155;
  
  public static final int top = 2131364161;
  
  public static final int topLayout = 2131364167;
  
  public static final int topLine = 2131364170;
  
  public static final int topMessageTv = 2131364171;
  
  public static final int topPanel = 2131364172;
  
  public static final int top_left = 2131364178;
  
  public static final int top_right = 2131364179;
  
  public static final int total = 2131364183;
  
  public static final int touch_outside = 2131364189;
  
  /**
   * The five transition_ names take the consecutive values 2131364192 to 2131364196. They are
   * separate from tag_transition_group (2131364025), which falls under the tag_ prefix.
   */
  public static final int transition_current_scene = 2131364192;
  
  public static final int transition_layout_save = 2131364193;
  
  public static final int transition_position = 2131364194;
  
  public static final int transition_scene_layoutid_cache = 2131364195;
  
  public static final int transition_transform = 2131364196;
  
  public static final int triangle = 2131364197;
  
  public static final int tvCopy = 2131364200;
  
  public static final int tvDetail = 2131364202;
  
  public static final int tvGrade = 2131364203;
  
  public static final int tvRichpushTitle = 2131364204;
  
  public static final int tvTitle = 2131364205;
  
  /**
   * tv_01 to tv_03 are 2131364206 to 2131364208, and tv_1 and tv_2 follow at 2131364209 and
   * 2131364210. tv_01 and tv_1 are therefore different keys three apart, despite naming the same
   * digit.
   */
  public static final int tv_01 = 2131364206;
  
  public static final int tv_02 = 2131364207;
  
  public static final int tv_03 = 2131364208;
  
  public static final int tv_1 = 2131364209;
  
  public static final int tv_2 = 2131364210;
  
  /**
   * tv_Title (2131364213) and tv_title (2131364645) are 432 apart. The capital T places tv_Title
   * after tv_2 and before tv_about, because in character order digits come before capitals and
   * capitals come before lower-case letters.
   */
  public static final int tv_Title = 2131364213;
  
  public static final int tv_about = 2131364214;
  
  public static final int tv_about_question = 2131364216;
  
  public static final int tv_action_cancel = 2131364218;
  
  public static final int tv_action_message = 2131364219;
  
  public static final int tv_action_title = 2131364220;
  
  public static final int tv_action_white = 2131364221;
  
  public static final int tv_add_money = 2131364223;
  
  public static final int tv_add_money_ask = 2131364224;
  
  public static final int tv_add_student = 2131364225;
  
  public static final int tv_agreement_link1 = 2131364231;
  
  public static final int tv_agreement_link2 = 2131364232;
  
  public static final int tv_ai_answer_record = 2131364233;
  
  public static final int tv_album_folder = 2131364234;
  
  public static final int tv_all = 2131364235;
  
  public static final int tv_all_time = 2131364236;
  
  public static final int tv_answer_content = 2131364237;
  
  public static final int tv_answer_count = 2131364238;
  
  public static final int tv_answer_tips = 2131364239;
  
  public static final int tv_answer_type = 2131364240;
  
  public static final int tv_answer_wrong = 2131364241;
  
  public static final int tv_app_version = 2131364242;
  
  public static final int tv_author_name = 2131364247;
  
  public static final int tv_authority_time = 2131364248;
  
  public static final int tv_auxiliary_tool = 2131364249;
  
  public static final int tv_auxiliary_tool_bottom = 2131364250;
  
  public static final int tv_auxiliary_tools = 2131364251;
  
  public static final int tv_balance_pay = 2131364252;
  
  public static final int tv_balance_pays = 2131364253;
  
  public static final int tv_bill_record_category = 2131364254;
  
  public static final int tv_bill_record_count = 2131364255;
  
  public static final int tv_bill_record_curr_total = 2131364256;
  
  public static final int tv_bill_record_give = 2131364257;
  
  public static final int tv_bill_record_time = 2131364258;
  
  public static final int tv_bottom = 2131364259;
  
  public static final int tv_bottom_de = 2131364262;
  
  public static final int tv_bottom_initiate = 2131364264;
  
  public static final int tv_bottom_surplus = 2131364265;
  
  public static final int tv_bottom_tiew = 2131364266;
  
  public static final int tv_bottom_title = 2131364267;
  
  public static final int tv_bottom_unit = 2131364268;
  
  public static final int tv_browse = 2131364269;
  
  public static final int tv_buycard_content = 2131364272;
  
  public static final int tv_camera = 2131364274;
  
  public static final int tv_can_delete = 2131364275;
  
  public static final int tv_can_delete_refund = 2131364276;
  
  public static final int tv_cancel = 2131364277;
  
  public static final int tv_cancel_content = 2131364278;
  
  public static final int tv_cancle = 2131364279;
  
  public static final int tv_cancle_delete = 2131364280;
  
  public static final int tv_certify_result = 2131364283;
  
  public static final int tv_check_phone_no = 2131364285;
  
  public static final int tv_check_phone_ok = 2131364286;
  
  public static final int tv_check_phone_tips = 2131364287;
  
  public static final int tv_clip_reset = 2131364290;
  
  public static final int tv_close = 2131364291;
  
  public static final int tv_com = 2131364293;
  
  public static final int tv_comment_content_stair1 = 2131364295;
  
  public static final int tv_comment_count = 2131364296;
  
  public static final int tv_comment_name_stair1 = 2131364297;
  
  public static final int tv_comment_time_stair1 = 2131364298;
  
  public static final int tv_commit = 2131364299;
  
  public static final int tv_confirm = 2131364302;
  
  public static final int tv_content = 2131364303;
  
  public static final int tv_content_count = 2131364305;
  
  public static final int tv_content_introduce = 2131364307;
  
  public static final int tv_content_refund = 2131364308;
  
  public static final int tv_continue = 2131364311;
  
  public static final int tv_continue_ask = 2131364312;
  
  public static final int tv_copy = 2131364314;
  
  public static final int tv_copy_link = 2131364315;
  
  public static final int tv_creat_group = 2131364317;
  
  public static final int tv_creat_success = 2131364318;
  
  public static final int tv_creat_time = 2131364319;
  
  public static final int tv_create_time = 2131364320;
  
  public static final int tv_current = 2131364321;
  
  public static final int tv_des = 2131364323;
  
  public static final int tv_des_message = 2131364324;
  
  public static final int tv_detail = 2131364328;
  
  public static final int tv_detail2 = 2131364330;
  
  public static final int tv_details = 2131364331;
  
  public static final int tv_dialog_title = 2131364332;
  
  public static final int tv_dir_count = 2131364333;
  
  public static final int tv_dir_name = 2131364334;
  
  public static final int tv_done = 2131364335;
  
  public static final int tv_duration = 2131364336;
  
  public static final int tv_dynamic = 2131364337;
  
  public static final int tv_ed_length = 2131364338;
  
  public static final int tv_edit_desc = 2131364339;
  
  public static final int tv_edit_title = 2131364340;
  
  public static final int tv_email = 2131364341;
  
  public static final int tv_empty = 2131364342;
  
  public static final int tv_exchange_phone = 2131364348;
  
  public static final int tv_exchange_state = 2131364349;
  
  public static final int tv_exchange_time = 2131364350;
  
  public static final int tv_exit_dialog = 2131364352;
  
  public static final int tv_explain = 2131364354;
  
  public static final int tv_favour = 2131364355;
  
  public static final int tv_find_out_password = 2131364356;
  
  public static final int tv_first_ask = 2131364357;
  
  public static final int tv_first_free = 2131364358;
  
  public static final int tv_first_vip = 2131364359;
  
  public static final int tv_flash = 2131364361;
  
  public static final int tv_folders = 2131364362;
  
  public static final int tv_give_up = 2131364367;
  
  public static final int tv_go_open = 2131364374;
  
  public static final int tv_go_share = 2131364375;
  
  public static final int tv_grade = 2131364379;
  
  public static final int tv_grade_object = 2131364380;
  
  public static final int tv_grade_title = 2131364381;
  
  public static final int tv_group_activity = 2131364382;
  
  public static final int tv_group_identity = 2131364385;
  
  public static final int tv_group_leader = 2131364388;
  
  public static final int tv_group_like = 2131364389;
  
  public static final int tv_group_name = 2131364390;
  
  public static final int tv_group_name_comment = 2131364391;
  
  public static final int tv_group_official = 2131364393;
  
  public static final int tv_group_placeview = 2131364395;
  
  public static final int tv_group_prices = 2131364396;
  
  public static final int tv_group_result = 2131364399;
  
  public static final int tv_group_target = 2131364402;
  
  public static final int tv_group_title = 2131364403;
  
  public static final int tv_group_type = 2131364404;
  
  public static final int tv_guidance_content = 2131364406;
  
  public static final int tv_guidance_ig = 2131364407;
  
  public static final int tv_guide = 2131364408;
  
  public static final int tv_has_done = 2131364409;
  
  public static final int tv_has_money = 2131364410;
  
  public static final int tv_head_count = 2131364411;
  
  public static final int tv_help = 2131364412;
  
  public static final int tv_high_school = 2131364413;
  
  public static final int tv_hot = 2131364414;
  
  public static final int tv_iccard_really = 2131364415;
  
  public static final int tv_identity_time = 2131364416;
  
  public static final int tv_input_tips = 2131364417;
  
  public static final int tv_into = 2131364418;
  
  public static final int tv_invite_history = 2131364420;
  
  public static final int tv_invite_now = 2131364421;
  
  public static final int tv_item = 2131364422;
  
  public static final int tv_item_folderName = 2131364423;
  
  public static final int tv_item_imageSize = 2131364424;
  
  public static final int tv_item_videoDuration = 2131364425;
  
  public static final int tv_job_price = 2131364426;
  
  public static final int tv_join_group = 2131364427;
  
  public static final int tv_join_hint = 2131364428;
  
  public static final int tv_label = 2131364430;
  
  public static final int tv_latest_message = 2131364433;
  
  public static final int tv_like = 2131364434;
  
  public static final int tv_like_teacher_again = 2131364435;
  
  public static final int tv_login_method = 2131364436;
  
  public static final int tv_ly = 2131364440;
  
  public static final int tv_man = 2131364441;
  
  public static final int tv_mark = 2131364442;
  
  public static final int tv_member = 2131364443;
  
  public static final int tv_message_date = 2131364444;
  
  public static final int tv_middle_school = 2131364445;
  
  public static final int tv_money = 2131364446;
  
  public static final int tv_money_high = 2131364447;
  
  public static final int tv_money_type = 2131364448;
  
  public static final int tv_money_unit = 2131364449;
  
  public static final int tv_more = 2131364450;
  
  public static final int tv_msg_count = 2131364451;
  
  public static final int tv_my_invite = 2131364453;
  
  public static final int tv_my_phone = 2131364454;
  
  public static final int tv_name = 2131364455;
  
  public static final int tv_name_really = 2131364456;
  
  public static final int tv_new = 2131364457;
  
  public static final int tv_new_msg_number = 2131364459;
  
  public static final int tv_new_number = 2131364460;
  
  public static final int tv_next_content = 2131364462;
  
  public static final int tv_nickUser = 2131364463;
  
  public static final int tv_nickname = 2131364464;
  
  public static final int tv_not_phone = 2131364465;
  
  public static final int tv_number = 2131364466;
  
  public static final int tv_ok = 2131364468;
  
  public static final int tv_org_money = 2131364471;
  
  public static final int tv_parent_card_money = 2131364474;
  
  public static final int tv_password = 2131364475;
  
  public static final int tv_password_status = 2131364476;
  
  public static final int tv_password_title = 2131364477;
  
  public static final int tv_pay_money = 2131364479;
  
  public static final int tv_pay_title = 2131364481;
  
  public static final int tv_phone = 2131364484;
  
  public static final int tv_phone_number = 2131364485;
  
  public static final int tv_photo = 2131364486;
  
  public static final int tv_pic_index = 2131364487;
  
  public static final int tv_pic_tip = 2131364488;
  
  public static final int tv_pic_total = 2131364489;
  
  public static final int tv_place = 2131364490;
  
  public static final int tv_platform = 2131364492;
  
  public static final int tv_play_count = 2131364493;
  
  public static final int tv_preview = 2131364494;
  
  public static final int tv_purse_mark = 2131364496;
  
  public static final int tv_purse_title = 2131364497;
  
  public static final int tv_qcode_hint = 2131364498;
  
  public static final int tv_qr_pays = 2131364499;
  
  public static final int tv_query_cause = 2131364500;
  
  public static final int tv_query_cotent = 2131364501;
  
  public static final int tv_query_person = 2131364502;
  
  public static final int tv_query_time = 2131364503;
  
  public static final int tv_question_count = 2131364505;
  
  public static final int tv_question_detail = 2131364506;
  
  public static final int tv_question_else = 2131364507;
  
  public static final int tv_question_finish_and_ask = 2131364508;
  
  public static final int tv_question_grade = 2131364509;
  
  public static final int tv_question_not_ask = 2131364511;
  
  public static final int tv_question_order_num = 2131364512;
  
  public static final int tv_question_price = 2131364513;
  
  public static final int tv_question_rule = 2131364514;
  
  public static final int tv_question_subject = 2131364516;
  
  public static final int tv_question_time = 2131364518;
  
  public static final int tv_question_time_hm = 2131364519;
  
  public static final int tv_question_type = 2131364520;
  
  public static final int tv_question_use_time = 2131364521;
  
  public static final int tv_quiz = 2131364522;
  
  public static final int tv_rank = 2131364523;
  
  public static final int tv_re_ask = 2131364525;
  
  public static final int tv_real_name_detail = 2131364526;
  
  public static final int tv_real_name_title = 2131364527;
  
  public static final int tv_record = 2131364529;
  
  public static final int tv_recorder_count_down = 2131364530;
  
  public static final int tv_redio_time = 2131364531;
  
  public static final int tv_refund = 2131364532;
  
  public static final int tv_refund_des = 2131364533;
  
  public static final int tv_refund_mark = 2131364535;
  
  public static final int tv_refund_money_content = 2131364537;
  
  public static final int tv_refund_number = 2131364538;
  
  public static final int tv_refund_number_string = 2131364539;
  
  public static final int tv_refund_orderno = 2131364540;
  
  public static final int tv_refund_purse_way = 2131364541;
  
  public static final int tv_refund_reason = 2131364542;
  
  public static final int tv_refund_result = 2131364546;
  
  public static final int tv_refund_state = 2131364547;
  
  public static final int tv_refund_state_des = 2131364548;
  
  public static final int tv_refund_state_detail = 2131364549;
  
  public static final int tv_refund_view_placeholder = 2131364550;
  
  public static final int tv_report = 2131364555;
  
  public static final int tv_reset = 2131364556;
  
  public static final int tv_residue = 2131364557;
  
  public static final int tv_result = 2131364558;
  
  public static final int tv_result_fail = 2131364559;
  
  public static final int tv_result_video = 2131364560;
  
  public static final int tv_retrieve_password_finish = 2131364561;
  
  public static final int tv_retrieve_password_next = 2131364562;
  
  public static final int tv_right = 2131364564;
  
  public static final int tv_rotate_bottom_view = 2131364565;
  
  public static final int tv_rotate_view = 2131364566;
  
  public static final int tv_save = 2131364568;
  
  public static final int tv_say_hi = 2131364569;
  
  public static final int tv_see_action_info = 2131364571;
  
  public static final int tv_send_change_code = 2131364574;
  
  public static final int tv_send_verification_countdown = 2131364575;
  
  public static final int tv_serve_wechat = 2131364581;
  
  public static final int tv_service_number = 2131364582;
  
  public static final int tv_service_phone_number = 2131364583;
  
  public static final int tv_service_qq_number = 2131364584;
  
  public static final int tv_service_wechat_number = 2131364585;
  
  public static final int tv_set_password_tip = 2131364586;
  
  public static final int tv_set_password_tips = 2131364587;
  
  public static final int tv_set_pay_password_finish = 2131364588;
  
  public static final int tv_set_title = 2131364589;
  
  public static final int tv_shape_helpe = 2131364590;
  
  public static final int tv_shape_title = 2131364592;
  
  public static final int tv_shape_use = 2131364593;
  
  public static final int tv_shape_xb = 2131364594;
  
  public static final int tv_share = 2131364595;
  
  public static final int tv_share_group = 2131364597;
  
  /**
   * tv_share_qq, tv_share_qq_zone, tv_share_wei_moment and tv_share_weixin are 2131364598 to
   * 2131364601. space_qq_zone and space_wei_moment (2131363904, 2131363905) pair up with two of
   * them by name, but they are 694 apart in value.
   */
  public static final int tv_share_qq = 2131364598;
  
  public static final int tv_share_qq_zone = 2131364599;
  
  public static final int tv_share_wei_moment = 2131364600;
  
  public static final int tv_share_weixin = 2131364601;
  
  public static final int tv_small_school = 2131364602;
  
  public static final int tv_speedy_revert = 2131364603;
  
  public static final int tv_start_answer = 2131364604;
  
  public static final int tv_start_record = 2131364605;
  
  public static final int tv_start_revert = 2131364606;
  
  public static final int tv_student_grade = 2131364608;
  
  public static final int tv_student_identity = 2131364609;
  
  public static final int tv_subject = 2131364610;
  
  public static final int tv_subject_name = 2131364611;
  
  public static final int tv_submit = 2131364612;
  
  public static final int tv_sure = 2131364613;
  
  public static final int tv_tack = 2131364616;
  
  public static final int tv_teacher_bad = 2131364618;
  
  public static final int tv_teacher_mark = 2131364622;
  
  public static final int tv_teacher_result = 2131364624;
  
  public static final int tv_teacher_static = 2131364625;
  
  public static final int tv_teacher_status = 2131364627;
  
  public static final int tv_test_content = 2131364629;
  
  public static final int tv_test_content2 = 2131364630;
  
  public static final int tv_text_cancel = 2131364632;
  
  public static final int tv_text_count = 2131364633;
  
  public static final int tv_text_ok = 2131364634;
  
  public static final int tv_time = 2131364635;
  
  public static final int tv_time_des = 2131364637;
  
  public static final int tv_timw = 2131364639;
  
  public static final int tv_tip = 2131364640;
  
  public static final int tv_tip_content = 2131364641;
  
  public static final int tv_tips_text = 2131364643;
  
  public static final int tv_tips_text_one = 2131364644;
  
  public static final int tv_title = 2131364645;
  
  public static final int tv_title_group = 2131364647;
  
  public static final int tv_title_refund = 2131364648;
  
  public static final int tv_title_remark = 2131364649;
  
  public static final int tv_topic_details = 2131364655;
  
  public static final int tv_up_job = 2131364656;
  
  public static final int tv_update = 2131364657;
  
  public static final int tv_update_content = 2131364658;
  
  public static final int tv_update_time = 2131364659;
  
  public static final int tv_upload_works = 2131364661;
  
  public static final int tv_uploading = 2131364662;
  
  public static final int tv_use_time = 2131364663;
  
  public static final int tv_userCode = 2131364664;
  
  public static final int tv_userName = 2131364665;
  
  public static final int tv_user_gender = 2131364666;
  
  public static final int tv_user_id = 2131364668;
  
  public static final int tv_user_identity_mark = 2131364669;
  
  public static final int tv_user_name = 2131364672;
  
  public static final int tv_user_phone = 2131364673;
  
  public static final int tv_user_real_name = 2131364674;
  
  public static final int tv_user_role = 2131364675;
  
  public static final int tv_version_name = 2131364680;
  
  public static final int tv_video_tips = 2131364681;
  
  public static final int tv_vip_count = 2131364683;
  
  public static final int tv_vip_tomorrow = 2131364686;
  
  public static final int tv_voucher_amount = 2131364688;
  
  public static final int tv_voucher_count = 2131364689;
  
  public static final int tv_voucher_info = 2131364691;
  
  public static final int tv_voucher_name = 2131364692;
  
  public static final int tv_voucher_time = 2131364693;
  
  public static final int tv_women = 2131364695;
  
  public static final int tv_work_content = 2131364697;
  
  public static final int tv_work_describe = 2131364700;
  
  public static final int tv_work_master = 2131364703;
  
  public static final int tv_work_status = 2131364706;
  
  public static final int tv_work_time = 2131364708;
  
  public static final int tv_xb_wechat = 2131364711;
  
  public static final int tv_xb_wechats = 2131364712;
  
  public static final int typeTv = 2131364717;
  
  public static final int unLikeIv = 2131364719;
  
  public static final int unLikeTv = 2131364720;
  
  public static final int unchecked = 2131364721;
  
  public static final int underline = 2131364722;
  
  public static final int uniform = 2131364724;
  
  public static final int unlabeled = 2131364726;
  
  public static final int up = 2131364727;
  
  public static final int up_type_info = 2131364729;
  
  public static final int useLogo = 2131364733;
  
  public static final int userLayout = 2131364739;
  
  public static final int userTopLayout = 2131364740;
  
  public static final int user_group_avatar = 2131364742;
  
  public static final int user_identity = 2131364743;
  
  public static final int user_profile_avatar = 2131364752;
  
  public static final int v_selected = 2131364770;
  
  public static final int ve_status = 2131364772;
  
  public static final int video = 2131364773;
  
  public static final int videoPlayer = 2131364778;
  
  public static final int videoTipsLayout = 2131364780;
  
  public static final int videoZoomIv = 2131364781;
  
  public static final int video_decoder_gl_surface_view = 2131364782;
  
  public static final int video_go_play = 2131364783;
  
  public static final int video_go_play_quiz = 2131364784;
  
  public static final int video_player = 2131364785;
  
  public static final int video_receive_play = 2131364786;
  
  public static final int video_view = 2131364787;
  
  public static final int viewCopy = 2131364788;
  
  public static final int viewFlipper = 2131364789;
  
  public static final int view_Placeholder = 2131364791;
  
  public static final int view_comment = 2131364792;
  
  public static final int view_eiv = 2131364793;
  
  public static final int view_epv = 2131364794;
  
  public static final int view_etv = 2131364795;
  
  public static final int view_line = 2131364796;
  
  public static final int view_offset_helper = 2131364797;
  
  /**
   * view_padding_1 to view_padding_3 are 2131364798 to 2131364800. view_parent_card_separate
   * follows at 2131364801, so a fourth padding index would resolve to it without any error.
   */
  public static final int view_padding_1 = 2131364798;
  
  public static final int view_padding_2 = 2131364799;
  
  public static final int view_padding_3 = 2131364800;
  
  public static final int view_parent_card_separate = 2131364801;
  
  public static final int view_redDot = 2131364802;
  
  public static final int view_separator = 2131364803;
  
  public static final int view_spit = 2131364804;
  
  public static final int view_step = 2131364805;
  
  public static final int view_toast_txt_prompt = 2131364806;
  
  public static final int view_wave = 2131364807;
  
  public static final int visible = 2131364822;
  
  public static final int voice_choice_cb = 2131364823;
  
  public static final int voice_icon = 2131364824;
  
  public static final int volume_progressbar = 2131364825;
  
  public static final int vp_content = 2131364826;
  
  public static final int vp_image = 2131364827;
  
  public static final int vp_main_preImage = 2131364828;
  
  public static final int vp_photos = 2131364829;
  
  public static final int vs_op = 2131364830;
  
  public static final int vs_op_sub = 2131364831;
  
  public static final int vv_bottom = 2131364832;
  
  public static final int vv_line = 2131364833;
  
  public static final int vv_line2 = 2131364834;
  
  public static final int vv_line_bottom = 2131364835;
  
  public static final int vv_line_top = 2131364837;
  
  public static final int vv_more = 2131364840;
  
  public static final int web_view_container = 2131364842;
  
  public static final int week = 2131364843;
  
  public static final int weekBar = 2131364844;
  
  public static final int welcomeTv = 2131364846;
  
  public static final int when_playing = 2131364847;
  
  public static final int widget_container = 2131364849;
  
  public static final int withText = 2131364850;
  
  public static final int withinBounds = 2131364851;
  
  /**
   * work1Iv_home (2131364853), work2Iv_home (2131364855) and work3Iv_home (2131364857) step by
   * two. Unnamed values lie between them, so workNIv_home can be written as work1Iv_home + 2(n −
   * 1) only for n from 1 to 3.
   */
  public static final int work1Iv_home = 2131364853;
  
  public static final int work2Iv_home = 2131364855;
  
  public static final int work3Iv_home = 2131364857;
  
  /**
   * workIv (2131364865) is declared before workImgLayout (2131364864), although its value is one
   * higher. The values follow character order, where "Im" sorts before "Iv", but the declaration
   * order does not, so nothing should depend on the order in which fields are listed.
   */
  public static final int workIv = 2131364865;
  
  public static final int workImgLayout = 2131364864;
  
  public static final int work_image_recycler = 2131364867;
  
  /**
   * work_iv (2131364868) and workIv (2131364865) are separate keys that differ only by an
   * underscore and the case of one letter. work_image_recycler (2131364867) sits between them.
   */
  public static final int work_iv = 2131364868;
  
  public static final int wrap = 2131364870;
  
  public static final int wrap_content = 2131364871;
  
  public static final int wvPopwin = 2131364872;
  
  public static final int wxLoginIv = 2131364873;
  
  public static final int wxLoginTv = 2131364874;
  
  public static final int wxLoginView = 2131364875;
  
  public static final int xbHintLayout = 2131364876;
  
  public static final int xbIv = 2131364877;
  
  public static final int xbTv = 2131364878;
  
  public static final int xb_wallet_ly = 2131364879;
  
  public static final int xb_wallet_tv = 2131364880;
  
  public static final int xb_wallet_ve = 2131364881;
  
  public static final int year = 2131364890;
  
  public static final int zero_corner_chip = 2131364892;
  
  /**
   * zoom holds the largest value, 2131364893, which is 16118754 below Integer.MAX_VALUE.
   * Subtracting any two values here stays small (at most 3097). Adding any two overflows, because
   * each exceeds 2^30. For example, BOTTOM_END + BOTTOM_START = 4262723593, which wraps to
   * −32243703 as an int.
   */
  public static final int zoom = 2131364893;
  
  /**
   * The constructor is private and empty, so only code inside R$id could create an instance, and
   * none here does. All access goes through the static fields.
   */
  private R$id() {}
}
