/*
 * Screen where a user asks for a refund on a question group passed in the "groupInfo" intent
 * extra. onCreate reads the group, derives whole currency units and whether it was paid by one of
 * the two question-card pay ways, and hands these to RefundApplyFragment. Clicks are routed
 * through onViewClick, where submit passes the binder with the group's id and raw money to the
 * view delegate. Photo results come back through onActivityResult, and onDestroy cancels the
 * binder's request before the base teardown.
 */
package com.zero.xbzx.module.money.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.stats.TimestampLogger;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.module.money.binder.AskRefundBinder;
import com.zero.xbzx.module.money.view.RefundApplyFragment;

import java.util.ArrayList;

public class AskRefundActivity extends BaseActivity<RefundApplyFragment, AskRefundBinder> {

    private AoGroup group;

    private void onViewClick(View v) {
        // Returns early when ClickUtils.isFastClick() reports a fast click, so each of the three
        // buttons ignores repeated taps.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.custom_title_bar_left_back_btn) {
            finish();
        } else if (id == R.id.reason_btn) {
            mViewDelegate.showReasonDialog(this);
        } else if (id == R.id.bt_submit) {
            TimestampLogger.logWithTimestamp("refoundevent");
            mViewDelegate.submitRefund(mBinder, group.getGroupId(), group.getMoney());
        }
    }

    @Override
    public AskRefundBinder getDataBinder() {
        return new AskRefundBinder();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(v -> onViewClick(v), R.id.custom_title_bar_left_back_btn, R.id.reason_btn, R.id.bt_submit);
    }

    @Override
    protected Class<RefundApplyFragment> getViewDelegateClass() {
        return RefundApplyFragment.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request codes 233 or 666 is handled. A single "photo_path" extra
        // takes precedence over a selected-photo list, and 666 first calls retainUploadedPics with
        // the list before refreshing.
        if (resultCode != RESULT_OK || (requestCode != 233
                && requestCode != 666)) {
            return;
        }
        ArrayList<String> paths;
        if (data.hasExtra("photo_path")) {
            mViewDelegate.addPic(data.getStringExtra("photo_path"));
        } else if ((paths = data.getStringArrayListExtra("SELECTED_PHOTOS")) != null) {
            if (requestCode == 666) {
                mViewDelegate.retainUploadedPics(paths);
            }
            mViewDelegate.refreshPicList(paths);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (AoGroup) getIntent().getSerializableExtra("groupInfo");
        if (group != null) {
            // Integer division drops the remainder: a money value of 1250 gives 12.
            int money = group.getMoney() / 100;
            boolean isQuestionCard = group.getPayWay() == PayWay.提问次卡老.getType()
                    || group.getPayWay() == PayWay.提问次卡.getType();
            mViewDelegate.initView(this, money, isQuestionCard, group);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDestroy() {
        mBinder.cancelRequest();
        super.onDestroy();
    }
}
