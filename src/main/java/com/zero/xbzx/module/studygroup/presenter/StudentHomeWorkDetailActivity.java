/*
 * Shows one homework correction order, identified by the groupId extra, and routes the student's
 * actions to WorkDetailPresenter, with WorkDetailFragment as the view. onCreate reads the extras,
 * initialises the fragment and starts loading the remarks detail. Click handlers then open reply,
 * confirm, contact and drop-down dialogs, whose buttons call replyRemarks, resolveWork,
 * rescindWork or applyRefund with the same groupId. The popup's refund entry starts
 * WorkApplyRefundActivity with request code 100, and a RESULT_OK return moves the fragment to its
 * refund-applied state.
 */
package com.zero.xbzx.module.studygroup.presenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.api.chat.model.RemarksMessage;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.PopupHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.studygroup.presenter2.WorkDetailPresenter;
import com.zero.xbzx.module.studygroup.view.WorkDetailFragment;
import com.zero.xbzx.widget.StyledDialog;

public class StudentHomeWorkDetailActivity extends BaseActivity<WorkDetailFragment, WorkDetailPresenter> {

    /**
     * Set once in onCreate and sent with every reply, resolve, rescind and refund request;
     * getStringExtra gives null if the extra is absent.
     */
    private String groupId;
    /**
     * Holds the popup most recently built by showActionPopup so that onRefundClicked can dismiss
     * it; it is replaced each time the drop-down menu opens.
     */
    private PopupHelper popup;


