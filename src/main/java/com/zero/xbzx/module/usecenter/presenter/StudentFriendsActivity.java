/*
 * Screen for inviting friends. onCreate builds the QQ listener and the share helper, lays out the
 * poster through the view delegate, and asks the binder to load. The share sheet opened from the
 * rule entry calls back the four onShare methods. Each of these hides the share button and passes
 * the delegate's root view to the helper, and the helper's callback shows the button again. QQ
 * results come back through onActivityResult to the same listener, and onDestroy releases the
 * binder before the base teardown.
 */
package com.zero.xbzx.module.usecenter.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.ShareHelper;
import com.zero.xbzx.module.money.api.ShareDialog;
import com.zero.xbzx.module.share.InviteShareView;
import com.zero.xbzx.module.usercenter.payment.StudentCodeModel;

import java.io.File;

/**
 * 邀请好友：展示带二维码和自己邀请码的海报，可分享到微信、朋友圈、QQ、QQ空间，
 * 并可查看邀请记录。邀请码来自 payserver/studentCode。
 */
public class StudentFriendsActivity extends BaseActivity<InviteShareView, StudentCodeModel>
        implements ShareDialog.ShareCallbackListener {

    private QqShareListener qqListener;
    private ShareHelper shareHelper;

    /**
     * One handler for the three ids bound in bindEventListener; any other id does nothing.
     */
    private void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigate_icon) {
            finish();
        } else if (id == R.id.user_main_friends_rule) {
            mViewDelegate.showShareDialog(this);
        } else if (id == R.id.tv_auxiliary_tool) {
            startActivity(new Intent(this, StudentInvitationActivity.class));
        }
    }

    @Override
    public StudentCodeModel getDataBinder() {
        return new StudentCodeModel();
    }

    @Override
    protected Class<InviteShareView> getViewDelegateClass() {
        return InviteShareView.class;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(this::onClickView, R.id.iv_navigate_icon,
                R.id.user_main_friends_rule, R.id.tv_auxiliary_tool);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qqListener = new QqShareListener();
        // The QQ listener is created first because the helper takes it; onActivityResult later
        // hands the same instance to Tencent.
        shareHelper = new ShareHelper(getApplicationContext(), "student_invite_share.jpg", qqListener);
        // The poster is hidden behind the share button while it is captured.
        shareHelper.setCallback(() -> {
            mViewDelegate.shareButton.setVisibility(View.VISIBLE);
            // The callback is a Kotlin function type that returns Unit, so the Java lambda must
            // return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        // The poster file lives in the app's cache dir; only its path goes to the delegate.
        String savePath = new File(getCacheDir(), "student_invite_poster.png").getAbsolutePath();
        mViewDelegate.initView(savePath, this);
        mBinder.load(mViewDelegate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share results come back through onActivityResult.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @Override
    protected void onDestroy() {
        mBinder.release();
        super.onDestroy();
    }

    /**
     * Hides the share button before the root view is handed over for capture, so the button is not
     * in the image. INVISIBLE keeps its space, so the layout does not shift. The helper callback
     * set in onCreate makes it visible again.
     */
    private View posterView() {
        mViewDelegate.shareButton.setVisibility(View.INVISIBLE);
        return mViewDelegate.getView();
    }

    @Override
    public void onShareWxFriend() {
        shareHelper.shareViewToWxFriend(posterView());
    }

    @Override
    public void onShareWxTimeline() {
        shareHelper.shareViewToWxTimeline(posterView());
    }

    @Override
    public void onShareQqFriend() {
        shareHelper.shareViewToQqFriend(posterView());
    }

    @Override
    public void onShareQqZone() {
        shareHelper.shareViewToQqZone(posterView());
    }

    private static class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            ToastUtils.showSystemToast("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showSystemToast("分享失败");
        }

        /**
         * Cancelling a QQ share shows no toast, unlike success and failure.
         */
        @Override
        public void onCancel() {
        }
    }
}
