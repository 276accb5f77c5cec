/*
 * Builds a configurable title bar. The constructor first creates a fixed-height inner
 * RelativeLayout with left, center and right slots (icons, texts, spacers and a center
 * FrameLayout), and hides every optional part. It then reads the TitleBarLayout XML attributes to
 * fill, style, show and re-anchor those parts, and can insert a status-bar-height top view above
 * them. Right-side views are chained with LEFT_OF rules from a 10dp spacer at the right edge, so
 * moving one anchor shifts everything to its left. Getters hand out the child views so callers can
 * change text, images and listeners after construction.
 */
package com.zero.xbzx.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.zero.xbzx.R;
import com.zero.xbzx.ui.photopicker.utils.StatusBarStyle;

/**
 * 自定义标题栏
 */
public class TitleBarLayout extends RelativeLayout {

    /**
     * Sizes in dp. Every use goes through dp2px, so the pixel result depends on screen density.
     */
    private static final int DEFAULT_SPACE_3 = 3, DEFAULT_SPACE_5 = 5, DEFAULT_SPACE_10 = 10, DEFAULT_SPACE_12 = 12;
    /**
     * The views from setContentView and setChildAttributes are built once per instance and never
     * replaced, so references returned by the getters stay valid for the life of the bar.
     */
    private TextView vTxtLeftExtTitle, vTxtLeftTitle, vTxtCenterTitle, vTxtRightTitle, vTxtRightTitleExt;
    /**
     * The right-side buttons form a chain from the right edge leftward: right icon, then the ext
     * icon, then the ext child icon, each separated by its own spacer.
     */
    private TitleBarImageButton vImgBtnLeftIcon, vImgBtnRightIcon, vImgBtnRightExtIcon, vImgBtnRightExtChildIcon;
    private FrameLayout vCenterContentContainer;
    /**
     * 5dp spacers between the right icons. setChildAttributes shows each one only when the icon to
     * its left has a drawable.
     */
    private Space rightExtSpace, rightExtChildSpace;
    /**
     * Created only when the title_bar_have_top_bar attribute is true, so it stays null for bars
     * declared without it.
     */
    private View vTopView;

    /**
     * Side of the bar a button sits on, passed to the inner button and text view classes at
     * construction.
     */
    private enum DIRECTION {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * Holds any layout inflated from the center_content_layout attribute. Its horizontal bounds
     * depend on which right-side texts were configured.
     */
    public FrameLayout getCenterContentContainer() {
        return vCenterContentContainer;
    }

    public TextView getCenterTitleView() {
        return vTxtCenterTitle;
    }

    public TextView getLeftExtTitleView() {
        return vTxtLeftExtTitle;
    }

    public ImageButton getLeftIconView() {
        return vImgBtnLeftIcon;
    }

    public TextView getLeftTitleView() {
        return vTxtLeftTitle;
    }

    /**
     * The return types are ImageView even though the fields are image buttons, so callers get only
     * the ImageView API here.
     */
    public ImageView getRightIconExtChildView() {
        return vImgBtnRightExtChildIcon;
    }

    public ImageView getRightIconExtView() {
        return vImgBtnRightExtIcon;
    }

    public ImageView getRightIconView() {
        return vImgBtnRightIcon;
    }

    public TextView getRightTitleExtView() {
        return vTxtRightTitleExt;
    }

    public TextView getRightTitleView() {
        return vTxtRightTitle;
    }

    /**
     * 标题栏上面的顶部header View
     */
    public View getTopView() {
        // Returns null unless the bar was declared with title_bar_have_top_bar set to true.
        return vTopView;
    }

    /**
     * 动态设置改变左侧标题
     */
    public void setLeftTitle(String title) {
        // Setting text this way does not get the single-line, width-capped ellipsizing that
        // setChildAttributes posts, because that is only scheduled when the left title already had
        // text at construction.
        vTxtLeftTitle.setText(title);
        vTxtLeftTitle.setVisibility(VISIBLE);
    }


    /**
     * 动态设置改变左侧标题颜色
     */
    public void setLeftTitleColor(int color) {
        // Also makes the left title visible, even if it has no text yet.
        vTxtLeftTitle.setTextColor(color);
        vTxtLeftTitle.setVisibility(VISIBLE);
    }

    /**
     * 标题栏上面的顶部header View 背景色
     */
    public void setTitleBarTopBackgroundColor(int color) {
        // Only valid on bars created with the top bar attribute; vTopView is null otherwise.
        vTopView.setBackgroundColor(color);
    }

