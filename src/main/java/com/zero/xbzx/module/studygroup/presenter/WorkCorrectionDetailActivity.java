/*
 * Shows a work-correction record that is still being graded or already finished, with answer and
 * comment tabs. onCreate reads the target id and flags from the intent, sets up
 * RemarksDetailFragment, and asks RemarksBinder to load the detail and, for non-work remarks, the
 * comments. Header and bottom buttons go through handleClick. These open a question dialog (a
 * doubt sent against the last message), a contact dialog (phone or chat app), a confirm dialog
 * that either completes grading or applies for a refund, and a popup menu holding the refund
 * entry. Binder calls take the view delegate so they can update the screen. The binder is disposed
 * in onDestroy.
 */
package com.zero.xbzx.module.studygroup.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.PopupHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.studygroup.presenter2.RemarksBinder;
import com.zero.xbzx.module.studygroup.view.RemarksDetailFragment;
import com.zero.xbzx.ui.CustomEditText;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.widget.StyledDialog;

/**
 * 功 能：批改中或者已完成作业查看.
 */
public class WorkCorrectionDetailActivity extends BaseActivity<RemarksDetailFragment,
        RemarksBinder> {

    /**
     * Id from the "targetId" extra, used as the key for every binder load, mark and refund call.
     */
    private String targetId;
    /**
     * Rebuilt each time showPopupMenu runs. onRefundClick dismisses whichever popup was built most
     * recently.
     */
    private PopupHelper popupDialog;

    /**
     * Reason sent with a doubt. It starts as "未批改完成" and is set by the three tag handlers. It is
     * not reset when the question dialog opens again, so the last choice carries over.
     */
    private String correctionStatus = "未批改完成";

    /**
     * 拨打电话.
     */
    private void dialPhone() {
        // Calls the default phone number straight away when CALL_PHONE is granted. Otherwise it
        // requests the permission and makes the call only from the grant callback.
        if (checkPermission(Manifest.permission.CALL_PHONE)) {
            ViewUtils.callDefaultPhone();
        } else {
            requestPermission("拨打电话需要申请开通系统拨号权限，是否申请开通？", new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
                @Override
                public void onGetPermission() {
                    ViewUtils.callDefaultPhone();
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.showPlainToast("拨打电话权限被禁止，请到设置中打开权限！");
                }
            });
        }
    }

    /**
     * 事件监听.
     */
    @SuppressLint("NonConstantResourceId")
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.remarks_detail_back:
                finish();
                break;
            case R.id.remarks_answer_tab:
                mViewDelegate.switchTab(true);
                break;
            case R.id.remarks_comment_tab:
                mViewDelegate.switchTab(false);
                // Comments are reloaded every time the comment tab is selected, not just once.
                mBinder.loadComments(targetId, mViewDelegate);
                break;
            case R.id.remarks_work_question:
                showQuestionDialog();
                break;
            case R.id.remarks_work_contact:
                showContactDialog();
                break;
            case R.id.remarks_work_submit:
                // Operate type 1 tells onConfirmAction to mark the work resolved. The refund path
                // uses 2.
                showConfirmDialog("完成批改", "点击确定后将付费给老师", 1);
                break;
            case R.id.title_layout_more_function:
                showPopupMenu();
                break;
        }
    }

    /**
     * 联系老师选中qq.
     */
    private void onQqClick(View view) {
        // 拨打qq
        openQqChat();
    }

    /**
     * 联系老师选中电话.
     */
    private void onPhoneClick(View view) {
        // 拨打电话
        dialPhone();
    }

    /**
     * 点击退款按钮.
     */
    private void onRefundClick(View view) {
        // 申请退款
        showConfirmDialog("申请退款", "确认要申请退款吗？", 2);
        // The confirm dialog is shown first, and then the popup menu that held the refund entry is
        // closed.
        popupDialog.dismiss();
    }

    /**
     * 弹出框确认按钮，可能是退款或者是完成批改.
     */
    private void onConfirmAction(int operateType, Dialog dialog, View view) {
        // Only type 1 completes grading. Any other value, including 2, applies for a refund. Both
        // paths dismiss the dialog after calling the binder.
        if (operateType == 1) {
            // 完成批改
            mBinder.markResolved(targetId, mViewDelegate);
            dialog.dismiss();
        } else {
            // 申请退款
            mBinder.applyRefund(targetId, mViewDelegate);
            dialog.dismiss();
        }
    }

    /**
     * 疑问提交.
     */
    private void submitReply(CustomEditText replyContent, CommDialog popDialog, View view) {
        RemarksDetail remarksDetail = mBinder.getDetail();
        // A doubt is attached to the id of the last message in the detail. With no messages
        // nothing is sent, but the dialog is still dismissed.
        if (remarksDetail.getMessages() != null && remarksDetail.getMessages().size() > 0) {
            String messageId = remarksDetail.getMessages().get(remarksDetail.getMessages().size() - 1).getId();
            mBinder.submitDoubt(messageId, correctionStatus, replyContent.getText().toString(), mViewDelegate);
        }
        popDialog.dismiss();
    }

    /**
     * 未批改完成 1.
     */
    private void selectUnfinished(TextView unfinished, TextView wrong, TextView unclear, View view) {
        // Each of these three handlers stores its reason text and redraws the tags with its own
        // index: 1 for unfinished, 2 for wrong, 3 for unclear.
        correctionStatus = "未批改完成";
        updateStatusTabs(1, unfinished, wrong, unclear);
    }

    /**
     * 有错误 2.
     */
    private void selectWrong(TextView unfinished, TextView wrong, TextView unclear, View view) {
        correctionStatus = "批改有错误";
        updateStatusTabs(2, unfinished, wrong, unclear);
    }

    /**
     * 不明确 3.
     */
    private void selectUnclear(TextView unfinished, TextView wrong, TextView unclear, View view) {
        correctionStatus = "批改不明确";
        updateStatusTabs(3, unfinished, wrong, unclear);
    }

    /**
     * 展示标题右上角Popup对话框.
     */
    private void showPopupMenu() {
        // The popup is anchored below the status icon, and only its refund entry gets a click
        // handler.
        PopupHelper.Builder builder = new PopupHelper.Builder(this);
        builder.setLayoutId(R.layout.middle_mark_pop_window);
        builder.setAnimationStyle(R.style.menu_anim_style);
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupDialog = builder.build();
        TextView refund = (TextView) popupDialog.getViewById(R.id.remarks_work_grade_review);
        refund.setOnClickListener(this::onRefundClick /*申请退款事件*/);
        popupDialog.showAsDropDown(mViewDelegate.statusIcon);
    }

    /**
     * 展示用户确认或者退款对话框
     */
    public void showConfirmDialog(String title, String message, final int operateType) {
        // This single dialog serves both completing grading and refunding. The caller's title,
        // message and operate type decide which action the confirm button runs.
        Dialog dialog = new StyledDialog(this, R.style.MyDialog);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View contentView = layoutInflater.inflate(R.layout.activity_correct_top_up_dialog, null, false);
        TextView contentTextView = contentView.findViewById(R.id.comm_dialog_view);
        // The extra text view in the shared layout is hidden, and the message is shown in
        // comm_dialog_content instead.
        contentTextView.setVisibility(View.GONE);
        TextView titleTextView = contentView.findViewById(R.id.comm_dialog_title);
        TextView contentViewTextView = contentView.findViewById(R.id.comm_dialog_content);
        TextView cancelTextView = contentView.findViewById(R.id.comm_dialog_left_view);
        TextView confirmTextView = contentView.findViewById(R.id.comm_dialog_right_view);
        contentView.findViewById(R.id.student_name);
        titleTextView.setText(title);
        contentViewTextView.setText(message);
        confirmTextView.setText("确定");
        /*定义左侧显示的文字*/
        cancelTextView.setText("取消");
        contentViewTextView.setVisibility(View.VISIBLE);
        // The operate type is captured in the lambda, so the confirm button runs the action chosen
        // when the dialog was built.
        confirmTextView.setOnClickListener(view -> this.onConfirmAction(operateType, dialog, view));
        cancelTextView.setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 作业批改提交疑问.
     */
    public void showQuestionDialog() {
        // Builds the doubt dialog. The three reason tags update correctionStatus, and the submit
        // button sends the typed text through submitReply.
        CommDialog commDialog = new CommDialog(this)
                .setLeftTitle("疑问")
                .setLeftImageRes(R.mipmap.ic_tab_question);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.activity_work_correction_question, null, false);
        CustomEditText commentInput = view.findViewById(R.id.comment_input);
        TextView unfinishTextView = view.findViewById(R.id.correct_unfinished);
        TextView wrongTextView = view.findViewById(R.id.correct_has_wrong);
        TextView unclearTextView = view.findViewById(R.id.correct_unclear);

        // 参数view为弹窗中的布局
        commDialog.setContentView(view).setPositiveButton("提交", view1 ->
                // 点击“确认”后的操作
                submitReply(commentInput, commDialog, view1));
        unfinishTextView.setOnClickListener(view12 -> selectUnfinished(unfinishTextView, wrongTextView, unclearTextView, view12));
        wrongTextView.setOnClickListener(view12 -> this.selectWrong(unfinishTextView, wrongTextView, unclearTextView, view12));
        unclearTextView.setOnClickListener(view12 -> this.selectUnclear(unfinishTextView, wrongTextView, unclearTextView, view12));
        commDialog.show();
    }

    /**
     * 展示标签.
     */
    private void updateStatusTabs(int status, TextView unfinishTextView, TextView wrongTextView, TextView unclearTextView) {
        // Status 1 highlights unfinished, 2 highlights wrong, and any other value highlights
        // unclear. The highlighted tag gets search_tag_bg with white text, and the other two go
        // back to the normal background with grey text.
        if (status == 1) {
            // 选择未批改完成
            unfinishTextView.setBackground(getResources().getDrawable(R.drawable.search_tag_bg));
            unfinishTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
            wrongTextView.setBackground(getResources().getDrawable(R.drawable.search_tag_bg_normal));
            wrongTextView.setTextColor(getResources().getColor(R.color.color_666666));
            unclearTextView.setBackground(getResources().getDrawable(R.drawable.search_tag_bg_normal));
            unclearTextView.setTextColor(getResources().getColor(R.color.color_666666));
        } else if (status == 2) {
            // 展示批改有错误
            wrongTextView.setBackground(getResources().getDrawable(R.drawable.search_tag_bg));
            wrongTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
            unfinishTextView.setBackground(getResources().getDrawable(R.drawable.search_tag_bg_normal));
            unfinishTextView.setTextColor(getResources().getColor(R.color.color_666666));
            unclearTextView.setBackground(getResources().getDrawable(R.drawable.search_tag_bg_normal));
            unclearTextView.setTextColor(getResources().getColor(R.color.color_666666));
        } else {
            // 选择批改不明确
            unclearTextView.setBackground(getResources().getDrawable(R.drawable.search_tag_bg));
            unclearTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
            wrongTextView.setBackground(getResources().getDrawable(R.drawable.search_tag_bg_normal));
            wrongTextView.setTextColor(getResources().getColor(R.color.color_666666));
            unfinishTextView.setBackground(getResources().getDrawable(R.drawable.search_tag_bg_normal));
            unfinishTextView.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * 展示联系老师overlay.
     */
    public void showContactDialog() {
        // The contact dialog stays open after phone or chat is chosen. Only the exit image, the
        // back key or a tap outside closes it.
        Dialog dialog = new StyledDialog(this, R.style.RemarksChatDialog);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View contentView = layoutInflater.inflate(R.layout.middle_mark_dialog_layout, null, false);
        ImageView exitImageView = contentView.findViewById(R.id.dialog_exit_button);
        LinearLayout phoneLay = contentView.findViewById(R.id.dialog_phone_layout);
        LinearLayout qqLay = contentView.findViewById(R.id.dialog_qq_layout);

        qqLay.setOnClickListener(view -> this.onQqClick(view));
        phoneLay.setOnClickListener(view -> this.onPhoneClick(view));
        exitImageView.setOnClickListener(view -> dialog.dismiss());

        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public RemarksBinder getDataBinder() {
        return new RemarksBinder();
    }

    /**
     * 打开QQ聊天窗口.
     */
    public void openQqChat() {
        // Builds the chat-app URI from the configured official account number in ConfigStore.
        String qq = ConfigStore.getConfig().sundry.offcialQQ;
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
        // Any failure to start the activity, such as no app handling the URI scheme, is caught and
        // shown as an install prompt.
        try {
            AppContext.getInstance().getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.showPlainToast("您还没有安装QQ，请安装后使用");
        }
    }

    @Override
    protected void bindEventListener() {
        /*添加监听器*/
        mViewDelegate.setOnClickListener(view -> this.handleClick(view), R.id.remarks_detail_back,
                R.id.remarks_answer_tab, R.id.remarks_comment_tab, R.id.remarks_work_question, R.id.remarks_work_contact,
                R.id.remarks_work_submit, R.id.title_layout_more_function);
    }

    @Override
    protected Class<RemarksDetailFragment> getViewDelegateClass() {
        return RemarksDetailFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Reads the launch extras: the target id, a description passed to the view, and the flag
        // for the work-remarks mode.
        targetId = intent.getStringExtra("targetId");
        String workDescription = intent.getStringExtra("work_description");
        boolean isWorkRemarks = intent.getBooleanExtra(Constants.WORK_USER_NAME_RESULT, false);
        // 初始化View对象
        mViewDelegate.setup(this, isWorkRemarks, workDescription);
        // 备注详情
        mBinder.loadDetail(targetId, mViewDelegate);
        // Non-work remarks load comments right away. Work remarks skip that load and open on the
        // answer tab.
        if (!isWorkRemarks) {
            // 评论
            mBinder.loadComments(targetId, mViewDelegate);
        } else {
            mViewDelegate.switchTab(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The binder is disposed before super.onDestroy so its pending work ends while the
        // activity is still being torn down.
        if (mBinder != null) {
            mBinder.dispose();
        }
        super.onDestroy();
    }
}
