/*
 * Uploads identity and qualification images for a college-student or teacher certification, then
 * submits the certification using the URLs the upload returns. A public upload method builds a
 * multipart request from local file paths. Its success callback turns the returned URL list into
 * CertificatingParams and calls the matching private submit method. The submit's success callback
 * updates UserPrefs and TeacherPrefs, posts a user_info_has_changed event and opens
 * CertificatingResultActivity. The three Disposable fields act as in-flight guards: a request
 * starts only when its field is null, and each success or error callback sets it back to null.
 * Both upload flows share uploadSubscription, so a college upload and a teacher upload cannot run
 * at once.
 */
package com.zero.xbzx.module.user.account;

import android.content.Intent;

import com.zero.xbzx.R;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.user.CertificateApi;
import com.zero.xbzx.api.user.model.CertificatingParams;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.usercenter.certify.CertificatingResultActivity;
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.List;

public class CertificatePresenter implements DataBinder {
    private Disposable teacherSubmitSubscription;
    private Disposable collegeSubmitSubscription;
    private Disposable uploadSubscription;

    /**
     * Runs on the main thread after a college submit succeeds. The response result must be the
     * CertificatingParams the server saved, because its ID number, update time and real name are
     * copied into prefs.
     */
    private void onCollegeSubmitSuccess(ResultResponse r) throws Exception {
        Logger.debug("upload", "result=" + r);
        ViewUtils.dismissLoadingDialog();
        UIToast.show("提交成功！");
        // Marks the fill-info tip as shown and sets newFlag to 1 on the cached user, saving it
        // only when a cached user exists. This happens before the change event is posted, so
        // listeners that read UserPrefs see the new value.
        UserPrefs.setFillInfoTipShown(true);
        UserInfo userInfo = UserPrefs.getUserInfo();
        if (userInfo != null){
            userInfo.setNewFlag(1);
            UserPrefs.saveUserInfo(userInfo);
        }
        EventBus.getDefault().post(new Event("user_info_has_changed", true));
        // Check state 1 is stored for both college and teacher submissions.
        UserPrefs.setCheckState(1);
        UserPrefs.setIcNumber(((CertificatingParams)r.getResult()).getIdNumber());
        TeacherPrefs.setAntonymTime(((CertificatingParams)r.getResult()).getUpdateTime());
        UserPrefs.setRealName(((CertificatingParams)r.getResult()).getRealname());
        // The intent is built on the application context, so FLAG_ACTIVITY_NEW_TASK is required
        // for startActivity to accept it from a non-activity context.
        Intent intent = new Intent(AppContext.getInstance().getContext(), CertificatingResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The certification screen on top of the stack is finished before the result screen
        // starts, so the form is not left in the stack beneath the result screen.
        ActivityStack.getInstance().getTopActivity().finish();
        AppContext.getInstance().getContext().startActivity(intent);
        // The guard is cleared last, so another college submit is allowed only after all local
        // state is updated.
        collegeSubmitSubscription = null;
    }

    /**
     * Handles any error, including one raised in the processorResult step. It shows a failure
     * toast, hides the dialog shown by the upload method and releases the guard.
     */
    private void onCollegeSubmitError(Throwable e) throws Exception {
        UIToast.show("提交失败！");
        ViewUtils.dismissLoadingDialog();
        Logger.debug("unload", "error:" + e.getMessage());
        collegeSubmitSubscription = null;
    }

    /**
     * Teacher counterpart of onCollegeSubmitSuccess. It also sets the has-filled-user-info and
     * real-teacher flags and tags the result intent.
     */
    private void onTeacherSubmitSuccess(TeacherCertificatingActivity activity,ResultResponse r) throws Exception {
        Logger.debug("upload", "result=" + r);
        ViewUtils.dismissLoadingDialog();
        UIToast.show("提交成功！");
        UserPrefs.setFillInfoTipShown(true);
        UserInfo userInfo = UserPrefs.getUserInfo();
        if (userInfo != null){
            userInfo.setNewFlag(1);
            UserPrefs.saveUserInfo(userInfo);
        }
        EventBus.getDefault().post(new Event("user_info_has_changed", true));
        UserPrefs.setHasFilledUserInfo(true);
        UserPrefs.setCheckState(1);
        UserPrefs.setRealTeacher(true);
        UserPrefs.setIcNumber(((CertificatingParams)r.getResult()).getIdNumber());
        TeacherPrefs.setAntonymTime(((CertificatingParams)r.getResult()).getUpdateTime());
        UserPrefs.setRealName(((CertificatingParams)r.getResult()).getRealname());
        // The intent is created from the passed activity but started from the application context,
        // which is why FLAG_ACTIVITY_NEW_TASK is still set.
        Intent intent = new Intent(activity, CertificatingResultActivity.class);
        // from_teacher_certifi tells CertificatingResultActivity that it was reached from the
        // teacher flow; the college flow sets no extra.
        intent.putExtra("from_teacher_certifi", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStack.getInstance().getTopActivity().finish();
        AppContext.getInstance().getContext().startActivity(intent);
        teacherSubmitSubscription = null;
    }

    private void onTeacherSubmitError(Throwable e) throws Exception {
        UIToast.show("提交失败！");
        ViewUtils.dismissLoadingDialog();
        Logger.debug("unload", "error:" + e.getMessage());
        teacherSubmitSubscription = null;
    }

    /**
     * Turns the uploaded image URLs into a college submission: the first URL becomes the ID
     * picture and the rest become the qualifications. For example, a result of [id, q1, q2] gives
     * idPicture id and qualifications [q1, q2]. The result is cast unchecked to List<String>.
     */
    private void onCollegeUploadSuccess(String realName, String idNum, ResultResponse r) throws Exception {
        Logger.debug("upload", "result=" + r);
        List<String> data = (List<String>) r.getResult();
        if (!data.isEmpty()){
            String idPicUrl = data.get(0);
            CertificatingParams params =new CertificatingParams();
            params.setRealname(realName);
            params.setIdNumber(idNum);
            params.setIdPicture(idPicUrl);
            // Removing the head in place leaves only qualification URLs in data for toArray.
            data.remove(0);
            params.setQualifications(data.toArray(new String[]{}));
            // Submitting from inside the upload callback chains the two requests; the loading
            // dialog stays up until a submit callback dismisses it.
            submitCollegeCertification(params);
        }
        // The upload guard is released whether or not anything was submitted.
        uploadSubscription = null;
    }

    private void onCollegeUploadError(Throwable e) throws Exception {
        Logger.debug("unload", "error:" + e.getMessage());
        uploadSubscription = null;
        ViewUtils.dismissLoadingDialog();
        ToastUtils.showToast("数据提交失败");
    }

    /**
     * Reads exactly two URLs from the upload result: index 0 as the ID picture and index 1 as the
     * single qualification. The teacher upload is therefore expected to send two images in that
     * order and get at least two URLs back.
     */
    private void onTeacherUploadSuccess(String realName, String idNum, TeacherCertificatingActivity teacherCertificatingActivity, ResultResponse r) throws Exception {
        Logger.debug("upload", "result=" + r);
        List<String> data = (List<String>) r.getResult();
        if (!data.isEmpty()){
            String idPicUrl = data.get(0);
            CertificatingParams params =new CertificatingParams();
            params.setIdPicture(idPicUrl);
            params.setQualification(data.get(1));
            params.setRealname(realName);
            params.setIdNumber(idNum);
            submitTeacherCertification(params,teacherCertificatingActivity);
        }
        uploadSubscription = null;
    }

    private void onTeacherUploadError(Throwable e) throws Exception {
        Logger.debug("unload", "error:" + e.getMessage());
        ViewUtils.dismissLoadingDialog();
        ToastUtils.showToast("数据提交失败");
        uploadSubscription = null;
    }

    /**
     * Both submits pass the response through ResultUtils::processorResult before their success
     * callbacks run.
     */
    private void submitCollegeCertification(CertificatingParams params) {
        // A second call while a college submit is in flight is dropped; the params of the dropped
        // call are not queued.
        if (collegeSubmitSubscription == null) {
            // Network work runs on the IO scheduler and the callbacks run on the Android main
            // thread, which lets them dismiss dialogs, show toasts and start activities.
            collegeSubmitSubscription = RetrofitHelper.create(CertificateApi.class)
                    .submitCollegeStudentCertification(params)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> onCollegeSubmitSuccess(result),
                            e -> onCollegeSubmitError(e)
                    );
        }
    }
    /**
     * Same single-flight pattern as the college submit, using teacherSubmitSubscription and
     * carrying the activity through to the success callback for the result intent.
     */
    private void submitTeacherCertification(CertificatingParams params, TeacherCertificatingActivity teacherCertificatingActivity) {
        if (teacherSubmitSubscription == null) {
            teacherSubmitSubscription = RetrofitHelper.create(CertificateApi.class)
                    .submitCareerTeacherCertification(params)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            r -> onTeacherSubmitSuccess(teacherCertificatingActivity,r),
                            e -> onTeacherSubmitError(e)
                    );
        }
    }

