/*
 * Shows the one-subject card offer. initView must run first, because setCardGoods and
 * updateCardType write to the views it finds. setCardGoods fills in the prices and rebuilds the
 * subject list. Tapping an entry records its code in selectedSubject and highlights only that
 * entry.
 */
package com.zero.xbzx.module.workcard.view;

import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.workcard.model.CardGoods;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.MoneyUtils;

/**
 * The one-subject card page: the subjects to buy a card for, the chosen card type, its price and
 * the buy button.
 */
public class SingleSubjectCardView extends BaseLayoutPresenter {

    /**
     * The chosen subject code; empty until one is tapped.
     */
    public String selectedSubject = "";

    private TextView typeNameView;
    private TextView priceView;
    private TextView orgPriceView;
    private LinearLayout subjectList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_single_subject_card;
    }

    public void initView() {
        typeNameView = findView(R.id.tv_single_card_type_name);
        priceView = findView(R.id.tv_single_card_price);
        orgPriceView = findView(R.id.tv_single_card_org_price);
        // setFlags replaces all paint flags, so anti-aliasing is set again along with the
        // strike-through.
        orgPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        subjectList = findView(R.id.ll_single_subject_list);
        updateCardType(2);
    }

    /**
     * Prices are in cents; the goods' subjects (codes) become the choices.
     */
    public void setCardGoods(CardGoods goods) {
        priceView.setText("¥" + MoneyUtils.formatMoney(goods.getOnePrice()));
        orgPriceView.setText("¥" + MoneyUtils.formatMoney(goods.getOrgOnePrice()));
        // Old entries are cleared before the null check, so goods without subjects leave an empty
        // list. selectedSubject is not reset here and keeps any code chosen earlier.
        subjectList.removeAllViews();
        if (goods.getSubjects() == null) {
            return;
        }
        for (String code : goods.getSubjects()) {
            Subjects subject = Subjects.getSubject(code);
            TextView item = new TextView(getContext());
            item.setPadding(24, 24, 24, 24);
            // A code that Subjects does not know is shown as the raw code.
            item.setText(subject == null ? code : subject.name());
            item.setOnClickListener(v -> {
                selectedSubject = code;
                for (int i = 0; i < subjectList.getChildCount(); i++) {
                    subjectList.getChildAt(i).setSelected(subjectList.getChildAt(i) == v);
                }
            });
            subjectList.addView(item);
        }
    }

    public void updateCardType(int cardType) {
        // 1 shows 水果缤纷卡, and any other value shows 火力全开卡. Only 2 marks it selected, so 3 shows
        // 火力全开卡 unselected.
        typeNameView.setText(cardType == 1 ? "水果缤纷卡" : "火力全开卡");
        typeNameView.setSelected(cardType == 2);
    }
}
