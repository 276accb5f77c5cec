/*
 * Builds the student profile header: it finds its views, fills them from stored preferences and
 * server data, and runs a two-step onboarding guide. initViews must run first, because it assigns
 * every view field that the other public update methods write to. The fragment pushes fresh data
 * through updateBalance, updateCommentStats, updateVipIcon, updateInviteVisibility and
 * bindUserInfo. The scroll listener fades the title bar from transparent to white and swaps the
 * icon set halfway. The guide chain goes showInviteGuide, then a scroll to the bottom, then
 * showAvatarGuide, and the fragment's suppressNavigation flag stays true from the first step until
 * the last is dismissed.
 */
package com.zero.xbzx.module.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.zero.xbzx.R;
import com.to.aboomy.pager2banner.Banner;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.app.mode.Action;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.api.studygroup.model.RechargeServiceBean;
import com.zero.xbzx.api.user.model.StudentCommentStatis;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.guideview.Guide;
import com.zero.xbzx.common.guideview.GuideBuilder;
import com.zero.xbzx.common.guideview.GuideTipSecond;
import com.zero.xbzx.common.guideview.GuideTipThird;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.format.RechargeConfigStore;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.groupdb.GroupQueries;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.module.usecenter.presenter.StudentUserCenterFragment;
import com.zero.xbzx.module.usercenter.adapter.InvitationBannerAdapter;
import com.zero.xbzx.module.usercenter.presenter.InviteTeacherActivity;

