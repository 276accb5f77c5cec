/*
 * Builds a vertically rotating text ticker. The constructor inflates a layout holding a
 * ViewFlipper, gives it slide-in-from-bottom and slide-out-to-top animations and starts flipping,
 * then reads text size, color and style from XML attributes. Callers supply strings through
 * setTextArraysAndClickListener or addMarqueeTextView, and each string becomes a single-line,
 * end-ellipsized, centered TextView appended to the flipper. releaseResources stops and drops the
 * flipper, so it must be the last call made on the view.
 */
package com.zero.xbzx.ui.rollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zero.xbzx.R;
import com.zero.xbzx.common.utils.ScreenUtils;

/**
 * 描述: 多个TextView构造成类似微信参加定制吼吼红包那样的轮询View
 */
public class MarqueeTextView extends LinearLayout {

    private Context mContext;
    private ViewFlipper viewFlipper;
    private String[] textArrays;
    private MarqueeTextViewClickListener marqueeTextViewClickListener;
    private View marqueeTextView;
    private int textColor;
    private int textSize;
    private int typeface;
    /**
     * Read only when an item is added, so setItemWidth changes only items added after it; by
     * default each item wraps its content.
     */
    private int itemWidth = LayoutParams.WRAP_CONTENT;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // initBasicView adds no TextViews, so running it before initAttrs still leaves the style
        // fields set before any item is created.
        initBasicView();
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = this.getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.MarqueeTextView, 0, 0);
        // The 12dp default is converted to pixels here, which is why each TextView later sets its
        // size with COMPLEX_UNIT_PX.
        textSize = typedArray.getDimensionPixelOffset(R.styleable.MarqueeTextView_textSize, ScreenUtils.dpToPxAppContext(12.0F));
        textColor = typedArray.getColor(R.styleable.MarqueeTextView_textColor, Color.WHITE);
        // Style codes are mapped in addMarqueeTextView: 1 is bold, 2 italic, and 3 (the default)
        // normal; any other value leaves the TextView's own typeface.
        typeface = typedArray.getInt(R.styleable.MarqueeTextView_textStyle, 3);
        typedArray.recycle();
    }

    /**
     * 添加TextView到ViewFlipper中
     */
    public void addMarqueeTextView(String textContent) {
        // Uses the listener stored by setTextArraysAndClickListener; until that call it is null,
        // so the item gets no click listener.
        addMarqueeTextView(textContent, marqueeTextViewClickListener);
    }

    /**
     * 添加TextView到ViewFlipper中
     *
     * @param textContent           文本内容
     */
    public void addMarqueeTextView(String textContent, MarqueeTextViewClickListener marqueeTextViewClickListener) {
        TextView textView = new TextView(mContext);
        textView.setText(textContent);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The listener is set on the item itself, so onClick receives the clicked TextView.
        textView.setOnClickListener(marqueeTextViewClickListener);
        textView.setTextColor(textColor);
        textView.setIncludeFontPadding(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (typeface == 1) {
            textView.setTypeface(null, Typeface.BOLD);
        } else if (typeface == 2) {
            textView.setTypeface(null, Typeface.ITALIC);
        } else if (typeface == 3) {
            textView.setTypeface(null, Typeface.NORMAL);
        }
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        viewFlipper.addView(textView, lp);
    }

    /**
     * 初始化View
     */
    public void initBasicView() {
        marqueeTextView = LayoutInflater.from(mContext).inflate(R.layout.marquee_textview_layout, null);
        // FILL_PARENT width lets the flipper span the whole layout.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        this.addView(marqueeTextView, lp);
        viewFlipper = (ViewFlipper) marqueeTextView.findViewById(R.id.viewFlipper);
        Animation inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        viewFlipper.setInAnimation(inAnimation);
        Animation outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_top);
        viewFlipper.setOutAnimation(outAnimation);
        // Flipping starts before any item exists, so items added later rotate without another
        // start call.
        viewFlipper.startFlipping();
    }

    /**
     * 设置并初始化TextView Array
     */
    public void initMarqueeTextView(String[] textArrays, MarqueeTextViewClickListener marqueeTextViewClickListener) {
        // An empty array returns here and keeps the items already shown.
        if (textArrays.length == 0) {
            return;
        }
        // 循环添加到 ViewFlipper 中显示
        viewFlipper.removeAllViews();
        // Old items were removed first, so calls replace rather than append: passing three strings
        // and then two leaves two items.
        for (int i = 0; i < textArrays.length; i++) {
            addMarqueeTextView(textArrays[i], marqueeTextViewClickListener);
        }
    }

    /**
     * 释放资源
     */
    public void releaseResources() {
        if (marqueeTextView != null) {
            if (this.viewFlipper != null) {
                this.viewFlipper.stopFlipping();
                this.viewFlipper.removeAllViews();
                // With the flipper cleared, a later add or init call has no flipper to add to.
                this.viewFlipper = null;
            }
            this.marqueeTextView = null;
        }
    }


    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * 设置textArrays和ClickListener
     *
     * @param textArrays
     *            要显示的文本数组
     * @param marqueeTextViewClickListener
     *            Click监听器
     */
    public void setTextArraysAndClickListener(String[] textArrays, MarqueeTextViewClickListener marqueeTextViewClickListener) {
        this.textArrays = textArrays;
        // Kept so the one-argument addMarqueeTextView attaches the same listener.
        this.marqueeTextViewClickListener = marqueeTextViewClickListener;
        // 设置并初始化TextView Array
        initMarqueeTextView(textArrays, marqueeTextViewClickListener);
    }

}
