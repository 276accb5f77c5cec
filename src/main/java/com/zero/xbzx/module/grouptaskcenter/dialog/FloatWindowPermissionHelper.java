/*
 * Builds and shows a two-button prompt that asks the user to grant the overlay (float window)
 * permission, reusing the common dialog layout. Both methods inflate the same layout and set the
 * same button labels. In both, OK requests the permission through FloatWindowUtils and cancel runs
 * the optional callback. They differ in title, in whether the body text is fixed or passed in, and
 * in which stat events they report.
 */
package com.zero.xbzx.module.grouptaskcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.FloatWindowUtils;
import com.zero.xbzx.widget.StyledDialog;

public class FloatWindowPermissionHelper {



    /**
     * 展示悬浮窗权限
     */
    public void showFloatWindowPermissionDialog(Context context,Runnable runnable) {
        // A new dialog and view are built on every call, so nothing is shared between calls; the
        // context must be one that can host a dialog.
        Dialog dialog = new StyledDialog(context, R.style.common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null, false);

        //提示
        TextView tvTip = view.findViewById(R.id.tv_tip);
        //消息内容
        TextView tvContent = view.findViewById(R.id.tv_content);
        //取消按钮
        TextView tvCancel = view.findViewById(R.id.tv_cancle);
        //确定按钮
        TextView tvOk = view.findViewById(R.id.tv_ok);

        tvOk.setText("去开启");
        tvCancel.setText("暂不开启");

        tvTip.setText("权限申请");
        tvContent.setText("开启悬浮窗权限后,让学习更专注！");

        // Going to settings reports stat event 38 and does not run the callback, so the caller
        // only hears about the decline.
        tvOk.setOnClickListener(v -> {
            FloatWindowUtils.requestOverlayPermission(context);
            dialog.dismiss();
            StatEventReporter.reportEvent(38);

        });

        // The callback runs before the dialog is dismissed; a null callback is skipped, leaving
        // only the stat report.
        tvCancel.setOnClickListener(v -> {
            if (runnable != null){
                runnable.run();
            }
            StatEventReporter.reportEvent(39);
            dialog.dismiss();

        });

        dialog.setContentView(view);
        // Back press and outside taps are both disabled, so one of the two buttons is the only way
        // to close the prompt.
        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * 显示悬浮窗权限弹窗
     */
    public void showFloatWindowTipDialog(Context context,String content,Runnable runnable) {
        Dialog dialog = new StyledDialog(context, R.style.common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null, false);

        //提示
        TextView tvTip = view.findViewById(R.id.tv_tip);
        //消息内容
        TextView tvContent = view.findViewById(R.id.tv_content);
        //取消按钮
        TextView tvCancel = view.findViewById(R.id.tv_cancle);
        //确定按钮
        TextView tvOk = view.findViewById(R.id.tv_ok);

        tvOk.setText("去开启");
        tvCancel.setText("暂不开启");

        tvTip.setText("悬浮窗权限申请");
        // The body text comes from the caller. Here the OK path reports no stat event, while
        // cancel reports 39 as the fixed-text variant does.
        tvContent.setText(content);

        tvOk.setOnClickListener(v -> {
            FloatWindowUtils.requestOverlayPermission(context);
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> {
            if (runnable != null){
                runnable.run();
            }
            StatEventReporter.reportEvent(39);
            dialog.dismiss();
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }
}
