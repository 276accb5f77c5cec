/*
 * Shows a bottom-anchored dialog where the user ticks which services were provided for a group and
 * submits them to the server as integer tags. In read-only mode it instead shows the tags loaded
 * from the server. ConfigFacade.isDebugMode() picks between two sets of rows: when it is true, the
 * three teacher rows are shown and submitted; otherwise the four student rows are. onCreate runs
 * initViews to bind views and set step texts from the group's method, then applyReadOnly to lock
 * the rows and fetch saved tags. Submitting and tag loading each keep one Disposable that their
 * result handlers clear; the cancel button disposes a pending submit.
 */
package com.zero.xbzx.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.evaluation.EvaluationApi;
import com.zero.xbzx.api.evaluation.GroupServiceTagVo;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.config.ConfigFacade;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ServiceConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView nextButton;
    private AoGroup group;
    private ServiceConfirmCallback callback;

    /**
     * This is non-null only while a read-only tag fetch is running; onTagsLoaded or onTagsError
     * clears it.
     */
    private Disposable tagsSubscription;//获取标签
    /**
     * This is non-null while a submit is in flight, and submitServe ignores further presses until
     * it is cleared. Success, error and cancel each set it back to null.
     */
    private Disposable submitSubscription;

    //老师
    private RelativeLayout teacherRow1;
    private RelativeLayout teacherRow2;
    private RelativeLayout teacherRow3;
    private ImageView teacherCheckBox1;
    private ImageView teacherCheckBox2;
    private ImageView teacherCheckBox3;

    //学生
    private ImageView checkBox1;
    private ImageView checkBox2;
    private ImageView checkBox3;
    private ImageView checkBox4;
    private RelativeLayout checkRow1;
    private RelativeLayout checkRow2;
    private RelativeLayout checkRow3;
    private RelativeLayout checkRow4;
    private TextView step3Text;
    private TextView step2Text;

    /**
     * Fixed at construction. When true, applyReadOnly stops selection, hides the next button and
     * shows the tags loaded from the server.
     */
    private final boolean readOnly;

    /**
     * Gets true only after a successful submit. It gets false on a submit error or when the user
     * cancels.
     */
    public interface ServiceConfirmCallback {
        void onResult(boolean sure);
    }

    public ServiceConfirmDialog(@NonNull Context context, AoGroup group, ServiceConfirmCallback callback,boolean readOnly) {
        super(context, R.style.DialogMenu);

        this.callback = callback;
        this.group = group;
        this.readOnly = readOnly;

        View v = getLayoutInflater().inflate(R.layout.dialog_affirm_serve_layout, null);
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);

            WindowManager.LayoutParams params = window.getAttributes();

            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(params);
        }

        // Neither an outside touch nor the back key closes the dialog. The only exits are cancel,
        // which reports false, and a successful submit.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * 提交标签
     */
    private void submitTags(){
        // Collects the selected boxes into tags, highest number first. For example, student boxes
        // 1 and 3 selected gives [3, 1]. Each box maps to its own number, so the list has no
        // duplicates, and it is empty when nothing is ticked.
        GroupServiceTagVo groupServiceTagVo = new GroupServiceTagVo();

        ArrayList<Integer> tags = new ArrayList<>();
        // This branch must match initViews. When isDebugMode() is false only the student rows were
        // made visible, so only their boxes are read.
        if (!ConfigFacade.isDebugMode()){
            //学生端
            if (checkBox4.isSelected()){
                tags.add(4);
            }
            if (checkBox3.isSelected()){
                tags.add(3);
            }
            if (checkBox2.isSelected()){
                tags.add(2);
            }
            if (checkBox1.isSelected()){
                tags.add(1);
            }
        }else {
            //老师端
            if (teacherCheckBox3.isSelected()){
                tags.add(3);
            }
            if (teacherCheckBox2.isSelected()){
                tags.add(2);
            }
            if (teacherCheckBox1.isSelected()){
                tags.add(1);
            }
        }


        // The group id ties the tags to this group, so group must be non-null by now.
        groupServiceTagVo.setGroupId(group.getGroupId());
        groupServiceTagVo.setTags(tags);

        submitServe(groupServiceTagVo);
    }

    private void submitServe(GroupServiceTagVo groupServiceTagVo) {
        // Guards against double submission: a press while a request is pending does nothing.
        if (null == this.submitSubscription) {
            EvaluationApi evaluationApi = RetrofitHelper.create(EvaluationApi.class);
            evaluationApi.confirmServeApi(groupServiceTagVo);
            // Picks the teacher or student endpoint by the same isDebugMode() switch and
            // subscribes on the io scheduler. The response passes through
            // ResultUtils.processorResult, and the result is delivered on the main thread to
            // onSubmitSuccess or onSubmitError. The raw double cast only adapts the response's
            // generic type to what processorResult expects.
            this.submitSubscription = (ConfigFacade.isDebugMode() ? evaluationApi.confirmTeacherServeApi(groupServiceTagVo) : evaluationApi.confirmServeApi(groupServiceTagVo)).subscribeOn(Schedulers.io()).flatMap((o) -> ResultUtils.processorResult((ResultResponse<Object>) (ResultResponse) o)).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> onSubmitSuccess(result),(throwable) -> this.onSubmitError(throwable));
        }
    }
    private void loadTags(String groupId) {
        // Only the latest request can reach onTagsLoaded, so an older response never marks boxes
        // after a newer one.
        if (null != this.tagsSubscription) {
            // 当重复请求时, 取消上一次的请求
            this.tagsSubscription.dispose();
            this.tagsSubscription = null;
        }

        // The request runs on io, while onTagsLoaded and onTagsError run on the main thread, where
        // the checkboxes can be changed.
        this.tagsSubscription = RetrofitHelper.create(EvaluationApi.class).tagsInfoFromStu(groupId).subscribeOn(Schedulers.io()).flatMap((o) -> ResultUtils.processorResult(o)).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> onTagsLoaded(result), (throwable) -> onTagsError(throwable));
    }
    private void applyReadOnly() {
        // Only the read-only case does anything; otherwise the views stay as initViews left them.
        if (readOnly){
            // The fetch starts before the views are locked. Its result arrives later on the main
            // thread, so the boxes are marked after this method returns.
            loadTags(group.getGroupId());
            checkBox4.setEnabled(false);
            checkBox4.setClickable(false);
            checkBox3.setEnabled(false);
            checkBox3.setClickable(false);
            checkBox2.setEnabled(false);
            checkBox2.setClickable(false);
            checkBox1.setEnabled(false);
            checkBox1.setClickable(false);
            // onClick is registered on the rows, not on the boxes. Disabling the boxes alone would
            // not stop toggling, so every row is made unclickable too.
            checkRow1.setClickable(false);
            checkRow2.setClickable(false);
            checkRow3.setClickable(false);
            checkRow4.setClickable(false);

            teacherRow1.setClickable(false);
            teacherRow2.setClickable(false);
            teacherRow3.setClickable(false);

            // Hiding next removes the only path to submitTags, while cancel stays available to
            // close the dialog.
            nextButton.setVisibility(View.GONE);
        }
    }
    /**
     * Must run before applyReadOnly, which uses every field bound here.
     */
    private void initViews() {
        findViewById(R.id.tv_text_cancel).setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.btn_setting_user_info_next);
        nextButton.setOnClickListener(this);

        checkBox1 = findViewById(R.id.ck_bo1);
        checkBox2 = findViewById(R.id.ck_bo2);
        checkBox3 = findViewById(R.id.ck_bo3);
        checkBox4 = findViewById(R.id.ck_bo4);

        //老师端
        teacherCheckBox1 = findViewById(R.id.ck_bo1_teacher);
        teacherCheckBox2 = findViewById(R.id.ck_bo2_teacher);
        teacherCheckBox3 = findViewById(R.id.ck_bo3_teacher);

        checkRow1 = findViewById(R.id.rl_ck_bo1);
        checkRow2 = findViewById(R.id.rl_ck_bo2);
        checkRow3 = findViewById(R.id.rl_ck_bo3);
        checkRow4 = findViewById(R.id.rl_ck_bo4);
        checkRow1.setOnClickListener(this);
        checkRow2.setOnClickListener(this);
        checkRow3.setOnClickListener(this);
        checkRow4.setOnClickListener(this);

        teacherRow1 = findViewById(R.id.rl_teacher_bo1);
        teacherRow2 = findViewById(R.id.rl_teacher_bo2);
        teacherRow3 = findViewById(R.id.rl_teacher_bo3);

        teacherRow1.setOnClickListener(this);
        teacherRow2.setOnClickListener(this);
        teacherRow3.setOnClickListener(this);


        step3Text = findViewById(R.id.step3Tv);
        step2Text = findViewById(R.id.step2Tv);

        // The group's method code changes the student step wording; for "4" the fourth student row
        // is also hidden, so its box cannot be ticked. Any other code keeps the layout's own text.
        if (TextUtils.equals(group.getMethod(), "4")) {//批改
            step2Text.setText("2、是否提供批改图片");
            step3Text.setText("3、是否提供批改总结");
            findViewById(R.id.rl_ck_bo4).setVisibility(View.GONE);
        } else if (TextUtils.equals(group.getMethod(), "2")) {//录音录屏
            step3Text.setText("3、是否录制讲解视频");
        } else if (TextUtils.equals(group.getMethod(), "1")) {//语音
            step3Text.setText("3、是否进行语音/文字讲解");
        }else if (TextUtils.equals(group.getMethod(), "3")) {//视频
            step3Text.setText("3、是否视频通话讲解");
        }

        TextView textView = findViewById(R.id.tv_edit_title);

        LinearLayout teacherLayout = (LinearLayout) findViewById(R.id.li_layout_teacher);
        LinearLayout studentLayout = (LinearLayout) findViewById(R.id.li_layout_student);

        // In the teacher branch next starts disabled, and updateSubmitState enables it once any
        // teacher row is ticked. The student branch leaves next enabled, so an empty tag list can
        // be submitted there.
        if (ConfigFacade.isDebugMode()){
            //老师APP
            TextView teacherStep3 = (TextView) findViewById(R.id.teacherStep3Tv);
            TextView  teacherStep2= (TextView) findViewById(R.id.teacherStep2Tv);
            // For the teacher rows, method "4" rewrites steps 2 and 3, while "3" rewrites only
            // step 3.
            if (TextUtils.equals(group.getMethod(), "4")) {//批改
                teacherStep2.setText("2、是否为学生提供批改结果图片");
                teacherStep3.setText("3、是否为学生提供作业点评");
            } else if (TextUtils.equals(group.getMethod(), "3")) {//视频
                teacherStep3.setText("3、是否为学生视频通话讲解");
            }
            teacherLayout.setVisibility(View.VISIBLE);
            studentLayout.setVisibility(View.GONE);

            textView.setText("确认本次提供的服务");

            nextButton.setEnabled(false);
        }else {
            teacherLayout.setVisibility(View.GONE);
            studentLayout.setVisibility(View.VISIBLE);


            textView.setText("确认老师提供以下内容");
        }


    }

    /**
     * Reports true, then dismisses. Clearing the subscription reopens the submitServe guard.
     */
    private void onSubmitSuccess(ResultResponse<Object> response) throws Exception {
        if (callback != null){
            callback.onResult(true);
        }
        dismiss();
        submitSubscription = null;
    }

    /**
     * On failure the dialog stays open and the guard is reset, so pressing next again retries. The
     * callback can therefore receive false more than once.
     */
    private void onSubmitError(Throwable throwable) throws Exception {
        if (callback != null){
            callback.onResult(false);
        }
        submitSubscription = null;

    }
    /**
     * Selects the student box for each tag number 1 to 4 in the list and ignores other values; a
     * repeated number just selects the box again. A null result leaves every box as it was, and
     * only the four student boxes are touched. Each element is unboxed for the comparison, so a
     * null element would throw.
     */
    private void onTagsLoaded(ResultResponse<ArrayList<Integer>> response) throws Exception {
        if (response.getResult() != null){
            ArrayList<Integer> list = response.getResult();
            for (int index=0;index<list.size();index++){
                if (list.get(index) == 4){
                    checkBox4.setSelected(true);
                }
                if (list.get(index) == 3){
                    checkBox3.setSelected(true);
                }
                if (list.get(index) == 2){
                    checkBox2.setSelected(true);
                }
                if (list.get(index) == 1){
                    checkBox1.setSelected(true);
                }
            }
        }
        tagsSubscription = null;
    }
    /**
     * Errors are dropped: the boxes stay unticked and only the subscription slot is cleared.
     */
    private void onTagsError(Throwable throwable) throws Exception {
        tagsSubscription = null;
    }

    /**
     * Enables next exactly when at least one teacher box is selected. For example, ticking and
     * then unticking row 2 alone leaves it disabled. The student rows never call this.
     */
    private void updateSubmitState(){
        if (!teacherCheckBox3.isSelected() && !teacherCheckBox2.isSelected() && !teacherCheckBox1.isSelected()){
            nextButton.setEnabled(false);
        }else {
            nextButton.setEnabled(true);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_setting_user_info_next) {
            submitTags();
        } else if (id == R.id.tv_text_cancel) {
            // Disposing first means the submit handlers never run. That keeps the callback from
            // getting a second result after this false.
            if (null != this.submitSubscription) {
                this.submitSubscription.dispose();
                this.submitSubscription = null;
            }
            if (callback != null) {
                callback.onResult(false);
            }
            dismiss();
        }else if (id == R.id.rl_teacher_bo1){
            if (teacherCheckBox1.isSelected()){
                teacherCheckBox1.setSelected(false);
            }else {
                teacherCheckBox1.setSelected(true);
            }
            updateSubmitState();
        }else if (id == R.id.rl_teacher_bo2){
            if (teacherCheckBox2.isSelected()){
                teacherCheckBox2.setSelected(false);
            }else {
                teacherCheckBox2.setSelected(true);
            }
            updateSubmitState();
        }else if (id == R.id.rl_teacher_bo3){
            if (teacherCheckBox3.isSelected()){
                teacherCheckBox3.setSelected(false);
            }else {
                teacherCheckBox3.setSelected(true);
            }
            updateSubmitState();
        }
        else if (id == R.id.rl_ck_bo1){
            if (checkBox1.isSelected()){
                checkBox1.setSelected(false);
            }else {
                checkBox1.setSelected(true);
            }
        }else if (id == R.id.rl_ck_bo2){
            if (checkBox2.isSelected()){
                checkBox2.setSelected(false);
            }else {
                checkBox2.setSelected(true);
            }
        }else if (id == R.id.rl_ck_bo3){
            if (checkBox3.isSelected()){
                checkBox3.setSelected(false);
            }else {
                checkBox3.setSelected(true);
            }
        }else if (id == R.id.rl_ck_bo4){
            if (checkBox4.isSelected()){
                checkBox4.setSelected(false);
            }else {
                checkBox4.setSelected(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        applyReadOnly();
    }

}
