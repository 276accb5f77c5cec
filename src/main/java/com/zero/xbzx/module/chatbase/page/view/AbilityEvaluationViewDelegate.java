/*
 * Drives the ability-test chat screen. initChat wires the message list, input bar and function
 * grid to the test group and locks input; the activity then turns answering on or off, or shows a
 * final status line. messageHandler feeds messages into the list and reads the group, list and
 * adapter lazily through suppliers. Tips above the input bar come from aoGroup's status and its
 * picture and video flags, which are mirrored into TestStateManager. The confirm dialog asks the
 * answer binder to submit or give up, and the binder reports back through onAnswerSubmitted,
 * onTestGivenUp, updateGroup, refreshAnswerTips or printMessage.
 */
package com.zero.xbzx.module.chatbase.page.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.module.chat.GroupDataCallback;
import com.zero.xbzx.module.chat.page.adapter.holder.ImMessageAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.presenter.AbilityEvaluationActivity;
import com.zero.xbzx.module.chat.send.ChatMessageSender;
import com.zero.xbzx.module.chatbase.manager.TestStateManager;
import com.zero.xbzx.module.chatbase.page.binder.AbilityEvaluationDataBinder;
import com.zero.xbzx.module.chatbase.page.helper.ChatSessionManager;
import com.zero.xbzx.module.chatbase.page.helper.MediaSender;
import com.zero.xbzx.module.chatbase.util.PermissionUtils;
import com.zero.xbzx.module.im.page.view.GroupMessageFeed;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;
import com.zero.xbzx.ui.chatview.TipsListAdapter;
import com.zero.xbzx.ui.chatview.XhsEmoticonsKeyBoard;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.view.SimpleAppsGridView;
import com.zero.xbzx.ui.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 能力测试聊天页面：题目和答题消息列表、输入栏、答题提示，以及测试状态（已提交、已完成、测试结果）
 */
public class AbilityEvaluationViewDelegate extends ActivityPresenter<AbilityEvaluationActivity> {

    /**
     * Confirmation types of showConfirmDialog: 1 gives the test up, 2 submits the answer.
     */
    private static final int CONFIRM_GIVE_UP = 1;
    /**
     * Compared in the confirm button's handler; any other type value only closes the dialog.
     */
    private static final int CONFIRM_SUBMIT = 2;

    /**
     * Also registered as the session's keyboard, so MediaSender.switchPanelMode toggles this bar's
     * function panel.
     */
    public XhsEmoticonsKeyBoard chatView;
    public AoGroup aoGroup;
    /**
     * The tips currently offered; emptied whenever answering is locked.
     */
    public List<String> tipList = new ArrayList<>();

    private RecyclerView messageList;
    private ImMessageAdapter messageAdapter;
    private TextView statusText;
    private SimpleAppsGridView appsGrid;
    private AbilityEvaluationDataBinder answerBinder;
    private TipsListAdapter.OnFunctionItemClickListener tipsClickListener;

