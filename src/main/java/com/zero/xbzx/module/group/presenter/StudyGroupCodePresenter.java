/*
 * Fetches an invitation group code for a view, and can report a QQ/WeChat share to the server.
 * loadGroupCode calls the student endpoint when the app is not in debug mode and the teacher
 * endpoint when it is. Each result reaches the view through updateGroupInfo on the main thread.
 * Each of the three requests has its own Disposable field, which also guards against duplicates: a
 * request is skipped while its field is non-null, and the field is reset to null when the request
 * succeeds or fails. release disposes whatever is still pending, so no callback reaches the view
 * afterwards.
 */
package com.zero.xbzx.module.group.presenter;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.grouptaskcenter.view.FreeJobInviteView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class StudyGroupCodePresenter implements DataBinder {
    /**
     * Each handle is non-null only while its request is running.
     */
    private Disposable studentCodeSubscription;
    private Disposable shareSubscription;
    private Disposable teacherCodeSubscription;

    private void requestStudentGroupCode(FreeJobInviteView view) {
        // A call made while the previous student request is still pending is ignored, not queued.
        if (studentCodeSubscription == null) {
            studentCodeSubscription = RetrofitHelper.<StudentActivityApi>create(StudentActivityApi.class)
                    .getstudyGroupCode()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onStudentGroupCodeLoaded(view, result),
                            th -> {
                                // Clearing the handle on error lets a later loadGroupCode try
                                // again. The error is only logged, and the view is left unchanged.
                                studentCodeSubscription = null;
                                Logger.error("studentCode", "error msg:" + th.getMessage());
                            });
        }
    }

    private void requestTeacherGroupCode(FreeJobInviteView view) {
        if (teacherCodeSubscription == null) {
            teacherCodeSubscription = RetrofitHelper.<StudentActivityApi>create(StudentActivityApi.class)
                    .getTeacherstudyGroupCode()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onTeacherGroupCodeLoaded(view, result)
                            , th -> {
                                teacherCodeSubscription = null;
                                Logger.error("getTeacherAccountInfo", "error msg:" + th.getMessage());
                            });
        }
    }

    /**
     * The result is cast to String. A null code leaves the view unchanged, and the student path
     * always passes null as the group. For example, a result of code string c becomes
     * updateGroupInfo(c, null).
     */
    private void onStudentGroupCodeLoaded(FreeJobInviteView view, ResultResponse response) throws Exception {
        String code = (String) response.getResult();
        if (code != null) {
            view.updateGroupInfo(code, null);
        }
        // Cleared after the view update, so the next loadGroupCode issues a fresh request.
        studentCodeSubscription = null;
    }

    /**
     * The teacher result is cast to StudyGroup, and both its code and the group object are handed
     * to the view.
     */
    private void onTeacherGroupCodeLoaded(FreeJobInviteView view, ResultResponse response) throws Exception {
        if (response.getResult() != null) {
            view.updateGroupInfo(((StudyGroup) response.getResult()).getCode(), (StudyGroup) response.getResult());
        }
        teacherCodeSubscription = null;
    }

    /**
     * The share result is not shown to the user. Both share handlers only clear the handle, so
     * another share can be reported.
     */
    private void onShareSuccess(ResultResponse data) throws Exception {
        shareSubscription = null;
    }

    private void onShareError(Throwable th) throws Exception {
        shareSubscription = null;
    }

    /**
     * Disposes each pending request and nulls its handle. After this, no success or error handler
     * runs for those requests.
     */
    public void release() {
        if (studentCodeSubscription != null) {
            studentCodeSubscription.dispose();
            studentCodeSubscription = null;
        }
        if (shareSubscription != null) {
            shareSubscription.dispose();
            shareSubscription = null;
        }
        if (teacherCodeSubscription != null) {
            teacherCodeSubscription.dispose();
            teacherCodeSubscription = null;
        }
    }

    public void loadGroupCode(FreeJobInviteView view) {
        // The debug flag decides which endpoint runs. Outside debug mode, the student code is
        // requested; in debug mode, the teacher code is requested.
        if (!ConfigFacade.isDebugMode()) {
            requestStudentGroupCode(view);
        } else {
            requestTeacherGroupCode(view);
        }
    }

    public void requestShareQQWeChat() {
        if (shareSubscription == null) {
            // Unlike the code requests, this response goes through ResultUtils.processorResult
            // before reaching the handlers.
            shareSubscription = RetrofitHelper.<StudentActivityApi>create(StudentActivityApi.class)
                    .shareQQWeChatCall()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onShareSuccess, this::onShareError);
        }
    }
}
