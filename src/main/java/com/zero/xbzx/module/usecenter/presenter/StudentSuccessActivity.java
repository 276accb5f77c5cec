/*
 * Shows a share page and lets the user share its content view or copy a link. onCreate has
 * mBinder.fetchSuccess fill the delegate, then builds a ShareHelper around a QQ listener and
 * registers a bus listener. The share button opens a ShareDialog with this activity as its
 * callback, so each choice returns to one of the onShare methods, which pass
 * mViewDelegate.contentView to the helper. A completed QQ share (delivered through
 * onActivityResult) and a "share_pic_result" bus event both end in mBinder.requestShareCode. The
 * bus listener is removed in onDestroy before the binder is released.
 */
package com.zero.xbzx.module.usecenter.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.zero.xbzx.format.ShareHelper;
import com.zero.xbzx.module.money.api.ShareDialog;
import com.zero.xbzx.module.share.SuccessSharePresenter;
import com.zero.xbzx.module.usercenter.payment.ShareCodeModel;
import com.zero.xbzx.ui.UIToast;

/**
 * className:StudentSuccessActivity
 * 成功分享页面
 */
public class StudentSuccessActivity extends BaseActivity<SuccessSharePresenter, ShareCodeModel> implements ShareDialog.ShareCallbackListener{

    /**
     * Built in onCreate before shareHelper, because the helper is given this listener;
     * onActivityResult forwards QQ results to the same instance.
     */
    private QqShareListener qqListener;
    private ShareHelper shareHelper;
    /**
     * Created with the field so the same instance is passed to register in onCreate and to
     * unregister in onDestroy.
     */
    private SharePicResultListener picResultListener = new SharePicResultListener();

    /**
     * Only the two ids wired in bindEventListener arrive here: back closes the page, and the share
     * button opens the dialog that calls back into the onShare and onCopyLink methods.
     */
    private void onClickView(View v){
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        }else if (vId == R.id.share_success){
            mViewDelegate.showShareDialog(this);
        }
    }

    @Override
    public ShareCodeModel getDataBinder() {
        return new ShareCodeModel();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(i ->onClickView(i),R.id.iv_back,R.id.share_success);
    }

    @Override
    protected Class<SuccessSharePresenter> getViewDelegateClass() {
        return SuccessSharePresenter.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Tencent SDK with qqListener, which is how a finished QQ share
        // reaches QqShareListener.onComplete.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binder loads page data into the delegate before the share helper and the view are
        // set up.
        mBinder.fetchSuccess(mViewDelegate);
        qqListener = new QqShareListener();
        // The fixed file name and qqListener go to ShareHelper, so QQ share outcomes from the
        // helper are reported to QqShareListener.
        shareHelper = new ShareHelper(getApplicationContext(), "clocks_share_success_img.jpg", qqListener);
        mViewDelegate.initView(this);
        //注册分享监听
        EventBus.getDefault().register(picResultListener);
    }

    @Override
    protected void onDestroy() {
        //注销事件
        EventBus.getDefault().unregister(picResultListener);
        // The binder is released only after the event listener is gone, so no late event calls
        // into a released binder from here.
        mBinder.release();
        super.onDestroy();
    }

    @Override
    public void onShareWxFriend() {
        // Every share target uses the same mViewDelegate.contentView as its image source.
        shareHelper.shareViewToWxFriend(mViewDelegate.contentView);
    }

    @Override
    public void onShareWxTimeline() {
        shareHelper.shareViewToWxTimeline(mViewDelegate.contentView);
    }

    @Override
    public void onShareQqZone() {
        shareHelper.shareViewToQqZone(mViewDelegate.contentView);
    }

    @Override
    public void onCopyLink() {
        // The clipboard is taken from the application context, and the toast appears only when the
        // service lookup returned a manager.
        ClipboardManager clipboardManager = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = ClipData.newPlainText(null, null);
            clipboardManager.setPrimaryClip(clipData);
            UIToast.show("已复制链接到剪切板");
        }
    }

    @Override
    public void onShareQqFriend() {
        shareHelper.shareViewToQqFriend(mViewDelegate.contentView);
    }

    /**
     * Only onComplete acts: an error or a cancel leaves the page as it is and requests no share
     * code.
     */
    private class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // mBinder is checked for null before use, so a callback that finds no binder does
            // nothing.
            if (mBinder != null) {
                mBinder.requestShareCode(StudentSuccessActivity.this, mViewDelegate);
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }

    }

    /**
     * Reacts to every event tagged "share_pic_result" as a finished QQ share does, without reading
     * the event's params.
     */
    private class SharePicResultListener extends EventHandler{

        @Override
        public void onEvent(Event event) {
            if (mBinder != null) {
                mBinder.requestShareCode(StudentSuccessActivity.this, mViewDelegate);
            }
        }

        @Override
        public String getTag() {
            return "share_pic_result";
        }
    }
}
