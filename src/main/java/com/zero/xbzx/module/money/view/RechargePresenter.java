/*
 * Drives the student recharge screen in two modes chosen by activityMode. The plain mode has a
 * white title bar and a two-column grid of PayConfig packages. The activity mode has a transparent
 * title bar tinted on scroll, a list of type 2 packages, rule lines, a marquee and an invite
 * progress bar. initViews finds the views and builds both adapters, and refreshView rebuilds the
 * content area for the current mode; updateVipStatus needs refreshView first, because it reads
 * discountText, which refreshView looks up. loadPayConfigs splits out type 2 configs and keeps the
 * largest as selectedConfig, and each bonus figure is that amount (or defaultAmount) times a
 * tierRatios entry, which updateTiers maps onto an invite count.
 */
package com.zero.xbzx.module.money.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.api.pay.model.PayConfig;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.money.RechargeActivitySetAdapter;
import com.zero.xbzx.module.money.presenter.StudentRechargeActivity;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.ui.rollview.MarqueeTextView;
import com.zero.xbzx.widget.cardview.XLinearLayoutManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class RechargePresenter extends ActivityPresenter<StudentRechargeActivity> {
    private NestedScrollView scrollView;
    private TextView inviteTip;
    private TextView inviteHint;
    private RecyclerView amountList;
    private ViewGroup rulesPanel;
    private TextView rulesText;
    private MarqueeTextView marqueeView;
    private TextView totalAmount;
    private TextView tierTwoLabel;
    private TextView buyButton;
    private TextView tierTwoBonus;
    private TextView tierThreeLabel;
    private TextView tierThreeBonus;
    private TextView tierFourLabel;
    private TextView tierFourBonus;
    private TextView tierFourAmount;
    private ViewGroup tierThreeContainer;
    private ViewGroup tierTwoContainer;
    private ViewGroup tierFourContainer;
    private ViewGroup headerContainer;
    private TextView balanceText;
    private TextView expireText;
    private ImageView expireIcon;
    private ViewGroup contentContainer;
    private View headerBackdrop;
    private View headerBar;
    private View headerDivider;
    private View progressFill;
    private View progressTrack;
    private ImageView backIcon;
    private TextView headerTitle;
    private View titleLabel;
    private TextView distributeLabel;
    private TextView manageLabel;
    private PayConfigAdapter giftAdapter;
    private RechargeActivitySetAdapter amountAdapter;
    private LinearLayout activityList;
    private TextView tierOneLabel;
    private ViewGroup tierOneContainer;
    private TextView discountText;
    /**
     * Largest type 2 config from loadPayConfigs and the base of every bonus figure; it differs
     * from the grid's selection returned by getSelectedConfig.
     */
    public PayConfig selectedConfig;
    /**
     * Picks which layout refreshView inflates and gates the scroll tint, the activity rules and
     * updateTiers.
     */
    public boolean activityMode;
    private boolean inviteTipShown;
    /**
     * 没有活动套餐时使用的默认金额
     */
    private int defaultAmount = 58800;

    /**
     * Last invite count passed to updateTiers.
     */
    private int selectedTier;

    /**
     * Bonus ratios: index 0 is the direct-recharge bonus and 1 to 4 match the invite steps 3, 5,
     * 10 and 20. With 58800 they give 2940, 5880, 14700, 23520 and 58800 after the int cast.
     */
    private float[] tierRatios = new float[]{0.05f, 0.1f, 0.25f, 0.4f, 1};
    private ImageView vipBadge;
    /**
     * Type 2 configs sorted by amount, largest first; set only by setPayConfigs and read by
     * showMarquee.
     */
    public List<PayConfig> payConfigs;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_recharge;
    }

    /**
     * Stretches the header to the bottom of amountList plus 10dp, e.g. top 300 and height 600 give
     * 900 + 10dp. It reads measured sizes, so it is only called from a post after the list gets
     * data.
     */
    private void adjustHeaderHeight() {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = amountList.getHeight() + (amountList.getTop() + ScreenUtils.dpToPxAppContext(10));
        headerContainer.setLayoutParams(params);
    }

    /**
     * Pushes the included header down by the title bar's height so content starts below the
     * transparent bar, and pads distributeLabel on the right by half of manageLabel's width. Both
     * need measured sizes, so refreshView posts this.
     */
    private void applyHeaderPadding() {
        findView(R.id.include_header).setPadding(0, headerBar.getHeight(), 0, 0);
        distributeLabel.setPadding(0, 0, manageLabel.getWidth() / 2, distributeLabel.getPaddingBottom());
    }

    /**
     * Same right padding as in applyHeaderPadding, used in plain mode where the header offset
     * comes from a fixed top padding instead.
     */
    private void applyTitlePadding() {
        distributeLabel.setPadding(0, 0, manageLabel.getWidth() / 2, distributeLabel.getPaddingBottom());
    }


    /**
     * Must run before any other method here, since they all use the views and adapters set up
     * below.
     */
    public void initViews() {
        headerBar = findView(R.id.rl_title);
        headerBackdrop = findView(R.id.header_background);
        // The backdrop behind the status bar is sized to its height, so the title bar sits just
        // under it.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams layoutParams = headerBackdrop.getLayoutParams();
        layoutParams.height = statusBarHeight;
        headerBackdrop.setLayoutParams(layoutParams);
        backIcon = findView(R.id.btn_pg_back);
        headerTitle = findView(R.id.tv_title);
        titleLabel = findView(R.id.tv_title_rule);
        distributeLabel = findView(R.id.tv_rule);
        distributeLabel.setText("个人分销");
        manageLabel = findView(R.id.recharge_manage);
        headerDivider = findView(R.id.line_title);
        balanceText = findView(R.id.xuedou_accout);
        expireIcon = findView(R.id.expire_icon);
        expireText = findView(R.id.expire_text);
        vipBadge = findView(R.id.tv_vip_level);
        LinearLayout activityRulesList = findView(R.id.activity_rules_list);
        rulesPanel = findView(R.id.gift_rules_container);
        rulesText = findView(R.id.tv_rules);
        marqueeView = findView(R.id.gv_arc_networkImage);
        marqueeView.setItemWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        tierOneContainer = findView(R.id.fl_progress_first);
        tierOneLabel = findView(R.id.tv_give1);
        tierTwoLabel = findView(R.id.tv_give2);
        tierTwoBonus = findView(R.id.tv_fxb2);
        tierThreeLabel = findView(R.id.tv_give3);
        tierThreeBonus = findView(R.id.tv_fxb3);
        tierTwoContainer = findView(R.id.fl_progress_one);
        tierThreeContainer = findView(R.id.fl_progress_two);
        tierFourLabel = findView(R.id.tv_give4);
        tierFourBonus = findView(R.id.tv_fxb4);
        tierFourContainer = findView(R.id.fl_progress_there);
        tierFourAmount = findView(R.id.tv_fxb5);
        totalAmount = findView(R.id.tv_scratch);
        inviteHint = findView(R.id.invite_hint);
        inviteTip = findView(R.id.invite_tip);
        progressFill = findView(R.id.invite_progress);
        progressTrack = findView(R.id.invite_progress_background);
        buyButton = findView(R.id.tv_buy);
        scrollView = findView(R.id.scrollView);
        headerContainer = findView(R.id.include_recharge_activity);
        contentContainer = findView(R.id.fragment_container);
        activityList = findView(R.id.rules_list);

        amountAdapter = new RechargeActivitySetAdapter(activity.getApplicationContext());
        amountAdapter.setListener(new RechargeActivitySetAdapter.OnPackageClickListener() {
            @Override
            public void onPayClick(PayConfig payConfig) {
                if (payConfig != null && activity != null) {
                    activity.showRechargeConfirmDialog(payConfig);
                }
                StatEventReporter.reportEvent(84);
            }

            @Override
            public void onGiveClick(PayConfig payConfig) {
                if (activity != null) {
                    activity.showShareDialog();
                }
                StatEventReporter.reportEvent(85);
            }
        });
        // The activity-mode package list gets its adapter here once; setPayConfigs later only
        // swaps its data.
        amountList = findView(R.id.gift_package_recycler);
        amountList.setLayoutManager(new XLinearLayoutManager(activity.getApplicationContext()));
        amountList.setAdapter(amountAdapter);

        // 活动模式下标题栏背景随滚动渐变
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Kept across scroll events so that once past the header the full colour is applied a
            // single time instead of on every event.
            int lastAlpha = 0;

            float ratio = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (activityMode) {
                    // Fade distance is the title bar plus the status bar backdrop. With a total of
                    // 200 and scrollY 100, ratio is 0.5 and alpha 127, so the bar turns half
                    // opaque.
                    int total = headerBar.getHeight() + headerBackdrop.getHeight();
                    if (scrollY <= total) {
                        ratio = (float) scrollY / (total);
                        lastAlpha = (int) (ratio * 255);
                        Log.e("al=", "=" + lastAlpha);
                        int color = Color.argb(lastAlpha, 31, 50, 146);
                        headerBar.setBackgroundColor(color);

                        headerBackdrop.setBackgroundColor(color);
                    }
                    else {
                        // Beyond the fade distance lastAlpha ends at 255, so later events skip
                        // this block until scrolling back inside the range.
                        if (lastAlpha < 255) {
                            Log.e("执行次数", "=" + ++lastAlpha);
                            lastAlpha = 255;
                            int color = Color.argb(255, 31, 50, 146);
                            headerBar.setBackgroundColor(color);
                            headerBackdrop.setBackgroundColor(color);
                        }
                    }
                }
            }
        });

        // Created before refreshView, which attaches it to the grid it inflates.
        giftAdapter = new PayConfigAdapter();

        // In activity mode the content is not built here, so refreshView has to be called once
        // activityMode is set.
        if (!activityMode) {
            refreshView();
        }
    }

    public void clearSelection() {
        // This local shadows the field of the same name and comes from the grid adapter, so the
        // field stays unchanged.
        PayConfig selectedConfig = giftAdapter.getSelectedConfig();
        if (selectedConfig != null) {
            selectedConfig.isSelected = false;
            giftAdapter.notifyDataSetChanged();
        }
    }

    public AccountInfo accountInfo;

    /**
     * Compares the old balance before replacing it: the first account, or a larger balance than
     * the stored one, calls handleRechargeResult; an equal or smaller balance does not.
     */
    public void showAccount(AccountInfo account) {
        if (accountInfo == null || accountInfo.getAmount() < account.getAmount()) {
            activity.handleRechargeResult();
        }
        this.accountInfo = account;
        balanceText.setText(MoneyFormat.formatCent(account.getAmount()));
        // The expiry string is parsed as year-month-day with a 24-hour time and shown with only
        // the date, in Chinese year, month and day form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            if (!TextUtils.isEmpty(account.getExpireTime())) {
                expireIcon.setVisibility(View.VISIBLE);
                expireText.setText("学豆有效期至" + dateFormat1.format(dateFormat.parse(account.getExpireTime())) + "，续充可延长");
            }
            else {
                expireIcon.setVisibility(View.GONE);
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
            expireIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the content area from scratch each call: destroy and removeAllViews clear the old
     * state, then the layout for the current mode is inflated and its grid rewired.
     */
    public void refreshView() {
        destroy();
        contentContainer.removeAllViews();
        if (activityMode) {
            if (activity != null) {
                activity.setStatusBarStyle(false, 0);
            }
            headerBar.setBackgroundColor(Color.TRANSPARENT);
            headerBackdrop.setBackgroundColor(Color.TRANSPARENT);
            backIcon.setColorFilter(Color.WHITE);
            headerTitle.setTextColor(Color.WHITE);
            manageLabel.setTextColor(Color.WHITE);
            distributeLabel.setTextColor(Color.WHITE);
            headerDivider.setVisibility(View.GONE);
            manageLabel.setText("活动详细介绍");
            headerTitle.setText("充值福利");

            // Posted because the title bar has no height until it is laid out.
            headerBar.post(() -> applyHeaderPadding());
            findView(R.id.layout_content).setPadding(0, 0, 0, 0);
            rulesText.setVisibility(View.VISIBLE);
            rulesPanel.setVisibility(View.VISIBLE);
            contentContainer.addView(View.inflate(contentContainer.getContext(), R.layout.layout_recharge_activity, null));
            ((TextView) contentContainer.findViewById(R.id.tv_address)).setText(ConfigStore.getConfig().sundry.offcialWX);

            // inviteTipShown limits this event to one report per presenter, however often the view
            // is rebuilt.
            if (!inviteTipShown) {
                StatEventReporter.reportEvent(82);
                inviteTipShown = true;
            }
        }
        else {
            if (activity != null) {
                activity.setStatusBarStyle(true, 0);
            }
            // Plain mode offsets the content by a fixed 80dp instead of the measured title bar
            // height.
            findView(R.id.layout_content).setPadding(0, ScreenUtils.dpToPxAppContext(80), 0, 0);
            headerDivider.setVisibility(View.VISIBLE);
            backIcon.setColorFilter(Color.BLACK);
            headerTitle.setTextColor(Color.BLACK);
            manageLabel.setTextColor(Color.BLACK);
            distributeLabel.setTextColor(Color.BLACK);

            headerTitle.setText("充值中心");
            manageLabel.setText("充值管理");
            distributeLabel.post(() -> applyTitlePadding());

            headerBar.setBackgroundColor(Color.WHITE);
            headerBackdrop.setBackgroundColor(Color.WHITE);

            rulesPanel.setVisibility(View.GONE);
            rulesText.setVisibility(View.GONE);

            contentContainer.addView(View.inflate(contentContainer.getContext(), R.layout.layout_recharge_next, null));
            ((TextView) contentContainer.findViewById(R.id.tv_address)).setText(ConfigStore.getConfig().sundry.offcialWX);
        }

        // These are looked up after inflation; discountText is read later by updateVipStatus, so
        // that method needs this one to have run.
        RecyclerView giftList = (RecyclerView) findView(R.id.recharge_recyclerview);
        discountText = (TextView) findView(R.id.discount);
        giftList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        giftList.setHasFixedSize(true);
        giftList.setAdapter(giftAdapter);

        // Called last, once the new content is in place.
        if (activity != null) {
            activity.bindClickListeners();
        }
    }

    /**
     * Does nothing without an activity or with a null or empty list. Otherwise it marks the first
     * config selected, moves every type 2 config out of configs into a separate list, and hands
     * the rest to the grid.
     */
    public void loadPayConfigs(List<PayConfig> configs) {
        if (activity == null) {
            return;
        }
        if (configs != null && configs.size() > 0) {
            PayConfig selectedConfig0 = configs.get(0);
            // The mark is set before type 2 entries are removed, so if the first entry is type 2
            // it moves to the activity list still marked.
            selectedConfig0.isSelected = true;
            // 活动套餐（type 为 2）单独取出，并记下金额最大的一个
            List<PayConfig> payConfigBases = new ArrayList<>();
            for (Iterator<PayConfig> iterator = configs.iterator(); iterator.hasNext(); ) {
                PayConfig payConfig = iterator.next();
                if (payConfig.getType() == 2) {
                    // selectedConfig is only replaced by a larger type 2 amount and never cleared
                    // here, so across calls it holds the largest one seen.
                    if (selectedConfig == null) {
                        selectedConfig = payConfig;
                    }
                    else if (payConfig.getActualAmount() > selectedConfig.getActualAmount()) {
                        selectedConfig = payConfig;
                    }
                    // The iterator's own remove is used, as removing through the list during the
                    // loop would throw ConcurrentModificationException.
                    iterator.remove();
                    payConfigBases.add(payConfig);
                }
            }
            if (activity != null && activityMode) {
                // Falls back to defaultAmount when no type 2 config exists; every rule figure
                // below is this amount times a ratio.
                int amount = selectedConfig == null ? defaultAmount : selectedConfig.getActualAmount();

                activityList.removeAllViews();

                List<String> rules = new ArrayList<>();
                StringBuilder ruleOne = new StringBuilder("充学豆送学豆，仅限");
                StringBuilder ruleThree = new StringBuilder("邀请3人注册最高送");
                // Joins the type 2 amounts with a Chinese enumeration comma, in their original
                // list order, since sorting happens later.
                for (int i = 0; i < payConfigBases.size(); i++) {
                    ruleOne.append(MoneyFormat.formatCent(payConfigBases.get(i).getActualAmount()));
                    if (i < payConfigBases.size() - 1) {
                        ruleOne.append("、");
                    }
                }
                ruleOne.append("元套餐");
                rules.add(ruleOne.toString());
                rules.add("直接充值，最高送" + MoneyFormat.formatCent((int) (amount * tierRatios[0])) + "学豆");
                // Starts at index 1 because index 0 is the direct-recharge rule; index 1 needs no
                // prefix since the opening text already names 3 invites. With 58800 this yields
                // 5880, 14700, 23520 and 58800.
                for (int i = 1; i < tierRatios.length; i++) {
                    switch (i) {
                        case 2:
                            ruleThree.append("；邀请5人最高送");
                            break;
                        case 3:
                            ruleThree.append("；邀请10人最高送");
                            break;
                        case 4:
                            ruleThree.append("；邀请20人最高送");
                            break;
                    }
                    ruleThree.append(MoneyFormat.formatCent((int) (amount * tierRatios[i])));
                }
                rules.add(ruleThree.toString());
                rules.add("活动结束时间：2021年3月16日24时");
                // Each rule becomes a row numbered from 1 in the rules list.
                for (int i = 0; i < rules.size(); i++) {
                    View ruleView = View.inflate(activity, R.layout.item_display_popup_rules, null);
                    TextView tipView = ruleView.findViewById(R.id.display_popup_rules);
                    TextView contentView = ruleView.findViewById(R.id.tv_content);
                    tipView.setText((i + 1) + "、");
                    contentView.setText(rules.get(i));
                    activityList.addView(ruleView);
                }

                // Sorts largest amount first for the package list, after the rule text was built
                // from the unsorted order.
                Collections.sort(payConfigBases, (o1, o2) -> Integer.compare(o2.getActualAmount(), o1.getActualAmount()));
                setPayConfigs(payConfigBases);
            }
            giftAdapter.setDataList(configs);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setPayConfigs(List<PayConfig> configs) {
        this.payConfigs = configs;
        if (configs != null && configs.size() > 0) {
            amountAdapter.setDataList(configs);
            amountList.post(() -> {
                adjustHeaderHeight();
            });
        }
    }

    /**
     * Builds the marquee lines: 50 random bonus messages, then the friend notices and the two
     * fixed lines, each inserted at a random position. With no packages and no notices only the
     * two fixed lines remain.
     */
    public void showMarquee(List<String> notices) {
        // The literal "588" is used only when no type 2 config was loaded.
        String more = selectedConfig == null ? "588" : MoneyFormat.formatCent(selectedConfig.getActualAmount());
        List<String> messages = new ArrayList<>();

        findView(R.id.layout_arc).setVisibility(View.VISIBLE);
        String[] withFriends = new String[]{
                "助学金大放送，金额你来定！",
                "多邀多得，最高可得" + more + "学豆",
        };
        Random random = new Random();

        // 生成随机的获赠消息，再把好友注册消息和固定文案随机插入其中
        if (payConfigs != null && !payConfigs.isEmpty()) {
            // Five slots per package, filled by the five tierRatios, so k * 5 + i covers every
            // index once; with 2 packages the array holds 10 amounts.
            String[] arr = new String[payConfigs.size() * 5];
            for (int k = 0; k < payConfigs.size(); k++) {
                for (int i = 0; i < tierRatios.length; i++) {
                    arr[k * 5 + i] = MoneyFormat.formatCent((int) (payConfigs.get(k).getActualAmount() * tierRatios[i])) + "学豆";
                }
            }
            for (int i = 0; i < 50; i++) {
                int r = random.nextInt(100);
                // Single-digit numbers get a leading 0 so each masked user ends in two digits,
                // e.g. 7 becomes 07.
                if (r < 10) {
                    messages.add("用户****0" + r + "获赠了" + arr[random.nextInt(arr.length)]);
                }
                else {
                    messages.add("用户****" + r + "获赠了" + arr[random.nextInt(arr.length)]);
                }
            }
        }
        if (notices != null && !notices.isEmpty()) {
            for (int i = 0; i < notices.size(); i++) {
                String s = notices.get(i);
                // Keeps the last four characters of each entry; shorter or null entries are used
                // as they are. The caller's list is overwritten in place.
                if (s != null && s.length() > 4) {
                    s = s.substring(s.length() - 4);
                }
                notices.set(i, "手机尾号" + s + "的好友注册成功!");
            }
            for (String notice : notices) {
                // The bound is size + 1, so a line can also land at the end.
                messages.add(random.nextInt(messages.size() + 1), notice);
            }
        }
        for (int i = 0; i < withFriends.length; i++) {
            String s = withFriends[i];
            messages.add(random.nextInt(messages.size() + 1), s);
        }
        marqueeView.setTextArraysAndClickListener(messages.toArray(new String[0]), view -> {
        });
    }

    /**
     * Ignored outside activity mode. The tier is the invite count shown in the tip; it picks which
     * bonus steps are visible, then sets the tip, the hint, the progress bar and the buy action
     * for that count.
     */
    public void updateTiers(int tier) {
        if (!activityMode) {
            return;
        }
        selectedTier = tier;
        // Every figure scales from the largest type 2 amount, or defaultAmount when none was
        // loaded.
        int selectedTotal = selectedConfig == null ? defaultAmount : selectedConfig.getActualAmount();
        tierOneLabel.setText(MoneyFormat.formatCent((int) (selectedTotal * tierRatios[0])) + "学豆");
        String give2 = MoneyFormat.formatCent((int) (selectedTotal * tierRatios[1]));
        tierTwoBonus.setText(give2);
        tierTwoLabel.setText(give2 + "学豆");
        String give5 = MoneyFormat.formatCent(selectedTotal);
        totalAmount.setText(give5);
        tierFourAmount.setText(give5 + "学豆");

        // Visibility is set in three bands: below 3, 3 to 4, and 5 or more. Counts of 10 and 20
        // change only the tip, hint, progress and buy action.
        if (tier < 3) {
            tierOneContainer.setVisibility(View.VISIBLE);
            tierTwoLabel.setVisibility(View.VISIBLE);
            tierTwoContainer.setVisibility(View.GONE);
            tierThreeLabel.setVisibility(View.GONE);
            tierThreeContainer.setVisibility(View.GONE);
            tierFourLabel.setVisibility(View.GONE);
            tierFourContainer.setVisibility(View.VISIBLE);
            tierFourAmount.setVisibility(View.VISIBLE);
        }
        else if (tier < 5) {
            tierOneContainer.setVisibility(View.VISIBLE);
            tierTwoLabel.setVisibility(View.VISIBLE);
            tierTwoContainer.setVisibility(View.VISIBLE);
            tierThreeLabel.setVisibility(View.VISIBLE);
            String give3 = MoneyFormat.formatCent((int) (selectedTotal * tierRatios[2]));
            tierThreeBonus.setText(give3);
            tierThreeLabel.setText(give3 + "学豆");
            tierThreeContainer.setVisibility(View.GONE);
            tierFourLabel.setVisibility(View.GONE);
            tierFourContainer.setVisibility(View.VISIBLE);
            tierFourAmount.setVisibility(View.VISIBLE);
        }
        else {
            String give3 = MoneyFormat.formatCent((int) (selectedTotal * tierRatios[2]));
            tierThreeBonus.setText(give3);
            tierThreeLabel.setText(give3 + "学豆");
            String give4 = MoneyFormat.formatCent((int) (selectedTotal * tierRatios[3]));
            tierFourBonus.setText(give4);
            tierFourLabel.setText(give4 + "学豆");
            tierOneContainer.setVisibility(View.VISIBLE);
            tierTwoLabel.setVisibility(View.VISIBLE);
            tierTwoContainer.setVisibility(View.VISIBLE);
            tierThreeLabel.setVisibility(View.VISIBLE);
            tierThreeContainer.setVisibility(View.VISIBLE);
            tierFourLabel.setVisibility(View.VISIBLE);
            tierFourContainer.setVisibility(View.VISIBLE);
            tierFourAmount.setVisibility(View.VISIBLE);
        }
        showInviteBonus(tier);
        postProgressUpdate(tier);
        updateInviteHint(tier);
        // The button text changes only at 20 or more and is not reset here when the count is
        // lower.
        if (tier >= 20) {
            buyButton.setText("买一赠一，立即充值");
        }
        // The listener captures this tier, so a later updateTiers call replaces it with the new
        // count.
        buyButton.setOnClickListener(v -> onPayClick(tier, v));
    }

    private void onPayClick(int tier, View view) {
        // A tap that isFastClick flags as too soon is dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (activity != null) {
            // A count of 20 or more with a type 2 config opens the recharge dialog for it;
            // anything else opens the share dialog.
            if (tier >= 20 && selectedConfig != null) {
                activity.showRechargeConfirmDialog(selectedConfig);
                StatEventReporter.reportEvent(99);
            }
            else {
                activity.showShareDialog();
                StatEventReporter.reportEvent(83);
            }
        }
    }

    public void showTitleViews() {
        findView(R.id.tv_title_rule).setVisibility(View.VISIBLE);
        findView(R.id.tv_rule).setVisibility(View.VISIBLE);
    }

    // 按邀请人数计算进度条宽度，并点亮已达到的档位
    private void updateProgressWidth(int tier) {
        ViewGroup.LayoutParams params = progressFill.getLayoutParams();
        if (tier < 3) {
            // Integer division happens before the multiply: a first-step centre at 250 gives 83
            // per invite, so 2 invites give 166. If that is narrower than the hint past the bar's
            // left, the hint width plus 2dp is used instead.
            int width = (tierOneContainer.getLeft() + (tierOneContainer.getWidth() / 2)) / 3 * tier;
            params.width = width < inviteHint.getWidth() - progressFill.getLeft() ? inviteHint.getWidth() - progressFill.getLeft() + ScreenUtils.dpToPxAppContext(2) : width;
        }
        else if (tier < 5) {
            params.width = (tierTwoContainer.getLeft() + (tierTwoContainer.getWidth() / 2)) / 5 * tier;
            tierOneContainer.setBackgroundResource(R.mipmap.bg_rcv_list_pkg);
        }
        else if (tier < 10) {
            int average = (tierThreeContainer.getLeft() + (tierThreeContainer.getWidth() / 2) - tierTwoContainer.getLeft() - (tierTwoContainer.getWidth() / 2)) / 5;
            // Counts 5 to 9 start at the second step's centre and add one fifth of the gap to the
            // third step per invite beyond 5; a gap of 200 and 7 invites add 80.
            params.width =  tierTwoContainer.getLeft() + (tierTwoContainer.getWidth() / 2) + (tier + 5 - 10) * average;
            tierOneContainer.setBackgroundResource(R.mipmap.bg_rcv_list_pkg);
            tierTwoContainer.setBackgroundResource(R.mipmap.bg_rcv_list_pkg);
        }
        else if (tier < 20) {
            int average = (tierFourContainer.getLeft() + (tierFourContainer.getWidth() / 2) - tierThreeContainer.getLeft() - (tierThreeContainer.getWidth() / 2)) / 10;
            // Counts 10 to 19 start at the third step's centre and add one tenth of the gap to the
            // fourth step per invite beyond 10.
            params.width =  tierThreeContainer.getLeft() + (tierThreeContainer.getWidth() / 2) + (tier + 10 - 20) * average;
            tierOneContainer.setBackgroundResource(R.mipmap.bg_rcv_list_pkg);
            tierTwoContainer.setBackgroundResource(R.mipmap.bg_rcv_list_pkg);
            tierThreeContainer.setBackgroundResource(R.mipmap.bg_rcv_list_pkg);
        }
        else{
            // At 20 or more the fill matches the full track and every step is lit.
            params.width = progressTrack.getWidth();
            tierOneContainer.setBackgroundResource(R.mipmap.bg_rcv_list_pkg);
            tierTwoContainer.setBackgroundResource(R.mipmap.bg_rcv_list_pkg);
            tierThreeContainer.setBackgroundResource(R.mipmap.bg_rcv_list_pkg);
            tierFourContainer.setBackgroundResource(R.mipmap.bg_rcv_list_pkg);
        }
        progressFill.setLayoutParams(params);
    }

    /**
     * Shows the bonus for the band the count falls in: below 3 uses ratio 0, 3 to 4 ratio 1, 5 to
     * 9 ratio 2, 10 to 19 ratio 3, 20 and up ratio 4. For 7 invites with 58800 it shows 14700.
     */
    private void showInviteBonus(int tier) {
        String bonus;
        int total = selectedConfig == null ? defaultAmount : selectedConfig.getActualAmount();
        if (tier < 3) {
            bonus = MoneyFormat.formatCent((int) (total * tierRatios[0]));
        }
        else if (tier < 5) {
            bonus = MoneyFormat.formatCent((int) (total * tierRatios[1]));
        }
        else if (tier < 10) {
            bonus = MoneyFormat.formatCent((int) (total * tierRatios[2]));
        }
        else if (tier < 20) {
            bonus = MoneyFormat.formatCent((int) (total * tierRatios[3]));
        }
        else {
            bonus = MoneyFormat.formatCent((int) (total * tierRatios[4]));
        }
        String tip = "已邀请" + tier + "人注册，充值最高送" + bonus + "学豆";
        // Passes 20dp with the count text and the bonus text as the parts given that size.
        SpanUtils.sizeSpans(inviteTip, tip, ScreenUtils.dpToPxAppContext(20), tier + "人", bonus);
    }

    public void showExpireIcon() {
        expireText.setVisibility(View.VISIBLE);
    }

    public void updateVipStatus() {
        VipUser vipUser = UserPrefs.getVipUser();
        // VIP holds only while a stored VIP user exists and AlarmHelper's elapsed time is below
        // its expire time.
        boolean isSuper = vipUser != null && AlarmHelper.instance.getElapsedTime() < vipUser.getExpireTime();
        if (!isSuper) {
            vipBadge.setVisibility(View.VISIBLE);
            discountText.setVisibility(View.GONE);
        }
        else {
            vipBadge.setVisibility(View.GONE);
            // The discount line is hidden when the discount is zero or less, but its text is still
            // set.
            discountText.setVisibility(vipUser.getDiscount() <= 0 ? View.GONE : View.VISIBLE);
            discountText.setText("您是超级学霸VIP，充值学豆享受" + vipUser.getDiscount() + "折优惠");
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateInviteHint(int tier) {
        String hint;
        int total = selectedConfig == null ? defaultAmount : selectedConfig.getActualAmount();
        if (tier < 3) {
            hint = "再邀" + (3 - tier) + "人最高送" + MoneyFormat.formatCent((int) (total * tierRatios[1])) + "学豆";
        }
        else if (tier < 5) {
            hint = "再邀" + (5 - tier) + "人最高送" + MoneyFormat.formatCent((int) (total * tierRatios[2])) + "学豆";
        }
        else if (tier < 10) {
            hint = "再邀" + (10 - tier) + "人最高送" + MoneyFormat.formatCent((int) (total * tierRatios[3])) + "学豆";
        }
        else if (tier < 20) {
            hint = "再邀" + (20 - tier) + "人最高送" + MoneyFormat.formatCent(total) + "学豆";
        }
        else {
            hint = "买一赠一，立即充值";
        }
        inviteHint.setText(hint);
    }

    private void postProgressUpdate(int tier) {
        // Posted so updateProgressWidth runs after layout, when the containers have widths.
        inviteHint.post(() -> updateProgressWidth(tier));
    }

    public int getSelectedTier() {
        return selectedTier;
    }

    /**
     * Returns the grid adapter's selection, not the selectedConfig field.
     */
    public PayConfig getSelectedConfig() {
        return giftAdapter.getSelectedConfig();
    }
}
