/*
 * Builds a full-width share card for a group, filling in the question date, the app name and the
 * count rows, then hands the card view to ShareHelper for one of four share targets. Each share
 * method calls the onShareStart hook, then posts a step to the card view that starts the share,
 * marks it pending and dismisses. An EventBus receiver and an IUiListener can both report the
 * result; each then unregisters the receiver, and on success it also toasts and dismisses. The
 * pending flag decides whether onStop unregisters the receiver or leaves it waiting for a result.
 * Subclasses add content through onInitExtra and react to a share starting through onShareStart.
 */
package com.zero.xbzx.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.ShareHelper;

public class ShareQuestionDialog extends Dialog implements View.OnClickListener {
    protected TextView questionTimeText;
    protected TextView questionTimeHmText;
    protected ImageView bottomImage;
    protected ImageView qrCodeView;
    protected TextView shapeXbText;
    protected TextView questionCountText;
    protected TextView helpText;
    protected final AoGroup group;

    private QqShareListener qqListener;
    private ShareHelper shareHelper;
    private View contentView;

    /**
     * One receiver instance is created per dialog and reused on every register.
     */
    private ShareSuccessReceiver shareSuccessReceiver = new ShareSuccessReceiver();
    /**
     * Tracks EventBus registration so that register and unregister each take effect at most once
     * in turn. The receiver, the listener and onStop may all try to unregister.
     */
    private boolean receiverRegistered;
    /**
     * A share step sets this just before it dismisses. onStop reads it to keep the receiver
     * registered until a result arrives, and onStart resets it each time the dialog shows.
     */
    private boolean sharePending;

    public ShareQuestionDialog(@NonNull Context context, AoGroup group) {
        super(context, R.style.ActionSheetDialogStyle);

        this.group = group;

        View v = getLayoutInflater().inflate(R.layout.dialog_shape_question_layout, null);
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = getWindow();
        if (null != window) {
            int realWidth = 365;
            int realHeight = 667;

            // The height is scaled from the screen width at a 365 by 667 ratio. For example, a
            // 1080-pixel-wide screen gives 667*1080/365 ≈ 1973.6, which becomes 1973. If that
            // exceeds the screen height, say 1920, the window uses MATCH_PARENT instead.
            float itemHeight = (float) (realHeight * ScreenUtils.getScreenWidth()) / realWidth;
            int screenHeight = ScreenUtils.getScreenHeight();

            window.setGravity(Gravity.BOTTOM);

            WindowManager.LayoutParams params = window.getAttributes();

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = itemHeight > screenHeight ? WindowManager.LayoutParams.MATCH_PARENT : (int) itemHeight;

            window.setAttributes(params);
        }

        qqListener = new QqShareListener();
        // The helper is given qqListener, so its IUiListener callbacks land in QqShareListener.
        shareHelper = new ShareHelper(getContext(), "questionn_result.jpg", qqListener);
    }

    private void registerReceiver() {
        if (!receiverRegistered) {
            EventBus.getDefault().register(shareSuccessReceiver);
            receiverRegistered = true;
        }
    }

