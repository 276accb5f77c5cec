package com.zero.xbzx.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 长按消息弹出的菜单（复制 / 撤回或删除），显示在被按住的消息上方，创建即显示。
 * "复制" is offered for text messages only. The second action is labelled actionLabel when one
 * is given (e.g. "删除" for a message that failed to send) and is then always offered; without a
 * label it reads "撤回" and is offered only when canRevoke. With no action at all nothing shows.
 */
public class MessageMenuDialog {

    private final PopupWindow popupWindow;

    /**
     * @param anchor    the pressed message view; the menu appears above it (below it when there is
     *                  no room above)
     * @param menuKind  the caller's kind of menu (whose message, or its row); the placement
     *                  follows the anchor alone
     */
    public MessageMenuDialog(Context context, View anchor, boolean isText, boolean canRevoke,
                             String actionLabel, int menuKind,
                             Function0<Unit> onCopy, Function0<Unit> onAction) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(dp(context, 6));
        menu.setBackground(background);

        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);

        if (isText) {
            menu.addView(item(context, "复制", onCopy));
        }
        boolean hasLabel = actionLabel != null && !actionLabel.isEmpty();
        if (hasLabel || canRevoke) {
            menu.addView(item(context, hasLabel ? actionLabel : "撤回", onAction));
        }
        if (menu.getChildCount() == 0 || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        menu.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + (anchor.getWidth() - menu.getMeasuredWidth()) / 2;
        int y = location[1] - menu.getMeasuredHeight() - dp(context, 4);
        if (y < 0) {
            y = location[1] + anchor.getHeight() + dp(context, 4);
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private static TextView item(Context context, String text, Function0<Unit> action) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padH = dp(context, 14);
        int padV = dp(context, 8);
        view.setPadding(padH, padV, padH, padV);
        view.setOnClickListener(v -> {
            if (action != null) {
                action.invoke();
            }
        });
        return view;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
