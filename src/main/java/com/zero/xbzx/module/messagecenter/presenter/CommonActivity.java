package com.zero.xbzx.module.messagecenter.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.CertificateApi;
import com.zero.xbzx.api.user.model.CertificatingParams;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.teacher.presenter.CertificationNoticePresenter;
import com.zero.xbzx.module.message.view.CertificationView;
import com.zero.xbzx.module.usercenter.certify.CertificatingResultActivity;
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity;
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Real-name certification notice. Status queries and event listening happen only when the screen
 * is started with key_is_real_name true.
 */
public class CommonActivity extends BaseActivity<CertificationView, CertificationNoticePresenter> {
    private Disposable teacherCertifySubscription;
    private Disposable collegeCertifySubscription;

    private UserInfoChangeSubscriber userInfoSubscriber;
    private boolean isRealNameCheck;

    /**
     * Re-queries certification status on "user_info_has_changed". It is registered only in
     * real-name mode, and the isRealNameCheck test repeats that rule.
     */
    private class UserInfoChangeSubscriber extends EventHandler {

        @Override
        public void onEvent(Event event) {
            if (event == null) {
                return;
            }

            if (isRealNameCheck) {
                // Users who are not real teachers are checked as college students, the rest as
                // career teachers.
                if (!UserPrefs.isRealTeacher()) {
                    checkCollegeStatus();
                } else {
                    checkTeacherStatus();
                }
            }
        }


        @Override
        public String getTag() {
            return "user_info_has_changed";
        }
    }

    @Override
    public CertificationNoticePresenter getDataBinder() {
        return new CertificationNoticePresenter();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(view -> onClick(view), R.id.ll_see_detail, R.id.iv_navigate_icon);

    }

    @Override
    protected Class<CertificationView> getViewDelegateClass() {
        return CertificationView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isRealNameCheck = getIntent().getBooleanExtra("key_is_real_name", false);
        mViewDelegate.setRealNameMode(isRealNameCheck);

        // The subscriber exists only in this branch, which is why onDestroy unregisters it only
        // when it is non-null.
        if (isRealNameCheck) {
            userInfoSubscriber = new UserInfoChangeSubscriber();
            EventBus.getDefault().register(userInfoSubscriber);

            if (!UserPrefs.isRealTeacher()) {
                checkCollegeStatus();
            } else {
                checkTeacherStatus();
            }
            mBinder.loadCertification(mViewDelegate);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userInfoSubscriber != null) {
            EventBus.getDefault().unregister(userInfoSubscriber);
        }
        if (collegeCertifySubscription != null) {
            collegeCertifySubscription.dispose();
        }
        if (teacherCertifySubscription != null) {
            teacherCertifySubscription.dispose();
        }
    }

    private void checkCollegeStatus() {
        // A non-null subscription means a request is still running, so repeated events do not
        // start a second one. The result and error handlers both reset it to null so the next
        // check can run.
        if (collegeCertifySubscription == null) {
            collegeCertifySubscription = RetrofitHelper.create(CertificateApi.class).checkCollegeStudentCertification()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> handleCollegeResult(response),
                            e -> handleCollegeError(e));
        }
    }

    private void handleCollegeResult(ResultResponse<CertificatingParams> response) throws Exception {
        // A null result leaves the stored check state and ID number unchanged.
        if (response.getResult() != null) {
            UserPrefs.setCheckState(response.getResult().getStatus());
            UserPrefs.setIcNumber(response.getResult().getIdNumber());
        }

        collegeCertifySubscription = null;
    }

    /**
     * The error itself is dropped. Only the in-flight guard is cleared.
     */
    private void handleCollegeError(Throwable e) throws Exception {
        collegeCertifySubscription = null;
    }

    private void checkTeacherStatus() {
        if (teacherCertifySubscription == null) {
            teacherCertifySubscription = RetrofitHelper.create(CertificateApi.class).checkCareerTeacherCertification()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> handleTeacherResult(response),
                            e -> handleTeacherError(e));
        }
    }

    private void handleTeacherResult(ResultResponse<CertificatingParams> response) throws Exception {
        if (response.getResult() != null) {
            UserPrefs.setCheckState(response.getResult().getStatus());
            UserPrefs.setIcNumber(response.getResult().getIdNumber());
        }

        teacherCertifySubscription = null;
    }

    private void handleTeacherError(Throwable e) throws Exception {
        teacherCertifySubscription = null;
    }


    private void onClick(View v) {
        if (R.id.ll_see_detail == v.getId()) {
            // Any check state above 0 means a submission already exists, so the result page opens.
            // Otherwise the form matching the user's role opens.
            if (UserPrefs.getCheckState() > 0) {
                startActivity(
                        new Intent(CommonActivity.this, CertificatingResultActivity.class));
                return;
            }

            if (!UserPrefs.isRealTeacher()) {
                startActivity(new Intent(CommonActivity.this, HStudentCertificatingActivity.class));
            } else {
                startActivity(new Intent(CommonActivity.this, TeacherCertificatingActivity.class));
            }
        } else if (R.id.iv_navigate_icon == v.getId()) {
            finish();
        }
    }

}
