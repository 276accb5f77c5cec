/*
 * Shows a bottom-anchored, full-width dialog with a group's id and its creation time, and lets the
 * user copy the id to the system clipboard. The constructor inflates the layout and sizes the
 * window. onCreate wires the cancel and copy buttons to onClick and fills both text views from the
 * group. copyOrderNum reads orderNumText, so it only works after onCreate has run.
 */
package com.zero.xbzx.module.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.RelayoutDialog;

public class OrderNumberDialog extends RelayoutDialog implements View.OnClickListener {
    private TextView orderNumText;
    private TextView createTimeText;
    private AoGroup group;

    public OrderNumberDialog(Context context,AoGroup group) {
        super(context, R.style.DialogMenu);
        this.group = group;
        View view = this.getLayoutInflater().inflate(R.layout.dialog_layout_about_question, null);
        // MATCH_PARENT width with WRAP_CONTENT height makes the dialog only as tall as its
        // content.
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = this.getWindow();
        // getWindow() may return null; the dialog then keeps the style's default placement and
        // width.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is set on the window attributes as well as on the content view, so the
            // dialog stretches to the full screen width instead of the style's default width.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

    }

    /**
     * Copies whatever orderNumText shows at the moment of the call, which onCreate set to the
     * group id. The view is bound in onCreate, so calling this earlier would dereference a null
     * field.
     */
    public void copyOrderNum() {
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clip = ClipData.newPlainText("Label",orderNumText.getText());

        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clip);
        UIToast.show("已复制到剪切板");

    }


    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancle) {
            this.dismiss();
        } else if (id ==  R.id.tv_copy) {
            copyOrderNum();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.findViewById( R.id.tv_cancle).setOnClickListener(this);
        this.findViewById( R.id.tv_copy).setOnClickListener(this);
        orderNumText = (TextView)  this.findViewById( R.id.tv_question_order_num);
        createTimeText = (TextView)  this.findViewById( R.id.tv_creat_time);
        // The group id is shown as the order number, so it is also the value that gets copied. The
        // creation time is formatted to minute precision as year-month-day hour:minute.
        orderNumText.setText(group.getGroupId());
        createTimeText.setText(ViewUtils.formatDate("yyyy-MM-dd HH:mm",group.getCreateTime()));

    }
}
