package com.zero.xbzx.module.workcard.view;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zero.xbzx.R;
import com.zero.xbzx.api.workcard.model.CardGoods;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.MoneyUtils;

/**
 * The all-subject card page: the chosen card type (1 水果缤纷卡, 2 火力全开卡), its price and the
 * buy button.
 */
public class AllSubjectCardView extends BaseLayoutPresenter {

    private TextView typeNameView;
    private TextView priceView;
    private TextView orgPriceView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_subject_card;
    }

    public void initView() {
        typeNameView = findView(R.id.tv_card_type_name);
        priceView = findView(R.id.tv_card_price);
        orgPriceView = findView(R.id.tv_card_org_price);
        orgPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        updateCardType(2);
    }

    /**
     * Prices are in cents.
     */
    public void setCardGoods(CardGoods goods) {
        priceView.setText("¥" + MoneyUtils.formatMoney(goods.getVipPrice()));
        orgPriceView.setText("¥" + MoneyUtils.formatMoney(goods.getOrgVipPrice()));
    }

    public void updateCardType(int cardType) {
        typeNameView.setText(cardType == 1 ? "水果缤纷卡" : "火力全开卡");
        typeNameView.setSelected(cardType == 2);
    }

    /**
     * A result notice with a confirm button and, when cancelText is not empty, a cancel button.
     * For type 2 (a finished purchase) the confirm button also closes the buy screen.
     */
    public void showResultDialog(Activity activity, String title, String content, String confirmText,
                                 String cancelText, int type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    dialog.dismiss();
                    if (type == 2) {
                        activity.finish();
                    }
                });
        if (cancelText != null && !cancelText.isEmpty()) {
            builder.setNegativeButton(cancelText, null);
        }
        builder.show();
    }
}
