/*
 * Shows the refund request form for one conversation group passed in the intent, and routes its
 * clicks to the view delegate and binder. onCreate reads the group, derives a display amount and a
 * mode flag, and hands them to the delegate. bindEventListener wires the back, reason-picker and
 * submit clicks, and onActivityResult feeds photos that were taken or picked back into the
 * delegate. The group is kept in a field so the submit click can reuse its id and money, and the
 * binder is released when the activity is destroyed.
 */
package com.zero.xbzx.module.refund.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.stats.EventTracker;
import com.zero.xbzx.module.refundmvp.binder.AskRefundBinder;
import com.zero.xbzx.module.refundmvp.view.AskRefundViewDelegate;

import java.util.ArrayList;

public class AskRefundActivity extends BaseActivity<AskRefundViewDelegate, AskRefundBinder> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentGroup = (AoGroup) getIntent().getSerializableExtra("groupInfo");
        //将价格从分换成元
        int amount = currentGroup != null ? currentGroup.getMoney() / 100 : 0;
        // True only when a group was passed and its pay way equals 6; a missing group gives false.
        boolean isForeignMode = currentGroup != null && currentGroup.getPayWay() == 6;
        mViewDelegate.initView(this, amount, isForeignMode, currentGroup);

        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDestroy() {
        mBinder.release();
        super.onDestroy();
    }

    @Override
    protected Class<AskRefundViewDelegate> getViewDelegateClass() {
        return AskRefundViewDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.bindClickListener(v -> {
            final int id = v.getId();

            if (id == R.id.iv_navigate_icon) {

                finish();

            } else if (id == R.id.ll_refund_reason) {

                // 显示选择退款原因选择器
                mViewDelegate.showRefundReasonPicker(this);
            } else if (id == R.id.btn_ask_refund) {
                EventTracker.logEvent("refoundevent");

                // Submit does nothing when no group was passed; otherwise the binder gets the raw
                // money value, not the truncated display amount.
                if (currentGroup != null) {
                    mViewDelegate
                            .submitRefund(mBinder, currentGroup.getGroupId(),
                                    currentGroup.getMoney());
                }
            }
        }, new int[]{R.id.iv_navigate_icon, R.id.ll_refund_reason, R.id.btn_ask_refund});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request codes 233 and 666 are handled. A "photo_path" extra means a
        // single captured photo; otherwise the "SELECTED_PHOTOS" list is read.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            if (data.hasExtra("photo_path")) {
                // 拍照返回
                mViewDelegate.handlePhotoPath(data.getStringExtra("photo_path"));
            } else {
                // 从图库返回
                final ArrayList<String> selectedPhotos = data.getStringArrayListExtra(
                        "SELECTED_PHOTOS");

                if (selectedPhotos != null) {
                    // For code 666 the list is also set as the current selection before it is
                    // added.
                    if (requestCode == 666) {
                        mViewDelegate.setSelectedPhotos(selectedPhotos);
                    }
                    mViewDelegate.addPhotos(selectedPhotos);
                }
            }
        }
    }

    @Override
    public AskRefundBinder getDataBinder() {
        return new AskRefundBinder();
    }

    /**
     * Null until onCreate reads the "groupInfo" extra, and stays null if that extra is absent.
     */
    private AoGroup currentGroup;
}