    /**
     * Shows the loading dialog on the current top activity, packs every path as a multipart image
     * part and uploads them. The dialog is dismissed by the upload error callback or, on success,
     * by the later submit callbacks.
     */
    public void uploadCollegeCertification(String realName,String idNum,List<String> paths){
        ViewUtils.showLoadingDialogWithTip(ActivityStack.getInstance().getTopActivity(),R.string.upload_data_processing);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (int i = 0;i < paths.size();i++){
            // Each file is sent as a form part named file with content type image/png whatever its
            // real format, in the same order as paths. The file name part uses only the last path
            // segment.
            File file = new File(paths.get(i));
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart("file", file.getName(), body);
        }
        // Only the built parts are passed to uploadPicture, not the MultipartBody itself.
        List<MultipartBody.Part> parts = builder.build().parts();

        // This guard is shared with uploadTeacherCertification, so either upload blocks the other
        // while it is in flight.
        if (uploadSubscription == null) {
            uploadSubscription = RetrofitHelper.create(CertificateApi.class)
                    .uploadPicture(parts)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            r -> onCollegeUploadSuccess(realName,idNum,r),
                            e -> onCollegeUploadError(e)
                    );
        }
    }

    /**
     * Teacher variant of uploadCollegeCertification. The caller's activity is passed through the
     * upload callback into the submit so the result intent can be built from it.
     */
    public void uploadTeacherCertification(String realName, String idNum, List<String> paths, TeacherCertificatingActivity activity){
        ViewUtils.showLoadingDialogWithTip(ActivityStack.getInstance().getTopActivity(),R.string.upload_data_processing);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (int i = 0;i < paths.size();i++){
            File file = new File(paths.get(i));
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart("file", file.getName(), body);
        }
        List<MultipartBody.Part> parts = builder.build().parts();

        if (uploadSubscription == null) {
            uploadSubscription = RetrofitHelper.create(CertificateApi.class)
                    .uploadPicture(parts)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            r -> onTeacherUploadSuccess(realName,idNum,activity,r),
                            e -> onTeacherUploadError(e)
                    );
        }
    }


}
