/*
 * Drives the super-VIP home screen. bindViews looks up the layout's widgets, builds three lists
 * (privilege rows, a horizontal row of teacher cards and gift cards), and hooks the scroll and
 * click handlers; bindGoodsInfo later fills those lists and the price and status texts from a
 * GoodsInfo. Clicking a teacher card opens a RechargeDialog for a current VIP, meaning a stored
 * VipUser whose expire time is later than AlarmHelper's elapsed time, and otherwise opens a dialog
 * that leads to the activity's VIP pay dialog. bindViews must run before bindGoodsInfo or
 * scrollToTeachersIfNeeded, because both use the fields it sets.
 */
package com.zero.xbzx.module.vipuser.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.pay.model.GiftGoods;
import com.zero.xbzx.api.pay.model.GoodsInfo;
import com.zero.xbzx.api.pay.model.TeacherGoods;
import com.zero.xbzx.api.pay.model.VipInfo;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.money.adapter.GiftCardListAdapter;
import com.zero.xbzx.module.money.presenter.RechargeDialog;
import com.zero.xbzx.module.money.presenter.StudentCardBagListActivity;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.module.vip.model.PrivilegeItem;
import com.zero.xbzx.module.vipuser.adapter.CheckTeacherCardAdapter;
import com.zero.xbzx.module.vipuser.adapter.PrivilegeAdapter;
import com.zero.xbzx.module.vipuser.presenter.HelpStudyCardInfoActivity;
import com.zero.xbzx.module.vipuser.presenter.SuperVipHomeActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.RecycleViewDivider;
import com.zero.xbzx.widget.StyledDialog;
import com.zero.xbzx.widget.cardview.XLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SuperVipHomeView extends ActivityPresenter<SuperVipHomeActivity> {

    private ImageView vipIcon;
    private TextView statusText;
    private LinearLayout priceLayout;
    private TextView priceText;
    private TextView tipText;
    private TextView bottomText;
    private RecyclerView privilegeList;
    private PrivilegeAdapter privilegeAdapter;
    private RecyclerView teacherCardList;
    private CheckTeacherCardAdapter teacherCardAdapter;
    /**
     * Both are written only when scrolling stops. Once titleAlpha reaches 255, later stops past
     * the header leave the title alone until a stop inside the header lowers it again.
     */
    private int titleAlpha;
    private float scrollFraction;
    /**
     * Set to 2 when a gift card is clicked and to 3 when a teacher card opens the recharge dialog.
     * It is left unchanged when the buy-VIP dialog is shown instead.
     */
    public int purchaseType;
    public boolean isRefresh;
    /**
     * Latest vertical offset of scrollView in pixels. onScrollChanged writes it, and the
     * scroll-stop handler reads it.
     */
    private int scrollY;
    private ObservableScrollView scrollView;
    private RelativeLayout titleLayout;
    private RelativeLayout headerLayout;
    private ImageView badgeImage;
    private TextView firstPriceText;
    private TextView firstPriceTextAlt;
    private TextView discountText;
    private RelativeLayout vipPriceLayout;
    private TextView priceTextAlt;
    private ImageView arrowImage;
    /**
     * Last teacher card clicked, stored even when the user is not a VIP; null until the first
     * click.
     */
    private TeacherGoods selectedGoods;
    private GiftCardListAdapter giftCardAdapter;
    /**
     * Null until bindGoodsInfo stores the VipInfo of the goods it binds.
     */
    private VipInfo vipInfo;

    /**
     * Multiplies by the display density and adds 0.5 so the int cast rounds to nearest rather than
     * truncating. For example, 18 dp at density 2.75 gives 49.5 + 0.5, which becomes 50 px.
     */
    private int dpToPx(float dp) {
        Resources resources = getContext().getResources();
        float scale = resources.getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public TeacherGoods getSelectedGoods() {
        return selectedGoods;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_super_vip_home;
    }

    public VipInfo getVipInfo() {
        return this.vipInfo;
    }

    /**
     * Caches the widgets that later methods update and wires the adapters and listeners. The flag
     * is only stored in the public isRefresh field.
     */
    public void bindViews(boolean isRefresh) {
        this.isRefresh = isRefresh;
        vipIcon = (ImageView) findView(R.id.iv_super_vip_icon);
        TextView studentTextView = (TextView) findView(R.id.tv_student_name);
        statusText = (TextView) findView(R.id.tv_super_vip_status);
        IEmptyRecyclerView normalMsgView = (IEmptyRecyclerView) findView(R.id.normal_msg_view);
        TextView tvMore = (TextView) findView(R.id.tv_more);
        titleLayout = (RelativeLayout) findView(R.id.rl_title_tab);
        TextView remTipText = (TextView) findView(R.id.tv_super_vip_status_tips);
        headerLayout = (RelativeLayout) findView(R.id.rl_top_container);
        TextView expireTipTextView = (TextView) findView(R.id.tv_header_tips);
        badgeImage = (ImageView) findView(R.id.iv_super_vip_badge);
        priceText = (TextView) findView(R.id.tv_super_vip_price);
        vipPriceLayout = (RelativeLayout) findView(R.id.rl_super_vip_price);
        firstPriceText = (TextView) findView(R.id.tv_super_vip_first_price);
        arrowImage = (ImageView) findView(R.id.iv_first_price_arrow);
        TextView tvToTeacherCard = (TextView) findView(R.id.tv_to_teacher_card);
        TextView tvSelectedTeacherCard = (TextView) findView(R.id.tv_selected_teacher_card);
        TextView payedProgressTextView = (TextView) findView(R.id.payed_progress_view);
        tipText = (TextView) findView(R.id.tv_super_vip_rem_tip);
        firstPriceTextAlt =(TextView) findView(R.id.tv_super_vip_first_price_alternative);
        priceTextAlt = (TextView) findView(R.id.tv_super_vip_price_alternative);
        discountText = (TextView) findView(R.id.dynamic_tv_discount);
        priceLayout = (LinearLayout) findView(R.id.ll_super_vip_price);
        bottomText = (TextView) findView(R.id.tv_bottom_tips);
        scrollView = (ObservableScrollView) findView(R.id.scrollView);

        // Vertical privilege list using a 12 dp divider that is also drawn before the first row
        // and after the last.
        privilegeList = (RecyclerView) findView(R.id.privilege_list);
        privilegeList.setLayoutManager(new LinearLayoutManager(activity));
        RecycleViewDivider divider1 = new RecycleViewDivider(0,0,ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 12),0,0);
        divider1.setDrawFirst(true);
        divider1.setDrawLast(true);
        privilegeList.addItemDecoration(divider1);
        privilegeAdapter = new PrivilegeAdapter(activity.getApplicationContext());
        privilegeList.setAdapter(privilegeAdapter);

        ImageView privilegeHeaderView = (ImageView) findView(R.id.iv_super_vip_privilege_header);
        // Teacher cards scroll horizontally; divider2 differs from divider1 only in its first
        // argument, 1 instead of 0.
        teacherCardList = (RecyclerView) findView(R.id.lv_teacher_card_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        teacherCardList.setLayoutManager(layoutManager);
        RecycleViewDivider divider2 = new RecycleViewDivider(1,0,ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 12),0,0);
        divider2.setDrawFirst(true);
        divider2.setDrawLast(true);
        teacherCardList.addItemDecoration(divider2);
        teacherCardAdapter = new CheckTeacherCardAdapter(activity.getApplicationContext());
        teacherCardList.setAdapter(teacherCardAdapter);
        // The adapter reports the clicked TeacherGoods and its position, and both are forwarded
        // unchanged.
        teacherCardAdapter.setOnItemClickListener((teacherGoods, object) -> {
            onTeacherCardClick(teacherGoods,object);
        });
        studentTextView.setText(UserPrefs.getNickname());


        // The gift-card list uses an 18 dp divider and, unlike the other two lists, does not ask
        // for the first and last gaps.
        normalMsgView.setLayoutManager(new XLinearLayoutManager(AppContext.getInstance().getContext()));
        RecycleViewDivider divider3 = new RecycleViewDivider(0,0,ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 18.0f),0,0);
        normalMsgView.addItemDecoration(divider3);

        giftCardAdapter = new GiftCardListAdapter(getContext());
        // The listener type returns kotlin.Unit, so the handler is declared with Unit as its
        // return type for this method reference to fit.
        giftCardAdapter.setItemClickListener(this::onGiftGoodsClick);
        normalMsgView.setAdapter(giftCardAdapter);
        ImageView ivAvatar = (ImageView) findView(R.id.iv_super_vip_teacher_avatar);
        GlideLoader.loadCroppedUrlWithPlaceholder( UserPrefs.getAvatar(), ivAvatar, R.drawable.default_avatar_1);


        // The cast picks NestedScrollView's listener over View's same-named five-argument one,
        // which a bare lambda would leave ambiguous.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);

        });
        scrollView.setOnScrollStatusListener(new ObservableScrollView.ScrollStatusListener() {
            @Override
            public void onScrollStart() {

            }

            // Hides the title bar while within the privilege header, shows it once scrolled past
            @Override
            public void onScrollStop() {
                // For a 400 px header, a stop at scrollY 100 gives a fraction of 0.25 and an alpha
                // of 63, and the title stays hidden. A stop at 500 sets the alpha to 255 and shows
                // the title.
                int headerHeight = privilegeHeaderView.getHeight();
                if (scrollY <= headerHeight) {
                    scrollFraction = (float)scrollY / (float)headerHeight;
                    titleAlpha = (int)(scrollFraction * 255.0F);
                    titleLayout.setVisibility(View.INVISIBLE);
                } else if (titleAlpha < 255) {
                    titleAlpha = 255;
                    titleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reports stat event 47 and opens HelpStudyCardInfoActivity with the clicked goods under the
     * "gift_card_info" extra.
     */
    private Unit onGiftGoodsClick(GiftGoods goods, Integer position) {
        purchaseType = 2;
        StatEventReporter.reportEvent(47);
        Intent intent = new Intent(getContext(),HelpStudyCardInfoActivity.class);
        intent.putExtra("gift_card_info", goods);
        getContext().startActivity(intent);
        return null;
    }

    /**
     * Only records the offset; the title-bar work waits for the scroll-stop callback, which reads
     * this field.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (this.scrollY != scrollY) {
            this.scrollY = scrollY;
        }
    }

    /**
     * Records the card and reports stat event 46. It then applies the same VIP test as
     * bindGoodsInfo: a stored VipUser with an expire time later than AlarmHelper's elapsed time. A
     * missing or expired record shows the buy-VIP dialog instead.
     */
    private void onTeacherCardClick(TeacherGoods teacherGoods, int position) {
        selectedGoods = teacherGoods;
        StatEventReporter.reportEvent(46);
        VipUser vipUser = UserPrefs.getVipUser();
        boolean isVipUser = vipUser != null && AlarmHelper.instance.getElapsedTime() < vipUser.getExpireTime();
        if (isVipUser) {
            purchaseType = 3;
            // The card's id and price are turned into strings by concatenation. Order type 3
            // matches the purchaseType set just above.
            RechargeDialog dialog2 = new RechargeDialog(activity,teacherGoods.getId() + "", teacherGoods.getPrice() + "", "");
            dialog2.setOrderType(3);
            dialog2.show();
            // The listener is attached after show(); choosing the card bag opens
            // StudentCardBagListActivity, and cancelling does nothing here.
            dialog2.setPayListener(new RechargeDialog.PayListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOpenCardBag() {
                    activity.startActivity(
                            new Intent(activity,
                                    StudentCardBagListActivity.class));
                }
            });
        } else {
            showBuyVipDialog();
        }
    }

    /**
     * Posting delays the scroll until scrollView's queued layout work has run, so the target view
     * has a measured position.
     */
    public void scrollToTeachersIfNeeded(boolean shouldScroll) {
        if (shouldScroll)
            scrollView.post(() -> scrollToTeacherCards());
    }

    /**
     * Uses the heading's y position in the window, minus 100 dp, as the absolute scroll target so
     * the heading lands below the top edge. For example, a heading at window y 1500 at density
     * 2.75 gives 1500 - 275, a target of 1225. That y position also reflects any scroll already
     * applied.
     */
    private void scrollToTeacherCards() {
        int[] location = new int[2];
        View view = findView(R.id.tv_to_teacher_card);
        view.getLocationInWindow(location);
        int destinationY = location[1];
        scrollView.smoothScrollTo(0, destinationY - ScreenUtils.dpToPxAppContext(100));
    }

    /**
     * Builds a two-button dialog from the dialog_two layout. Cancel only dismisses it, while OK
     * goes through onDialogConfirm. Tapping outside or pressing back also closes it.
     */
    public void showBuyVipDialog() {
        final Dialog dialog = new StyledDialog(activity, R.style.Theme_Styled_Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_two, null, false);
        TextView tvText = (TextView) view.findViewById(R.id.text);
        TextView tvCancelButton = (TextView) view.findViewById(R.id.cancel_button);
        TextView tvOkButton = (TextView) view.findViewById(R.id.ok_button);
        TextView tvTitleText = (TextView) view.findViewById(R.id.title);
        tvText.setTextColor(activity.getResources().getColor(R.color.red_color_1));
        tvTitleText.setText("");
        tvTitleText.getPaint().setFakeBoldText(true);
        tvText.setText("只有超级学霸VIP才能购买选师卡哦~购买VIP即送5张选师卡!");
        tvCancelButton.setText("");
        tvOkButton.setText("购买超级学霸VIP");
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel_button);
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        // Button text is sized in raw pixels computed from 14 dp, so the system font scale does
        // not enlarge it.
        float fontSize = ScreenUtils.dpToPxAppContext(14);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // The same variable is reused for the OK button, which gets the confirm handler and the
        // same text size.
        tvCancel = (TextView) view.findViewById(R.id.ok_button);
        tvCancel.setOnClickListener(v -> onDialogConfirm(dialog, v));
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens the activity's VIP pay dialog first and then dismisses this one.
     */
    private void onDialogConfirm(Dialog dialog, View v) {
        activity.showVipPayDialog();
        dialog.dismiss();
    }

    @SuppressLint("")
    public void bindGoodsInfo(GoodsInfo goodsInfo) {
        ArrayList<PrivilegeItem> privileges = new ArrayList<>();
        // Only the first of the five privilege rows carries data, namely the discount value as a
        // string.
        String discount = goodsInfo.getVipInfo().getDiscount() + "";
        PrivilegeItem privilege = new PrivilegeItem(discount + "",
                discount, "", "", discount + "", discount);
        privileges.add(privilege);
        PrivilegeItem privilege2 = new PrivilegeItem("", "", "", "",
                "", "", "");
        privileges.add(privilege2);
        PrivilegeItem privilege3 =  new PrivilegeItem("","","","","",
                "");
        privileges.add(privilege3);
        PrivilegeItem privilege4 = new PrivilegeItem("", "", "", "", "", "");
        privileges.add(privilege4);
        PrivilegeItem privilege5 =  new PrivilegeItem("","","","","","",
                "");
        privileges.add(privilege5);
        privilegeAdapter.setDataList(privileges);
        // A null or empty gift list leaves the previous gift cards in place. The teacher-card
        // list, by contrast, is always replaced.
        if (goodsInfo.getGiftGoods() != null && goodsInfo.getGiftGoods().size() > 0){
            giftCardAdapter.setDataList(goodsInfo.getGiftGoods());
        }

        teacherCardAdapter.setDataList(goodsInfo.getTeacherGoodsList());
        vipInfo = goodsInfo.getVipInfo();
        // Both this price and getFirstPrice are formatted with MoneyFormat.formatCent before
        // display.
        int firstPrice = vipInfo.getPrice();
        VipUser vipUser = UserPrefs.getVipUser();
        boolean isVipUser = vipUser != null
                && AlarmHelper.instance.getElapsedTime()
                < vipUser.getExpireTime();
        // This branch checks only whether any VipUser is stored, even an expired one. With none,
        // both price layouts and the arrow are shown; the price fields get getPrice and the
        // first-price fields get getFirstPrice. With a record, the price layouts are hidden, the
        // first-price fields show getPrice, and discountText is padded by 18 and 10 dp.
        if (vipUser == null) {
            arrowImage.setVisibility(View.VISIBLE);
            vipPriceLayout.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.VISIBLE);
            priceText.setText("" +
                    MoneyFormat.formatCent(firstPrice));

            priceTextAlt.setText("" +
                    MoneyFormat.formatCent(firstPrice));
            firstPriceText.setText("" +
                    MoneyFormat.formatCent(vipInfo.getFirstPrice()));

            firstPriceTextAlt.setText("" +
                    MoneyFormat.formatCent(vipInfo.getFirstPrice()));
        }else {
            vipPriceLayout.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
            arrowImage.setVisibility(View.INVISIBLE);
            firstPriceText.setText("" +
                    MoneyFormat.formatCent(firstPrice));
            firstPriceTextAlt.setText("" +
                    MoneyFormat.formatCent(firstPrice));
            discountText.setPadding(dpToPx(18),dpToPx(10),0,0);
        }
        // This branch also checks the expire time. An expired stored VipUser therefore gets the
        // hidden price layouts from the else branch above, plus the non-VIP icon, status, gray
        // header and hidden badge here.
        if (isVipUser) {
            vipIcon.setImageResource(R.drawable.choose_card_middle_vip_icon);
            badgeImage.setVisibility(View.VISIBLE);
            tipText.setText("");
            bottomText.setText("");
        } else {
            vipIcon.setImageResource(R.drawable.choose_card_small_vip_icon);
            statusText.setText("未开通超级学霸VIP");
            headerLayout.setBackgroundResource(R.color.gray_light_color_2);
            badgeImage.setVisibility(View.GONE);
            tipText.setText("");
            bottomText.setText("");
        }

        // The status text is finally taken from the VipUser inside goodsInfo rather than the one
        // in UserPrefs. An expire day of 0 or -3 shows the not-opened text, while 30 shows the day
        // count. When that VipUser is null, the earlier branches' text stands.
        if (goodsInfo.getVipInfo().getVipUser() != null) {
            VipUser user = goodsInfo.getVipInfo().getVipUser();
            if (user.getExpireDay() <= 0) {
                statusText.setText("未开通超级学霸VIP");
            } else {
                statusText.setText("" + user.getExpireDay() + "");
            }
        }
    }
}