    /**
     * Dials at once when CALL_PHONE is already granted; otherwise it asks for the permission with
     * an explanation, dials only from onGetPermission and shows a toast on denial.
     */
    private void callPhone() {
        if (checkPermission(Manifest.permission.CALL_PHONE)) {
            PhoneUtils.callDefaultPhone();
        } else {
            requestPermission("拨打电话需要申请开通系统拨号权限，是否申请开通？",
                    new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
                        @Override
                        public void onGetPermission() {
                            PhoneUtils.callDefaultPhone();
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.showPlainToast("拨打电话权限被禁止，请到设置中打开权限！");
                        }
                    });
        }
    }

    /**
     * 点击
     *
     * @param view
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;

            case R.id.tv_drop_menu://点击右上角下拉
                showActionPopup();

                break;

            case R.id.btn_check_progress://点击查看批改进程
                // Type 3 reverses the buttons' roles: confirm only closes the dialog, while cancel
                // calls rescindWork (see onCancelClicked).
                showConfirmDialog("撤销批改", "平台正在加紧联系老师中确定要撤销吗？", 3);

                break;

            case R.id.tv_confirm_done://点击完成批改
                // Type 1 makes the confirm button call resolveWork.
                showConfirmDialog("完成批改", "点击确定后将付费给老师", 1);
                break;

            case R.id.btn_reply_teacher://回复老师
                // When status is 5, the button opens the QQ/phone contact options instead of the
                // reply dialog.
                if (mViewDelegate.getStatus() != 5) {
                    showReplyDialog();
                } else {
                    showOptionsDialog();
                }
                break;
            case R.id.tv_reply://回复老师
                showReplyDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public WorkDetailPresenter getDataBinder() {
        return new WorkDetailPresenter();
    }

    private void onQqClicked(View v) {
        openQq();
    }

    private void onCallClicked(View v) {
        callPhone();
    }

    private void onRefundClicked(View v) {
        // The presenter's current RemarksDetail goes to the refund form as the student_work_info
        // extra; request code 100 is matched in onActivityResult.
        RemarksDetail detail = mBinder.getRemarksDetail();
        Intent intent = new Intent(this, WorkApplyRefundActivity.class);
        intent.putExtra("student_work_info", detail);
        startActivityForResult(intent, 100);
        // This listener is attached only in showActionPopup, right after popup is assigned, so
        // popup is non-null here.
        popup.dismiss();
    }

    /**
     * 调用QQ并进入交谈页面
     */
    public void openQq() {
        // The QQ number is read from the runtime config's sundry.offcialQQ and concatenated into
        // the chat URI.
        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + ConfigStore.getConfig().sundry.offcialQQ + "&version=1";
        try {
            // The activity is started from the application context; any exception, such as no app
            // handling the URI, ends in the not-installed toast.
            AppContext.getInstance().getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
        } catch (Exception e) {
            ToastUtils.showPlainToast("您还没有安装QQ，请安装后使用");
        }
    }

    /**
     * 回复老师dialog
     */
    private void showReplyDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogBottomEditStyle);
        View replyView = View.inflate(this, R.layout.dialog_bottom_edit2, null);
        dialog.setContentView(replyView);
        ((TextView) replyView.findViewById(R.id.tv_title)).setText("回复老师");
        EditText editText = ((EditText) replyView.findViewById(R.id.et_reply_message));
        replyView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        replyView.findViewById(R.id.detail_reason).setVisibility(View.GONE);
        // The window is pinned to the bottom at full width with a dimmed background; lp.flags is
        // assigned, not OR-ed, so it replaces any flags the window already had.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialogWindow.setAttributes(lp);
        dialog.show();
        // The send listener is attached after show() and captures this dialog and its EditText, so
        // submitReply can read the text and close the right dialog.
        replyView.findViewById(R.id.tv_send).setOnClickListener(view -> submitReply(editText, dialog, view));
    }

    /**
     * Text is trimmed first, so whitespace-only input counts as empty: it gets a toast and the
     * dialog stays open for another try.
     */
    private void submitReply(EditText editText, Dialog dialog, View view) {
        String content = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            // The message bundles groupId with the stored avatar and nickname; the presenter sends
            // it and is given mViewDelegate for the update.
            RemarksMessage message = new RemarksMessage();
            message.setGroupId(groupId);
            message.setMessage(content);
            message.setAvatar(UserPrefs.getAvatar());
            message.setNickname(UserPrefs.getNickname());
            mBinder.replyRemarks(message, mViewDelegate);
            dialog.dismiss();
        } else {
            ToastUtils.showToast("请输入回复描述");
        }
    }

    /**
     * 联系方式弹窗（QQ或电话）
     */
    public void showOptionsDialog() {
        // Neither contact option dismisses this dialog; only the close icon, the back key or a tap
        // outside closes it.
        Dialog optionsDialog = new StyledDialog(this, R.style.Dialog_Options);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_options, null, false);
        ImageView closeIv = (ImageView) dialogView.findViewById(R.id.iv_close);
        LinearLayout qq = (LinearLayout) dialogView.findViewById(R.id.ll_qq);
        LinearLayout call = (LinearLayout) dialogView.findViewById(R.id.ll_call);

        qq.setOnClickListener(this::onQqClicked);
        call.setOnClickListener(this::onCallClicked);
        closeIv.setOnClickListener(v -> optionsDialog.dismiss());
        optionsDialog.setContentView(dialogView);
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();
    }


    /**
     * 完成批改及撤销批改dialog
     *
     * @param title       标题
     * @param content     内容
     * @param action_type 1,完成批改,3,撤销
     */
    public void showConfirmDialog(String title, String content, int action_type) {
        // Builds a two-button confirm dialog whose button actions depend on action_type. For type
        // 3 the confirm button is relabelled to continue correcting and the cancel button to
        // rescind; any other type gets plain OK and Cancel labels.
        Dialog confirmDialog = new StyledDialog(this, R.style.Dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_title, null, false);

        // tv_message is hidden and tv_content made visible, so the content text takes its place in
        // this layout.
        dialogView.findViewById(R.id.tv_message).setVisibility(View.GONE);
        TextView title_tv = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        TextView content_tv = (TextView) dialogView.findViewById(R.id.tv_content);
        TextView btn_cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
        TextView btn_confirm = (TextView) dialogView.findViewById(R.id.btn_confirm);
        dialogView.findViewById(R.id.tv_detail);

        title_tv.setText(title);
        content_tv.setText(content);
        if (action_type == 3) {
            btn_confirm.setText("继续批改");
            btn_cancel.setText("撤销批改");
        } else {
            btn_confirm.setText("确定");
            btn_cancel.setText("取消");
        }
        content_tv.setVisibility(View.VISIBLE);

        btn_confirm.setOnClickListener(view -> onConfirmClicked(action_type, confirmDialog, view));

        btn_cancel.setOnClickListener(view -> onCancelClicked(action_type, confirmDialog, view));

        confirmDialog.setContentView(dialogView);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    /**
     * Action 1 resolves the work and then closes the dialog, and 3 only closes it. Any other value
     * posts event_home_work_upload on the EventBus and requests a refund for groupId.
     */
    private void onConfirmClicked(int action, Dialog dialog, View view) {
        if (action == 1) {//完成批改
            mBinder.resolveWork(groupId, mViewDelegate);
            dialog.dismiss();
        } else if (action == 3) {//确认撤销退款
            dialog.dismiss();
        } else {//确认退款
            // The event is posted before the refund request starts, so listeners hear it whatever
            // the request's outcome.
            EventBus.getDefault().post(new Event("event_home_work_upload"));
            mBinder.applyRefund(groupId, mViewDelegate);
            dialog.dismiss();
        }
    }

    /**
     * For any type other than 3, cancel just closes the dialog.
     */
    private void onCancelClicked(int action, Dialog dialog, View view) {
        if (action == 3) {
            // Rescinding is the cancel button of the type-3 dialog.
            mBinder.rescindWork(groupId, this);
            dialog.dismiss();
        } else {//取消退款
            dialog.dismiss();
        }
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(this::onViewClicked,
                R.id.iv_back, R.id.ll_bottom_bar, R.id.btn_reply_teacher
                , R.id.tv_reply//回复老师
                , R.id.tv_drop_menu
                , R.id.btn_check_progress,
                R.id.tv_confirm_done);
    }

    @Override
    protected Class<WorkDetailFragment> getViewDelegateClass() {
        return WorkDetailFragment.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the refund form changes the view; a cancelled return
        // leaves it as it was.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            mViewDelegate.showApplyRefund();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        String workDesc = intent.getStringExtra("work_description");
        // The fragment is initialised with the work description before the detail request, which
        // reports back to the same fragment.
        mViewDelegate.initView(this,workDesc);

        mBinder.loadRemarksDetail(groupId, mViewDelegate);
    }

    private void showActionPopup() {
        // A fresh popup is built on every open and anchored below the fragment's iconView; only
        // its refund entry gets a listener.
        PopupHelper.Builder builder = new PopupHelper.Builder(this);
        builder.setLayoutId(R.layout.pop_work_detail);
        builder.setAnimationStyle(R.style.PopUpWindow_AlphaAnim);
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup = builder.build();
        TextView refund = ((TextView) popup.getViewById(R.id.tv_refund_detail));
        refund.setOnClickListener(this::onRefundClicked);
        popup.showAsDropDown(((WorkDetailFragment) mViewDelegate).iconView);
    }

    @Override
    protected void onDestroy() {
        // Pending presenter requests are disposed before super.onDestroy(); the null check covers
        // a presenter that was never created.
        if (mBinder != null) {
            mBinder.disposeAll();
        }
        super.onDestroy();
    }
}