    /**
     * 调整左侧标题大小
     */
    private void adjustLeftTitle() {
        // Casting to RelativeLayout.LayoutParams is valid because the left title was added to a
        // RelativeLayout with params of that type.
        LayoutParams childParams = (LayoutParams) vTxtLeftTitle.getLayoutParams();
        // With the left icon GONE, RelativeLayout follows the icon's own RIGHT_OF rule to the 10dp
        // left spacer. The 12dp margin then puts the text 22dp from the edge; with the icon shown,
        // the icon's padding already provides the gap.
        childParams.leftMargin = vImgBtnLeftIcon.getVisibility() == GONE ? dp2px(DEFAULT_SPACE_12) : 0;
        vTxtLeftTitle.setLayoutParams(childParams);
    }

    /**
     * 调整右侧标题大小
     */
    private void adjustRightTitle() {
        LayoutParams childParams = (LayoutParams) vTxtRightTitle.getLayoutParams();
        // Mirrors adjustLeftTitle: a 12dp right margin only when there is no right icon beside the
        // text.
        childParams.rightMargin = (vImgBtnRightIcon.getVisibility() == GONE ? dp2px(DEFAULT_SPACE_12) : 0);

        // With no right icon, the text is pinned to the parent's right edge. Otherwise it sits
        // immediately left of the icon. addRule adds to the rules already on these params rather
        // than replacing them.
        if (vImgBtnRightIcon.getVisibility() == GONE) {
            childParams.addRule(ALIGN_PARENT_RIGHT);
        } else {
            childParams.addRule(LEFT_OF, R.id.custom_title_bar_right_icon);
        }
        vTxtRightTitle.setLayoutParams(childParams);
    }


    public TitleBarLayout(Context context) {
        // Delegating with null attrs means every attribute lookup falls back to its default, so
        // the bar shows only its background and empty slots.
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before setChildAttributes, which configures the fields that setContentView
        // creates.
        setContentView();
        setChildAttributes(context, attrs);
        init();
    }

    private void init() {
    }

    private void setContentView() {
        // Inner container for all slots, kept separate so the optional top view can sit above it
        // in this outer layout.
        RelativeLayout contentLayout = new RelativeLayout(getContext());
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        // The bar's content height is fixed by a dimension resource; children that use
        // MATCH_PARENT height fill exactly this.
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.custom_title_bar_height_base);
        LayoutParams lpContent = new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
        // Refers to the top view by id even though that view is only added later, and only
        // sometimes. RelativeLayout resolves rules at layout time, and when no sibling has the id
        // the rule has no effect, so the content stays at the top.
        lpContent.addRule(BELOW, R.id.custom_title_bar_top_view);
        contentLayout.setLayoutParams(lpContent);

        Space leftSpaceView = new Space(getContext());
        leftSpaceView.setId(R.id.custom_title_bar_left_space);
        // Fixed 10dp spacer on the left edge that anchors the left-side views, so nothing touches
        // the screen edge.
        LayoutParams lpLeftSpace = new LayoutParams(dp2px(DEFAULT_SPACE_10), ViewGroup.LayoutParams.MATCH_PARENT);
        lpLeftSpace.addRule(ALIGN_PARENT_LEFT);
        contentLayout.addView(leftSpaceView, lpLeftSpace);


        // textSize15 is read here, but only textSizeBase is applied to the views built below.
        int textSize15 = getResources().getDimensionPixelSize(R.dimen.app_title_text_size15);
        int textSizeBase = getResources().getDimensionPixelSize(R.dimen.common_text_size_big);
        vTxtLeftExtTitle = new TextView(getContext());
        vTxtLeftExtTitle.setIncludeFontPadding(false);
        vTxtLeftExtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase);
        vTxtLeftExtTitle.setId(R.id.custom_title_bar_left_ext_title);
        vTxtLeftExtTitle.setPadding(dp2px(DEFAULT_SPACE_5), 0, dp2px(DEFAULT_SPACE_12), 0);
        LayoutParams lpLeftExt = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the same anchor as the left icon, so both occupy the same spot right of the left
        // spacer when both are visible.
        lpLeftExt.addRule(RIGHT_OF, leftSpaceView.getId());
        lpLeftExt.addRule(CENTER_VERTICAL);
        contentLayout.addView(vTxtLeftExtTitle, lpLeftExt);

        vImgBtnLeftIcon = new TitleBarImageButton(getContext(), DIRECTION.LEFT);
        vImgBtnLeftIcon.setId(R.id.custom_title_bar_left_icon);
        vImgBtnLeftIcon.setBackgroundColor(Color.TRANSPARENT);
        vImgBtnLeftIcon.setPadding(dp2px(DEFAULT_SPACE_5), 0, dp2px(DEFAULT_SPACE_12), 0);
        // MATCH_PARENT height makes the whole bar height tappable while the image stays vertically
        // centered.
        LayoutParams lpLeftBtn = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpLeftBtn.addRule(CENTER_VERTICAL);
        lpLeftBtn.addRule(RIGHT_OF, leftSpaceView.getId());
        contentLayout.addView(vImgBtnLeftIcon, lpLeftBtn);

