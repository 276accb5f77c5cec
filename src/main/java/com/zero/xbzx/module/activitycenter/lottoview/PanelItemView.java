/*
 * One prize slot of the lottery panel: it shows an icon, a title and a mask that is hidden while
 * the slot has focus. Construction reads the icon, default text and slot index from XML
 * attributes, inflates its layout and calls updateContent. updateContent prefers the cached prize
 * list and falls back to the default text, and it can be called again to pick up a newer list.
 */
package com.zero.xbzx.module.activitycenter.lottoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TintTypedArray;

import com.zero.xbzx.api.money.model.LotteryGoods;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.student.R;
import com.zero.xbzx.ui.chatview.Constants;

import java.util.List;

public class PanelItemView extends FrameLayout implements FocusTarget {

    private Drawable icon;
    private String defaultText;
    /**
     * Slot position, read from the third attribute with a default of 0; it indexes the prize list,
     * so it must be 0–7 when a list is present.
     */
    private int index;

    private View focusMask;
    private ImageView image;
    private TextView textNormal;
    private TextView textHighlight;

    public PanelItemView(Context context) {
        this(context, null);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        View view = View.inflate(context, R.layout.view_panel_item, this);
        focusMask = findViewById(R.id.focusMask);
        image = view.findViewById(R.id.image);
        textNormal = view.findViewById(R.id.text_normal);
        textHighlight = view.findViewById(R.id.text_highlight);
        // The XML icon is set first, so updateContent can replace it when a cached prize type
        // matches.
        if(icon != null)
            image.setImageDrawable(icon);
        updateContent();

    }

    @SuppressLint("RestrictedApi")
    private void readAttributes(AttributeSet attrs) {
        TintTypedArray array = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.LottoView);
        icon = array.getDrawable(0);
        defaultText = array.getString(1);
        index = array.getInt(2, 0);
        array.recycle();
    }

    private void setText(String text) {
        // Empty or null text is ignored, leaving whatever both text views showed before.
        if (!TextUtils.isEmpty(text)) {
            textNormal.setText(text);
            textHighlight.setText(text);
        }
    }

    public void updateContent() {
        List<LotteryGoods> lottoGoods = SpCache.getList(Constants.STUDENT_LOTTO_CONFIG, LotteryGoods.class);
        // Slot 1 shows the highlight text view and every other slot the normal one; setText always
        // writes the same text to both.
        if (index == 1) {
            textHighlight.setVisibility(View.VISIBLE);
            textNormal.setVisibility(View.GONE);
        } else {
            textHighlight.setVisibility(View.GONE);
            textNormal.setVisibility(View.VISIBLE);
        }

        //当前是否已获取到config
        if (lottoGoods != null && lottoGoods.size() == 8) {
            String text;
            LotteryGoods lottoGood = lottoGoods.get(index);
            text = lottoGood.getTitle();

            //判断类型
            switch (lottoGood.getType()) {
                case 1:
                    image.setImageResource(R.drawable.lotto_exp);
                    break;
                case 2:
                    image.setImageResource(R.drawable.lotto_day);
                    break;
                case 3:
                    image.setImageResource(R.drawable.lotto_coupon);
                    break;
                case 4:
                    image.setImageResource(R.drawable.lotto_bean);
                    break;
                case 5:
                    image.setImageResource(R.drawable.lotto_discount);
                    break;
                case 6:
                    image.setImageResource(R.drawable.lotto_fillin_card);
                    break;
                case 7:
                    image.setImageResource(R.drawable.lotto_sign_double);
                    break;
            }

            setText(text);
            return;
        }
        setText(defaultText);
    }

    @Override
    public void setFocus(boolean focus) {
        //获得焦点时隐藏遮罩
        if (focusMask != null) {
            // INVISIBLE rather than GONE keeps the mask's space in the layout.
            focusMask.setVisibility(focus ? INVISIBLE : VISIBLE);
        }
    }


}
