/*
 * Runs a teacher's ability-evaluation chat for the one test group carried in the "ask_question"
 * intent extra. onCreate registers five event handlers, starts an EvaluationPresenter, points the
 * chat service at the view delegate's message handler, opens the group, and sets the answer panel
 * from the group's result; onDestroy unregisters the same five handlers and releases the session,
 * presenter and binder. Photos and videos from the function panel, the tips list or the image
 * viewer come back through onActivityResult under request codes 1001–1003 and are sent with
 * MediaSender into the presenter's session. Submitting needs both upload flags in TestStateManager
 * and testResult at 0, and the delegate's aoGroup is the group state the handlers share.
 */
package com.zero.xbzx.module.chat.page.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.AskQuestion;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListenerAdapter;
import com.zero.xbzx.module.common.presenter.TeacherImageActivity;
import com.zero.xbzx.module.chatbase.page.binder.AbilityEvaluationDataBinder;
import com.zero.xbzx.module.chatbase.page.helper.ChatSessionManager;
import com.zero.xbzx.module.chatbase.page.helper.MediaSender;
import com.zero.xbzx.module.chatbase.page.view.AbilityEvaluationViewDelegate;
import com.zero.xbzx.module.chatbase.manager.GlobalManager;
import com.zero.xbzx.module.chatbase.manager.TestStateManager;
import com.zero.xbzx.module.chatbase.util.PermissionUtils;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.TipsListAdapter;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;
import com.zero.xbzx.ui.dialog.MaterialDialog;
import com.zero.xbzx.widget.MessageMenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The generic arguments bind this screen to its view delegate and data binder;
 * getViewDelegateClass and getDataBinder supply the concrete types to the base activity.
 */
public class AbilityEvaluationActivity extends AppBaseActivity<AbilityEvaluationViewDelegate, AbilityEvaluationDataBinder> {

    /**
     * Read once in onCreate; when the extra is absent it stays null and onCreate only shows a
     * toast instead of setting up the chat.
     */
    private AskQuestion askQuestion;
    private MessageMenuDialog messageMenu;
    /**
     * Holds the group's result only when the screen is opened with isFromTestRecord true, which is
     * also the default; otherwise it stays 0. Any nonzero value blocks both the right-icon dialog
     * and submitAnswer.
     */
    public int testResult;
    /**
     * Its session is where every image and video from onActivityResult and from edit_photo events
     * is sent.
     */
    private EvaluationPresenter evaluationPresenter;
    private boolean messageSent;

