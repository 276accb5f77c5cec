/*
 * Lets a student apply for a refund on a graded question. onCreate reads the RemarksDetail extra,
 * and initView fills the question id and amount and wires up the controls. Tapping any of four
 * reason rows or their check images flips that reason's selected state through toggleReason. The
 * submit button is enabled only while at least one reason is selected. On submit, submitRefund
 * joins the typed description and the selected reasons into one text and sends it through
 * StudentActivityApi with RxJava. The disposable field allows only one request at a time. A
 * success code posts an event, returns RESULT_OK and closes the page.
 */
package com.zero.xbzx.module.studygroup.presenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.ui.CustomEditText;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 功 能：申请退款Activity.
 */
public class WorkApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    private TextView questionIdView;
    private TextView refundAmountView;
    private CustomEditText descriptionInput;
    private TextView submitButton;
    /**
     * Detail passed in as "student_work_info". It may be null, in which case the id and amount are
     * not shown, and both copying and submitting do nothing.
     */
    private RemarksDetail remarksDetail;

    /**
     * 各种原因勾选
     */
    private RelativeLayout wrongGradeRow, lateGradeRow, unclearRow, attitudeRow;
    private ImageView wrongGradeCheck, lateGradeCheck, unclearCheck, attitudeCheck;

    /**
     * Holds the request that is in flight. Non-null means a submit is pending, and a new submit is
     * ignored until a callback clears it or onDestroy disposes it.
     */
    private Disposable disposable;

    /**
     * 处理退款申请的提交结果.
     *
     * @param result 结果.
     */
    private void onSubmitResult(ResultResponse result) throws Exception {
        // Cleared first so that a failed result still allows another submit attempt.
        disposable = null;
        // Only code 200 counts as success. Any other code keeps the page open and shows a failure
        // toast.
        if (result.getCode().code() == 200) {
            // 发送消息
            Event updateMsgEvent = new Event("event_home_work_upload");
            EventBus.getDefault().post(updateMsgEvent);
            Intent intent = getIntent();
            // The launching intent is returned with position set to 100 and RESULT_OK, so the
            // caller can tell this result apart from others.
            intent.putExtra("position", 100);
            setResult(Activity.RESULT_OK, intent);
            finish();
            ToastUtils.showPlainToast("已提交申请，等待老师回复");
        } else {
            ToastUtils.showPlainToast("提交失败！");
        }
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        ToastUtils.showPlainToast("提交失败！" + throwable.getMessage());
        disposable = null;
    }

    /**
     * 拷贝题目编号.
     *
     * @param view 触发View.
     */
    private void copyTaskId(View view) {
        // Nothing is copied when the detail is missing. The clip holds the remarks group id as
        // plain text.
        if (remarksDetail != null) {
            // 拷贝题目编号
            ClipboardManager clipboardManager = (ClipboardManager) AppContext.getInstance().getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", remarksDetail.getRemarksGroup().getId());
            clipboardManager.setPrimaryClip(clipData);
            UIToast.show("已复制到剪切板");
        }
    }

    /**
     * 关闭Activity.
     *
     * @param view 触发View.
     */
    private void closeActivity(View view) {
        finish();
    }

    /**
     * 选择或者取消原因.
     *
     * @param selectImageView 操作的ImageView.
     */
    private void toggleReason(ImageView selectImageView) {
        // Flips the selected state of the given check image, then sets the submit button's enabled
        // state from all four checks. For example, deselecting the last selected reason disables
        // submit again.
        if (selectImageView.isSelected()) {
            selectImageView.setSelected(false);
        } else {
            selectImageView.setSelected(true);
        }
        if (unclearCheck.isSelected() || lateGradeCheck.isSelected() || attitudeCheck.isSelected() || wrongGradeCheck.isSelected()) {
            // 有选中时设置提交按钮可用
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * 初始化View对象.
     */
    private void initView() {
        questionIdView = findViewById(R.id.remarks_refund_question_id);
        descriptionInput = findViewById(R.id.remarks_refund_description_input);
        refundAmountView = findViewById(R.id.remarks_refund_amount);
        // Both texts are filled only when a detail was passed in. Otherwise the views keep their
        // layout defaults.
        if (remarksDetail != null) {
            RemarksGroup remarksGroup = remarksDetail.getRemarksGroup();
            questionIdView.setText("问题编号：" + remarksGroup.getId());
            // The stored money value is divided by 100 before it is shown as 学豆.
            refundAmountView.setText("退款金额：" + remarksGroup.getMoney() / 100 + "学豆");
        }
        submitButton = findViewById(R.id.remarks_refund_submit);
        wrongGradeRow = findViewById(R.id.remarks_refund_wrong_grade_ll);
        lateGradeRow = findViewById(R.id.remarks_refund_late_grade_ll);
        unclearRow = findViewById(R.id.remarks_refund_unclear_ll);
        attitudeRow = findViewById(R.id.remarks_refund_wrong_attitude_ll);
        wrongGradeRow.setOnClickListener(this);
        lateGradeRow.setOnClickListener(this);
        unclearRow.setOnClickListener(this);
        attitudeRow.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        wrongGradeCheck = findViewById(R.id.wrong_grade_image_view);
        lateGradeCheck = findViewById(R.id.late_grade_image_view);
        unclearCheck = findViewById(R.id.unclear_image_view);
        attitudeCheck = findViewById(R.id.wrong_attitude_image_view);
        wrongGradeCheck.setOnClickListener(this);
        lateGradeCheck.setOnClickListener(this);
        unclearCheck.setOnClickListener(this);
        attitudeCheck.setOnClickListener(this);
        descriptionInput.setNumLength(120);

        // 复制题目编号
        findViewById(R.id.remarks_refund_copy_question_id).setOnClickListener(this::copyTaskId);
        // 关闭页面
        findViewById(R.id.title_layout_back).setOnClickListener(this::closeActivity);
    }

    /**
     * 提交退款申请.
     *
     * @param taskId 题目id.
     */
    public void submitRefund(String taskId) {
        // A submit is ignored while an earlier one is still pending.
        if (disposable == null) {
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            // The text always starts with the trimmed description plus a comma, and each selected
            // reason is added with a trailing comma. For example, "abc" with the wrong-grade and
            // unclear reasons gives "abc,老师批阅错误,问题批改不明确,". An empty description gives a leading
            // comma.
            spannable.append(descriptionInput.getText().toString().trim()).append(",");
            if (wrongGradeCheck.isSelected()) {
                spannable.append("老师批阅错误,");
            }
            if (lateGradeCheck.isSelected()) {
                spannable.append("老师接单后长时间未批阅,");
            }
            if (unclearCheck.isSelected()) {
                spannable.append("问题批改不明确,");
            }
            if (attitudeCheck.isSelected()) {
                spannable.append("老师态度恶劣，影响我学习体验,");
            }

            // The network call runs on the io scheduler. Its response passes through
            // ResultUtils.processorResult before the result is handled on the main thread, and
            // errors go to onSubmitError.
            disposable = RetrofitHelper.create(StudentActivityApi.class)
                    .workApplyRefundApi(taskId, spannable.toString())
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSubmitResult, this::onSubmitError);
        }
    }

    @Override
    public void onClick(View view) {
        // Each reason row and its check image map to the same toggle, so tapping either one flips
        // the same reason.
        switch (view.getId()) {
            case R.id.remarks_refund_wrong_grade_ll:
            case R.id.wrong_grade_image_view:
                toggleReason(wrongGradeCheck);
                break;
            case R.id.remarks_refund_late_grade_ll:
            case R.id.late_grade_image_view:
                toggleReason(lateGradeCheck);
                break;
            case R.id.remarks_refund_unclear_ll:
            case R.id.unclear_image_view:
                toggleReason(unclearCheck);
                break;
            case R.id.remarks_refund_wrong_attitude_ll:
            case R.id.wrong_attitude_image_view:
                toggleReason(attitudeCheck);
                break;
            case R.id.remarks_refund_submit:
                // The refund is keyed by the remarks group id, so submitting is skipped when no
                // detail was passed in.
                if (remarksDetail != null) {
                    submitRefund(remarksDetail.getRemarksGroup().getId());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_apply_refund);
        // The detail must be read before initView, because initView uses it to fill the id and
        // amount texts.
        remarksDetail = (RemarksDetail) getIntent().getSerializableExtra("student_work_info");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a pending request from calling finish or setResult on a destroyed
        // activity.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
