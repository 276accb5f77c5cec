/*
 * Wraps a PopupWindow whose content is inflated from a layout resource. The nested Builder
 * collects the context, layout, size, focus and animation, and build() hands the Builder to the
 * private constructor. The constructor creates and configures the window once. After that, the
 * show, query and dismiss methods delegate to that same window and view.
 */
package com.zero.xbzx.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

/**
 * A PopupWindow built from a layout. Outside taps dismiss it; callers find its views with
 * getViewById and show it with showAsDropDown or showAtLocation.
 */
public class PopupHelper {

    private final PopupWindow popupWindow;
    private final View contentView;

    private PopupHelper(Builder builder) {
        // With a null parent, the layout root's own width and height attributes are ignored, so
        // the popup's size comes only from the builder's width and height.
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutId, null, false);
        popupWindow = new PopupWindow(contentView, builder.width, builder.height, builder.focusable);
        // Setting a transparent background, together with setOutsideTouchable, lets taps outside
        // the popup dismiss it without changing the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // An animationStyle of 0 means none was set on the builder, so the platform's default
        // animation stays.
        if (builder.animationStyle != 0) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public View getContentView() {
        return contentView;
    }

    public View getViewById(int id) {
        return contentView.findViewById(id);
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        // The check makes repeated dismiss calls harmless when the popup is already closed.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private int animationStyle;
        /**
         * Width and height default to wrap content. layoutId has no default and must be set before
         * build(), because the constructor inflates it.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayoutId(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setAnimationStyle(@StyleRes int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /**
         * Each call inflates a new content view and creates a separate window.
         */
        public PopupHelper build() {
            return new PopupHelper(this);
        }
    }
}