    /**
     * The suppliers read the fields when messages arrive, so the feed sees what initChat assigns
     * later and any group swapped in by updateGroup; before initChat they yield null.
     */
    private final GroupMessageFeed messageHandler = new GroupMessageFeed(() -> aoGroup, () -> messageList, () -> messageAdapter, false);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ability_evaluation;
    }

    /**
     * Builds the chat for the test group. A test that starts now (isFromStartTest, still at
     * 开始答题) first shows the answering rules.
     */
    public void initChat(AbilityEvaluationActivity activity, AbilityEvaluationDataBinder binder, AoGroup group,
                         AppsAdapter.OnFunctionItemClickListener functionClickListener,
                         ChatMessageListener messageListener, boolean isFromStartTest,
                         AbilityEvaluationDataBinder answerBinder,
                         TipsListAdapter.OnFunctionItemClickListener tipsClickListener) {
        this.aoGroup = group;
        // Falls back to the main binder when no separate answer binder is passed.
        this.answerBinder = answerBinder != null ? answerBinder : binder;
        this.tipsClickListener = tipsClickListener;
        TextView title = findView(R.id.tv_title);
        title.setText("能力测试");
        statusText = findView(R.id.tv_test_status);
        // The status line stays hidden until a final state is shown.
        statusText.setVisibility(View.GONE);
        messageList = findView(R.id.message_list_view);
        chatView = findView(R.id.emoticon_keyboard_view);

        messageAdapter = new ImMessageAdapter(activity, group.getGroupId(), messageListener);
        messageList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        messageList.setAdapter(messageAdapter);

        SimpleCommonUtils.initEmoticonsEditText(chatView.getEtChat());
        chatView.setAdapter(SimpleCommonUtils.getCommonAdapter(activity,
                SimpleCommonUtils.getCommonEmoticonClickListener(chatView.getEtChat())));
        appsGrid = new SimpleAppsGridView(activity, functionClickListener);
        appsGrid.setShowData(group, true);
        // Any panel already attached is cleared first, so only this grid shows.
        chatView.removeFuncView();
        chatView.addFuncView(appsGrid);
        chatView.getBtnSend().setOnClickListener(v -> sendInputText());
        ChatSessionManager.getInstance().setKeyboard(chatView);
        // Answering stays off until the activity knows the test's state.
        chatView.setClickFalse();
        // A test reopened later, or one past 开始答题, shows no rules.
        if (isFromStartTest && group.getStatus() == TeacherStatus.开始答题.getStatus()) {
            showRuleDialog(activity.getString(R.string.answer_skill_test));
        }
    }

    public GroupDataCallback<AoMessage> getMessageHandler() {
        return messageHandler;
    }

    private void sendInputText() {
        // A null text counts as empty; text that is only whitespace is not sent and stays in the
        // field.
        String text = chatView.getEtChat().getText() == null ? "" : chatView.getEtChat().getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // true marks the message as part of the ability test.
        MediaSender.sendText(text, aoGroup, true);
        chatView.getEtChat().setText("");
    }

    public void updateGroup(AoGroup group) {
        if (group == null) {
            return;
        }
        // Replacing the field is enough for messageHandler, whose supplier reads it on each use.
        aoGroup = group;
        if (appsGrid != null) {
            appsGrid.setShowData(group, true);
        }
    }

    /**
     * Tips follow the answer's progress: a greeting until the teacher has written, then the
     * answering steps, fewer once the solution picture is in. A handed-in answer shows none.
     */
    public void refreshAnswerTips() {
        if (aoGroup == null || chatView == null) {
            return;
        }
        // Flags are only ever raised here: a group whose flags are off leaves an earlier true in
        // TestStateManager as it was.
        if ("1".equals(aoGroup.getPicFlag())) {
            TestStateManager.setPictureUploaded(true);
        }
        if (aoGroup.getVedioFlag() == 1) {
            TestStateManager.setVideoUploaded(true);
        }
        int status = aoGroup.getStatus();
        // Example: at 开始答题, with no loaded message whose sender is the group's username, only the
        // greeting is offered; once such a message is loaded, the answering steps appear instead.
        if (status == TeacherStatus.开始答题.getStatus() && !hasTeacherSpoken()) {
            showTips(Arrays.asList("向学生打个招呼吧！"));
        } else if (status == TeacherStatus.开始答题.getStatus() || status == TeacherStatus.沟通中.getStatus()) {
            // Once the picture is in, the shorter teacher_has_pic_good_test list replaces
            // teacher_answer_test.
            updateTips(TestStateManager.isPictureUploaded() ? R.array.teacher_has_pic_good_test : R.array.teacher_answer_test);
        } else {
            // Any other status, e.g. 提交答案, gives an empty list, which hides the tips panel.
            showTips(new ArrayList<>());
        }
    }

    /**
     * Whether the teacher has written in the test yet; the greeting is only offered before.
     */
    private boolean hasTeacherSpoken() {
        // With no adapter yet or no username, the teacher counts as silent and the greeting is
        // shown.
        if (messageAdapter == null || TextUtils.isEmpty(aoGroup.getUsername())) {
            return false;
        }
        for (AoMessage message : messageAdapter.getDataList()) {
            // Every loaded message is checked, so one reply anywhere in the history ends the
            // greeting.
            if (aoGroup.getUsername().equals(message.getSender())) {
                return true;
            }
        }
        return false;
    }

    public void updateTips(int arrayRes) {
        showTips(Arrays.asList(getContext().getResources().getStringArray(arrayRes)));
    }

    private void showTips(List<String> tips) {
        // The list is cleared and refilled in place; the adapter gets a fresh copy, so a later
        // clear of tipList does not empty what it shows.
        tipList.clear();
        tipList.addAll(tips);
        // The panel is shown only when there is at least one tip.
        chatView.showTips(!tipList.isEmpty(), tipsClickListener);
        chatView.setTipsAdapterInfo(new ArrayList<>(tipList));
    }

    /**
     * An uploaded picture or video of the test counts towards the answer; the tips move on.
     */
    public void onTipTypeChanged(ImContentType type) {
        if (aoGroup == null) {
            return;
        }
        // Other content types change no flag and only refresh the tips.
        if (type == ImContentType.Image) {
            TestStateManager.setPictureUploaded(true);
            // The flag is set on the group as well, so the next refreshAnswerTips reads it from
            // the group and keeps it.
            aoGroup.setPicFlag("1");
        } else if (type == ImContentType.Video) {
            TestStateManager.setVideoUploaded(true);
            aoGroup.setVedioFlag(1);
        }
        refreshAnswerTips();
    }

    /**
     * Enabling hides the status line, unlocks input and recomputes the tips. Disabling only locks
     * input and hides the tips; the status line is left to the caller.
     */
    public void setAnswerEnabled(boolean enabled) {
        if (enabled) {
            statusText.setVisibility(View.GONE);
            chatView.setClickTrue();
            refreshAnswerTips();
        } else {
            chatView.setClickFalse();
            tipList.clear();
            chatView.showTips(false, null);
        }
    }

    public void showStatusText(int textRes) {
        // Answering is locked and the tips hidden before the status text appears.
        setAnswerEnabled(false);
        statusText.setText(textRes);
        statusText.setVisibility(View.VISIBLE);
    }

    public void showTestCompleted() {
        setAnswerEnabled(false);
        statusText.setText("本次测试已完成");
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Status 2 of the subject ability is a pass. With showDialog the result also pops up.
     */
    public void showAbilityResult(boolean showDialog, SubjectAbility ability) {
        // Any status other than 2 is shown as a fail.
        boolean passed = ability.getStatus() == 2;
        // A missing subject is left out of the text rather than printed as "null".
        String subject = TextUtils.isEmpty(ability.getSubject()) ? "" : ability.getSubject();
        String text = passed ? "恭喜你，" + subject + "能力测试已通过" : "很遗憾，" + subject + "能力测试未通过";
        setAnswerEnabled(false);
        statusText.setText(text);
        statusText.setVisibility(View.VISIBLE);
        if (showDialog && activity != null) {
            MaterialDialog dialog = new MaterialDialog(activity);
            dialog.setTitle("测试结果");
            dialog.setMessage(text);
            dialog.setPositiveButton("知道了", v -> dialog.dismiss());
            dialog.show();
        }
    }

    public ArrayList<String> getImageUrls() {
        // An empty list before initChat has created the adapter.
        return messageAdapter == null ? new ArrayList<>() : messageAdapter.getImagePaths();
    }

    /**
     * Extras of the video camera: the pictures of the conversation, shown while recording.
     */
    public Bundle getVideoRecordParams() {
        Bundle params = new Bundle();
        // Read by the camera under "image_urls", as MediaSender.startRecordVideo describes.
        params.putStringArrayList("image_urls", getImageUrls());
        return params;
    }

    public void showFeedback() {
        ChatMessageSender.openHelpAndFeedback();
    }

    /**
     * Asks for the record permissions; onGranted runs once they are all given.
     */
    public void requestRecordPermission(Runnable onGranted) {
        if (activity == null) {
            return;
        }
        // If the permissions are refused, onGranted never runs; only a message is shown.
        activity.requestPermission("录制讲解视频需要申请开通相机和录音权限，是否申请开通？",
                PermissionUtils.RECORD_PERMISSIONS, new PermissionListener() {
                    @Override
                    public void onGetPermission() {
                        if (onGranted != null) {
                            onGranted.run();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        printMessage("拒绝了录制视频权限");
                    }
                });
    }

    public void showRuleDialog(String rules) {
        if (activity == null) {
            return;
        }
        MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setTitle("录制规则");
        dialog.setMessage(rules);
        dialog.setPositiveButton("知道了", v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * type 1 confirms giving the test up, type 2 handing the answer in; the right button does it.
     */
    public void showConfirmDialog(int title, int content, int left, int right, int type) {
        if (activity == null) {
            return;
        }
        MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setTitle(activity.getString(title));
        dialog.setMessage(activity.getString(content));
        dialog.setNegativeButton(activity.getString(left), v -> dialog.dismiss());
        // The dialog closes first; with no group or binder the confirm then does nothing.
        dialog.setPositiveButton(activity.getString(right), v -> {
            dialog.dismiss();
            if (aoGroup == null || answerBinder == null) {
                return;
            }
            if (type == CONFIRM_SUBMIT) {
                // The answer id is taken from the group as it is when the button is pressed.
                answerBinder.submitAnswer(aoGroup.getAnswerId(), this);
            } else if (type == CONFIRM_GIVE_UP) {
                answerBinder.giveUpTest(aoGroup.getAnswerId(), this);
            }
        });
        dialog.show();
    }

    public void onAnswerSubmitted() {
        if (aoGroup != null) {
            // Marking the group as handed in means a later refreshAnswerTips shows no tips.
            aoGroup.setStatus(TeacherStatus.提交答案.getStatus());
        }
        showStatusText(R.string.text_submitted_test_answer);
    }

    public void onTestGivenUp(AoGroup group) {
        // A null group from the server is ignored by updateGroup, and the screen still closes.
        updateGroup(group);
        printMessage("已放弃本次测试");
        if (activity != null) {
            activity.finish();
        }
    }
}
