/*
 * Shows the message-center screen and sends taps on its notice rows to the matching screens. The
 * view delegate is built from the class given by getViewDelegateClass, and the binder comes from
 * getDataBinder. The binder refreshes refund and order messages into the delegate on every resume
 * and whenever one of two event-bus handlers fires. The handlers are registered in onCreate and
 * unregistered in onDestroy, so they only act while the activity exists.
 */
package com.zero.xbzx.module.messagecenter.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.message.databind.SystemCenterDataBinder;
import com.zero.xbzx.module.message.view.SystemCenterViewDelegate;
import com.zero.xbzx.module.refund.presenter.RefundResultActivity;

/**
 * Description：我的消息-消息中心
 */
public class SystemCenterActivity extends BaseActivity<SystemCenterViewDelegate, SystemCenterDataBinder> {
    @Override
    protected void bindEventListener() {
        // One listener serves every id listed after the lambda. The id of the tapped view picks
        // the branch, and ids that are not listed never reach it.
        mViewDelegate.setOnClickListener(v -> {
            int vId = v.getId();
            if (vId == R.id.rl_guanfang_notice) {
                Intent intent = new Intent(this, CommonActivity.class);
                // The official-notice row and the real-name row open the same CommonActivity. Only
                // this boolean extra tells them apart: false here, true for the real-name row.
                intent.putExtra("key_is_real_name", false);
                startActivity(intent);
            } else if (vId == R.id.rl_refund_notice) {
                // The refund badge is cleared before the next screen opens, so it is already gone
                // when the user comes back. onResume then refreshes the refund messages from the
                // binder.
                if (mViewDelegate != null) {
                    mViewDelegate.clearRefundNotice();
                }
                startActivity(new Intent(this, RefundResultActivity.class));
            } else if (vId == R.id.rl_purse_notice) {
                if (mViewDelegate != null) {
                    mViewDelegate.clearPurseNotice();
                }
                startActivity(new Intent(this, TeacherPurseActivity.class));
            } else if (vId == R.id.rl_real_name) {
                Intent intent = new Intent(this, CommonActivity.class);
                intent.putExtra("key_is_real_name", true);
                startActivity(intent);
            } else if (vId == R.id.rl_test_notice) {
                // The ability-test row opens nothing and only shows a toast.
                ToastUtils.show("能力测试功能暂未开放！");
            } else if (vId == R.id.iv_navigate_icon) {
                finish();
            }
        }, R.id.rl_guanfang_notice, R.id.rl_refund_notice, R.id.rl_purse_notice, R.id.rl_real_name, R.id.rl_test_notice, R.id.iv_navigate_icon);
    }

    @Override
    protected Class<SystemCenterViewDelegate> getViewDelegateClass() {
        return SystemCenterViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(orderMessageListener);
        EventBus.getDefault().register(askRefundListener);
        mViewDelegate.initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(orderMessageListener);
        EventBus.getDefault().unregister(askRefundListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume brings both message lists up to date after the user returns
        // from any screen opened here.
        mBinder.refreshRefundMessages(mViewDelegate);
        mBinder.refreshOrderMessages(mViewDelegate);
    }

    @Override
    public SystemCenterDataBinder getDataBinder() {
        return new SystemCenterDataBinder();
    }

    private EventHandler orderMessageListener = new EventHandler() {
        @Override
        public void onEvent(Event msg) {
            // Events with an empty params array are ignored. The null checks skip the refresh
            // whenever the binder or the delegate is not set.
            if (msg != null && msg.getParams().length > 0 && null != mBinder && null != mViewDelegate) {
                mBinder.refreshOrderMessages(mViewDelegate);
            }
        }

        @Override
        public String getTag() {
            return "order_message";
        }
    };

    private EventHandler askRefundListener = new EventHandler() {
        @Override
        public void onEvent(Event msg) {
            if (msg != null && msg.getParams().length > 0 && null != mBinder && null != mViewDelegate) {
                mBinder.refreshRefundMessages(mViewDelegate);
            }
        }

        @Override
        public String getTag() {
            return "ask_refund_about";
        }
    };
}