        vTxtLeftTitle = new TextView(getContext());
        vTxtLeftTitle.setIncludeFontPadding(false);
        vTxtLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase);
        vTxtLeftTitle.setId(R.id.custom_title_bar_left_title);
        vTxtLeftTitle.setPadding(0, dp2px(DEFAULT_SPACE_5), dp2px(DEFAULT_SPACE_12), dp2px(DEFAULT_SPACE_3));
        LayoutParams lpLeftText = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the left icon. When the icon is GONE, RelativeLayout follows the icon's own
        // RIGHT_OF rule, so the title moves to the left spacer.
        lpLeftText.addRule(RIGHT_OF, R.id.custom_title_bar_left_icon);
        lpLeftText.addRule(CENTER_VERTICAL);
        contentLayout.addView(vTxtLeftTitle, lpLeftText);

        //居中显示title文案
        vTxtCenterTitle = new TextView(getContext());
        vTxtCenterTitle.setIncludeFontPadding(false);
        vTxtCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase);
        vTxtCenterTitle.setId(R.id.custom_title_bar_center_title);
        LayoutParams lpCenterText = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centered against the whole content area rather than between the side views, so the title
        // stays at the screen center whatever is on the left or right.
        lpCenterText.addRule(CENTER_IN_PARENT);
        contentLayout.addView(vTxtCenterTitle, lpCenterText);


        //icon，文案（主文案），文案（附文案），bg，padding值相应调整
        Space rightSpaceView = new Space(getContext());
        rightSpaceView.setId(R.id.custom_title_bar_right_space);
        // Right-edge counterpart of the left spacer. The right icon, and through it every other
        // right-side view, is chained from it.
        LayoutParams lpRightSpace = new LayoutParams(dp2px(DEFAULT_SPACE_10), ViewGroup.LayoutParams.MATCH_PARENT);
        lpRightSpace.addRule(ALIGN_PARENT_RIGHT);
        contentLayout.addView(rightSpaceView, lpRightSpace);


        vImgBtnRightIcon = new TitleBarImageButton(getContext(), DIRECTION.RIGHT);
        vImgBtnRightIcon.setId(R.id.custom_title_bar_right_icon);
        vImgBtnRightIcon.setBackgroundColor(Color.TRANSPARENT);
        // Padding is larger on the side facing the middle (12dp) than on the edge side (5dp), the
        // mirror of the left icon.
        vImgBtnRightIcon.setPadding(dp2px(DEFAULT_SPACE_12), 0, dp2px(DEFAULT_SPACE_5), 0);
        LayoutParams lpRightBtn = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpRightBtn.addRule(CENTER_VERTICAL);
        lpRightBtn.addRule(LEFT_OF, rightSpaceView.getId());
        contentLayout.addView(vImgBtnRightIcon, lpRightBtn);

        rightExtSpace = new Space(getContext());
        rightExtSpace.setId(R.id.custom_title_bar_right_ext_space);
        // A 5dp gap between the right icon and the ext icon. It takes part in the chain only while
        // the ext icon keeps its default LEFT_OF rule.
        LayoutParams lpRightExtSpace = new LayoutParams(dp2px(DEFAULT_SPACE_5), ViewGroup.LayoutParams.MATCH_PARENT);
        lpRightExtSpace.addRule(LEFT_OF, R.id.custom_title_bar_right_icon);
        contentLayout.addView(rightExtSpace, lpRightExtSpace);
        //右侧图标，紧排在右侧图标左边
        vImgBtnRightExtIcon = new TitleBarImageButton(getContext(), DIRECTION.RIGHT);
        vImgBtnRightExtIcon.setId(R.id.custom_title_bar_right_ext_icon);
        vImgBtnRightExtIcon.setBackgroundColor(Color.TRANSPARENT);
        vImgBtnRightExtIcon.setPadding(dp2px(DEFAULT_SPACE_5), 0, dp2px(DEFAULT_SPACE_5), 0);
        LayoutParams lpRightBtnExt = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpRightBtnExt.addRule(CENTER_VERTICAL);
        lpRightBtnExt.addRule(LEFT_OF, R.id.custom_title_bar_right_ext_space);
        contentLayout.addView(vImgBtnRightExtIcon, lpRightBtnExt);

        rightExtChildSpace = new Space(getContext());
        rightExtChildSpace.setId(R.id.custom_title_bar_right_ext_child_space);
        LayoutParams lpRightExtChildSpace = new LayoutParams(dp2px(DEFAULT_SPACE_5), ViewGroup.LayoutParams.MATCH_PARENT);
        // The ext child icon is anchored through this spacer to the ext icon, which makes it the
        // leftmost icon of the chain.
        lpRightExtChildSpace.addRule(LEFT_OF, R.id.custom_title_bar_right_ext_icon);
        contentLayout.addView(rightExtChildSpace, lpRightExtChildSpace);
        vImgBtnRightExtChildIcon = new TitleBarImageButton(getContext(), DIRECTION.RIGHT);
        vImgBtnRightExtChildIcon.setId(R.id.custom_title_bar_right_ext_child_icon);
        vImgBtnRightExtChildIcon.setBackgroundColor(Color.TRANSPARENT);
        vImgBtnRightExtChildIcon.setPadding(dp2px(DEFAULT_SPACE_5), 0, dp2px(DEFAULT_SPACE_5), 0);
        LayoutParams lpRightBtnExtChild = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpRightBtnExtChild.addRule(CENTER_VERTICAL);
        lpRightBtnExtChild.addRule(LEFT_OF, R.id.custom_title_bar_right_ext_child_space);
        contentLayout.addView(vImgBtnRightExtChildIcon, lpRightBtnExtChild);


        vTxtRightTitle = new TextView(getContext());
        vTxtRightTitle.setIncludeFontPadding(false);
        vTxtRightTitle.setId(R.id.custom_title_bar_right_title);
        vTxtRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase);
        // Default padding, replaced by setChildAttributes when the right title has a top drawable.
        vTxtRightTitle.setPadding(dp2px(DEFAULT_SPACE_10), dp2px(DEFAULT_SPACE_10), dp2px(DEFAULT_SPACE_3), dp2px(DEFAULT_SPACE_10));
        LayoutParams lpRightText = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right title and the right icon form one unit. With the icon GONE, RelativeLayout
        // follows the icon's LEFT_OF rule, so the title ends at the right spacer.
        lpRightText.addRule(LEFT_OF, vImgBtnRightIcon.getId());
        lpRightText.addRule(CENTER_VERTICAL);
        contentLayout.addView(vTxtRightTitle, lpRightText);

        vTxtRightTitleExt = new TextView(getContext());
        vTxtRightTitleExt.setIncludeFontPadding(false);
        vTxtRightTitleExt.setId(R.id.custom_title_bar_right_title_ext);
        vTxtRightTitleExt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase);
        vTxtRightTitleExt.setPadding(dp2px(DEFAULT_SPACE_12), 0, dp2px(DEFAULT_SPACE_12), 0);
        LayoutParams lpRightTextExt = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The ext text sits left of the right title, or further along the chain when the title is
        // GONE.
        lpRightTextExt.addRule(LEFT_OF, vTxtRightTitle.getId());
        lpRightTextExt.addRule(CENTER_VERTICAL);
        contentLayout.addView(vTxtRightTitleExt, lpRightTextExt);

        vCenterContentContainer = new FrameLayout(getContext());
        vCenterContentContainer.setPadding(0, 0, 0, 0);
        LayoutParams lpCenterContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // By default the container spans from the left title to the right ext text.
        // setChildAttributes narrows or widens the right bound depending on which right texts
        // exist.
        lpCenterContainer.addRule(RIGHT_OF, vTxtLeftTitle.getId());
        lpCenterContainer.addRule(LEFT_OF, vTxtRightTitleExt.getId());
        contentLayout.addView(vCenterContentContainer, lpCenterContainer);

        // Added with default params, so the content's own LayoutParams (width, fixed height, BELOW
        // rule) are kept.
        addView(contentLayout);

        //设置默认都不可见
        vImgBtnLeftIcon.setVisibility(GONE);
        vTxtLeftTitle.setVisibility(GONE);
        vTxtCenterTitle.setVisibility(GONE);
        vImgBtnRightIcon.setVisibility(GONE);
        vImgBtnRightExtIcon.setVisibility(GONE);
        vImgBtnRightExtChildIcon.setVisibility(GONE);
        vTxtRightTitle.setVisibility(GONE);
        vTxtRightTitleExt.setVisibility(GONE);
        vCenterContentContainer.setVisibility(GONE);
        vTxtLeftExtTitle.setVisibility(GONE);
    }

    private void setChildAttributes(Context context, AttributeSet attrs) {
        // Text size used when an attribute supplies text but no size. It comes from a different
        // dimension than the one setContentView applied, so attribute texts and code-set texts can
        // differ in size.
        int textSizeBase = getResources().getDimensionPixelSize(R.dimen.app_title_text_size18);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);
        // Without a background attribute the bar falls back to the text_default_color resource.
        Drawable layoutBg = typedArray.getDrawable(R.styleable.TitleBarLayout_title_bar_background);
        if (null != layoutBg) {
            setBackground(layoutBg);
        } else {
            setBackgroundColor(getResources().getColor(R.color.text_default_color));
        }

        if (typedArray.getBoolean(R.styleable.TitleBarLayout_title_bar_have_top_bar, false)) {
            vTopView = new View(getContext());
            vTopView.setBackgroundColor(ContextCompat.getColor(
                    getContext(), R.color.app_home_private_top_color));
            vTopView.setId(R.id.custom_title_bar_top_view);
            int statusBarHeight = StatusBarStyle.getStatusBarHeight(getContext());
            // A reported status bar height of 0 falls back to a fixed dimension resource, so the
            // top view never collapses to zero height.
            statusBarHeight = statusBarHeight == 0 ? getResources().getDimensionPixelSize(R.dimen.custom_title_bar_top_view_height) : statusBarHeight;
            LayoutParams lpTopView =
                    new LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight);
            lpTopView.addRule(ALIGN_PARENT_TOP);
            // Index 0 puts the top view first among the children. ALIGN_PARENT_TOP places it at
            // the top, and the content's BELOW rule now resolves to it, pushing the content down
            // by statusBarHeight.
            addView(vTopView, 0, lpTopView);
            Drawable topBg = typedArray.getDrawable(R.styleable.TitleBarLayout_title_bar_top_background);
            if (null != topBg) {
                vTopView.setBackground(topBg);
            } else {
                vTopView.setBackgroundColor(getResources().getColor(R.color.text_default_color));
            }
        }

        Drawable leftIconRes = typedArray.getDrawable(R.styleable.TitleBarLayout_left_icon_res);
        if (null != leftIconRes) {
            vImgBtnLeftIcon.setImageDrawable(leftIconRes);
            setViewVisible(VISIBLE, vImgBtnLeftIcon);
        }
        // -1 is the "not set" sentinel. An explicit tint of opaque white is also -1 as an int, so
        // it is treated as unset and no filter is applied.
        int leftIconResTint = typedArray.getColor(R.styleable.TitleBarLayout_left_icon_res_tint, -1);
        if (leftIconResTint != -1) {
            vImgBtnLeftIcon.setColorFilter(leftIconResTint);
        }
        String leftText = typedArray.getString(R.styleable.TitleBarLayout_left_title_text);
        if (!TextUtils.isEmpty(leftText)) {
            vTxtLeftTitle.setText(leftText);
            // Sizes of 0 or below count as unset. For example, an attribute of 16sp on a
            // 3x-density screen resolves to 48px and is applied as pixels; a missing attribute
            // returns -1 and the 18-size resource is used instead.
            int leftTxtSize = typedArray.getDimensionPixelSize(R.styleable.TitleBarLayout_left_title_text_size, -1);
            if (leftTxtSize > 0) {
                vTxtLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTxtSize);
            } else {
                vTxtLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase);
            }
            // 0 is the "not set" sentinel, so an explicit fully transparent color also falls back
            // to color_33.
            int leftTxtColor = typedArray.getColor(R.styleable.TitleBarLayout_left_title_text_color, 0);
            if (leftTxtColor != 0) {
                vTxtLeftTitle.setTextColor(leftTxtColor);
            } else {
                vTxtLeftTitle.setTextColor(getResources().getColor(R.color.color_33));
            }

            setViewVisible(VISIBLE, vTxtLeftTitle);
        }
        // Bold is applied even when no left text attribute is given, so text set later through
        // setLeftTitle is also bold.
        boolean isLeftTitleBold = typedArray.getBoolean(R.styleable.TitleBarLayout_left_title_text_bold, false);
        if (isLeftTitleBold) {
            vTxtLeftTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }

        int leftTxtMargin = typedArray.getDimensionPixelSize(R.styleable.TitleBarLayout_left_title_margin, 0);
        if (leftTxtMargin != 0) {
            // New params replace the ones from setContentView, so the RIGHT_OF and CENTER_VERTICAL
            // rules must be repeated here or the title would lose its position.
            LayoutParams lpLeftText =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpLeftText.addRule(RIGHT_OF, R.id.custom_title_bar_left_icon);
            lpLeftText.addRule(CENTER_VERTICAL);
            lpLeftText.leftMargin = leftTxtMargin;
            vTxtLeftTitle.setLayoutParams(lpLeftText);
            // A non-zero margin also makes the left title visible, even with no text.
            setViewVisible(VISIBLE, vTxtLeftTitle);
        }

        // The left ext text follows the same size and color fallback rules as the left title, with
        // its own attributes.
        String leftExtText = typedArray.getString(R.styleable.TitleBarLayout_left_title_ext_text);
        if (!TextUtils.isEmpty(leftExtText)) {
            vTxtLeftExtTitle.setText(leftExtText);
            int leftTxtSize = typedArray.getDimensionPixelSize(R.styleable.TitleBarLayout_left_title_text_ext_size, -1);
            if (leftTxtSize > 0) {
                vTxtLeftExtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTxtSize);
            } else {
                vTxtLeftExtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase);
            }
            int leftTxtColor = typedArray.getColor(R.styleable.TitleBarLayout_left_title_text_ext_color, 0);
            if (leftTxtColor != 0) {
                vTxtLeftExtTitle.setTextColor(leftTxtColor);
            } else {
                vTxtLeftExtTitle.setTextColor(getResources().getColor(R.color.color_33));
            }
            setViewVisible(VISIBLE, vTxtLeftExtTitle);
        }

        // The center title uses the same pattern: 0 or below means the 18-size resource, and color
        // 0 means color_33.
        String centerText = typedArray.getString(R.styleable.TitleBarLayout_center_title_text);
        if (!TextUtils.isEmpty(centerText)) {
            vTxtCenterTitle.setText(centerText);
            int centerTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleBarLayout_center_title_text_size, -1);
            if (centerTextSize > 0) {
                vTxtCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTextSize);
            } else {
                vTxtCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase);
            }
            int centerTextColor = typedArray.getColor(R.styleable.TitleBarLayout_center_title_text_color, 0);
            if (centerTextColor != 0) {
                vTxtCenterTitle.setTextColor(centerTextColor);
            } else {
                vTxtCenterTitle.setTextColor(getResources().getColor(R.color.color_33));
            }

            setViewVisible(VISIBLE, vTxtCenterTitle);
        }
        boolean isCenterTitleBold = typedArray.getBoolean(R.styleable.TitleBarLayout_center_title_text_bold, false);
        if (isCenterTitleBold) {
            vTxtCenterTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // Whether this drawable and the right text are present (rightIconRes and rightTxtString)
        // decides how the ext text, ext icon and center container are re-anchored further down.
        Drawable rightIconRes = typedArray.getDrawable(R.styleable.TitleBarLayout_right_icon_res);
        if (null != rightIconRes) {
            vImgBtnRightIcon.setImageDrawable(rightIconRes);
            setViewVisible(VISIBLE, vImgBtnRightIcon);
        }
        String rightTxtString = typedArray.getString(R.styleable.TitleBarLayout_right_title_text);

        if (!TextUtils.isEmpty(rightTxtString)) {
            vTxtRightTitle.setText(rightTxtString);
            int rightTxtSize = typedArray.getDimensionPixelSize(R.styleable.TitleBarLayout_right_title_text_size, -1);
            if (rightTxtSize > 0) {
                vTxtRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTxtSize);
            } else {
                vTxtRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase);
            }
            int rightTxtColor = typedArray.getColor(R.styleable.TitleBarLayout_right_title_text_color, 0);
            if (rightTxtColor != 0) {
                vTxtRightTitle.setTextColor(rightTxtColor);
            } else {
                vTxtRightTitle.setTextColor(getResources().getColor(R.color.color_33));
            }
            Drawable rightTopIcon = typedArray.getDrawable(R.styleable.TitleBarLayout_right_title_top_drawable);
            if (null != rightTopIcon) {
                // Compound drawables set with setCompoundDrawables need explicit bounds. Using the
                // minimum width and height draws the icon at its natural size above the text.
                rightTopIcon.setBounds(0, 0, rightTopIcon.getMinimumWidth(), rightTopIcon.getMinimumHeight());
                int rightDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.TitleBarLayout_right_title_drawable_padding, 0);
                vTxtRightTitle.setCompoundDrawables(null, rightTopIcon, null, null);
                vTxtRightTitle.setCompoundDrawablePadding(rightDrawablePadding);
                // Replaces the 10/10/3/10dp default so the text plus the icon above it fit the
                // fixed bar height. The top padding is removed and only 3dp stays at the bottom.
                vTxtRightTitle.setPadding(dp2px(6), 0, 0, dp2px(DEFAULT_SPACE_3));
            }

            setViewVisible(VISIBLE, vTxtRightTitle);
        }
        // Read after the text block, so false hides the right title even when text was supplied.
        // Its content and styling are still applied, so code can show it later.
        boolean isRightTxtVisible = typedArray.getBoolean(R.styleable.TitleBarLayout_right_title_text_is_visible, true);
        if (!isRightTxtVisible) {
            setViewVisible(GONE, vTxtRightTitle);
        }
        String rightExtTxtString = typedArray.getString(R.styleable.TitleBarLayout_right_title_ext_text);
        if (!TextUtils.isEmpty(rightExtTxtString)) {
            vTxtRightTitleExt.setText(rightExtTxtString);
            int rightExtTxtSize = typedArray.getDimensionPixelSize(R.styleable.TitleBarLayout_right_title_ext_text_size, -1);
            if (rightExtTxtSize > 0) {
                vTxtRightTitleExt.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightExtTxtSize);
            } else {
                vTxtRightTitleExt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase);
            }
            int rightExtTxtColor = typedArray.getColor(R.styleable.TitleBarLayout_right_title_ext_text_color, 0);
            if (rightExtTxtColor != 0) {
                vTxtRightTitleExt.setTextColor(rightExtTxtColor);
            } else {
                vTxtRightTitleExt.setTextColor(getResources().getColor(R.color.color_33));
            }
            Drawable rightTopIcon = typedArray.getDrawable(R.styleable.TitleBarLayout_right_title_ext_top_drawable);
            if (null != rightTopIcon) {
                rightTopIcon.setBounds(0, 0, rightTopIcon.getMinimumWidth(), rightTopIcon.getMinimumHeight());
                // Shares the right_title_drawable_padding attribute with the main right title, so
                // one value spaces both top drawables.
                int rightDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.TitleBarLayout_right_title_drawable_padding, 0);
                vTxtRightTitleExt.setCompoundDrawablePadding(rightDrawablePadding);
                vTxtRightTitleExt.setCompoundDrawables(null, rightTopIcon, null, null);
            }
            //有右侧图标但没有右侧主文字时，附文字紧排在右侧图标左边
            if (null != rightIconRes && TextUtils.isEmpty(rightTxtString)) {
                LayoutParams lpRightTextExt = new
                        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpRightTextExt.addRule(LEFT_OF, vImgBtnRightIcon.getId());
                lpRightTextExt.addRule(CENTER_VERTICAL);
                vTxtRightTitleExt.setPadding(dp2px(DEFAULT_SPACE_12), 0, dp2px(DEFAULT_SPACE_12), 0);
                vTxtRightTitleExt.setLayoutParams(lpRightTextExt);
            }

            setViewVisible(VISIBLE, vTxtRightTitleExt);
        }

        // With neither right text present, the center container's right bound moves to the ext
        // child icon, the leftmost right-side icon. When that icon is GONE, the bound follows its
        // chain toward the right edge.
        if (TextUtils.isEmpty(rightTxtString) && TextUtils.isEmpty(rightExtTxtString)) {
            LayoutParams lpCenterContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lpCenterContainer.addRule(RIGHT_OF, vTxtLeftTitle.getId());
            lpCenterContainer.addRule(LEFT_OF, vImgBtnRightExtChildIcon.getId());
            vCenterContentContainer.setLayoutParams(lpCenterContainer);
        }

        Drawable rightIconExt = typedArray.getDrawable(R.styleable.TitleBarLayout_right_icon_ext_res);
        if (null != rightIconExt) {

            // Shows the 5dp spacer that separates the ext icon from the right icon in the default
            // chain.
            setViewVisible(VISIBLE, rightExtSpace);
            vImgBtnRightExtIcon.setImageDrawable(rightIconExt);
            setViewVisible(VISIBLE, vImgBtnRightExtIcon);

            //如果有主图标但没文字时
            if (null != rightIconRes && TextUtils.isEmpty(rightTxtString)) {
                LayoutParams lpRightTextExt = new
                        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                lpRightTextExt.addRule(CENTER_VERTICAL);
                lpRightTextExt.addRule(LEFT_OF, vImgBtnRightIcon.getId());
                vImgBtnRightExtIcon.setPadding(dp2px(DEFAULT_SPACE_12), 0, dp2px(DEFAULT_SPACE_12), 0);
                vImgBtnRightExtIcon.setLayoutParams(lpRightTextExt);
            } else if (null == rightIconRes && !TextUtils.isEmpty(rightTxtString)) {//如果有主文字说明右边是没有主图标的
                LayoutParams lpRightTextExt = new
                        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                lpRightTextExt.addRule(CENTER_VERTICAL);
                lpRightTextExt.addRule(LEFT_OF, vTxtRightTitle.getId());
                vImgBtnRightExtIcon.setPadding(dp2px(DEFAULT_SPACE_12), 0, dp2px(DEFAULT_SPACE_12), 0);
                vImgBtnRightExtIcon.setLayoutParams(lpRightTextExt);
            }
        } else {
            // Without an ext icon its spacer is hidden. RelativeLayout then follows the spacer's
            // LEFT_OF rule, so views chained through it attach to the right icon.
            setViewVisible(GONE, rightExtSpace);

        }

        Drawable rightIconExtChild = typedArray.getDrawable(R.styleable.TitleBarLayout_right_icon_ext_child_res);
        if (null != rightIconExtChild) {
            // Same pattern one step further left: the child spacer and icon are shown only
            // together.
            setViewVisible(VISIBLE, rightExtChildSpace);
            vImgBtnRightExtChildIcon.setImageDrawable(rightIconExtChild);
            setViewVisible(VISIBLE, vImgBtnRightExtChildIcon);
        } else {
            setViewVisible(GONE, rightExtChildSpace);
        }
        // getResourceId returns -1 when the attribute is absent, and valid resource ids are
        // positive, so only a real layout is inflated.
        int customLayout = typedArray.getResourceId(R.styleable.TitleBarLayout_center_content_layout, -1);
        if (customLayout > 0) {
            // Inflates with the container as root, so the layout's views become children of
            // vCenterContentContainer and are not returned separately.
            View.inflate(getContext(), customLayout, vCenterContentContainer);
            setViewVisible(VISIBLE, vCenterContentContainer);
        }
        // Checked after inflation, so false leaves the inflated content in place but hidden, and
        // code can reveal it through getCenterContentContainer.
        boolean isCenterContentVisible = typedArray.getBoolean(R.styleable.TitleBarLayout_center_content_layout_is_visible, true);
        if (!isCenterContentVisible) {
            setViewVisible(GONE, vCenterContentContainer);
        }


        //优化左侧字体显示问题
        if (!vTxtLeftTitle.getText().toString().isEmpty()) {
            // Posted so it runs after the first layout pass, when getMeasuredWidth returns real
            // sizes instead of 0.
            post(new Runnable() {
                @Override
                public void run() {
                    //左侧标题最大宽度按屏幕宽度减去其余控件宽度计算
                    int extWidth = vImgBtnRightIcon.getMeasuredWidth() + vImgBtnRightExtIcon.getMeasuredWidth() +
                            vTxtRightTitle.getMeasuredWidth() + vTxtRightTitleExt.getMeasuredWidth() +
                            vImgBtnLeftIcon.getMeasuredWidth() + vImgBtnRightExtChildIcon.getMeasuredWidth();
                    // For example, a 1080px-wide screen with a 96px left icon, a 120px right icon
                    // and no other visible side views gives 1080 - 216 = 864px as the left title's
                    // maximum width. The left ext text and spacers are not subtracted.
                    int centerMaxWidth = initScreenSize(getContext())[0] - extWidth;
                    vTxtLeftTitle.setMaxWidth(centerMaxWidth);
                    vTxtLeftTitle.setEllipsize(TextUtils.TruncateAt.END);
                    // One line with an end ellipsis, so a long left title is cut with "…" instead
                    // of wrapping beyond the fixed bar height.
                    vTxtLeftTitle.setMaxLines(1);
                }
            });
        }
        // Recycled after every attribute read. The posted task does not read the TypedArray, so
        // recycling here is in order.
        typedArray.recycle();
    }

    private void setViewVisible(int visible, View v) {
        v.setVisibility(visible);
    }

    private int dp2px(float dp) {
        // The cast truncates instead of rounding. For example, 5dp at density 2.75 is 13.75 and
        // becomes 13px, while 12dp becomes exactly 33px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private int sp2px(float sp) {
        // Same truncation as dp2px, but scaled by the user's font-size setting through the scaled
        // density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    /**
     * 获取手机屏幕的尺寸
     *
     * @return 返回int数组, int[0]为宽度, int[1]为高度
     */
    public static int[] initScreenSize(Context context) {
        // Any Context works; the window manager is taken from the context's system services.
        Point outSize = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getSize(outSize);
        // Copies the Point's x and y into a two-element array so callers can index width and
        // height.
        int[] resultSize = new int[2];
        resultSize[0] = outSize.x;
        resultSize[1] = outSize.y;
        return resultSize;
    }

    /**
     * Each image button in the bar is this subclass, created with the side it sits on.
     */
    private class TitleBarImageButton extends AppCompatImageButton {
        private DIRECTION mDirection;

        public TitleBarImageButton(Context context, DIRECTION direction) {
            super(context);
            mDirection = direction;
        }

        @Override
        public void setVisibility(int visibility) {
            // Only forwards to the superclass, so visibility behaves exactly as in a plain image
            // button.
            super.setVisibility(visibility);
        }
    }

    /**
     * TextView counterpart of TitleBarImageButton. It keeps the side passed at construction and
     * forwards setVisibility unchanged.
     */
    private class TitleBarTextView extends AppCompatTextView {
        private DIRECTION mDirection;

        public TitleBarTextView(Context context, DIRECTION direction) {
            super(context);
            this.mDirection = direction;
        }

        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
        }


    }
}
