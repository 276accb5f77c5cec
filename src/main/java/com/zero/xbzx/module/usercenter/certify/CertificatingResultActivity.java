/*
 * Shows the outcome of a certification request and lets the user leave or start over. onCreate and
 * onNewIntent both ask the view delegate to render the result and read the from_teacher_certifi
 * extra into fromTeacher. The toolbar icon and the system back key both leave through
 * finishWithResult. The retry button opens the teacher or the student form, depending on the
 * stored teacher flag.
 */
package com.zero.xbzx.module.usercenter.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.user.account.CertificatePresenter;
import com.zero.xbzx.module.account3.CertifyResultActivity;
import com.zero.xbzx.ui.notification.UINotification;

/**
 * @description 认证状态
 */
public class CertificatingResultActivity extends BaseActivity<CertifyResultActivity, CertificatePresenter> {

    /**
     * False when the extra is missing; it decides whether leaving also posts a finish event.
     */
    public boolean fromTeacher;//是否是从老师认证页面跳转过来的

    private void handleClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_navigate_icon) {
            finishWithResult();
        } else if (viewId == R.id.btn_certify_again) {
            if (!UserPrefs.isRealTeacher()) {
                startActivity(new Intent(this,HStudentCertificatingActivity.class));
            } else {
                startActivity(new Intent(this,TeacherCertificatingActivity.class));
            }
        }
    }

    private void finishWithResult() {
        if(fromTeacher) {
            // Posted before finishing so that event bus listeners learn the teacher flow has
            // ended; other entries finish without it.
            EventBus.getDefault().post(new Event("certification_finish"));
            finish();
        }else {
            finish();
        }
    }

    @Override
    public CertificatePresenter getDataBinder() {
        return new CertificatePresenter();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(view -> handleClick(view), R.id.iv_navigate_icon, R.id.btn_certify_again);
    }

    @Override
    protected Class<CertifyResultActivity> getViewDelegateClass() {
        return CertifyResultActivity.class;
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.showCertifyResult();
        fromTeacher = getIntent().getBooleanExtra("from_teacher_certifi",false);
        // Clears the pending notification for this result, since the screen now shows it.
        UINotification.cancelByMessageId("user_id_auth_result");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent for later getIntent() calls and re-reads fromTeacher from it.
        setIntent(intent);
        fromTeacher = intent.getBooleanExtra("from_teacher_certifi",false);
        if(mViewDelegate != null) {
            mViewDelegate.showCertifyResult();
        }
    }
}
