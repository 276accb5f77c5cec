/*
 * Shows the details of one gift card for sale and lets the user buy it. The card arrives as a
 * GiftGoods under the "gift_card_info" extra. onCreate binds every view before showCardInfo fills
 * them, because showCardInfo writes to those fields directly. The buy button opens a
 * RechargeDialog. A completed purchase comes back as a "buy_card_success" event, which
 * buySuccessListener handles by closing that dialog and opening StudentGiftCardShareActivity with
 * the new card record. The listener is registered in onCreate and unregistered in onDestroy, so
 * events stop once the screen is destroyed.
 */
package com.zero.xbzx.module.vipuser.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.GiftCardRecord;
import com.zero.xbzx.api.pay.model.GiftGoods;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.money.presenter.RechargeDialog;

/**
 * 购买学豆卡类
 */
public class HelpStudyCardInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleLabel;

    private TextView titleText;

    private TextView valueText;

    private TextView expireText;

    private TextView priceText;

    private TextView wishesText;

    private ImageView closeButton;

    private ImageView cardImage;

    private TextView buyButton;

    private TextView tipText;

    private GiftGoods giftGoods;

    /**
     * Drawable id picked by showCardInfo from the card style. It keeps its previous value when no
     * case matches.
     */
    private int cardImageRes;
    /**
     * Most recent dialog opened by the buy button, kept so the success handler can dismiss it. It
     * stays null until the first buy click.
     */
    private RechargeDialog payDialog;

    /**
     * Handles only events whose tag matches getTag. The first parameter is cast to GiftCardRecord,
     * so a poster must put the purchased record first.
     */
    private EventHandler buySuccessListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // An event with no parameters, or a null record, is ignored: no navigation and no
            // toast.
            if (event != null && event.getParams().length > 0) {
                GiftCardRecord card = (GiftCardRecord) event.getParams()[0];
                if (card != null) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    Intent intent = new Intent(HelpStudyCardInfoActivity.this, StudentGiftCardShareActivity.class);
                    // Uses the same "gift_card_info" key that StudentGiftCardShareActivity reads,
                    // but here the value is the purchased GiftCardRecord, not the GiftGoods for
                    // sale.
                    intent.putExtra("gift_card_info", card);
                    startActivity(intent);
                    ToastUtils.showCustomToast("恭喜你获得一张学霸助力卡！");
                }
            }
        }

        @Override
        public String getTag() {
            return "buy_card_success";
        }
    };

    @SuppressLint("SetTextI18n")
    private void showCardInfo() {
        // The style modulo 8 folds eight values onto four banners in pairs (0/5, 1/6, 2/7, 3/4).
        // For example, style 13 gives 5, which is the same banner as 0. A negative style gives a
        // negative remainder, falls to default and keeps the previous image id.
        switch (giftGoods.getStyle() % 8) {
            case 0:
            case 5:
                cardImageRes = R.drawable.bannar_onecard_sgk;
                break;
            case 1:
            case 6:
                cardImageRes = R.drawable.bannar_onecard_px;
                break;
            case 2:
            case 7:
                cardImageRes = R.drawable.bannar_onecard_ms;
                break;
            case 3:
            case 4:
                cardImageRes = R.drawable.bannar_onecard_md;
                break;
            default:
         }
        cardImage.setImageResource(cardImageRes);
        titleText.setText(giftGoods.getTitle());
        // Amounts are formatted by MoneyFormat.formatCentGrouped. This value string is reused
        // unchanged in the tip text below, so both places always show the same figure.
        String value = MoneyFormat.formatCentGrouped(giftGoods.getValue()) + "学豆";
        valueText.setText(value);
        expireText.setText(giftGoods.getExpireTime());
        priceText.setText("¥" + MoneyFormat.formatCentGrouped(giftGoods.getPrice()));
        wishesText.setText(giftGoods.getWishes());
        titleLabel.setText(giftGoods.getTitle());
        tipText.setText("兑换" + ConfigStore.getConfig().appName + "学豆用，本卡可兑换" + value);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_button) {
            finish();
        } else if (v.getId() == R.id.buy_button) {
            // The goods id and price are turned into strings by concatenating them with an empty
            // string, as the dialog constructor takes strings.
            RechargeDialog rechargeDialog = new RechargeDialog(this, "" + giftGoods.getId(), "" + giftGoods.getPrice(),"");
            // Kept in the field so buySuccessListener can dismiss it after a purchase event
            // arrives.
            payDialog = rechargeDialog;
            rechargeDialog.setOrderType(2);
            rechargeDialog.show();
            rechargeDialog.setPayListener(new RechargeDialog.PayListener() {
                @Override
                public void onPaySuccess() {

                }

                @Override
                public void onPayFailed() {

                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_card_info);
        titleLabel = findViewById(R.id.title_label);
        closeButton = findViewById(R.id.close_button);
        buyButton = findViewById(R.id.buy_button);
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        // showCardInfo dereferences giftGoods without a null check, so callers must supply this
        // extra.
        giftGoods = (GiftGoods) getIntent().getSerializableExtra("gift_card_info");
        cardImage = findViewById(R.id.card_image);
        titleText = findViewById(R.id.card_title);
        valueText = findViewById(R.id.card_value);
        tipText = findViewById(R.id.tip_text);
        expireText = findViewById(R.id.card_expire);
        priceText = findViewById(R.id.card_price);
        wishesText = findViewById(R.id.card_wishes);
        TextView service = findViewById(R.id.hint);
        // The hint template takes the app name twice, followed by the service phone number from
        // SettingsStore.
        service.setText(getString(R.string.download_url_hint, ConfigStore.getConfig().appName,ConfigStore.getConfig().appName,SettingsStore.getServicePhone()));
        // Must run after all findViewById calls above, since it writes to every card view.
        showCardInfo();
        EventBus.getDefault().register(buySuccessListener);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(buySuccessListener);
        super.onDestroy();
    }
}
