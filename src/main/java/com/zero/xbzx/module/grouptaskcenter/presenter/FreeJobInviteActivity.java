/*
 * Shows an invite screen for a study group code and lets the user copy the code or share a
 * rendered layout to WeChat or QQ. onCreate reads the code and group name from the intent, creates
 * the QQ listener and the share helper, binds the view and registers an event receiver. When the
 * intent carries no code, the presenter loads it into the view instead. Share results arrive by
 * two paths: QQ results come back through onActivityResult into ShareListener, and
 * "share_pic_result" events come through EventBus into ShareResultReceiver. Both paths report the
 * share to the presenter and show a toast, and onDestroy unregisters the receiver and releases the
 * presenter.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.ShareHelper;
import com.zero.xbzx.module.grouptaskcenter.view.FreeJobInviteView;
import com.zero.xbzx.module.group.presenter.StudyGroupCodePresenter;
import com.zero.xbzx.module.money.api.ShareDialog;
import com.zero.xbzx.ui.UIToast;

public class FreeJobInviteActivity extends BaseActivity<FreeJobInviteView, StudyGroupCodePresenter> implements ShareDialog.ShareCallbackListener {
    private String groupCode;
    private String groupName;
    private ShareHelper shareHelper;
    private ShareListener shareListener;
    /**
     * Created with the field so that the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private ShareResultReceiver shareResultReceiver = new ShareResultReceiver();

    private void onViewClick(View view) {
        if (view.getId() == R.id.iv_navigate_icon) {
            finish();
        } else if (view.getId() == R.id.tv_auxiliary_tool) {
            mViewDelegate.showShareDialog(this);
        }
    }

    @Override
    public StudyGroupCodePresenter getDataBinder() {
        return new StudyGroupCodePresenter();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(view -> FreeJobInviteActivity.this.onViewClick(view), R.id.iv_navigate_icon, R.id.tv_auxiliary_tool);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Tencent SDK reports the outcome of a QQ share through the activity result, so the
        // outcome is passed on to shareListener here.
        Tencent.onActivityResultData(requestCode, resultCode, data, this.shareListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatEventReporter.reportEvent(30);
        this.groupCode = getIntent().getStringExtra("code");
        this.groupName = getIntent().getStringExtra("student_group_renoname");
        getIntent().getIntExtra("share_group_type", 100);
        // The listener must exist before the ShareHelper is built, because the helper receives it
        // in its constructor.
        this.shareListener = new ShareListener();
        this.shareHelper = new ShareHelper(getApplicationContext(), "my_share_phtoths.jpg", this.shareListener);
        this.mViewDelegate.bindInvite(this, this.groupCode, this.groupName);
        EventBus.getDefault().register(this.shareResultReceiver);
        // A code from the intent is shown directly; without one, the presenter fetches the code
        // and fills in the view delegate.
        if (this.groupCode != null) {
            this.mViewDelegate.updateGroupInfo(this.groupCode, null);
        } else {
            this.mBinder.loadGroupCode(this.mViewDelegate);
        }
    }

    @Override
    protected Class<FreeJobInviteView> getViewDelegateClass() {
        return FreeJobInviteView.class;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this.shareResultReceiver);
        ((StudyGroupCodePresenter) this.mBinder).release();
        super.onDestroy();
    }

    @Override
    public void copyLinkToClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) AppContext.getInstance().getContext().getSystemService("clipboard");
        if (clipboardManager != null) {
            // Puts the code read from the intent on the clipboard as unlabelled plain text; when
            // the clipboard service is unavailable, nothing is copied and no toast appears.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, this.groupCode));
            UIToast.show("已复制链接到剪切板");
        }
    }

    @Override
    public void onShareCancel() {
        // Each ShareDialog callback renders shareFriendLayout to one target: this one to QQ Zone,
        // onShareEnd to the WeChat timeline, onShareRefresh to a QQ friend and onShareStart to a
        // WeChat friend.
        this.shareHelper.shareViewToQqZone(((FreeJobInviteView) this.mViewDelegate).shareFriendLayout);
    }

    @Override
    public void onShareEnd() {
        this.shareHelper.shareViewToWxTimeline(((FreeJobInviteView) this.mViewDelegate).shareFriendLayout);
    }

    @Override
    public void onShareRefresh() {
        this.shareHelper.shareViewToQqFriend(((FreeJobInviteView) this.mViewDelegate).shareFriendLayout);
    }

    @Override
    public void onShareStart() {
        this.shareHelper.shareViewToWxFriend(((FreeJobInviteView) this.mViewDelegate).shareFriendLayout);
    }

    /**
     * Handles EventBus events whose tag is "share_pic_result"; the event content is not read, and
     * any such event counts as a successful share.
     */
    private class ShareResultReceiver extends EventHandler {
        @Override
        public void onEvent(Event event) {
            // With no presenter set, the event is dropped: no report and no toast.
            if (FreeJobInviteActivity.this.mBinder != null) {
                ((StudyGroupCodePresenter) FreeJobInviteActivity.this.mBinder).requestShareQQWeChat();
                ToastUtils.showToast("分享成功");
            }
        }

        @Override
        public String getTag() {
            return "share_pic_result";
        }
    }

    /**
     * Only onComplete does anything, so a cancelled or failed QQ share produces no feedback.
     */
    private class ShareListener implements IUiListener {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object o) {
            if (FreeJobInviteActivity.this.mBinder != null) {
                ToastUtils.showSystemToast("分享成功");
                ((StudyGroupCodePresenter) FreeJobInviteActivity.this.mBinder).requestShareQQWeChat();
            }
        }

        @Override
        public void onError(UiError uiError) {
        }
    }
}