import kotlin.Unit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class StudentUserCenterHeader extends FragmentPresenter<StudentUserCenterFragment> {
    /**
     * The public view fields stay null until initViews assigns them, so any update method called
     * before that fails.
     */
    public ImageView avatarView;
    private TextView nicknameView;
    private TextView gradeView;
    public ImageView vipIcon;
    public ImageView levelIcon;
    private TextView levelText;
    public TextView dayCountView;
    public TextView quizCountView;
    public TextView teacherCountView;
    public TextView motivatedCountView;
    public TextView balanceView;
    public TextView balanceUnitView;
    public TextView rechargeButton;
    private View inviteContainer;
    private View inviteBadge;

    /**
     * The scroll listener built in initViews reads titleBar and the three icons on every scroll
     * event.
     */
    private View titleBar;
    private NestedScrollView scrollView;
    private ImageView backIcon;
    private ImageView robotIcon;
    private ImageView messageIcon;
    /**
     * The adapter holds the fixed two-item action list set up in initViews; onBannerClick reads
     * the current page's item back from it.
     */
    private InvitationBannerAdapter bannerAdapter;
    private Banner banner;
    private TextView bannerIndexText;

    /**
     * Second step of the guide chain, reached only through postShowScrollGuide after the invite
     * guide is dismissed.
     */
    private void showAvatarGuide() {
        GuideBuilder  builder =new GuideBuilder();

        builder .setTargetViewId(2131363332);
        builder.setAlpha(150);
        builder.setTargetView(findView(2131363332));
        builder.setHighlightCorner(ScreenUtils.dpToPxAppContext(90.0F));
        builder.setHighlightPaddingLeft(12);
        builder.setHighlightPaddingRight(12);
        builder.setHighlightPaddingTop(7);
        builder.setHighlightPaddingBottom(7);

        builder.setEnterAnimationId(android.R.anim.fade_in);
        builder.setExitAnimationId(android.R.anim.fade_out);
        builder.setOverlayTarget(false);
        builder.setOutsideTouchable(false);
        // Dismissing this last step clears the navigation flag that showInviteGuide set and stores
        // false in the show-my-guide setting.
        builder.setOnVisibilityChangedListener(new GuideBuilder.GuideListener() {
            @Override
            public void onDismiss() {
                fragment.suppressNavigation = false;
                SettingsStore.setShowMyGuide(false);
            }

            @Override
            public void onShown() {

            }
        });
        builder.addComponent(new GuideTipSecond());
        Guide  guide = builder.createGuide();
        // Location checking is turned off for both guides in this class.
        guide.setShouldCheckLocInWindow(false);
        guide.show(fragment.getActivity());
    }

    /**
     * Counts calendar days since account creation, counting the creation day itself as day one.
     * Both instants are formatted to yyyyMMdd and parsed back, which drops the time of day so only
     * whole days differ.
     */
    private void updateStudyDays(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // The current time comes from AlarmHelper's elapsed time rather than the device clock;
        // updateBalance and updateVipIcon use the same source for VIP expiry.
        String nowDate = simpleDateFormat.format(AlarmHelper.instance.getElapsedTime());
        try {
            long creattime = DateUtils.parseDefault(UserPrefs.getCreateTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(creattime);
            Date date = calendar.getTime();
            Date date1 = simpleDateFormat.parse(nowDate);
            String format = simpleDateFormat.format(date);
            Date date2 = simpleDateFormat.parse(format);
            GregorianCalendar todayCalendar = new GregorianCalendar();
            GregorianCalendar createCalendar = new GregorianCalendar();
            todayCalendar.setTime(date1);
            createCalendar.setTime(date2);
            // The difference is divided as a long by the milliseconds in a day, so the fraction is
            // cut off before the value becomes a double.
            double days = (todayCalendar.getTimeInMillis() - createCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24);
            // Adding one makes an account created today show 1 and one created two days ago show
            // 3.
            int doubleValue = new Double(days).intValue() + 1;

            setFormattedCount(dayCountView, doubleValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    /**
     * When the flag is true, the level icon and text become visible and the layout is left alone.
     * When it is false, they are hidden and the looked-up image view is re-anchored.
     */
    private void toggleLevelViews(boolean hide) {
        ImageView avatarView = (ImageView) findView(2131363522);
        if (hide) {
            levelIcon.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.VISIBLE);
        } else {
            levelIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);

            // The constraint set is cloned from the live layout, edited, then applied back, so
            // constraints not named here stay as they were.
            ConstraintSet set = new ConstraintSet();
            ConstraintLayout layout = (ConstraintLayout) findView(2131363418);
            set.clone(layout);
            set.connect(avatarView.getId(), ConstraintSet.RIGHT,
                    ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, ScreenUtils.dpToPxAppContext(25.0F));
            set.connect(avatarView.getId(), ConstraintSet.LEFT,
                    ConstraintSet.UNSET, ConstraintSet.RIGHT);
            set.applyTo(layout);
        }

    }

    /**
     * Shortens a count into Chinese units with up to two truncated decimal digits; values below 1
     * show "0". Digits are cut off, not rounded, and a trailing zero digit is dropped.
     */
    private void setFormattedCount(TextView txt, int count) {
        if (count < 1) {
            txt.setText("0");
        } else if (count > (10000 * 10000)){
            // 亿
            int n0 = (count / 10000 / 10000);
            // n1 and n2 are the first two digits below the unit. For example, 123456789 gives
            // n0=1, n1=2, n2=3, which displays "1.23亿".
            int n1 = (count % (10000 * 10000) / (1000 * 10000));
            int n2 = (count % (1000 * 10000) / (100 * 10000));
            String text = "" + n0;
            // If n2 is non-zero, both digits are kept, even when n1 is 0. If only n1 is non-zero,
            // one digit is kept. If both are zero, no decimal point is shown.
            if (n2 > 0) {
                text = text + "." + n1 + n2;
            } else if (n1 > 0) {
                text += ("." + n1);
            }
            txt.setText(text + "亿");
        } else if (count > (10 * 1000)) {
            // 万
            int n0 = (count / (10 * 1000));
            // Same scheme for 万: 12345 gives 1, 2, 3 and shows "1.23万"; 10500 shows "1.05万"; 12000
            // shows "1.2万"; 20000 shows "2万".
            int n1 = (count % (10 * 1000) / 1000);
            int n2 = (count % 1000) / 100;
            String text = "" + n0;
            if (n2 > 0) {
                text = text + "." + n1 + n2;
            } else if (n1 > 0) {
                text += ("." + n1);
            }
            txt.setText(text + "万");
        } else {
            // The test is strictly greater, so exactly 10000 lands here and shows "10000", not
            // "1万".
            txt.setText("" + count);
        }
    }




    /**
     * Runs showAvatarGuide 500 ms later on the main handler, so the next step appears after the
     * scroll requested in the invite guide's dismiss handler has been issued.
     */
    private void postShowScrollGuide() {
        AppContext.getInstance().getMainHandler().postDelayed(() ->
                        showAvatarGuide()
                , 500L);
    }

    /**
     * banner点击事件
     */
    private Unit onBannerClick() {
        // The bounds check skips the click if the pager reports a position past the adapter's item
        // count.
        int currentPager = banner.getCurrentPager();
        if (currentPager < bannerAdapter.getItemCount()) {
            Action data = bannerAdapter.getData(currentPager);
            Intent intent=new Intent( AppContext.getInstance().getContext(), InviteTeacherActivity.class);

            // Only the two action types placed in initViews reach this point. Type 7 opens the
            // invite screen with user type 2, and every other type gets user type 3.
            if(data.getType()==7){
                intent.putExtra("invite_user_type",2);
            }else {
                intent.putExtra("invite_user_type",3);

            }
            fragment.startActivity(intent);
            StatEventReporter.reportEvent(53);
        }
        // The Unit return type lets this method serve as the adapter's Kotlin click callback;
        // returning null is accepted on the Java side.
        return null;
    }

    /**
     * With the cached flag set, the container and badge are shown without a query. Otherwise the
     * unread notification count from the database decides.
     */
    public void updateInviteVisibility(Boolean isCache) {
        if (isCache) {
            inviteBadge.setVisibility(View.VISIBLE);
            inviteContainer.setVisibility(View.VISIBLE);
        } else {
            long unreadCount = GroupQueries.countUnreadNotifications();
            if (unreadCount > 0L) {
                inviteContainer.setVisibility(View.VISIBLE);
                inviteBadge.setVisibility(View.VISIBLE);
            } else {
                // When there is nothing unread, only the container is hidden; the badge's own
                // visibility is not touched.
                inviteContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null info leaves the balance text unchanged and always shows the recharge button.
     */
    public void updateBalance(AccountInfo info) {

        if (info != null) {
            balanceView.setText("" + MoneyFormat.formatCent(info.getAmount()));
        }


        VipUser vipUser = UserPrefs.getVipUser();
        boolean isVip = false ;
        if(vipUser!=null){
            // A user counts as VIP only while the current elapsed time is before the stored
            // expiry; with no stored VIP user the result is false.
            isVip = AlarmHelper.instance.getElapsedTime() < vipUser.getExpireTime();
        }
        RechargeServiceBean rechareService = RechargeConfigStore.Companion.getRechargeService();
        // The button is hidden only when all of these hold: account info is present, the user is
        // not VIP, a recharge service config exists, and that service is either closed or reports
        // isRecharge. In every other combination the button is shown.
        if(info != null && !isVip && rechareService!=null &&(!rechareService.getOpen() || rechareService.isRecharge()) ) {
            rechargeButton.setVisibility(View.GONE);
        } else {
            rechargeButton.setVisibility(View.VISIBLE);
        }
    }

    // 更新各种状态的次数显示
    public void updateCommentStats(StudentCommentStatis stats) {
        if (stats != null) {
            setFormattedCount(quizCountView, stats.getQuiz());
            setFormattedCount(teacherCountView, stats.getTeachers());
            // The motivated figure is the sum of four separate praise counters.
            setFormattedCount(motivatedCountView, stats.getMotivated() + stats.getPolite()
                    +stats.getMeticulous()+ stats.getOptimistic());
        }
    }

    // 邀请老师
    public void showInviteGuide() {
        // First step of the guide chain. It highlights the invite entry, and its dismiss handler
        // leads into the avatar guide.
        GuideBuilder builder =new GuideBuilder();

        builder .setTargetViewId(2131363143);
        builder.setAlpha(150);
        builder.setTargetView(findView(2131363143));
        builder.setHighlightCorner(ScreenUtils.dpToPxAppContext(10.0F));
        builder.setEnterAnimationId(android.R.anim.fade_in);
        builder.setHighlightPadding(ScreenUtils.dpToPxAppContext(1.0F));
        builder.setExitAnimationId(android.R.anim.fade_out);
        builder.setOverlayTarget(false);
        builder.setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.GuideListener() {

            @Override
            public void onDismiss() {
                //滑动到最底部后再显示下一步提示框
                NestedScrollView scrollView = (NestedScrollView) findView(R.id.scrollView);
                // Scrolling to the bottom first brings the next guide's target onto the screen.
                scrollView.fullScroll(View.FOCUS_DOWN);
                postShowScrollGuide();
            }
            @Override
            public void onShown() {
            }
        });
        builder.addComponent(new GuideTipThird());
        Guide  guide  =builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(fragment.getActivity());
        // The flag is set after show is called and is only cleared by the avatar guide's dismiss
        // handler, so navigation stays suppressed across both steps.
        fragment.suppressNavigation = true;
    }

    /**
     * Overwrites the cached values that initViews put in place with the server's user info.
     */
    public void bindUserInfo(UserInfo userInfo) {
        // An empty avatar URL skips loading, so the avatar already shown stays.
        if (!PhoneUtils.isEmpty(userInfo.getAvatar())) {
            GlideLoader.loadCroppedUrlWithPlaceholder(userInfo.getAvatar(), avatarView, 2131690191);
        }

        // Falls back to the username when no nickname is set.
        String nickname = !TextUtils.isEmpty(userInfo.getNickname())
                ? userInfo.getNickname()
                : userInfo.getUsername();
        nicknameView.setText(nickname);
        // A missing grade is derived from the education field and written back into the passed
        // userInfo object, so the caller sees the change.
        if (TextUtils.isEmpty(userInfo.getGrade())) {
            String gradeName = Grade.getGradeName(userInfo.getEducation());
            userInfo.setGrade(gradeName);
        }

        if (!PhoneUtils.isEmpty(userInfo.getGrade())) {
            gradeView.setVisibility(View.VISIBLE);
            gradeView.setText(userInfo.getGrade());
        } else {
            gradeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131559025;
    }

    /**
     * Uses the same VIP test as updateBalance: shown only while the elapsed time is before the
     * expiry of the stored VIP user.
     */
    public void updateVipIcon() {
        VipUser vipUser = UserPrefs.getVipUser();
        boolean isVip = false ;
        if(vipUser!=null){
            isVip = AlarmHelper.instance.getElapsedTime() < vipUser.getExpireTime();
        }
        if (isVip) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Must run before any update method. It sizes the status bar spacer, looks up every view,
     * builds the banner, fills cached values and installs the scroll listener.
     */
    @SuppressLint("SetTextI18n")
    public void initViews() {
        int statusHeight = ScreenUtils.getStatusBarHeight(AppContext.getInstance().getContext());
        View view = findView(2131364177);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The spacer's height is only changed when its layout params are ConstraintLayout params.
        if(layoutParams instanceof ConstraintLayout.LayoutParams){
            layoutParams.height = statusHeight;
            view.setLayoutParams(layoutParams);
        }
        titleBar = findView(2131363865);
        int dp10 = ScreenUtils.dpToPxAppContext(10.0F);
        // The title bar's top padding is the status bar height plus 10 dp, so its content sits
        // below the status bar.
        titleBar.setPadding(0, statusHeight + dp10, dp10, dp10);

        avatarView = (ImageView) findView(2131364752);
        robotIcon = (ImageView) findView(2131362923);
        // The robot entry's visibility follows a flag in the remote config.
        if(ConfigStore.getConfig().sundry.myRobotShow){
            robotIcon.setVisibility(View.VISIBLE);
        }else {
            robotIcon.setVisibility(View.GONE);
        }
        messageIcon = (ImageView) findView(2131363149);
        backIcon = (ImageView) findView(2131362705);
        scrollView = (NestedScrollView) findView(R.id.scrollView);
        nicknameView = (TextView) findView(2131364672);
        gradeView = (TextView) findView(2131364676);

        vipIcon = (ImageView) findView(2131362950);
        levelText = (TextView) findView(2131363482);
        levelIcon = (ImageView) findView(2131363483);

        dayCountView = (TextView) findView(2131363387);
        quizCountView = (TextView) findView(2131362004);
        teacherCountView = (TextView) findView(2131363086);
        motivatedCountView = (TextView) findView(2131362483);

        balanceView = (TextView) findView(2131363580);
        balanceUnitView = (TextView) findView(2131363581);

        inviteContainer = findView(2131364005);
        inviteBadge = findView(2131364004);
        TextView downView = (TextView) findView(2131362772);
        rechargeButton = (TextView) findView(2131363585);

        //初始化banner
        bannerIndexText = (TextView) findView(2131362764);
        banner = (Banner) findView(2131362782);
        banner.setPageMargin(0, ScreenUtils.dpToPxAppContext(12.0F));
        bannerAdapter = new InvitationBannerAdapter(AppContext.getInstance().getContext());
        // The banner always holds exactly these two actions, types 6 and 7, so the index text
        // counts out of 2.
        List<Action> actions = new ArrayList<>();
        Action action = new Action();
        action.setType(6);
        actions.add(action);
        Action action1 = new Action();
        action1.setType(7);
        actions.add(action1);
        bannerAdapter.setDataList(actions);
        banner.setAutoTurningTime(5000L);
        banner.setAdapter(bannerAdapter);
        bannerIndexText.setText("1/" + actions.size());
        banner.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager2 positions start at 0, so one is added for display; position 1 shows
                // "2/2".
                bannerIndexText.setText((position + 1) + "/" + actions.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bannerAdapter.setClickListener(this::onBannerClick);


        // The saved ask-state flag from student preferences is passed straight through as the
        // toggle flag.
        toggleLevelViews(StudentPrefs.isAskStateSaved());
        updateStudyDays();

        GlideLoader.loadCroppedUrlWithPlaceholder(UserPrefs.getAvatar(), avatarView, 2131690191);
        if(!TextUtils.isEmpty(UserPrefs.getNickname())){
            nicknameView.setText(UserPrefs.getNickname());
        }



        //邀请老师红点
        long unreadCount = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao().queryBuilder()
                .where(StudyGroupDao.Properties.StudyId.eq("xb_notification_groupid")).buildCount().count();
        // The badge is shown when any study group row has the notification group id.
        if (unreadCount > 0L) {
            inviteBadge.setVisibility(View.VISIBLE);
        }
        // The follow-up call can hide the container again when the separate unread notification
        // count is zero.
        updateInviteVisibility(false);


        // The listener keeps its own state across events: alpha, ratio, and whether the dark icon
        // set is currently loaded.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
        int alpha = 0;
        float ratio = 0f;
        private boolean iconsDark;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // While the scroll offset is within the title bar's height, opacity follows it
                // linearly. With a 200 px bar, a scrollY of 100 gives ratio 0.5 and alpha 127.
                if (scrollY <= titleBar.getHeight()) {
                    //透明度
                    ratio = (float) scrollY / titleBar.getHeight();
                    alpha = (int) (ratio * 255);
                    Log.e("al=","="+alpha);
                    //更改标题栏背景色
                    int color = Color.argb(alpha, 255, 255, 255);
                    titleBar.setBackgroundColor(color);
                    //切换icon
                    if (ratio < 0.5 ) {
                        // Below the halfway point, the light icons are used and fade out as ratio
                        // rises (opacity 1 - ratio). The iconsDark flag makes the images reload
                        // only when the set actually changes.
                        if (iconsDark == true) {
                            messageIcon.setImageResource(2131690098);
                            robotIcon.setImageResource(2131690156);
                            backIcon.setImageResource(2131690007);
                            iconsDark = false;
                        }
                        robotIcon.setAlpha(1-ratio);
                        backIcon.setAlpha(1-ratio);
                        messageIcon.setAlpha(1-ratio);
                    } else if (ratio >= 0.5) {
                        // From halfway on, the dark icons are swapped in and fade back in with
                        // opacity equal to ratio, so the swap happens when both sets are near half
                        // opacity.
                        if (iconsDark == false) {

                            messageIcon.setImageResource(2131690099);
                            robotIcon.setImageResource(2131690157);
                            backIcon.setImageResource(2131690008);
                            iconsDark = true;
                        }

                            robotIcon.setAlpha(ratio);
                            backIcon.setAlpha(ratio);
                            messageIcon.setAlpha(ratio);

                    }
                } else if (alpha < 255) {
                    // Past the bar's height, the bar and icons are snapped to fully opaque. The
                    // alpha < 255 guard makes this run once, until scrolling back up lowers alpha
                    // again.
                    Log.e("执行次数","="+ ++alpha);
                    alpha = 255;
                    ratio = 1f;
                    if (iconsDark == false) {
                        messageIcon.setImageResource(2131690099);
                        robotIcon.setImageResource(2131690157);
                        backIcon.setImageResource(2131690008);
                        iconsDark = true;
                    }
                    robotIcon.setAlpha(ratio);
                    backIcon.setAlpha(ratio);
                    messageIcon.setAlpha(ratio);
                    int color = Color.argb(alpha, 255, 255, 255);
                    titleBar.setBackgroundColor(color);
                }
            }
        });

    }


}
