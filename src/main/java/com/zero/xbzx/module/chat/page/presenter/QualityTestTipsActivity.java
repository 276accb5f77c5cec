/*
 * Shows the quality-inspector tips screen and allows opening that role only once real-name
 * verification is done. A single click listener handles both buttons. The back icon closes the
 * screen. The open button reads the stored check state: if the user is verified, it hands off to
 * the data binder; otherwise it shows a confirmation dialog that is built once and then reused.
 * That dialog sends the user to the certification result screen or to the student or teacher
 * certification form. The binder is released in onDestroy before the base class tears down.
 */
package com.zero.xbzx.module.chat.page.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.chatroom.page.binder.QualityTestTipsDataBinder;
import com.zero.xbzx.module.chatroom.page.view.QualityTestTipsViewDelegate;
import com.zero.xbzx.module.usercenter.certify.CertificatingResultActivity;
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity;
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;
import com.zero.xbzx.ui.dialog.MaterialDialog;

/**
 * 质检老师
 */
public class QualityTestTipsActivity extends BaseActivity<QualityTestTipsViewDelegate, QualityTestTipsDataBinder> {

    private MaterialDialog realNameDialog; //未实名dialog

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // One lambda serves both ids passed as the trailing varargs; a click from any other id
        // matches neither branch and does nothing.
        mViewDelegate.setOnClickListener(view -> {
            int id = view.getId();
            if (id == R.id.iv_navigate_icon) { //后退
                finish();
            } else if (id == R.id.bt_open_quality_test) {
                // Any check state other than 2 goes to the dialog, including 0 and the positive
                // values the dialog later distinguishes.
                if (UserPrefs.getCheckState() != 2) { //未实名
                    showRealNameDialog();
                } else {
                    mBinder.openQualityTest();
                }
            }
        }, R.id.iv_navigate_icon, R.id.bt_open_quality_test);
    }

    private void showRealNameDialog() {
        // Once built, the dialog is only reshown, so its texts, listeners and button colors are
        // set up a single time for the activity's life.
        if (realNameDialog != null) {
            realNameDialog.show();
            return;
        }
        realNameDialog = new MaterialDialog(this);
        realNameDialog.setTitle("请先实名认证");
        realNameDialog.setMessage("必须先完成实名认证才可以开通“质检老师”资格");
        realNameDialog.setPositiveButton("去实名", v -> {
            if (!AppConfig.isTeacherApp()) { //学生
                // The state is read again at click time: a positive value such as 1 opens the
                // result screen, while 0 or below opens the certification form for this app type.
                if (UserPrefs.getCheckState() > 0) {
                    startActivity(new Intent(QualityTestTipsActivity.this, CertificatingResultActivity.class));
                } else {
                    startActivity(new Intent(QualityTestTipsActivity.this, HStudentCertificatingActivity.class));
                }
            } else { //老师
                if (UserPrefs.getCheckState() > 0) {
                    startActivity(new Intent(QualityTestTipsActivity.this, CertificatingResultActivity.class));
                } else {
                    startActivity(new Intent(QualityTestTipsActivity.this, TeacherCertificatingActivity.class));
                }
            }
            // Dismissed after the next screen is started, so it is not still open when the user
            // returns.
            realNameDialog.dismiss();
        });
        realNameDialog.setNegativeButton("算了", v -> {
            realNameDialog.dismiss();
        });
        realNameDialog.show();
        // Colors are applied to the buttons the dialog returns after show(); because the reuse
        // path returns early, this runs only on the first showing.
        realNameDialog.getNegativeButton().setTextColor(Color.parseColor("#9B9B9B"));
        realNameDialog.getPositiveButton().setTextColor(Color.parseColor("#007AFF"));
    }

    @Override
    protected Class<QualityTestTipsViewDelegate> getViewDelegateClass() {
        return QualityTestTipsViewDelegate.class;
    }

    @Override
    public QualityTestTipsDataBinder getDataBinder() {
        return new QualityTestTipsDataBinder();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initData();
    }


    @Override
    protected void onDestroy() {
        // The binder is released before super.onDestroy(), while the activity is still intact.
        mBinder.release();
        super.onDestroy();
    }

}