    /**
     * Only the back icon and the right icon are wired; the right icon opens the confirm dialog
     * tagged 1 only while testResult is 0, so taps after a result do nothing.
     */
    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(view -> {
            int id = view.getId();
            if (id == R.id.iv_navigate_icon) {
                finish();
            } else if (id == R.id.iv_right) {
                if (testResult == 0){
                    mViewDelegate.showConfirmDialog(R.string.dialog_abillity_title,R.string.dialog_abillity_content,R.string.dialog_abillity_left,
                            R.string.dialog_abillity_right,1);
                }
            }
        },new int[]{R.id.iv_navigate_icon,R.id.iv_right});
    }

    /**
     * In full-screen keyboard mode the chat view gets the key event first; the default dispatch
     * runs only when the chat view does not consume it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(EmoticonsKeyboardUtils.isFullScreen(this)){
            boolean isConsume = mViewDelegate.chatView.dispatchKeyEventInFullScreen(event);
            return isConsume ? isConsume : super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected Class<AbilityEvaluationViewDelegate> getViewDelegateClass() {
        return AbilityEvaluationViewDelegate.class;
    }

    /**
     * Request codes match the launches below: 1001 from pickPhotos, 1002 from startRecordVideo,
     * and 1003 from takePhoto and from TeacherImageActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK && intent != null) {
                    // Only the first selected path is sent; the group's picture flag is then set
                    // to "1" and the answer tips are rebuilt from it.
                    List<String> photoPaths = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photoPaths != null) {
                        MediaSender.sendImage(photoPaths.get(0), evaluationPresenter.getSession(), true);
                        mViewDelegate.aoGroup.setPicFlag("1");
                        mViewDelegate.refreshAnswerTips();
                    }
                }
                break;
            case 1002:
                // Unlike 1001, this branch does not check RESULT_OK; it relies on the recorder's
                // own result codes, 101 for a video path and 100 for a photo path.
                if (intent != null) {
                    if (resultCode == 101) {
                        //录制视频返回
                        MediaSender.sendVideo(intent.getStringExtra("video_path"), evaluationPresenter.getSession(), true);
                    } else if (resultCode == 100) {
                        //拍照返回
                        MediaSender.sendImage(new File(intent.getStringExtra("take_photo")).getAbsolutePath(),
                                evaluationPresenter.getSession(), true);
                    }
                }
                break;
            case 1003:
                // Needs a take_photo path; the file must exist before it is sent, and the media
                // scanner broadcast lets the system index the new picture. The tips switch to
                // teacher_has_pic_good_test before the send.
                if (intent != null && intent.getStringExtra("take_photo") != null){
                    File screenShot = new File(intent.getStringExtra("take_photo"));
                    if(screenShot.exists()){
                        mViewDelegate.updateTips(R.array.teacher_has_pic_good_test);
                        MediaSender.sendImage(screenShot.getAbsolutePath(), evaluationPresenter.getSession(), true);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(screenShot.getAbsolutePath()))));
                    }else {
                        ToastUtils.show("图片不存在");
                    }

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Config is initialised before any handler or presenter is created.
        AppConfig.init();
        EventBus.getDefault().register(editPhotoListener);
        EventBus.getDefault().register(teacherAnswerListener);
        EventBus.getDefault().register(teacherTestUpdateListener);
        evaluationPresenter = new EvaluationPresenter(mBinder, mViewDelegate);
        evaluationPresenter.start();
        askQuestion = (AskQuestion) getIntent().getSerializableExtra("ask_question");
        // Both flags default to true when the extras are missing, so a bare intent is treated as
        // opened from a test record.
        boolean fromRecord = getIntent().getBooleanExtra("isFromTestRecord",true);
        boolean isFromStartTest = getIntent().getBooleanExtra("isFromStartTest",true);
        EventBus.getDefault().register(submittedAnswerListener);
        EventBus.getDefault().register(receiveTestResultListener);
        if (askQuestion != null) {
            evaluationPresenter.setGroup(askQuestion.getTestGroup());
            mViewDelegate.initChat(this, mBinder, askQuestion.getTestGroup(), functionItemClickListener, messageActionListener,isFromStartTest,mBinder,tipsItemClickListener);
            // The delegate's handler is installed on the chat service before open is called with
            // the group and 1002.
            GlobalManager.getInstance().getChatService().setMessageHandler(mViewDelegate.getMessageHandler());
            GlobalManager.getInstance().getChatService().open(askQuestion.getTestGroup(),1002);
            // Not from a record: result 3 shows the completed view and any other value enables
            // answering; testResult is left at 0 here.
            if (!fromRecord){
                if (askQuestion.getTestGroup().getResult() == 3){
                    mViewDelegate.showTestCompleted();
                }else {
                    mViewDelegate.setAnswerEnabled(true);
                }
            }else {
                // From a record, e.g. result 1: testResult becomes 1, the submitted-answer text is
                // shown, and later submits fail the testResult check.
                testResult = askQuestion.getTestGroup().getResult();
                switch (askQuestion.getTestGroup().getResult()){
                    case 0:
                        mViewDelegate.setAnswerEnabled(true);
                        break;
                    case 1:
                        mViewDelegate.showStatusText(R.string.text_submitted_test_answer);
                        break;
                    case 2:
                        mViewDelegate.showStatusText(R.string.text_submitted_test_answer);
                        break;
                    case 3:
                        mViewDelegate.showTestCompleted();
                        break;
                    default:
                        break;
                }
            }

        } else {
            UIToast.show("获取老师测试数据失败！");
        }
    }

    /**
     * The upload flags are reset so the next evaluation starts with neither picture nor video
     * counted; the five handlers unregistered here are the same five registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        ChatSessionManager.getInstance().release();
        TestStateManager.setVideoUploaded(false);
        TestStateManager.setPictureUploaded(false);
        evaluationPresenter.destroy();
        EventBus.getDefault().unregister(submittedAnswerListener);
        EventBus.getDefault().unregister(receiveTestResultListener);
        EventBus.getDefault().unregister(editPhotoListener);
        EventBus.getDefault().unregister(teacherAnswerListener);
        EventBus.getDefault().unregister(teacherTestUpdateListener);
        mBinder.release();
        super.onDestroy();
    }

    /**
     * Casts the first event parameter to SubjectAbility and shows it with false as the first
     * argument; events with no parameters or a null ability are ignored.
     */
    private EventHandler receiveTestResultListener = new EventHandler() {
        @Override
        public String getTag() {
            return "receive_test_result";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length > 0) {
                SubjectAbility abilityStatus = (SubjectAbility) event.getParams()[0];
                if (abilityStatus != null){
                    if (mViewDelegate != null){
                        mViewDelegate.showAbilityResult(false,abilityStatus);
                    }
                }
            }
        }
    };

    /**
     * Same handling as receiveTestResultListener, but bound to the submitted_test_answer tag.
     */
    private EventHandler submittedAnswerListener = new EventHandler() {
        @Override
        public String getTag() {
            return "submitted_test_answer";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length > 0) {
                SubjectAbility abilityStatus = (SubjectAbility) event.getParams()[0];
                if (abilityStatus != null){
                    if (mViewDelegate != null){
                        mViewDelegate.showAbilityResult(false,abilityStatus);
                    }
                }
            }
        }
    };
    private ChatMessageListener messageActionListener = new ChatMessageListenerAdapter() {
        @Override
        public void onMessageContentClick(AoMessage message, View view, int position, boolean isFromMe) {
            if (message == null) {
                return;
            }
            // Recall is offered only for the user's own messages, only while the group status is
            // 开始答题 or 沟通中, and only when issues is not 1.
            boolean canRecall = false;
            if (isFromMe){
                if (mViewDelegate.aoGroup.getStatus() == TeacherStatus.开始答题.getStatus()
                        || mViewDelegate.aoGroup.getStatus() == TeacherStatus.沟通中.getStatus()){
                    if (message.getIssues() != 1){
                        canRecall = true;
                    }
                }
            }

            // E.g. an own text message with send state 2 in status 沟通中: copy is offered, the send
            // option is on because canRecall holds and the state is not 1, and the delete label
            // appears because the state is 2.
            boolean needCopy = message.getType() == ImContentType.Text;
            boolean needSend = canRecall && (message.getSendState() != 1);
            boolean needDelete = message.getSendState() == 2;
            messageMenu = new MessageMenuDialog(AbilityEvaluationActivity.this, view, needCopy, needSend,
                    needDelete ? "删除" : null, position, () -> {
                // Copies only non-empty text and dismisses the menu either way; the callback must
                // return a value, so null is returned.
                if (!TextUtils.isEmpty(message.getMessage())) {
                    ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                    if (cm != null) {
                        cm.setPrimaryClip(ClipData.newPlainText(null, message.getMessage()));

                        UIToast.show("已复制到剪切板");
                    }
                }
                messageMenu.dismiss();
                return null;
            }, () -> {
                // The second callback withdraws the message through MediaSender and then closes
                // the menu.
                MediaSender.withdrawMessage(message, true);
                messageMenu.dismiss();
                return null;
            });
        }

        // Opens the image viewer on a copy of all chat image URLs at the tapped URL's index;
        // show_record is true while the test group status is 开始答题 or 沟通中. The viewer's result
        // returns under 1003, so a picture taken there is sent like a camera photo.
        @Override
        public void loadImage(ImageView view, String url, boolean isSendSuc) {

            ArrayList<String> imageUrls = mViewDelegate.getImageUrls();
            if (imageUrls == null || imageUrls.isEmpty()) {
                return;
            }
            Intent intent = new Intent(AbilityEvaluationActivity.this, TeacherImageActivity.class);
            intent.putExtra("image_urls", new ArrayList<>(imageUrls));
            intent.putExtra("select_index", imageUrls.indexOf(url));
            intent.putExtra("key_ao_group", mViewDelegate.aoGroup);
            intent.putExtra("abillity_or_answer",true);
            intent.putExtra("show_record", askQuestion.getTestGroup().getStatus() == TeacherStatus.开始答题.getStatus() ||
            askQuestion.getTestGroup().getStatus() == TeacherStatus.沟通中.getStatus());
            startActivityForResult(intent,1003);
            overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);

        }

        // Marks that a message was sent and asks the message service to resend the long-clicked
        // message.
        @Override
        public void onMessageLongClick(AoMessage message) {
            messageSent = true;
            GlobalManager.getInstance().getMessageService().resend(message,true);
        }

        @Override
        @SuppressLint("SwitchIntDef")
        public void onMessageRetry(AoMessage message, int actionType) {
            // Only action types 0 and 3 are handled; any other type is ignored.
            switch (actionType) {
                case 0:
                    MediaSender.switchPanelMode();
                    break;
                case 3:
                    MediaSender.onMessageRecalled();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Maps panel indexes to actions: 1 picks photos (1001), 2 takes a photo (1003), 3 submits, 5
     * records video (1002), 6 shows feedback; other indexes do nothing.
     */
    private AppsAdapter.OnFunctionItemClickListener functionItemClickListener = index -> {
        switch (index) {
            case 1: // 相册
                MediaSender.pickPhotos(this, 1001, new ArrayList<>());
                break;
            case 2: // 拍照
                MediaSender.takePhoto(this, 1003);
                break;
            case 3://提交答案
                submitAnswer();
                break;
            case 5: // 拍视频
                MediaSender.startRecordVideo(this, 1002, mViewDelegate.getVideoRecordParams(), null);
                break;
            case 6:
                mViewDelegate.showFeedback();
                break;
            default:
                break;
        }
    };
    private EventHandler teacherTestUpdateListener = new EventHandler() {
        @Override
        public String getTag() {
            return "teacher_test_update_tip";
        }

        @Override
        public void onEvent(Event event) {
            // Passes the new tip type to the delegate, then tries to load answer data, which
            // happens only when the group status is 4.
            if (event != null && event.getParams().length > 0) {
                ImContentType tip = (ImContentType) event.getParams()[0];
                mViewDelegate.onTipTypeChanged(tip);
                loadAnswerData();
            }
        }
    };
    /**
     * 老师是否已答题
     */
    private EventHandler teacherAnswerListener = new EventHandler() {
        @Override
        public String getTag() {
            return "teacher_answer_event";
        }

        @Override
        public void onEvent(Event event) {
            // Statuses 沟通中, 开始答题 and 提交答案 replace the delegate's group and rebuild tips; any other
            // status clears the tip list and hides the tips.
            if (event != null && event.getParams().length > 0) {
                AoGroup aoGroup = (AoGroup) event.getParams()[0];
                if (aoGroup != null) {
                    Log.i("handleEvent", "handleEvent: 状态" + aoGroup.getStatus() + "  图片" + aoGroup.getPicFlag() + "  视频" + aoGroup.getVedioFlag());
                    if (aoGroup.getStatus() == TeacherStatus.沟通中.getStatus() ||
                            aoGroup.getStatus() == TeacherStatus.开始答题.getStatus() ||
                            aoGroup.getStatus() == TeacherStatus.提交答案.getStatus()) {
                        //把老师数据同步到ViewDelegate
                        mViewDelegate.updateGroup(aoGroup);
                        mViewDelegate.refreshAnswerTips();
                    } else {
                        mViewDelegate.tipList.clear();
                        mViewDelegate.chatView.showTips(false,null);
                    }
                }
            }
        }
    };
    private EventHandler editPhotoListener = new EventHandler() {
        @Override
        public String getTag() {
            return "edit_photo";
        }

        @Override
        public void onEvent(Event event) {
            // Unlike the other handlers, the event itself is not null-checked; an empty path is
            // skipped.
            Object[] objects = event.getParams();
            if (objects != null && objects.length > 0) {
                String path = (String) objects[0];
                if (!TextUtils.isEmpty(path)) {
                    MediaSender.sendImage(path, evaluationPresenter.getSession(), true);
                }
            }
        }
    };

    /**
     * Maps three known tip texts to fixed replies, e.g. "询问学生是否学会了" gives "同学你好，你学会了吗~"; any other
     * tip gives an empty string. For a greeting tip with no group yet, the tip text itself is
     * returned.
     */
    private String getReplyText(String tip) {
        String content = tip;
        if ("打招呼".equals(tip) ||
                "向学生打个招呼吧！".equals(tip)) {
            if (mViewDelegate.aoGroup != null) {
                content = "hi~同学你好，我是你的专属老师，很高兴为你解答这道题！";
            }
        } else if ("问学生懂不懂".equals(tip)) {
            content = "同学你好，哪里不懂可以继续问老师哦~";
        } else if ("询问学生是否学会了".equals(tip)) {
            content = "同学你好，你学会了吗~";
        } else {
            content = "";
        }
        return content;
    }

    /**
     * Dispatches on the exact tip text. The greeting sends its reply, switches tips to
     * teacher_answer_test and reloads answer data; the video tip starts recording at once when
     * record permission is held, otherwise it requests permission and records in the callback.
     */
    private TipsListAdapter.OnFunctionItemClickListener tipsItemClickListener = tip -> {
        if ("向学生打个招呼吧！".equals(tip)) {
            MediaSender.sendText(getReplyText(tip), mViewDelegate.aoGroup, true);
            mViewDelegate.updateTips(R.array.teacher_answer_test);
            loadAnswerData();
        } else if ("拍张解题过程图".equals(tip)) {
            MediaSender.takePhoto(this, 1003);
        } else if ("录制讲解视频".equals(tip)) {
            if (PermissionUtils.hasRecordPermission()) {
                MediaSender.startRecordVideo(this, 1002, mViewDelegate.getVideoRecordParams(), null);
            } else {
                mViewDelegate.requestRecordPermission(() -> MediaSender.startRecordVideo(this, 1002, mViewDelegate.getVideoRecordParams(), null));
            }
        } else if ("提交答案".equals(tip)) {
            submitAnswer();
        } else if ("录制规则".equals(tip)) {
            mViewDelegate.showRuleDialog(getString(R.string.answer_skill_test));
        } else if ("询问学生是否学会了".equals(tip)) {
            MediaSender.sendText(getReplyText(tip), mViewDelegate.aoGroup, true);
        } else {
            getReplyText(tip);
        }
    };

    /**
     * E.g. picture uploaded but video not: the failure dialog is shown. Only with both uploaded
     * and testResult 0 does the confirm dialog tagged 2 appear.
     */
    private void submitAnswer() {
        if (TestStateManager.isPictureUploaded() && TestStateManager.isVideoUploaded() && testResult == 0) {
            mViewDelegate.showConfirmDialog(R.string.submit_answer_title, R.string.submit_answer_content, R.string.submit_answer_left,
                    R.string.submit_answer_right,2);
        } else {
            showSubmitFailedDialog(this);
        }
    }

    /**
     * Answers are loaded only for group status 4, using the group's answer id and the delegate as
     * the target.
     */
    private void loadAnswerData() {
        if (mViewDelegate.aoGroup.getStatus() == 4) {
            mBinder.loadAnswer(mViewDelegate.aoGroup.getAnswerId(), mViewDelegate);
        }
    }

    /**
     * Stops the chat session on every pause; any exception is only logged, so pausing is never
     * interrupted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            ChatSessionManager.getInstance().stop();
        } catch (Exception e) {
            LogUtils.error("AbilityEvaluationActivity", "audio stop exception");
        }
    }

    /**
     * Lets outside callers check whether this activity is finishing.
     */
    public boolean isActivityClosing() {
        return isFinishing();
    }

    /**
     * Returns a new binder on each call.
     */
    @Override
    public AbilityEvaluationDataBinder getDataBinder() {
        return new AbilityEvaluationDataBinder();
    }

    /**
     * Cannot be dismissed by back or an outside touch, so the only way out is the positive button.
     */
    public void showSubmitFailedDialog(Activity activity) {
        MaterialDialog dialog = new MaterialDialog(activity);

        dialog.setTitle("提交答案失败");

        dialog.setMessage("请上传解题步骤图片和问题讲解视频");

        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setPositiveButton("知道了", view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Returns true when the touch is outside the chat layout's rectangle in window coordinates.
     * E.g. layout at (0, 800), 1080×400: bottom is 1200, so a touch at y 500 returns true; the
     * comparisons are strict, so a touch exactly on an edge also counts as outside.
     */
    @Override
    protected boolean shouldHideKeyboard(View view, MotionEvent event) {
        int[] path = {0, 0};
        mViewDelegate.chatView.getChatViewLayout().getLocationInWindow(path);
        int left = path[0];
        int top = path[1];
        int bottom = top + mViewDelegate.chatView.getChatViewLayout().getHeight();
        int right = left + mViewDelegate.chatView.getChatViewLayout().getWidth();
        return !(event.getX() > left) || !(event.getX() < right)
                || !(event.getY() > top) || !(event.getY() < bottom);
    }
}