    private void unregisterReceiver() {
        if (receiverRegistered) {
            EventBus.getDefault().unregister(shareSuccessReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * The receiver is added each time the dialog shows. It is removed when the dialog stops
     * without a share, or once a share result has arrived.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A dialog shown again after a share starts fresh, so closing it without sharing
        // unregisters the receiver again.
        sharePending = false;
        registerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A share step dismisses the dialog, which stops it. Skipping the unregister here keeps
        // the receiver alive for the share result.
        if (!sharePending) {
            unregisterReceiver();
        }
    }

    private void doShareQq() {
        // The share is started before sharePending is set and dismiss runs. Callers post this step
        // to contentView's message queue, so it runs after the current click handling.
        shareHelper.shareViewToQqFriend(contentView);
        sharePending = true;
        dismiss();
    }

    private void doShareQzone() {
        shareHelper.shareViewToQqZone(contentView);
        sharePending = true;
        dismiss();
    }

    private void doShareMoments() {
        shareHelper.shareViewToWxTimeline(contentView);
        sharePending = true;
        dismiss();
    }

    private void doShareWeixin() {
        shareHelper.shareViewToWxFriend(contentView);
        sharePending = true;
        dismiss();
    }

    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_weixin).setOnClickListener(this);
        findViewById(R.id.tv_share_wei_moment).setOnClickListener(this);
        findViewById(R.id.tv_share_qq_zone).setOnClickListener(this);

        // This is the view that gets shared. It must be bound before any share method posts to it.
        contentView = findViewById(R.id.contentBg);

        ImageView sloganIv = (ImageView) findViewById(R.id.sloganIv);
        bottomImage = (ImageView) findViewById(R.id.bottomIv);
        questionTimeText = (TextView) findViewById(R.id.tv_question_time);
        questionTimeHmText = (TextView) findViewById(R.id.tv_question_time_hm);
        questionCountText = (TextView) findViewById(R.id.tv_question_count);
        TextView contentText = (TextView) findViewById(R.id.tv_shape_title);

        shapeXbText = (TextView) findViewById(R.id.tv_shape_xb);
        shapeXbText.setText("【" + ConfigStore.getConfig().appName + "】");
        TextView shapUser = (TextView) findViewById(R.id.tv_shape_use);
        helpText = (TextView) findViewById(R.id.tv_shape_helpe);
        qrCodeView = (ImageView) findViewById(R.id.qr_code_iv);

        // The hook runs after the common views are bound and before the visibility rules below.
        // Subclasses can fill protected fields such as qrCodeView or bottomImage here.
        onInitExtra();

        // The count and help rows show only when issues is above zero; zero or a negative value
        // hides both.
        if (group.getIssues() > 0){
            helpText.setVisibility(View.VISIBLE);
            questionCountText.setVisibility(View.VISIBLE);
        }else {
            helpText.setVisibility(View.GONE);
            questionCountText.setVisibility(View.GONE);
        }

        questionTimeText.setText(DateUtils.formatSlashDate(group.getCreateTime()));

        View buttonLayout = findViewById(R.id.buttonLayout);

    }

    /**
     * Can be called without a click, but only after onCreate, since contentView must be non-null
     * to post to.
     */
    public void shareQq() {
        onShareStart();

        contentView.post(() -> doShareQq());
    }

    public void shareQzone() {
        onShareStart();

        contentView.post(() -> doShareQzone());
    }

    public void shareMoments() {
        onShareStart();

        contentView.post(() -> doShareMoments());
    }

    public void shareWeixin() {
        onShareStart();

        contentView.post(() -> doShareWeixin());
    }

    /**
     * A no-op hook for subclasses. It runs synchronously before the share step is posted.
     */
    protected void onShareStart() {
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            this.dismiss();
        } else if (id == R.id.tv_share_weixin) {
            shareWeixin();
        } else if (id == R.id.tv_share_wei_moment) {
            shareMoments();
        } else if (id == R.id.tv_share_qq_zone) {
            shareQzone();
        } else if (id == R.id.tv_share_qq) {
            shareQq();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    protected void onInitExtra() {
    }

    /**
     * Receives events tagged share_pic_result. Any such event counts as success, whatever its
     * parameters.
     */
    private class ShareSuccessReceiver extends EventHandler {
        public ShareSuccessReceiver() {
        }

        public void onEvent(Event event) {
            ToastUtils.showToast("分享成功");

            // Dismissing and then unregistering ends the wait that sharePending kept open in
            // onStop.
            ShareQuestionDialog.this.dismiss();
            unregisterReceiver();
        }

        public String getTag() {
            return "share_pic_result";
        }
    }

    /**
     * Completion shows a success toast and dismisses. Error and cancel only unregister, with no
     * message, so no path leaves the receiver waiting.
     */
    private class QqShareListener implements IUiListener {
        private QqShareListener() {
        }

        public void onComplete(Object o) {
            ToastUtils.showSystemToast("分享成功");
            ShareQuestionDialog.this.dismiss();
            unregisterReceiver();
        }

        public void onError(UiError uiError) {
            unregisterReceiver();
        }

        public void onCancel() {
            unregisterReceiver();
        }
    }
}
