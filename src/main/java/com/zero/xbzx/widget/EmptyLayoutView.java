/*
 * Shows one of three placeholder states, empty data, no network or server error, by reusing the
 * same icon, main text, retry text and small hint views from empty_layout. Construction reads the
 * attributes, applies the empty-state ones at once and stores the rest, then fills defaults for
 * anything not given. setStateCode and reset store a code and call updateState, which picks the
 * state by comparing against ResultCode values. Each show method rewrites the shared views, so
 * whatever a state leaves unset stays as the previous state left it.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.zero.xbzx.R;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ScreenUtils;

public class EmptyLayoutView extends RelativeLayout {

    private ImageView emptyIconView;
    private TextView emptyTextView;
    private TextView retryTextView;
    private TextView smallHintTextView;

    /**
     * Values for the empty state; showEmpty reapplies them each time because the other states
     * overwrite the same views.
     */
    private String emptyText;
    private Drawable emptyIconDrawable;
    /**
     * 0 means not configured; showEmpty then leaves the current text size.
     */
    private float textSize;
    @ColorInt
    private int textColor;

    private String notNetworkText;
    private Drawable notNetworkIconDrawable;
    /**
     * -1 marks the size as not configured; showNotNetwork then keeps whatever size the text view
     * already has.
     */
    private int notNetworkTextSize = -1;
    /**
     * -1 marks the color as not configured. It is also the value of opaque white, so an XML color
     * of #FFFFFFFF falls back to color_88 just like an unset one.
     */
    @ColorInt
    private int notNetworkTextColor = -1;

    private String serverErrorText;
    private Drawable serverErrorIconDrawable;
    private String smallHintText;

    /**
     * 0, or any code other than the connect and service error codes, selects the empty state.
     */
    private int stateCode = 0;

    public EmptyLayoutView(Context context) {
        this(context, null);
    }

    public EmptyLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, defStyleAttr);
    }

    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        View.inflate(getContext(), R.layout.empty_layout, this);

        emptyIconView = findViewById(R.id.emptyIcon);
        emptyTextView = findViewById(R.id.emptyTv);
        retryTextView = findViewById(R.id.retryTv);
        smallHintTextView = findViewById(R.id.smallHintTv);
        ConstraintLayout emptyLayout = findViewById(R.id.empty_layout);

        // The loop visits only attributes present in the array and matches each index against the
        // attribute constants. Attributes that only store to fields take effect later, when a show
        // method runs.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.IEmptyRecyclerView, defStyleAttr, 0);
        for (int i = 0; i < array.getIndexCount(); i++) {
            int index = array.getIndex(i);
            if (index == R.styleable.EmptyLayoutView_empty_icon) {
                emptyIconDrawable = array.getDrawable(index);
                emptyIconView.setImageDrawable(emptyIconDrawable);
            } else if (index == R.styleable.EmptyLayoutView_empty_text) {
                emptyText = array.getString(index);
                emptyTextView.setText(emptyText);
            } else if (index == R.styleable.EmptyLayoutView_empty_server_error_text) {
                serverErrorText = array.getString(index);
            } else if (index == R.styleable.EmptyLayoutView_empty_server_error_icon) {
                serverErrorIconDrawable = array.getDrawable(index);
            } else if (index == R.styleable.EmptyLayoutView_empty_content_layout_width) {
                // Both this attribute and empty_guide_percent set guideLine1's percent, one
                // through a cloned ConstraintSet and one directly; with both present, whichever is
                // handled last wins.
                ConstraintSet set = new ConstraintSet();
                set.clone(emptyLayout);
                set.setGuidelinePercent(R.id.guideLine1, array.getFloat(index, 0.7f));
                set.applyTo(emptyLayout);
            } else if (index == R.styleable.EmptyLayoutView_empty_reload_text) {
                retryTextView.setText(array.getString(index));
            } else if (index == R.styleable.EmptyLayoutView_empty_not_network_icon) {
                notNetworkIconDrawable = array.getDrawable(index);
            } else if (index == R.styleable.EmptyLayoutView_empty_not_network_text) {
                notNetworkText = array.getString(index);
            } else if (index == R.styleable.EmptyLayoutView_empty_not_network_text_color) {
                notNetworkTextColor = array.getColor(index, ContextCompat.getColor(getContext(), R.color.color_88));
            } else if (index == R.styleable.EmptyLayoutView_empty_not_network_text_size) {
                // The fallback is 15 dp converted to pixels; the stored value is in pixels for use
                // with COMPLEX_UNIT_PX.
                notNetworkTextSize = array.getDimensionPixelSize(index, ScreenUtils.dpToPxAppContext(15.0f));
            } else if (index == R.styleable.EmptyLayoutView_empty_text_color) {
                textColor = array.getColor(index, ContextCompat.getColor(getContext(), R.color.color_88));
                emptyTextView.setTextColor(textColor);
            } else if (index == R.styleable.EmptyLayoutView_empty_text_size) {
                textSize = array.getDimension(index, ScreenUtils.dpToPxAppContext(15.0f));
                emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else if (index == R.styleable.EmptyLayoutView_empty_guide_percent) {
                Guideline guideline = findViewById(R.id.guideLine1);
                float percent = array.getFloat(index, 0.7f);
                guideline.setGuidelinePercent(percent);
            } else if (index == R.styleable.EmptyLayoutView_empty_icon_show) {
                // Only a false value hides the icon; nothing in this class makes it visible again.
                boolean show = array.getBoolean(index, true);
                if (!show) {
                    emptyIconView.setVisibility(GONE);
                }
            } else if (index == R.styleable.EmptyLayoutView_empty_small_hint_text) {
                smallHintText = array.getString(index);
                smallHintTextView.setText(smallHintText);
            }
        }
        array.recycle();

        // Defaults run after the loop, so they apply only where no attribute supplied a value. The
        // empty text and icon are also shown now, while the no-network ones wait for
        // showNotNetwork.
        if (emptyIconDrawable == null) {
            emptyIconDrawable = getContext().getDrawable(R.mipmap.icon_no_have_data);
            emptyIconView.setImageDrawable(emptyIconDrawable);
        }
        if(notNetworkIconDrawable == null){
            notNetworkIconDrawable = getContext().getDrawable(R.mipmap.icon_not_network);
        }
        if (emptyText == null) {
            emptyText = "诶呦，空空如也~";
            emptyTextView.setText("诶呦，空空如也~");
        }
        if (notNetworkText == null) {
            notNetworkText = "糟糕，没有网络了";
        }
    }

    public void reset() {
        stateCode = 0;
        updateState();
    }

    public ImageView getEmptyIcon() {
        return emptyIconView;
    }

    public TextView getEmptyText() {
        return emptyTextView;
    }

    public TextView getRetryTv() {
        return retryTextView;
    }

    private void updateState() {
        // E.g. setStateCode(ResultCode.ConnectError.code()) shows no network with the retry text,
        // ServiceError.code() shows the server error, and reset's 0 falls through to the empty
        // state.
        if (stateCode == ResultCode.ConnectError.code()) {
            showNotNetwork();
        } else if (stateCode == ResultCode.ServiceError.code()) {
            showServiceError();
        } else {
            showEmpty();
        }
    }

    private void showEmpty() {
        // The retry text is shown only in the no-network state.
        retryTextView.setVisibility(GONE);

        if (!TextUtils.isEmpty(emptyText)) {
            emptyTextView.setText(emptyText);
        }
        if (emptyIconDrawable != null) {
            emptyIconView.setImageDrawable(emptyIconDrawable);
        }
        // Size and color are restored only when configured; otherwise the values set by the last
        // shown state remain, such as color_88 from the error states.
        if (textSize > 0) {
            emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // 0 表示未配置文本颜色
        if (textColor != 0) {
            emptyTextView.setTextColor(textColor);
        }

        // Restores the configured small hint, replacing the fixed text that showServiceError
        // writes, then hides the view when that text is null or empty.
        smallHintTextView.setText(smallHintText);
        updateSmallHint();
    }

    private void showNotNetwork() {
        emptyTextView.setText(notNetworkText);
        retryTextView.setVisibility(VISIBLE);
        smallHintTextView.setVisibility(GONE);

        // Applied as pixels; when not configured, the current size stays.
        if (notNetworkTextSize > -1) {
            emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, notNetworkTextSize);
        }
        // -1 表示未配置文本颜色
        if (notNetworkTextColor == -1) {
            emptyTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_88));
        } else {
            emptyTextView.setTextColor(notNetworkTextColor);
        }

        // Normally already set in initAttrs; this reload keeps the icon non-null.
        if(notNetworkIconDrawable == null){
            notNetworkIconDrawable = getContext().getResources().getDrawable(R.mipmap.icon_not_network, null);
        }
        emptyIconView.setImageDrawable(notNetworkIconDrawable);
    }

    private void showServiceError() {
        retryTextView.setVisibility(GONE);
        emptyTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_88));
        // Falls back to the fixed message when no server error text was configured or the
        // configured one is empty.
        emptyTextView.setText(TextUtils.isEmpty(serverErrorText) ? "加载失败，请稍后重试" : serverErrorText);

        if(serverErrorIconDrawable == null){
            serverErrorIconDrawable = getContext().getResources().getDrawable(R.mipmap.icon_service_error, null);
        }
        emptyIconView.setImageDrawable(serverErrorIconDrawable);

        smallHintTextView.setVisibility(VISIBLE);
        smallHintTextView.setText("技术人员在努力的修复中~");
    }

    private void updateSmallHint() {
        if (TextUtils.isEmpty(smallHintTextView.getText())) {
            smallHintTextView.setVisibility(GONE);
        } else {
            smallHintTextView.setVisibility(VISIBLE);
        }
    }

    public void setEmptyText(String text) {
        emptyTextView.setText(text);
        this.emptyText = text;
    }

    public void setEmptyText(@StringRes int text) {
        emptyTextView.setText(text);
        // The resolved string is read back so showEmpty can restore it after another state has
        // replaced the text.
        this.emptyText = emptyTextView.getText().toString();
    }

    public void setEmptyIcon(@DrawableRes int emptyIcon) {
        emptyIconView.setImageResource(emptyIcon);
        // Kept as the drawable the ImageView now holds, so showEmpty reapplies the same icon.
        this.emptyIconDrawable = emptyIconView.getDrawable();
    }

    public void setStateCode(int stateCode){
        // Applies the new state at once; setting the same code again redraws the same state.
        this.stateCode = stateCode;
        updateState();
    }
}
