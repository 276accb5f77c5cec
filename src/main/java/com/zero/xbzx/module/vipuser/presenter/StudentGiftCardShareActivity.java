/*
 * Shows a purchased gift card record and lets the user copy its redemption code, or share or save
 * the card as an image. onCreate reads the GiftCardRecord from "gift_card_info" and fills the
 * layout through initView. It then creates the ShareHelper, which renders cardView and reports
 * share results to QqShareListener. The got button opens a lazily built ShareDialog, and that
 * dialog's callbacks call shareCard or saveCard. A "share_pic_result" event on the EventBus shows
 * a success toast until onDestroy unregisters the handler.
 */
package com.zero.xbzx.module.vipuser.presenter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.GiftCardRecord;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.DateFormatUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.format.ShareHelper;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.money.api.ShareDialog;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.ui.chatview.IdHelper;

public class StudentGiftCardShareActivity extends BaseActivity {
    /**
     * Built in onCreate after initView. It is only used from share dialog clicks, which happen
     * later.
     */
    private ShareHelper shareHelper;
    private GiftCardRecord giftCardRecord;
    /**
     * The card layout that saveCard and shareCard hand to ShareHelper as an image. It is set in
     * initView and stays null when there is no record.
     */
    private View cardView;
    private ShareDialog shareDialog;
    private QqShareListener qqListener;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ShareResultListener shareResultListener = new ShareResultListener();

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Returning false from a long-click listener leaves the event unconsumed, so other handlers
     * still see it.
     */
    private boolean copyCdKey(String cdKey, View view) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(cdKey);
        ToastUtils.showPlainToast("已复制兑换码");
        return false;
    }

    private void onShareClicked(View view) {
        showShareDialog();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // With no record, no view is filled, cardView stays null and the got button gets no click
        // listener.
        if (giftCardRecord == null) {
            return;
        }
        // Uses the same style-modulo-8 pairing as HelpStudyCardInfoActivity (0/5, 1/6, 2/7, 3/4).
        // For example, style 11 gives 3, which is the birthday card.
        int style = giftCardRecord.getStyle() % 8;
        int status = giftCardRecord.getStatus();
        int cardPrice = giftCardRecord.getPrice();
        int value = giftCardRecord.getValue();
        String cdKey = giftCardRecord.getCdKey();
        TextView effectiveDate = findViewById(R.id.effective_date);
        // Adds one day in milliseconds (86400000) to the expire time, so the displayed date is the
        // day after expiry, followed by "valid before".
        String expireDate = DateFormatUtils.format(DateFormatUtils.DateFormat2.yyyy$MM$dd, giftCardRecord.getExpireTime() + 86400000L);
        effectiveDate.setText(expireDate + "前有效");
        cardView = findViewById(R.id.share_card_icon);
        TextView describeTip = findViewById(R.id.card_describe_tip);
        TextView cardName = findViewById(R.id.card_name);
        TextView tipText = findViewById(R.id.download_tip);
        tipText.setText("长按识别二维码，下载" + ConfigStore.getConfig().appName + "APP");
        TitleBarLayout titleBarLayout = findViewById(R.id.title_bar);
        titleBarLayout.getLeftIconView().setOnClickListener(this::onCloseClicked);
        TextView cdKeyText = findViewById(R.id.cdkey_text);
        TextView valueText = findViewById(R.id.share_card_value);
        TextView priceText = findViewById(R.id.share_card_price);
        ImageView qcodeImage = findViewById(R.id.qcode_image);
        // The QR code drawable is looked up by the resource name held in the config, not by a
        // fixed R id.
        int qCodePicId = IdHelper.getDrawable(AppContext.getInstance().getContext(), ConfigStore.getConfig().sundry.qcodeStudent);
        qcodeImage.setImageResource(qCodePicId);
        // An empty or null code shows only the label, with nothing after it.
        if (TextUtils.isEmpty(cdKey)) {
            cdKeyText.setText("兑换码：");
        } else {
            cdKeyText.setText("兑换码：" + cdKey);
        }
        TextView gotButton = findViewById(R.id.got_button);
        // Status 1 labels the button as redeemed and 2 as expired, and both disable it. Any other
        // status leaves the layout's text and keeps the button enabled.
        if (status == 1) {
            gotButton.setText("已兑换");
            gotButton.setClickable(false);
            gotButton.setEnabled(false);
        } else if (status == 2) {
            gotButton.setText("已过期");
            gotButton.setClickable(false);
            gotButton.setEnabled(false);
        }
        // Long-pressing the code line copies the code, even when it is empty.
        cdKeyText.setOnLongClickListener((v) -> {
            return copyCdKey(cdKey, v);
        });
        valueText.setText(ConfigStore.getConfig().appName + MoneyFormat.formatCentGrouped(value) + "学豆");
        priceText.setText("￥" + MoneyFormat.formatCentGrouped(cardPrice));
        ImageView backgroundIcon = findViewById(R.id.background_icon);
        ImageView centerIcon = findViewById(R.id.center_icon);
        ImageView leftIcon = findViewById(R.id.left_icon);
        String appName = ConfigStore.getConfig().appName;
        String redeemTipText = "打开" + appName + "APP，在我的-学霸助力卡中输入兑换码兑换。";
        // Each branch sets the name, background and three icons together. A style with no matching
        // case keeps the layout defaults for all of them.
        switch (style) {
            case 0:
            case 5:
                cardName.setText("三好学生卡");
                cardView.setBackgroundResource(R.drawable.share_gift_card_bg_sghz);
                backgroundIcon.setImageResource(R.mipmap.images_xz_one_icon_sghz);
                centerIcon.setImageResource(R.mipmap.redpacket01_icon_qbhGold);
                leftIcon.setImageResource(R.mipmap.redpacket01_icon_all);
                SpanUtils.colorSpans(describeTip, redeemTipText, Color.parseColor("#C46814"), appName, "我的-学霸助力卡");
                break;
            case 1:
            case 6:
                cardName.setText("学业有成卡");
                cardView.setBackgroundResource(R.drawable.share_gift_card_bg_px);
                centerIcon.setImageResource(R.mipmap.redpacket01_icon_ts);
                backgroundIcon.setImageResource(R.mipmap.images_xz_one_icon_px);
                leftIcon.setImageResource(R.mipmap.redpacket01_icon_All_two);
                SpanUtils.colorSpans(describeTip, redeemTipText, Color.parseColor("#C46814"), appName, "我的-学霸助力卡");
                break;
            case 2:
            case 7:
                cardName.setText("金榜题名卡");
                cardView.setBackgroundResource(R.drawable.share_gift_card_bg_jbtm);
                centerIcon.setImageResource(R.mipmap.redpacket01_icon_by);
                backgroundIcon.setImageResource(R.mipmap.images_xz_one_icon_jbtm);
                leftIcon.setImageResource(R.mipmap.redpacket01_icon_jbtm_left);
                SpanUtils.colorSpans(describeTip, redeemTipText, Color.parseColor("#C46814"), appName, "我的-学霸助力卡");
                break;
            case 3:
            case 4:
                cardName.setText("生日快乐卡");
                cardView.setBackgroundColor(Color.parseColor("#FFF6E9"));
                centerIcon.setImageResource(R.mipmap.qyzt_icon_xyz);
                leftIcon.setImageResource(R.mipmap.redpacket01_icon_sghz);
                backgroundIcon.setImageResource(R.mipmap.images_xz_one_icon_sr);
                // The birthday card highlights the same tip text in a different color from the
                // other three styles.
                SpanUtils.colorSpans(describeTip, redeemTipText, Color.parseColor("#FF7822"), appName, "我的-学霸助力卡");
                break;
            default:
         }
        // Attached after the style setup. Sharing renders cardView with whatever background the
        // switch gave it.
        gotButton.setOnClickListener(this::onShareClicked);
    }

    public void saveCard() {
        shareHelper.saveImage(cardView);
    }

    public void shareCard() {
        shareHelper.shareImage(cardView);
    }

    public void showShareDialog() {
        // The dialog is built once and reused. The title is set again before each show.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, false, false);
            shareDialog.setShareCallback(dialogListener);
        }
        shareDialog.setShareTitle("赠送给好友");
        shareDialog.show();
    }

    /**
     * Subclasses ShareDialog.MoneyBase and overrides only the share and save callbacks, routing
     * them to the activity methods.
     */
    private ShareDialog.ShareCallbackListener dialogListener = new ShareDialog.MoneyBase() {
        @Override
        public void onShareClick() {
            StudentGiftCardShareActivity.this.shareCard();
        }

        @Override
        public void onSaveClick() {
            StudentGiftCardShareActivity.this.saveCard();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_card_share);
        giftCardRecord = (GiftCardRecord) getIntent().getSerializableExtra("gift_card_info");
        initView();
        qqListener = new QqShareListener();
        // The fixed file name given to ShareHelper for the rendered card image.
        shareHelper = new ShareHelper(getApplicationContext(), "share_shper_vip_code.jpg", qqListener);
        EventBus.getDefault().register(shareResultListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, so the handler stays attached during the base class
        // teardown.
        EventBus.getDefault().unregister(shareResultListener);
    }

    /**
     * Static, so it holds no reference to the activity. It shows the toast for any event with this
     * tag and does not read the event contents.
     */
    private static class ShareResultListener extends EventHandler {

        @Override
        public void onEvent(Event event) {
            ToastUtils.showToast("分享成功");
        }

        @Override
        public String getTag() {
            return "share_pic_result";
        }
    }

    /**
     * Only a completed share shows a toast. Errors and cancellations produce no feedback.
     */
    private static class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtils.showCustomToast("分享成功");
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }
}
