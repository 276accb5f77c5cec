/*
 * Drives the student side of a one-question chat screen. It binds the message list, the input
 * keyboard and the expandable summary panel to one shared `AoGroup`, and redraws them as the
 * group's status changes. Repository callbacks in `messageCallback` feed the message adapter. A
 * chain of `CountDownTimer`s shows how long the student has waited for a teacher and how long a
 * teacher has left to answer. Status-dependent dialogs handle star rewards, evaluation, service
 * confirmation and cancellation, and report back through `StudentChatActivity` or the
 * `GroupStatusListener`. `initView` must run first, because almost every other method reads views
 * and listeners it assigns.
 */
package com.zero.xbzx.module.chat.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.AskQuestionParams;
import com.zero.xbzx.api.chat.model.StarConfig;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.Invitation;
import com.zero.xbzx.api.evaluation.model.AoInvitation;
import com.zero.xbzx.api.workcard.model.LearnCard;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.greendao.gen.UnSendMessageInfoDao;
import com.zero.xbzx.module.VoiceInputDialog;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.chat.adapter.StudentImMessageAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.presenter.StudentChatActivity;
import com.zero.xbzx.module.chat.presenter.TeacherInfoActivity;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.evaluation.EvaluationDialog;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.GroupDataCallback;
import com.zero.xbzx.module.evaluation2.SolveResultDialog;
import com.zero.xbzx.module.dialog.OrderNumberDialog;
import com.zero.xbzx.module.dialog.ServiceConfirmDialog;
import com.zero.xbzx.module.dialog.ShareQuestionDialog;
import com.zero.xbzx.module.chat.callback.GroupStatusListener;
import com.zero.xbzx.module.chat.send.ChatMessageSender;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.money.api.StarPurchaseDialog;
import com.zero.xbzx.module.question.presenter.QuestionActivity;
import com.zero.xbzx.module.question.presenter.QuestionPayActivity;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;
import com.zero.xbzx.ui.chatview.TipsListAdapter;
import com.zero.xbzx.ui.chatview.XhsEmoticonsKeyBoard;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.data.EmoticonEntity;
import com.zero.xbzx.ui.chatview.keyboard.emoticon.FuncLayout;
import com.zero.xbzx.ui.chatview.keyboard.interfaces.EmoticonClickListener;
import com.zero.xbzx.ui.chatview.keyboard.utils.StringUtil;
import com.zero.xbzx.ui.chatview.keyboard.view.SimpleAppsGridView;
import com.zero.xbzx.ui.chatview.voice.AudioRecordCompatButton;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;
import com.zero.xbzx.widget.RelayoutDialog;
import com.zero.xbzx.widget.StyledDialog;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Presenter for the chat layout. Most methods assume `initView` has already set `group`,
 * `emoticonKeyboard`, `messageList` and `messageAdapter`; few of them guard against those being
 * null.
 */
public class StudentChatView extends ActivityPresenter<StudentChatActivity> implements FuncLayout.OnFuncKeyBoardListener, View.OnClickListener {
    /**
     * Whether the student has marked this teacher as liked. It decides what the favor toggle does
     * and is mirrored onto `favorView` by `updateFavorView`.
     */
    public boolean isFavor;
    public View optionOneView;
    public View optionTwoView;
    public View optionThreeView;
    public View optionFourView;
    public TextView titleView;
    public SimpleAppsGridView appsGrid;
    public XhsEmoticonsKeyBoard emoticonKeyboard;
    public LinearLayout evaluateLayout;
    /**
     * Quick-reply labels shown above the input box. The list is cleared and rebuilt from
     * string-array resources by the tips methods and then pushed to the keyboard with
     * `setTipsAdapterInfo`.
     */
    public List<String> tipsList = new ArrayList<>();
    public StudentImMessageAdapter messageAdapter;
    public boolean isAutoRefresh;
    public AskChooseLocationWidget askWidget;
    /**
     * The question currently displayed. It is replaced by `updateGroup`, `refreshGroupAt` and
     * `onGroupSelected`. The timer callbacks and click handlers read it at the time they run, so
     * they always see the latest assignment rather than the group captured at creation.
     */
    public AoGroup group;
    public SmartRefreshLayout refreshLayout;

    /**
     * Text placed before the countdown in the action line. It starts with the matching-teacher
     * wording and is switched to the keep-waiting wording once the second or reminder timer
     * starts.
     */
    private  String waitingPrefix="匹配老师中：";

    private RecyclerView messageList;
    private TextView blueStarHintView;
    private TextView thanksHintView;
    private TextView redStarHintView;
    private TextView redStarCountView;
    private TextView blueStarCountView;
    private View overlayView;
    private GroupStatusListener actionListener;
    private TextView starPayButton;
    private View redStarOption;
    private View blueStarOption;
    private View blueStarLayout;
    private View redStarLayout;
    private TextView redStarTagView;
    private TextView blueStarTagView;
    /**
     * Bottom-sheet star payment dialog. While it exists, the star option, count and pay-button
     * fields point at its views instead of the panel's. `refreshGroupView` uses its presence to
     * decide whether to rebind the panel.
     */
    private Dialog starPayDialog;
    /**
     * Star balance last supplied through `setLearnCard`. It is null until then, and `onClick`
     * treats null as having no star card at all.
     */
    private LearnCard learnCard;
    private TextView thanksTextView;
    private View favorView;
    private EvaluationDialog evaluateDialog;
    /**
     * DAO for stored chat messages. It is used to persist locally generated system messages and to
     * delete add-money messages.
     */
    private AoMessageDao messageDao = DatabaseManager.getInstance().getDaoSession().getAoMessageDao();
    private ServiceConfirmDialog chooseTeacherDialog;
    private StarPurchaseDialog starRewardDialog;
    private ShareQuestionDialog detailDialog;
    private CommDialog unacceptedDialog;
    /**
     * Disposable that is cleared by `disposeSubscriptions` and `showQuestionCancelled`. It is
     * never assigned within this class.
     */
    private Disposable subscription;
    private StudentChatActivity chatActivity;
    /**
     * First waiting timer: the first 30 seconds after the question's creation time.
     */
    private CountDownTimer noTeacherTimer;
    /**
     * Second waiting timer: the next 120 seconds, started when the first one finishes.
     */
    private CountDownTimer teacherWaitTimer;
    /**
     * Reminder timer covering 300 seconds. It either follows the second timer or is started
     * directly with `shouldReduce` set to true.
     */
    private CountDownTimer reminderTimer;
    /**
     * Answer-deadline timer that drives the in-progress title. It is started by
     * `startTeacherTimeoutTimer`.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Filter checked against every outgoing text message. It is created at the end of `initView`.
     */
    private CipherHelper wordFilter;
    private TipsListAdapter.OnFunctionItemClickListener functionClickListener;
    private VoiceInputDialog contentDialog;
    private OrderNumberDialog tipsDialog;
    /**
     * Minutes a teacher has to answer. It defaults to 5 and is overwritten by the cached
     * per-subject, per-method setting in `startTeacherTimeoutTimer`. The value persists across
     * calls, so a later group with no matching entry keeps the previous value.
     */
    private int waitMinutes = 5;
    /**
     * Status seen by the last `initGroupInfo` call, so the input area is rebuilt only when the
     * status actually changes. It starts at 0.
     */
    private int lastStatus;
    /**
     * Star type the student has picked for thanking the teacher. It holds the red or blue `PayWay`
     * type, or 0 after the star dialog is cancelled.
     */
    private int payWayType = 0;
    /**
     * Set once an evaluation-prompt message (`ToEvaluate`) is in the list. It keeps that message
     * from being appended twice.
     */
    private boolean hasEvaluated;
    /**
     * Becomes true whenever the unaccepted-teacher dialog is dismissed. The reminder timer only
     * shows that dialog while this is false, and only `showUnacceptedDialog` resets it. After the
     * first dismissal, the dialog therefore does not reappear for this view.
     */
    private boolean isDialogDismissed = false;

    /**
     * Handler shared by the favor icon and the meet-again layout. A liked teacher gets a
     * confirmation dialog before being unliked; otherwise the activity's `refreshReceiver` is
     * called. Rapid repeat taps are dropped by `ClickUtils`.
     */
    private View.OnClickListener starClickListener = view -> {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (chatActivity != null) {
            if (isFavor) {
                showCancelFavorDialog();
            } else {
                chatActivity.refreshReceiver();
            }
        }
    };

    /**
     * Recorder callback that forwards the finished recording's duration and file path to
     * `sendVoiceMessage`.
     */
    private AudioRecordCompatButton.AudioFinishRecorderCallBack audioCallback = this::sendVoiceMessage;

    /**
     * Inserts the chosen emoji or emoticon text at the cursor of the chat input. The delete key
     * removes text instead. Big-image emoticons and null items are ignored.
     */
    private EmoticonClickListener emoticonListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object t, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                SimpleCommonUtils.delClick(emoticonKeyboard.getEtChat());
                return;
            }
            if (t == null) {
                return;
            }
            // Big-image emoticons are not inserted as text. Only emoji beans and emoticon entities
            // with non-empty content reach the insert below.
            if (actionType != Constants.EMOTICON_CLICK_BIGIMAGE) {
                String content = null;
                if (t instanceof com.sj.emoji.EmojiBean) {
                    content = ((com.sj.emoji.EmojiBean) t).emoji;
                } else if (t instanceof EmoticonEntity) {
                    content = ((EmoticonEntity) t).getContent();
                }

                if (TextUtils.isEmpty(content)) {
                    return;
                }
                int index = emoticonKeyboard.getEtChat().getSelectionStart();
                emoticonKeyboard.getEtChat().getText().insert(index, content);
            }
        }
    };

    /**
     * Receives message-list events for the repository and applies them to the adapter. Every
     * handler except `onListLoaded` first checks that the message belongs to the displayed group,
     * so events for other chats are ignored.
     */
    private GroupDataCallback<AoMessage> messageCallback = new GroupDataCallback<AoMessage>() {
        @Override
        public void onListLoaded(List<AoMessage> items) {
            if (items == null || items.isEmpty() || messageAdapter == null) {
                return;
            }
            AoMessage latestMessage = items.get(items.size() - 1);
            // Only finished groups can already hold an evaluation prompt. Scanning backwards stops
            // at the first `ToEvaluate` found, so `onItemAdded` will not append a second one.
            if (group.getStatus() == StudentStatus.已经解决.getStatus() || group.getStatus()==StudentStatus.完成.getStatus()) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    AoMessage loadedMessage = items.get(i);
                    if (loadedMessage.getType() == ImContentType.ToEvaluate) {
                        hasEvaluated = true;
                        break;
                    }
                }
            }
            // Keeps the stored group's update time no older than its newest message. For example,
            // an update time of 1000 and a last message at 1500 rewrites the group row with 1500.
            if (null != group && group.getUpdateTime() < latestMessage.getCreateTime()) {
                group.setUpdateTime(latestMessage.getCreateTime());
                DatabaseManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(group);
            }
            setMessages(items, false);
            scrollListToBottom();
        }

        @Override
        public void onListRefreshed(List<AoMessage> items) {
            if (messageAdapter == null || items == null || items.isEmpty()) {
                scrollListToBottom();
                return;
            }
            List<AoMessage> filteredItems = new ArrayList<>();
            for (AoMessage messageItem : items) {
                if (group.getGroupId().equals(messageItem.getGroupId())) {
                    filteredItems.add(messageItem);
                }
            }
            messageAdapter.addDataList(filteredItems);
            scrollListToBottom();
        }

        @Override
        public void onItemAdded(AoMessage record) {
            if (messageAdapter == null || !group.getGroupId().equals(record.getGroupId())) {
                return;
            }

            // Captured before the new record is added, so it indexes the item that was last until
            // now.
            int lastPosition = messageAdapter.getItemCount() - 1;
            List<AoMessage> adapterData = messageAdapter.getDataList();
            if (ImContentType.Notice == record.getType()) {
                if (record.isVflag()) {
                    record.setProssShow(true);
                    // At most one message shows progress. The newest earlier holder is cleared,
                    // and the scan stops there.
                    for (int i = adapterData.size() - 1; i >= 0; i--) {
                        AoMessage existingMessage = adapterData.get(i);
                        if (existingMessage.isProssShow()) {
                            existingMessage.setProssShow(false);
                            messageAdapter.notifyItemChanged(i, "");
                            // For star-card payments, the item that was last before this record is
                            // also refreshed, so it can redraw with the new progress state.
                            if (group.getPayWay() == PayWay.星星月卡.getType()) {
                                if (lastPosition >= 0) {
                                    messageAdapter.notifyItemChanged(lastPosition, "");
                                }
                            }
                            break;
                        }
                    }
                }

            }
            if (record.getType() == ImContentType.ToEvaluate) {
                if (!hasEvaluated) {
                    // First evaluation prompt: it is added with its loading state shown, and the
                    // group is passed to the adapter. A smooth scroll is posted 1200 ms later so
                    // the list has settled before moving.
                    messageAdapter.setLoadingShown(true);
                    messageAdapter.addData(record);
                    messageAdapter.setGroup(group);
                    hasEvaluated = true;

                    AppContext.getInstance().getMainHandler().postDelayed(() -> scrollToLatest(), 1200);
                } else {
                    // A repeat prompt is not added again. The existing last item is redrawn with
                    // loading turned off.
                    messageAdapter.setLoadingShown(false);
                    messageAdapter.notifyItemChanged(messageAdapter.getDataList().size() - 1);
                }
            } else {
                Log.d("StudentChatView", "onDataAdded: " + record);
                messageAdapter.addData(record);
            }
            scrollListToBottom();
        }

        @Override
        public void onItemUpdated(AoMessage record) {
            if (record == null || !record.getGroupId().equals(group.getGroupId())) {
                return;
            }
            if (record.getType() == ImContentType.ToEvaluate) {
                updateEvaluateLayout();
                if (hasEvaluated) {
                    messageAdapter.notifyItemChanged(messageAdapter.getDataList().size() - 1);
                } else {
                    //检查列表中的最后一条消息是否为评价提示
                    if (messageAdapter.getDataList().size() > 1) {
                        AoMessage lastMessage = messageAdapter.getDataList().get(messageAdapter.getDataList().size() - 1);
                        String lastContent = lastMessage.getMessage();
                        if (!TextUtils.isEmpty(lastContent)) {
                            if (lastContent.contains("说说你对老师的印象如何")) {
                                //删除最后一条消息
                                messageAdapter.removeLastMessage();
                            }
                        }
                    }

                    //检查列表中的倒数第二条消息是否为评价提示
                    if (messageAdapter.getDataList().size() > 2) {
                        AoMessage lastMessage = messageAdapter.getDataList().get(messageAdapter.getDataList().size() - 2);
                        String lastContent = lastMessage.getMessage();
                        if (!TextUtils.isEmpty(lastContent)) {
                            if (lastContent.contains("说说你对老师的印象如何")) {
                                //删除这条消息
                                messageAdapter.getDataList().remove(messageAdapter.getDataList().size() - 2);
                                messageAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // `hasEvaluated` is still false here, so `onItemAdded` takes its first-prompt
                    // branch and appends the record.
                    onItemAdded(record);
                    hasEvaluated = true;
                }
            } else {
                messageAdapter.refreshMessage(record);
            }
        }

        @Override
        public void onItemRemoved(AoMessage record) {
            if (messageAdapter == null || !group.getGroupId().equals(record.getGroupId())) {
                return;
            }
            messageAdapter.getDataList().remove(record);
            messageAdapter.notifyDataSetChanged();
            scrollListToBottom();
        }

        @Override
        public void onReset() {

        }

        @Override
        public void onItemsPushed(List<AoMessage> infos) {

        }

        // Smooth-scrolls to the last adapter position. It is used by the delayed post after an
        // evaluation prompt is added.
        private void scrollToLatest() {
            messageList.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        }
    };

    // 服务器校准后的当前时间
    private long elapsedSinceCloudTime() {
        // Subtracts the value stored by `UserPrefs.getCloudTime` from the device clock. The
        // waiting timers compare the result with the group's creation time.
        return System.currentTimeMillis() - UserPrefs.getCloudTime();
    }

    /**
     * Removes this group's add-money messages from the database. The group's count is updated only
     * when at least one such row existed.
     */
    public void deleteAddMoneyMessages() {
        QueryBuilder<AoMessage> qb = messageDao.queryBuilder();
        // Counts first, so the delete and the count update run only when matching rows exist.
        long count = qb.where(qb.and(AoMessageDao.Properties.GroupId.eq(group.getGroupId()), AoMessageDao.Properties.Type.eq(ImContentType.AddQuestionMoney.code()))).buildCount().count();
        if (count != 0) {
            qb.where(qb.and(AoMessageDao.Properties.GroupId.eq(group.getGroupId()), AoMessageDao.Properties.Type.eq(ImContentType.AddQuestionMoney.code()))).buildDelete().executeDeleteWithoutDetachingEntities();
            ChatRepository.getInstance().getMessageStore().updateGroupCount(group, 1001);
        }
    }

    /**
     * Opens the paid question screen pre-filled with this group and its subject, for re-publishing
     * a question. It uses the application context, so `FLAG_ACTIVITY_NEW_TASK` is required to
     * start an activity from outside an activity context.
     */
    public void reAskQuestion(final AoGroup group) {
        AskQuestionParams askQuestionParams = new AskQuestionParams();
        askQuestionParams.setSubjectvalue(group.getSubjectvalue());
        Intent intent = new Intent(AppContext.getInstance().getContext(), QuestionPayActivity.class);
        intent.putExtra("groupInfo", group);
        intent.putExtra("questionParms", askQuestionParams);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    /**
     * Drops the first-question gift entry from the quick replies and pushes the shortened list to
     * the keyboard.
     */
    public void removeFirstAskTip() {
        tipsList.remove("首问礼包");
        emoticonKeyboard.setTipsAdapterInfo(tipsList);
    }

    public void addMessage(final AoMessage msg) {
        if (messageAdapter != null) {
            messageAdapter.addData(msg);
            scrollListToBottom();
        }
    }

    /**
     * Redraws every row and scrolls to the end. It does nothing before the adapter exists.
     */
    public void notifyMessagesChanged() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
            scrollListToBottom();
        }
    }

    public void setInputText(final String content) {
        if (emoticonKeyboard != null) {
            emoticonKeyboard.getEtChat().setText(content);
            scrollListToBottom();
        }
    }

    /**
     * Second waiting stage: counts down 120 seconds starting 30 seconds after creation. For
     * example, if 50 seconds have passed since creation, elapsed is 20000 ms and the timer runs
     * 100000 ms. It only runs while the question is still published or its system price has been
     * paid. When it finishes, it posts a waiting system message and starts the reminder timer.
     */
    public void startSecondWaitTimer() {
        long elapsed = elapsedSinceCloudTime() - group.getCreateTime() - 30 * 1000L;
        if (teacherWaitTimer != null) {
            teacherWaitTimer.cancel();
            teacherWaitTimer = null;
        }
        if (group.getStatus() == StudentStatus.发布问题.getStatus() || group.getStatus() == StudentStatus.系统定价支付成功.getStatus()) {
            emoticonKeyboard.showActionWhiteTextView();
            // If elapsed is already past 120 s, the duration is zero or negative, and
            // `CountDownTimer.start` calls `onFinish` right away. Reopening an old question
            // therefore moves straight on to the next stage.
            teacherWaitTimer = new CountDownTimer(120 * 1000L - elapsed, TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long remainingMillis) {
                    // Splits the remaining time into whole minutes and seconds. For 95400 ms this
                    // gives 1 minute and 35 seconds, so the label is "1分35秒". Zero parts are left
                    // out, and an empty label falls back to "0秒".
                    long minutes = remainingMillis / TimeUnit.MINUTES.toMillis(1);
                    long seconds = (remainingMillis - TimeUnit.MINUTES.toMillis(minutes)) / TimeUnit.SECONDS.toMillis(1);
                    String timeText = seconds + "秒";
                    String timerLabel = "";
                    if (minutes != 0) {
                        timerLabel = minutes + "分";
                    }
                    if (seconds != 0) {
                        timerLabel = timerLabel + timeText;
                    }
                    if (TextUtils.isEmpty(timerLabel)) {
                        timerLabel = "0秒";
                    }
                    showCountdownText(timerLabel);
                }

                @Override
                public void onFinish() {

                    // Adds one second to the creation time before posting the message.
                    // `addSystemMessage` stamps the message with this value, and the next stage
                    // measures its elapsed time from it.
                    group.setCreateTime(group.getCreateTime() + 1000L);
                    // The message wording depends on whether the question was addressed to a liked
                    // teacher, i.e. whether the favor id is set.
                    if (TextUtils.isEmpty(group.getFavorId())) {
                        addSystemMessage(group, "最适合你的老师正在忙，请再耐心等待一会儿~");
                    } else {
                        addSystemMessage(group, "老师堵在路上了，再给Ta一点时间~");
                    }
                    startReminderTimer(false, group.getQuizTime());
                }
            };
            waitingPrefix="继续等待：";
            teacherWaitTimer.start();
        }
    }

    /**
     * First waiting stage: counts down the first 30 seconds after the question was created. When
     * it ends, it posts a no-teacher-yet system message and starts the second stage. If the
     * question is no longer waiting for a teacher, nothing is scheduled.
     */
    public void startFirstWaitTimer() {
        long elapsed = elapsedSinceCloudTime() - group.getCreateTime();
        if (noTeacherTimer != null) {
            noTeacherTimer.cancel();
            noTeacherTimer = null;
        }
        if (group.getStatus() == StudentStatus.发布问题.getStatus() || group.getStatus() == StudentStatus.系统定价支付成功.getStatus()) {
            emoticonKeyboard.showActionWhiteTextView();
            noTeacherTimer = new CountDownTimer(30 * 1000L - elapsed, TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long remainingMillis) {
                    long minutes = remainingMillis / TimeUnit.MINUTES.toMillis(1);
                    long seconds = (remainingMillis - TimeUnit.MINUTES.toMillis(minutes)) / TimeUnit.SECONDS.toMillis(1);
                    String secondLabel = seconds + "秒";
                    String timerText = "";
                    // Same minute and second split as the other timers, but with no "0秒" fallback.
                    // When both parts are zero, the action line shows only the prefix.
                    if (minutes != 0) {
                        timerText = minutes + "分";
                    }

                    if (seconds != 0) {
                        timerText = timerText + secondLabel;
                    }

                    showCountdownText(timerText);
                }

                @Override
                public void onFinish() {
                    group.setCreateTime(group.getCreateTime() + 1000L);
                    if (TextUtils.isEmpty(group.getFavorId())) {
                        addSystemMessage(group, "暂无老师抢答，请确认问题描述是否清晰");
                    } else {
                        addSystemMessage(group, "老师正在赶来的路上，请稍等一下~");
                    }
                    startSecondWaitTimer();
                }
            };

            noTeacherTimer.start();
        }
    }

    /**
     * Final waiting stage of 300 seconds. With `shouldReduce` false, it continues the chain and is
     * measured from 150 seconds after creation, showing the countdown. With `shouldReduce` true,
     * it is measured from `quizTimestamp` and runs silently; it only changes tips, or closes the
     * dialog and title when it ends.
     */
    public void startReminderTimer(boolean shouldReduce, long quizTimestamp) {
        long elapsed;
        if (!shouldReduce) {
            elapsed = elapsedSinceCloudTime() - group.getCreateTime() - 150 * 1000L;
        } else {
            // Subtracts a further 120 from the time since `quizTimestamp` when computing elapsed.
            elapsed = elapsedSinceCloudTime() - quizTimestamp - 120L;
        }
        if (reminderTimer != null) {
            reminderTimer.cancel();
            reminderTimer = null;
        }
        if (group.getStatus() == StudentStatus.发布问题.getStatus() || group.getStatus() == StudentStatus.系统定价支付成功.getStatus()) {
            if (!shouldReduce) {
                emoticonKeyboard.showActionWhiteTextView();
            }

            reminderTimer = new CountDownTimer(300 * 1000L - elapsed, TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long remainingMillis) {
                    long minutes = remainingMillis / TimeUnit.MINUTES.toMillis(1);
                    long seconds = (remainingMillis - TimeUnit.MINUTES.toMillis(minutes)) / TimeUnit.SECONDS.toMillis(1);
                    String secondLabel = seconds + "秒";
                    String displayText = "";
                    if (minutes != 0) {
                        displayText = minutes + "分";
                    }

                    if (seconds != 0) {
                        displayText = displayText + secondLabel;
                    }

                    // In the silent mode, the action-line text is left unchanged.
                    if (!shouldReduce) {
                        showCountdownText(displayText);
                    }
                    // Only a question addressed to a liked teacher, with no automatic re-publish,
                    // can raise the not-accepted dialog.
                    if (!TextUtils.isEmpty(group.getFavorId())) {
                        if (!group.getAutoPush()) //没有自动重新发布
                        {
                            // The window (268000, 270000] ms remaining is hit by one or two of the
                            // one-second ticks, about 30 seconds into the reminder. The
                            // `isShowing` check keeps a second tick from showing the dialog again.
                            if (270_000L >= remainingMillis && 268_000L < remainingMillis) {
                                if (!isDialogDismissed) {
                                    if (unacceptedDialog == null || !unacceptedDialog.isShowing()) {
                                        showUnacceptedDialog();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // In the silent mode with status 2, a call-type question (method "3") that
                    // already has call time closes the dialog and switches to the detail title.
                    // Other questions get the standard tip list, with call-specific entries added
                    // by `updateTipsList`.
                    if (shouldReduce && group.getStatus() == 2) {
                        if (TextUtils.equals(group.getMethod(), "3") && group.getCallDuration() > 0) {
                            dismissTeacherDialog();
                            titleView.setText("问题详情");
                        } else {
                            emoticonKeyboard.showTips(true, functionClickListener);
                            tipsList.clear();
                            tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.tips_list)));
                            updateTipsList();
                            emoticonKeyboard.setTipsAdapterInfo(tipsList);
                        }
                    } else {
                        // End of the normal waiting chain: closes the not-accepted dialog, asks
                        // the activity to reload the chat, and switches the title to the detail
                        // wording.
                        dismissTeacherDialog();
                        chatActivity.refreshChatData();
                        titleView.setText("问题详情");
                    }
                }
            };
            waitingPrefix="继续等待：";
            reminderTimer.start();
        }
    }

    public GroupDataCallback<AoMessage> getMessageCallback() {
        return messageCallback;
    }

    /**
     * Clears the progress flag and progress value from the newest message that has the flag, and
     * redraws only that row.
     */
    public void clearProgressFlag() {
        List<AoMessage> messageList = messageAdapter.getDataList();
        for (int i = messageList.size() - 1; i >= 0 ; i--) {
            AoMessage loadedMessage = messageList.get(i);
            if (loadedMessage.isProssShow()) {
                loadedMessage.setProssShow(false);
                loadedMessage.setProgress(0);
                messageAdapter.notifyItemChanged(i, "");
                break;
            }
        }
    }

    /**
     * Reloads the group from the repository by id, so the adapter sees its latest stored fields,
     * then redraws only the given row.
     */
    public void refreshGroupAt(int position) {
        group = ChatRepository.getInstance().getGroupRepository().getGroupById(group.getGroupId());
        messageAdapter.setGroup(group);
        messageAdapter.notifyItemChanged(position);
    }

    /**
     * Retries a failed message. Its pending-send record is deleted, it is marked as a resend with
     * a fresh timestamp, and it is moved to the end of the list. It is then handed back to the
     * sender. A message that is not in the list is still resent but not moved.
     */
    public void resendMessage(final AoMessage message) {
        DatabaseManager.getInstance().getDaoSession().getUnSendMessageInfoDao().queryBuilder().where(UnSendMessageInfoDao.Properties.MessageId.eq(message.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
        message.setAgainSend(true);
        message.setCreateTime(AlarmHelper.instance.getElapsedTime());
        int index = messageAdapter.getDataList().indexOf(message);
        if (index != -1) {
            messageAdapter.getDataList().remove(message);
            messageAdapter.notifyItemRemoved(index);
            messageAdapter.getDataList().add(message);
            messageAdapter.notifyItemInserted(messageAdapter.getDataList().size() - 1);
        }
        ChatRepository.getInstance().getMessageSender().onMessage(message, false);
    }

    /**
     * Records the liked state on the view and on the group's teacher-answer info. The explanatory
     * dialog appears only when liking, and only if the student has not asked to skip that
     * reminder.
     */
    public void setFavor(boolean isFavored) {
        isFavor = isFavored;
        if (isFavored && !StudentPrefs.isAgainMeetTeacherRemind()) {
            showFavorDialog();
        }

        if (group.getTeacherAnswerInfo() != null) {
            group.getTeacherAnswerInfo().setFavor(isFavored);
        }

        updateFavorView();
    }

    private void onStarDialogDismiss(DialogInterface dialog) {
        starRewardDialog = null;
    }

    public void updateFavorView() {
        if (favorView != null) {
            favorView.setSelected(isFavor);
        }
    }

    /**
     * Appends one local invitation row per entry, then scrolls once at the end. Each entry's
     * content is cast to `Invitation`. Null or empty input does nothing.
     */
    public void addInvitations(List<AoInvitation> invitations) {
        if (invitations != null && invitations.size() > 0) {
            for (int i = 0; i < invitations.size(); i++) {
                addInvitationMessage((Invitation) invitations.get(i).getContent());
            }
            scrollListToBottom();
        }
    }

    /**
     * Marks the not-accepted dialog as dismissed even when it was never shown. This also stops the
     * reminder timer from showing it later.
     */
    public void dismissTeacherDialog() {
        isDialogDismissed = true;
        if (unacceptedDialog != null) {
            if (unacceptedDialog.isShowing()) {
                unacceptedDialog.dismiss();
            }
        }
    }

    private void onUnacceptedDismiss(DialogInterface dialog) {
        isDialogDismissed = true;
    }

    /**
     * Callback from the star purchase dialog after payment. It swaps in the returned group and
     * redraws the thanks state. It returns null, as the `Unit`-typed listener allows.
     */
    private Unit onGroupSelected(AoGroup loadedGroup) {
        group = loadedGroup;
        refreshGroupView();
        return null;
    }

    /**
     * The panel is rebound only while the star payment dialog exists. Dismissing that dialog first
     * lets `bindGroupView` point the shared star fields back at the panel views.
     */
    public void refreshGroupView() {
        updateThanksState();
        if (starPayDialog != null) {
            starPayDialog.dismiss();
            bindGroupView(false);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setLearnCard(LearnCard card, boolean forceStarPay) {
        learnCard = card;
        if (!forceStarPay) {
            updateStarCounts();
            updateStarSelection();
        } else {
            showStarPayDialog();
        }
    }

    /**
     * Shows the remaining red stars (limit minus used) and the blue star balance. For example,
     * limit 10 and total 7 gives "拥有3颗" for red. It then asks the main screen to refresh its star
     * info. It does nothing until both a card and the count views exist.
     */
    private void updateStarCounts() {
        if (learnCard == null || redStarCountView == null || blueStarCountView == null) {
            return;
        }
        redStarCountView.setText(String.format(Locale.getDefault(), "拥有%1$d颗", learnCard.getLimit() - learnCard.getTotal()));
        blueStarCountView.setText(String.format(Locale.getDefault(), "拥有%1$d颗", learnCard.getStar()));
        NewStudentMainActivity.Companion.refreshStarInfo();
    }

    /**
     * Defaults the selection to red, and switches to blue only when red is used up (limit ≤ total)
     * and at least one blue star remains. For example, limit 10, total 10 and 2 blue stars selects
     * blue. With no stars of either kind, red stays selected.
     */
    public void updateStarSelection() {
        if (learnCard == null || redStarCountView == null || blueStarCountView == null) {
            return;
        }
        payWayType = PayWay.红星.getType();
        redStarOption.setSelected(true);
        blueStarOption.setSelected(false);
        if (learnCard.getLimit() <= learnCard.getTotal() && learnCard.getStar() > 0) {
            payWayType = PayWay.蓝星.getType();
            redStarOption.setSelected(false);
            blueStarOption.setSelected(true);
        }
    }

    /**
     * For a star-card question that has already been thanked, the selection shows the star type
     * actually paid and the panel switches to its thanked look. Otherwise the default selection
     * rule applies.
     */
    public void updateStarPayState() {
        if (group.getIsThanks() && group.getPayWay() == PayWay.星星月卡.getType()) {
            redStarOption.setSelected(group.getStarType() == PayWay.红星.getType());
            blueStarOption.setSelected(group.getStarType() == PayWay.蓝星.getType());
            updateThanksState();
        } else {
            updateStarSelection();
        }
    }

    public void updateThanksLayout() {
        if (group.getIsThanks()) {
            updateThanksState();
        }
    }

    /**
     * Switches the panel to its already-thanked look. It hides the pay button and hint, disables
     * the chosen star option, hides the other option, and centers the chosen layout. It returns
     * early if any of the needed views is not yet bound.
     */
    private void updateThanksState() {
        if (redStarOption == null || blueStarOption == null || redStarCountView == null || blueStarCountView == null || redStarHintView == null || blueStarHintView == null || redStarTagView == null || blueStarTagView == null || starPayButton == null || thanksHintView == null || thanksTextView == null) {
            return;
        }
        starPayButton.setVisibility(View.GONE);
        thanksHintView.setVisibility(View.GONE);
        thanksTextView.setText("感谢老师的付出！");
        // The current selection is checked before the group's stored star type, so red wins
        // whenever either of them says red.
        if (payWayType == PayWay.红星.getType() || group.getStarType() == PayWay.红星.getType()) {
            redStarOption.setEnabled(false);
            blueStarOption.setVisibility(View.GONE);
            redStarCountView.setVisibility(View.GONE);
            redStarTagView.setVisibility(View.GONE);
            redStarHintView.setText("已答谢老师一颗红星");
            ViewGroup.LayoutParams redStarParams = redStarLayout.getLayoutParams();
            // Centering is applied only when the parent is a `RelativeLayout`, because the rule
            // exists only on its layout params.
            if (redStarParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) redStarParams).addRule(RelativeLayout.CENTER_IN_PARENT);
                redStarLayout.setLayoutParams(redStarParams);
            }
        } else if (payWayType == PayWay.蓝星.getType() || group.getStarType() == PayWay.蓝星.getType()) {
            redStarOption.setVisibility(View.GONE);
            blueStarCountView.setVisibility(View.GONE);
            blueStarTagView.setVisibility(View.GONE);
            blueStarOption.setEnabled(false);
            blueStarHintView.setText("已答谢老师一颗蓝星");
            ViewGroup.LayoutParams blueStarParams = blueStarLayout.getLayoutParams();
            if (blueStarParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) blueStarParams).addRule(RelativeLayout.CENTER_IN_PARENT);
                blueStarLayout.setLayoutParams(blueStarParams);
            }
        }
    }

    /**
     * Shows the student's own evaluation of the teacher when `scomment` is 1. If the evaluation
     * has not been fetched, it asks the data binder to load it and leaves the panel contents
     * unchanged until then. Tapping the panel opens the evaluation dialog in praise or criticism
     * mode, matching the stored result.
     */
    public void updateEvaluateLayout() {
        LinearLayout evaluatePanel = askWidget.findViewById(R.id.eval_panel);
        if (evaluatePanel == null) {
            return;
        }
        if (group != null && group.getScomment() == 1) {
            TextView satisfactionHint = askWidget.findViewById(R.id.praise_hint_view);
            RelativeLayout commentLayout = askWidget.findViewById(R.id.click_praise_view);
            RelativeLayout praiseLayout = askWidget.findViewById(R.id.praised_view);
            evaluatePanel.setVisibility(View.VISIBLE);
            if (satisfactionHint != null) {
                satisfactionHint.setText("我对老师的评价");
            }
            if (group.getTeacherEval() == null) {
                chatActivity.getDataBinder().loadTeacherEval(group, this);
            } else {
                View anonymousView = askWidget.findViewById(R.id.anonymous_hint_view);
                if (group.getTeacherEval().isAnonymous()) {
                    anonymousView.setVisibility(View.VISIBLE);
                } else {
                    anonymousView.setVisibility(View.GONE);
                }
                // An `isPraise` value of 1 selects the praised layout. Any other value shows the
                // comment layout.
                boolean praised = group.getTeacherEval().getIsPraise() == 1;
                if (praised) {
                    commentLayout.setVisibility(View.GONE);
                    praiseLayout.setVisibility(View.VISIBLE);
                    praiseLayout.setSelected(true);
                } else {
                    commentLayout.setVisibility(View.VISIBLE);
                    praiseLayout.setVisibility(View.GONE);
                    commentLayout.setSelected(true);
                }

                evaluatePanel.setOnClickListener(view -> chatActivity.showEvaluationDialog(group, praised));
            }
        } else {
            evaluatePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Stops every countdown and clears its reference, so a later start creates fresh timers.
     */
    public void cancelAllTimers() {
        if (noTeacherTimer != null) {
            noTeacherTimer.cancel();
            noTeacherTimer = null;
        }
        if (teacherWaitTimer != null) {
            teacherWaitTimer.cancel();
            teacherWaitTimer = null;
        }
        if (reminderTimer != null) {
            reminderTimer.cancel();
            reminderTimer = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Loads the teacher's avatar with a placeholder and makes it open the teacher profile through
     * `onClick`.
     */
    public void bindTeacherAvatar() {
        ImageView avatarView = askWidget.findViewById(R.id.teacher_avatar_view);
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
            GlideLoader.loadCroppedUrlWithPlaceholder(AvatarProvider.getInstance().getAvatar(group.getRecevier(), 2), avatarView, R.mipmap.default_avatar);
        }
    }

    /**
     * Disposes the subscription and stops only the answer-deadline timer. The waiting timers are
     * left running.
     */
    public void disposeSubscriptions() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    public void bindTeacherName() {
        TextView teacherNameView = askWidget.findViewById(R.id.teacher_name_view);
        if (teacherNameView != null) {
            teacherNameView.setText(AvatarProvider.getInstance().getNickname(group.getRecevier(), 2));
        }
    }

    /**
     * Sets up the vertical message list. Starting a drag collapses the emoticon or function panel
     * through `reset`.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initMessageList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    emoticonKeyboard.reset();
                }
            }
        });
    }

    @Override
    public void OnFuncPop(int height) {
        scrollListToBottom();
    }

    @Override
    public void OnFuncClose() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_chat;
    }

    /**
     * Jumps without animation to the last item of the adapter's data list.
     */
    private void scrollToBottom() {
        messageList.scrollToPosition(messageAdapter.getDataList().size() - 1);
    }

    /**
     * Puts the input bar into its finished-question mode. Voice input is hidden, the text box is
     * shown but made unclickable, and the finish-and-ask-again action is shown. The share action
     * is hidden for the refund-related statuses. The meet-again layout stays hidden, but its
     * checkbox reflects the stored meet-again flag for solved or completed groups.
     */
    public void showInputMode(int type) {
        emoticonKeyboard.getBtnVoice().setVisibility(View.GONE);
        emoticonKeyboard.getEtChat().setVisibility(View.VISIBLE);
        emoticonKeyboard.getEtChatBg().setVisibility(View.VISIBLE);
        emoticonKeyboard.setClickFalse();
        emoticonKeyboard.reset();
        emoticonKeyboard.showQuestionFinishAndReAskTextView();
        emoticonKeyboard.getAgainMeetTeacherLayout().setVisibility(View.GONE);
        if(group.getStatus() == StudentStatus.未解决申请退款.getStatus()
                ||group.getStatus() == StudentStatus.审核不通过.getStatus()
                ||group.getStatus() ==StudentStatus.审核完成退款.getStatus()){//退款状态不展示分享
            emoticonKeyboard.getShareTv().setVisibility(View.GONE);
        }else{
            emoticonKeyboard.getShareTv().setVisibility(View.VISIBLE);
        }
        // Method "4" questions relabel the finish action as correcting other homework.
        if (TextUtils.equals(group.getMethod(), "4")) {
            emoticonKeyboard.getQuestionFinishAndAskTextView().setText("批改其他作业");
        }
        emoticonKeyboard.getQuestionFinishAndAskTextView().setOnClickListener(this::openQuestionActivity);
        if (group.getStatus() == StudentStatus.完成.getStatus() || group.getStatus() == StudentStatus.已经解决.getStatus()) {
            emoticonKeyboard.getAgainMeetTeacherLayout().setVisibility(View.GONE);
            emoticonKeyboard.getAgainMeetTeacherCheckBox().setChecked(group.getMeetagain());
        } else {
            emoticonKeyboard.getAgainMeetTeacherLayout().setVisibility(View.GONE);

        }
        emoticonKeyboard.getAgainMeetTeacherLayout().setOnClickListener(starClickListener);
        emoticonKeyboard.getShareTv().setOnClickListener(this::onQuestionDetailClick);

    }

    /**
     * Closes every open chat activity and opens the question entry screen. The `question_entrance`
     * extra is set from the method: 2 for method "4", 1 for method "3", and 3 for star-card
     * questions while the star program flag is on. No extra is set otherwise. Fast repeat taps are
     * ignored.
     */
    private void openQuestionActivity(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (TextUtils.equals(group.getMethod(), "4")) {
            StatEventReporter.reportEvent(62);
        }
        ActivityStack.getInstance().finishActivityOfClass(StudentChatActivity.class);
        Intent intent = new Intent(getContext(), QuestionActivity.class);
        if (TextUtils.equals(group.getMethod(), "4")) {
            intent.putExtra("question_entrance", 2);
        } else if (TextUtils.equals(group.getMethod(), "3")) {
            intent.putExtra("question_entrance", 1);
        } else {
            if (NewStudentMainActivity.Companion.getStarFlag() && group.getPayWay() == PayWay.星星月卡.getType()) {
                intent.putExtra("question_entrance", 3);
            }
        }
        chatActivity.startActivity(intent);
    }

    private void sendVoiceMessage(float seconds, String filePath) {
        ChatMessageSender.sendVoice(filePath, group, seconds, false);
    }

    /**
     * Replaces the adapter contents with a full list, unless the list is shorter than what is
     * already displayed. Only the newest `Notice` with the v-flag gets the progress marker. With
     * `shouldCollapse`, the pull-to-refresh is finished instead of scrolling to the bottom.
     */
    public void setMessages(List<AoMessage> messages, boolean shouldCollapse) {
        if (messages.size() < messageAdapter.getItemCount()) {
            return;
        }
        if (messageAdapter != null) {
            for (int index = messages.size() - 1; index >= 0; index--) {
                AoMessage loadedMessage = messages.get(index);
                if (ImContentType.Notice == loadedMessage.getType() && loadedMessage.isVflag()) {
                    loadedMessage.setProssShow(true);
                    break;
                }
            }
            messageAdapter.setDataList(messages);
            if (shouldCollapse) {
                refreshLayout.finishRefresh(0);
            } else {
                scrollListToBottom();
            }
        }
    }

    /**
     * Stores the new group and gives it to the adapter, so rows that read group data use the
     * current copy.
     */
    public void updateGroup(AoGroup group) {
        this.group = group;
        if (messageAdapter != null) {
            messageAdapter.setGroup(group);
        }
    }

    public void updateGroupAndTips(AoGroup group) {
        updateGroup(group);
        updateTips();
    }

    /**
     * Image paths collected by the adapter, or null before the adapter exists.
     */
    public ArrayList<String> getAdapterStrings() {
        if (messageAdapter != null) {
            return messageAdapter.getImagePaths();
        }
        return null;
    }

    /**
     * Requests a layout and posts the scroll to run after it, so the jump uses the item count
     * after any insert made just before.
     */
    private void scrollListToBottom() {
        messageList.requestLayout();
        messageList.post(() -> {
            scrollToBottom();
        });
    }

    /**
     * Creates a system message stamped with the view's current group creation time and a random
     * id, stores it in the database, and shows it at the end of the list.
     */
    private void addSystemMessage(AoGroup group, String message) {
        AoMessage aoMessage = new AoMessage();
        aoMessage.setType(ImContentType.SystemMessage);
        aoMessage.setSender(UserPrefs.getUserName());
        aoMessage.setCreateTime(this.group.getCreateTime());
        aoMessage.setMessage(message);
        aoMessage.setId(StringUtil.get36UUID());
        aoMessage.setGroupId(group.getGroupId());
        aoMessage.setRecevier(group.getRecevier());

        messageDao.insert(aoMessage);
        messageAdapter.addData(aoMessage);
        scrollListToBottom();
    }

    /**
     * Invitation rows are only added to the adapter. They are not stored and do not trigger a
     * scroll.
     */
    private void addInvitationMessage(Invitation invitation) {
        AoMessage aoMessage = new AoMessage();
        aoMessage.setSender(UserPrefs.getUserName());
        aoMessage.setInvitation(invitation);
        messageAdapter.addData(aoMessage);
    }

    /**
     * Draws "prefix + time + space" in the action line, plus an underlined cancel link that opens
     * the cancel confirmation. The link reads "取消批改" for method "4" and "取消提问" otherwise.
     */
    public void showCountdownText(String timerText) {
        String text=waitingPrefix+timerText+" ";
        SpannableString spannableString = new SpannableString(text);
        // The clickable span covers only the trailing space, from its index to the end. Its draw
        // state turns the underline off, and its click does nothing.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        }, text.indexOf(" "), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emoticonKeyboard.getActionWhiteTextView().setMovementMethod(LinkMovementMethod.getInstance());
        emoticonKeyboard.getActionWhiteTextView().setText(spannableString);
        emoticonKeyboard.getActionWhiteTextView().setTextColor(chatActivity.getResources().getColor(R.color.color_A25AFF));
        emoticonKeyboard.getActioncancel().setVisibility(View.VISIBLE);
        if (TextUtils.equals(group.getMethod(), "4")) {
            emoticonKeyboard.getActioncancel().setText("取消批改");
        } else {
            emoticonKeyboard.getActioncancel().setText("取消提问");
        }
        emoticonKeyboard.getActioncancel().setTextColor(chatActivity.getResources().getColor(R.color.color_333333));
        emoticonKeyboard.getActioncancel().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        emoticonKeyboard.getActioncancel().getPaint().setAntiAlias(true);
        emoticonKeyboard.getActioncancel().setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                showCancelQuestionDialog();
            }
        });
    }

    /**
     * Shows the cancelled state. It stops the subscription, sets the detail title, and turns the
     * action link into a re-publish button that reopens the payment screen for `cancelledGroup`.
     */
    public void showQuestionCancelled(AoGroup cancelledGroup) {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        emoticonKeyboard.showActionWhiteTextView();
        String text;
        if (TextUtils.equals(group.getMethod(), "4")) {
            text = "批改已被取消 ";
        } else {
            text = "问题已被取消 ";
        }
        titleView.setText("问题详情");
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        }, text.indexOf(" "), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emoticonKeyboard.getActionWhiteTextView().setMovementMethod(LinkMovementMethod.getInstance());
        emoticonKeyboard.getActionWhiteTextView().setText(spannableString);
        emoticonKeyboard.getActionWhiteTextView().setTextColor(chatActivity.getResources().getColor(R.color.color_333333));
        emoticonKeyboard.getActioncancel().setVisibility(View.VISIBLE);
        emoticonKeyboard.getActioncancel().setText("重新发布");
        emoticonKeyboard.getActioncancel().setTextColor(chatActivity.getResources().getColor(R.color.color_A25AFF));
        emoticonKeyboard.getActioncancel().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        emoticonKeyboard.getActioncancel().getPaint().setAntiAlias(true);
        emoticonKeyboard.getActioncancel().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reAskQuestion(cancelledGroup);
            }
        });
    }

    /**
     * Shows the re-ask bar, in a variant for the old or new count-card payments. Either listener
     * may be null, and that action's click is then left as it was.
     */
    public void showReAskLayout(View.OnClickListener reAskListener, View.OnClickListener addMoneyListener) {
        boolean isCountCard = group.getPayWay() == PayWay.提问次卡老.getType() || group.getPayWay() == PayWay.提问次卡.getType();
        emoticonKeyboard.showReAskLayout(isCountCard);
        if (reAskListener != null) {
            emoticonKeyboard.getReAskTextView().setOnClickListener(reAskListener);
            emoticonKeyboard.getReAskTextView().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            emoticonKeyboard.getReAskTextView().getPaint().setAntiAlias(true);
        }
        if (addMoneyListener != null) {
            emoticonKeyboard.getAddMoneyAskTextView().setOnClickListener(addMoneyListener);
        }
    }

    /**
     * Sends the typed text only when the network is available.
     */
    private void onSendClick(View v) {
        NetworkUtils.runIfNetworkAvailable(this::sendTextMessage);
    }

    private void onVoiceOrTextClick(View v) {
        NetworkUtils.runIfNetworkAvailable(() -> onVoiceModeClick(v));
    }

    /**
     * Tapping the overlay collapses the summary panel and hides the overlay again.
     */
    private void onOverlayClick(View v) {
        askWidget.collapse();
        overlayView.setVisibility(View.GONE);
    }

    private void onInputSizeChanged(int w, int h, int oldw, int oldh) {
        scrollListToBottom();
    }

    /**
     * Starts the countdown to the teacher's answer deadline: `quizTime` plus `waitMinutes`. The
     * minutes come from the cached settings entry whose id is the first three characters of the
     * subject value followed by the method; for subject "S01x" and method "2" the id is "S012". A
     * zero `quizTime` or a subject shorter than three characters leaves everything unchanged. If
     * the deadline has already passed, only the title is updated.
     */
    public void startTeacherTimeoutTimer(long quizTime) {
        if (quizTime == 0) {
            return;
        }
        List<MethodInfo.MethodInfosBean> timeoutTime = SpCache.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);

        //动态读取超时时间
        if(group.getSubjectvalue().length()<3){
            return;
        }
        String subjectvalue= group.getSubjectvalue();
        subjectvalue=subjectvalue.substring(0,3);

        String methodId=subjectvalue+group.getMethod();
        if (timeoutTime.size() != 0) {
            // The loop does not stop at a match, so with duplicate ids the last matching entry's
            // minutes are used.
            for (int i = 0; i <timeoutTime.size(); i++) {
                if(timeoutTime.get(i).getId().equals(methodId)){
                    waitMinutes = timeoutTime.get(i).getMinute();
                }
            }
        }
        // Measured on the device clock, unlike the waiting timers, which use
        // `elapsedSinceCloudTime`. For example, a `quizTime` 3 minutes ago with 15 wait minutes
        // leaves 720000 ms.
        long remainingMillis = quizTime + TimeUnit.MINUTES.toMillis(waitMinutes) - System.currentTimeMillis();

        if (timeoutTimer != null)
            timeoutTimer.cancel();
        if (remainingMillis <= 0) {
            updateStatusTitle();
        } else {
            timeoutTimer = new CountDownTimer(remainingMillis, TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long remainingMillis) {
                    long minutes = remainingMillis / TimeUnit.MINUTES.toMillis(1);
                    long seconds = (remainingMillis - TimeUnit.MINUTES.toMillis(minutes)) / TimeUnit.SECONDS.toMillis(1);
                    String minuteText = minutes + "分";
                    String displayText = "";
                    if (minutes != 0) {
                        displayText = minuteText;
                    }

                    if (seconds != 0) {
                        displayText = displayText + seconds + "秒";
                    }
                    // An empty label means less than one second is left, so the title drops the
                    // countdown and falls back to the status wording.
                    if (TextUtils.isEmpty(displayText)) {
                        updateStatusTitle();
                    } else {
                        if (TextUtils.equals(group.getMethod(), "4")) {
                            titleView.setText("批改中:(" + displayText + ")");
                        } else {
                            titleView.setText("解题中:(" + displayText + ")");
                        }
                    }
                    // Five minutes after the start of the wait period, the input area is rebuilt
                    // once. For example, 15 wait minutes gives a threshold of 600000 ms, hit by
                    // the tick or two in the 2-second window just below it. With the default 5
                    // minutes, the threshold is 0 and the window is never reached by a tick.
                    long thresholdMillis=(waitMinutes-5)*60*1000;
                    if(remainingMillis<=thresholdMillis && remainingMillis>thresholdMillis-2000){
                        refreshInputArea(true);
                    }
                }

                @Override
                public void onFinish() {
                    updateStatusTitle();
                }
            };
            timeoutTimer.start();
        }
    }

    /**
     * Shows in-progress wording (correcting or solving) for statuses from teacher-selected up to,
     * but not including, solved. Other statuses get the detail wording. Status 100 overrides both
     * with the teacher-matching title.
     */
    private void updateStatusTitle() {
        if (group.getStatus() >= StudentStatus.选定老师.getStatus() && group.getStatus() < StudentStatus.已经解决.getStatus()) {
            if (TextUtils.equals(group.getMethod(), "4")) {
                titleView.setText("批改中");
            } else {
                titleView.setText("解题中");
            }
        } else {
            if (TextUtils.equals(group.getMethod(), "4")) {
                titleView.setText("批改详情");
            } else {
                titleView.setText("问题详情");
            }
        }
        if (group.getStatus() == 100) {
            titleView.setText("正在匹配老师…");
        }
    }

    /**
     * When `tcomment` is 1, shows the tags from the teacher's evaluation of the student, or asks
     * the data binder to load that evaluation if it is missing.
     */
    public void updateStudentEval() {
        if (group.getTcomment() == 1) {
            if (group.getStudentEval() != null) {
                askWidget.findViewById(R.id.praise_view).setVisibility(View.VISIBLE);
                TagFlowLayout praiseTagLayout = askWidget.findViewById(R.id.praise_tag_view);
                praiseTagLayout.setAdapter(buildFeatureTags(praiseTagLayout, group.getStudentEval().getFeatures()));
            } else {
                chatActivity.getDataBinder().loadStudentEval(group);
            }
        }
    }

    /**
     * Turns a comma-separated feature string into green tag views, skipping blank pieces; "a,,b"
     * gives two tags. Null input returns null instead of an adapter.
     */
    private TagAdapter<String> buildFeatureTags(TagFlowLayout featureTagView, String featureText) {
        if (featureText != null) {
            String[] featureValues = featureText.split(",");
            List<String> features = new ArrayList<>();
            for (int i = 0; i < featureValues.length; i++) {
                if (TextUtils.isEmpty(featureValues[i])) {
                    continue;
                }
                features.add(featureValues[i]);
            }
            return new TagAdapter<String>(features.toArray(new String[0])) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView tv = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.widget_studystar_tag, featureTagView, false);
                    if (!TextUtils.isEmpty(o)) {
                        tv.setText(o);
                        tv.setBackgroundResource(R.drawable.shape_frame_green);
                        tv.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.color_1BC6B4));
                    }
                    return tv;
                }

                @Override
                public void onSelected(int position, View view) {
                    // Refreshes all tags after a selection so their views are drawn again.
                    super.onSelected(position, view);
                    notifyDataChanged();
                }

            };
        }
        return null;
    }

    /**
     * Handles the star option, pay-button and avatar clicks. Picking an option only records
     * `payWayType` and the selection state.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.red_star_option) {
            redStarOption.setSelected(true);
            blueStarOption.setSelected(false);
            payWayType = PayWay.红星.getType();
        } else if (v.getId() == R.id.blue_star_option) {
            redStarOption.setSelected(false);
            blueStarOption.setSelected(true);
            payWayType = PayWay.蓝星.getType();
        } else if (v.getId() == R.id.star_pay_btn) {
            // Without a star card, the button opens the star purchase web page while the star
            // program flag is on. The configured address is used when present, otherwise a
            // built-in one. Without the flag, a program-ended toast is shown.
            if (learnCard == null) {
                if (NewStudentMainActivity.Companion.getStarFlag()) {
                    StarConfig config = SettingsStore.getStarConfig();
                    Intent intent = new Intent(chatActivity, WebViewActivity.class);
                    intent.putExtra("is_finish", true);
                    if(config!=null && !TextUtils.isEmpty(config.getStarPayUrl())){
                        intent.putExtra("intent_key_for_web_view", config.getStarPayUrl());
                    }else{
                        intent.putExtra("intent_key_for_web_view", "http://api.example/h5/star/pay.html");
                    }
                    chatActivity.startActivity(intent);
                } else {
                    printMessage("星星助学活动已结束");
                }
                return;
            }
            // A question already thanked ignores the button. Otherwise the chosen star type is
            // spent when a balance remains (red needs limit > total, blue needs a positive count).
            // When none remains, the purchase dialog opens.
            if (!group.getIsThanks()) {
                if (payWayType == PayWay.红星.getType()) {
                    if (learnCard.getLimit() > learnCard.getTotal()) {
                        chatActivity.getDataBinder().thankTeacher(learnCard.getId(), group, payWayType);
                    } else {
                        showStarDialog();
                    }
                } else if (payWayType == PayWay.蓝星.getType()) {
                    if (learnCard.getStar() > 0) {
                        chatActivity.getDataBinder().thankTeacher(learnCard.getId(), group, payWayType);
                    } else {
                        showStarDialog();
                    }
                }
            }
        } else if (v.getId() == R.id.teacher_avatar_view) {
            if (chatActivity != null) {
                Intent intent = new Intent(chatActivity, TeacherInfoActivity.class);
                intent.putExtra("id", group.getRecevier());
                chatActivity.startActivity(intent);
            }
        }
    }

    /**
     * Binds all views and listeners for the screen. It sets the shared group and the callbacks,
     * configures pull-to-refresh to run `refreshAction`, sets the initial title from the status,
     * builds the adapter, keyboard panels and quick replies, and creates the word filter. It must
     * run before any other method that reads these fields.
     */
    public void initView(StudentChatActivity activity, AoGroup group, Runnable refreshAction, AppsAdapter.OnFunctionItemClickListener featureClickListener, ChatMessageListener messageListener, GroupStatusListener onGroupStatus, TipsListAdapter.OnFunctionItemClickListener functionClickListener) {
        this.group = group;
        actionListener = onGroupStatus;
        this.chatActivity = activity;
        this.functionClickListener = functionClickListener;
        emoticonKeyboard = (XhsEmoticonsKeyBoard) findView(R.id.emoticon_keyboard_view);
        messageList = (RecyclerView) findView(R.id.message_list_view);
        evaluateLayout = (LinearLayout) findView(R.id.evaluate_panel);
        askWidget = (AskChooseLocationWidget) findView(R.id.ask_widget);
        overlayView = findView(R.id.card_mask);
        // Opening the summary panel hides the overlay, and closing it shows the overlay again.
        askWidget.setOnCloseListener(new AskChooseLocationWidget.CloseListener() {
            @Override
            public void onOpen() {
                overlayView.setVisibility(View.GONE);
            }

            @Override
            public void onClose() {
                overlayView.setVisibility(View.VISIBLE);
            }
        });
        askWidget.setShapeView(findView(R.id.mash_view));
        FuncLayout conversationLayout = (FuncLayout) findView(R.id.chat_layout);

        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refresh -> {
            if (refreshAction != null) {
                refreshAction.run();
            }
        });

        TitleBarLayout titleBar = (TitleBarLayout) findView(R.id.title_bar);
        titleView = titleBar.getCenterTitleView();
        // Statuses 2 to 4 show the solving title. Status 100 is checked afterwards so it can
        // override with the teacher-matching title.
        if (group.getStatus() >= 2 && group.getStatus() < 5) {
            titleView.setText("解题中");
        } else {
            titleView.setText("问题详情");
        }
        Log.i("StudentChatView", "initView: " + group.getStatus());
        if (group.getStatus() == 100) {
            titleView.setText("正在匹配老师…");
        }
        evaluateLayout.setVisibility(View.GONE);
        messageAdapter = new StudentImMessageAdapter(activity, UserPrefs.getUserName(), messageListener);

        initMessageList();
        SimpleCommonUtils.initEmoticonsEditText(emoticonKeyboard.getEtChat());
        emoticonKeyboard.setAdapter(SimpleCommonUtils.getCommonAdapter(activity, emoticonListener));
        emoticonKeyboard.addOnFuncKeyBoardListener(this);

        appsGrid = new SimpleAppsGridView(activity, featureClickListener);
        // Replaces any existing function panel with the apps grid, so only one instance is
        // attached.
        emoticonKeyboard.removeFuncView();
        emoticonKeyboard.addFuncView(appsGrid);
        scrollListToBottom();
        emoticonKeyboard.getActioncancel().setVisibility(View.GONE);
        updateTips();
        wordFilter = new CipherHelper();
        overlayView.setOnClickListener(this::onOverlayClick);
    }

    /**
     * Quick replies are shown only for statuses 2 to 4. Other statuses hide the tip bar.
     */
    public void updateTips() {
        if (group.getStatus() >= 2 && group.getStatus() < 5) {
            updateTipsForStatus();
        } else {
            emoticonKeyboard.showTips(false, null);
        }
    }

    /**
     * Explains where liked teachers are listed, with the menu path highlighted. It is not
     * cancelable, so the student must pick a button. Both buttons save the checkbox as the
     * skip-this-reminder preference.
     */
    public void showFavorDialog() {
        final Dialog dialog = new StyledDialog(chatActivity, R.style.Dialog);
        LayoutInflater inflater = LayoutInflater.from(chatActivity);
        View view = inflater.inflate(R.layout.dialog_invite, null, false);
        CheckBox checkBox = view.findViewById(R.id.check_box);
        TextView description = view.findViewById(R.id.invite_description);
        LinearLayout checkLayout = view.findViewById(R.id.view_check);
        TextView goBtn = view.findViewById(R.id.btn_go);
        TextView okBtn = view.findViewById(R.id.btn_confirm);
        TextView title = view.findViewById(R.id.tv_title);
        description.setTextColor(chatActivity.getResources().getColor(R.color.color_333333));
        title.setText("再次遇见");
        title.getPaint().setFakeBoldText(true);
        checkLayout.setVisibility(View.VISIBLE);
        String hint="已经添加该老师为喜欢，可在【我的】-【我的老师】中查看，有新的问题就可以指定该老师为你解答了哦~";
        String targetText="【我的】-【我的老师】";
        int colorValue=ContextCompat.getColor(chatActivity.getApplicationContext(), R.color.green_99cbb3);
        SpanUtils.colorBoldSpans(description, hint, colorValue,targetText);
        okBtn.setText("好的");
        goBtn.setText("去看看");
        CheckBox againMeetCheckBox = view.findViewById(R.id.check_box);
        goBtn.setOnClickListener(v -> openMyTeacher(dialog, againMeetCheckBox, v));
        okBtn.setOnClickListener(view1 -> {
            dialog.dismiss();
            StudentPrefs.setAgainMeetTeacherRemind(againMeetCheckBox.isChecked());
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens the liked-teachers screen through an explicit component at list position 0, then
     * closes the dialog and saves the reminder preference.
     */
    private void openMyTeacher(Dialog dialog, CheckBox againMeetCheckBox, View view) {
        ComponentName componentName = new ComponentName(
                "com.zero.xbzx.student",
                "com.zero.xbzx.module.chat.presenter.MyTeacherActivity");
        Intent intent = new Intent();
        intent.putExtra("position", 0);
        intent.setComponent(componentName);
        chatActivity.startActivity(intent);
        dialog.dismiss();
        StudentPrefs.setAgainMeetTeacherRemind(againMeetCheckBox.isChecked());
    }

    /**
     * For solved, completed or timed-out statuses, it loads missing teacher-answer details through
     * the activity and binds the summary panel. Other statuses are ignored.
     */
    public void onGroupFinished(AoGroup group, boolean hasNewMessage) {
        if (group.getStatus() == StudentStatus.已经解决.getStatus() || group.getStatus() == StudentStatus.完成.getStatus() || group.getStatus() == StudentStatus.超时未确认.getStatus() || group.getStatus() == StudentStatus.超时解决.getStatus()) {
            if (chatActivity != null && group.getTeacherAnswerInfo() == null) {
                chatActivity.loadGroupDetail();
            }
            bindGroupView(hasNewMessage);
        }
    }

    /**
     * Fills the summary panel: teacher, favor state, star thanks controls, service title, payment
     * breakdown, evaluations and service confirmation. The panel's views are looked up again on
     * each call, which points the shared star fields back at the panel even if the pay sheet had
     * taken them. With `shouldPulse` set on a star-card question, a thanks hint is shown for 3100
     * ms.
     */
    public void bindGroupView(boolean shouldPulse) {
        askWidget.setVisibility(View.VISIBLE);
        askWidget.init();
        bindTeacherAvatar();
        bindTeacherName();
        favorView = askWidget.findViewById(R.id.favor_action_view);
        updateFavorView();
        starPayButton = askWidget.findViewById(R.id.star_pay_btn);
        redStarCountView = askWidget.findViewById(R.id.red_star_count_view);
        blueStarCountView = askWidget.findViewById(R.id.blue_star_count_view);
        redStarOption = askWidget.findViewById(R.id.red_star_option);
        blueStarOption = askWidget.findViewById(R.id.blue_star_option);
        blueStarLayout = askWidget.findViewById(R.id.blue_star_layout);
        redStarLayout = askWidget.findViewById(R.id.red_star_layout);
        redStarHintView = askWidget.findViewById(R.id.red_star_hint_view);
        blueStarHintView = askWidget.findViewById(R.id.blue_star_hint_view);
        blueStarTagView = askWidget.findViewById(R.id.blue_star_tag_view);
        redStarTagView = askWidget.findViewById(R.id.red_star_tag_view);
        thanksHintView = askWidget.findViewById(R.id.star_hint_view);
        thanksTextView = askWidget.findViewById(R.id.thanks_text_view);
        redStarOption.setOnClickListener(this);
        blueStarOption.setOnClickListener(this);
        starPayButton.setOnClickListener(this);
        updateStarPayState();
        TextView methodTitle = askWidget.findViewById(R.id.title_name_view);
        // Unknown method values leave the service title as it is in the layout.
        switch (group.getMethod()) {
            case "1":
                methodTitle.setText("快速讲解服务");
                break;
            case "2":
                methodTitle.setText("精细讲解服务");
                break;
            case "3":
                methodTitle.setText("连线讲解服务");
                break;
            case "4":
                methodTitle.setText("作业助批服务");
                break;
            default:
                break;
        }
        TextView amount = askWidget.findViewById(R.id.real_payment_view);
        String realPayment = MoneyFormat.formatCent(group.getMoney());
        amount.setText(AppContext.getInstance().getContext().getString(R.string.amount_xuebi, realPayment));
        TextView payWayView = askWidget.findViewById(R.id.pay_way_view);
        TextView payWayTag = askWidget.findViewById(R.id.pay_way_tag_view);
        TextView amountLabel = askWidget.findViewById(R.id.amount_label_view);
        View amountTopLine = askWidget.findViewById(R.id.amount_top_line_view);
        // Card and voucher payments show the deduction and force `realPayment` to "0". The
        // actual-payment label therefore reads zero for count cards, star cards and free or trial
        // vouchers.
        if (group.getPayWay() == PayWay.提问次卡.getType() || group.getPayWay() == PayWay.提问次卡老.getType()) {
            payWayView.setVisibility(View.VISIBLE);
            amount.setVisibility(View.GONE);
            payWayView.setText("抵扣一次");
            payWayTag.setVisibility(View.VISIBLE);
            payWayTag.setText("提问次卡抵扣");
            amountTopLine.setVisibility(View.GONE);
            realPayment = "0";
        } else if (group.getPayWay() == PayWay.星星月卡.getType()) {
            payWayView.setVisibility(View.VISIBLE);
            payWayView.setText("-" + AppContext.getInstance().getContext().getString(R.string.amount_xuebi, realPayment));
            payWayTag.setVisibility(View.VISIBLE);
            payWayTag.setText("星星月卡抵扣");
            amountTopLine.setVisibility(View.VISIBLE);
            realPayment = "0";
        } else if (group.getPayWay() == PayWay.免费提问.getType() || group.getPayWay() == PayWay.体验卡支付老.getType()
                || group.getPayWay() == PayWay.体验卡支付.getType()) {
            payWayView.setVisibility(View.VISIBLE);
            payWayTag.setVisibility(View.VISIBLE);
            amountTopLine.setVisibility(View.GONE);
            payWayView.setText("-" + AppContext.getInstance().getContext().getString(R.string.amount_xuebi, realPayment));
            payWayTag.setText("提问福利券抵扣");
            realPayment = "0";
        } else {
            payWayView.setVisibility(View.GONE);
            payWayTag.setVisibility(View.GONE);
            amountTopLine.setVisibility(View.GONE);
        }
        // Enlarges only the amount part of the label to 22 dp.
        SpanUtils.sizeSpans(amountLabel, "实际支付" + realPayment + "学豆", ScreenUtils.dpToPxAppContext(22), realPayment);
        askWidget.findViewById(R.id.praise_entry_view).setOnClickListener(this::onPraiseClick);
        askWidget.findViewById(R.id.praised_view).setOnClickListener(this::onRateClick);
        askWidget.findViewById(R.id.click_praise_view).setOnClickListener(this::onRateLaterClick);
        askWidget.findViewById(R.id.showbot_view).setOnClickListener(this::onChooseTeacherClick);
        favorView.setOnClickListener(starClickListener);
        if (shouldPulse && group.getPayWay() == PayWay.星星月卡.getType()) {
            View thankHint = askWidget.findViewById(R.id.thanks_hint_view);
            View thankBg = askWidget.findViewById(R.id.thanks_bg_view);
            thankBg.setVisibility(View.VISIBLE);
            thankHint.setVisibility(View.VISIBLE);
            thankHint.postDelayed(() -> {
                thankBg.setVisibility(View.GONE);
                thankHint.setVisibility(View.GONE);
            }, 3100);
        }
        updateEvaluateLayout();
        updateStudentEval();
        updateServiceConfirmView();
        // Reapplies the known star balance so the counts and default selection appear on the newly
        // bound views.
        if (learnCard != null) {
            setLearnCard(learnCard, false);
        }
    }

    /**
     * Once service is confirmed, the checklist is replaced by a view-result entry tinted blue.
     * Otherwise the confirmation checklist is shown and wired up.
     */
    public void updateServiceConfirmView() {
        if (group != null && group.getIsSerTag()) {
            askWidget.findViewById(R.id.eval_layout).setVisibility(View.GONE);
            askWidget.findViewById(R.id.showbot_view).setVisibility(View.VISIBLE);
            ((TextView) askWidget.findViewById(R.id.eval_title_view)).setText("已完成对老师的服务确认");
            TextView showBotView = askWidget.findViewById(R.id.showbot_text_view);
            showBotView.setText("去查看");
            showBotView.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color
                    .color_1c92f3));
            ImageView imageView = askWidget.findViewById(R.id.star_img_view);
            imageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(AppContext.getInstance().getContext()
                    , R.color.color_1c92f3)));
        } else {
            initEvalPanel();
        }
    }

    private void onPraiseClick(View v) {
        // Opens the evaluation in praise mode when nothing is stored yet or the stored evaluation
        // is praise.
        boolean isPositive = group.getTeacherEval() == null || group.getTeacherEval().getIsPraise() == 1;
        chatActivity.showEvaluationDialog(group, isPositive);
    }

    private void onTitleRightClick(View v) {
        showQuestionMenu();
    }


    /**
     * With an existing student evaluation, it opens that evaluation. Otherwise it shows the rating
     * dialog with `shouldPop` true. The later-rating handler below passes false.
     */
    private void onRateClick(View v) {
        boolean isPositive ;
        if (group.getScomment() == 1) {
            isPositive = group.getTeacherEval() == null || group.getTeacherEval().getIsPraise() == 1;
            chatActivity.showEvaluationDialog(group, isPositive);
        } else {
            showRateDialog(false, true);
        }
    }

    private void onRateLaterClick(View v) {
        boolean isPositive ;
        if (group.getScomment() == 1) {
            isPositive = group.getTeacherEval() == null || group.getTeacherEval().getIsPraise() == 1;
            chatActivity.showEvaluationDialog(group, isPositive);
        } else {
            showRateDialog(false, false);
        }
    }

    private void onChooseTeacherClick(View v) {
        showChooseTeacherDialog();
    }

    private void onQuestionDetailClick(View v) {
        showQuestionDetail();
    }

    /**
     * Refreshes the apps grid for the current group and rewires the send, voice-toggle and resize
     * handlers. It is called on status changes and by the deadline timer.
     */
    public void refreshInputArea(boolean shouldScrollList) {
        appsGrid.setShowData(group, shouldScrollList);
        emoticonKeyboard.getEtChat().setOnSizeChangedListener(this::onInputSizeChanged);
        emoticonKeyboard.getBtnSend().setOnClickListener(this::onSendClick);
        emoticonKeyboard.getVoiceOrText().setOnClickListener(this::onVoiceOrTextClick);
    }

    /**
     * Reuses a pending evaluation dialog if one exists. The dismiss listener is replaced on every
     * call, so the latest `autoPopped` value decides whether the panel pulses when it is rebound.
     */
    public void showRateDialog(boolean autoPopped, boolean shouldPop) {
        if (evaluateDialog == null) {
            evaluateDialog = new EvaluationDialog(chatActivity, group, shouldPop);
        }
        evaluateDialog.show();
        evaluateDialog.setOnDismissListener(dialogInterface -> onFeedbackDismiss(autoPopped, dialogInterface));
    }

    /**
     * Rebinds the panel only if it is collapsed, then drops the dialog so the next call builds a
     * fresh one.
     */
    private void onFeedbackDismiss(boolean shouldHandleSuccess, DialogInterface dialogInterface) {
        if (!askWidget.isExpanded()) {
            bindGroupView(shouldHandleSuccess);
        }
        evaluateDialog = null;
    }

    /**
     * For call-type questions (method "3"), it prepends the learned entry once call time exists,
     * and adds the video-call entry right after it or first. For example, an empty list with call
     * time becomes ["学会了!", "视频通话"]. Existing entries are not added twice.
     */
    private void updateTipsList() {
        if (TextUtils.equals(group.getMethod(), "3")) {
            if (group.getCallDuration() > 0 && !tipsList.contains("学会了!")) {
                tipsList.add(0, "学会了!");
            }
            if (!tipsList.contains("视频通话")) {
                if (tipsList.contains("学会了!")) {
                    tipsList.add(1, "视频通话");
                } else {
                    tipsList.add(0, "视频通话");
                }
            }
        }
    }

    /**
     * Picks the quick-reply set from status, method and flags, then adds call entries and pushes
     * the result to the keyboard. In the teacher-selected state without call time, the invite set
     * is used for the first 5 minutes after `quizTime`, and the normal or full tips afterwards.
     */
    public void updateTipsForStatus() {
        emoticonKeyboard.showTips(true, functionClickListener);

        if (group.getStatus() == StudentStatus.选定老师.getStatus() && group.getCallDuration() <= 0) {
            long fiveMillis = TimeUnit.MINUTES.toMillis(5);
            if (System.currentTimeMillis() - group.getQuizTime() > fiveMillis) {
                emoticonKeyboard.showTips(true, functionClickListener);
                tipsList.clear();
                if (group.getPayWay() == PayWay.星星月卡.getType()) {
                    tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.tips_list_normal)));
                } else {
                    tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.tips_list)));
                }
                emoticonKeyboard.setTipsAdapterInfo(tipsList);
            } else {
                tipsList.clear();
                tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.tips_list_invite)));
            }
        } else if (group.getStatus() == StudentStatus.收到答案.getStatus()) {
            tipsList.clear();
            if ("4".equals(group.getMethod())) {
                tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.submit_questions_hw)));
            } else {
                tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.tips_list_take_photo)));
            }
        } else {
            tipsList.clear();
            // The branches run in order, so the first match wins. Method "1" depends only on the
            // picture flag, a call with time uses the waiting set, and method "4" is reached only
            // when the picture or remarks flag is set.
            if ("1".equals(group.getMethod())) {
                if ("1".equals(group.getPicFlag())) {
                    tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.tips_list_wait2)));
                } else {
                    tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.tips_list_normal)));
                }
            } else if (TextUtils.equals("3", group.getMethod()) && group.getCallDuration() > 0) {
                tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.tips_list_wait)));
            } else if (1 == group.getVedioFlag() && "1".equals(group.getPicFlag())) {
                tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.tips_list_wait)));
            } else if (!"1".equals(group.getPicFlag()) && group.getRemarksFlag() != 1) {
                tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.tips_list_normal)));
            } else if ("4".equals(group.getMethod())) {
                if (group.getRemarksFlag() == 1) {
                    tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.submit_questions_hw)));
                } else {
                    tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.submit_questions_normal)));
                }
            } else {
                tipsList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.tips_list_take_note)));
            }
        }
        updateTipsList();
        emoticonKeyboard.setTipsAdapterInfo(tipsList);
    }

    /**
     * Shows the order-number dialog, which is created once and reused, and closes the menu.
     */
    private void onTipsClick(PopupWindow popup, View anchor) {
        if (tipsDialog == null) {
            tipsDialog = new OrderNumberDialog(getContext(), group);
        }
        tipsDialog.show();
        popup.dismiss();
    }

    /**
     * Reports code 2 with the group to the status listener, then closes the menu. The revoke
     * handler below reports code 1.
     */
    private void onComplaintClick(PopupWindow popup, View anchor) {
        if (actionListener != null) {
            actionListener.onGroupStatus(2, group);
        }
        popup.dismiss();
    }

    private void onRevokeClick(PopupWindow popup, View anchor) {
        if (actionListener != null) {
            actionListener.onGroupStatus(1, group);
        }
        popup.dismiss();
    }

    /**
     * Confirmation before cancelling a waiting question, worded for correction when the method is
     * "4". Continuing only closes the dialog. Confirming reports code 4 through the status
     * listener.
     */
    private void showCancelQuestionDialog() {
        final Dialog dialog = new StyledDialog(getContext(), R.style.Dialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.fragment_dialog_cancel, null, false);
        TextView hintView = dialogView.findViewById(R.id.tv_title);
        TextView waitingView = dialogView.findViewById(R.id.txt_info);
        TextView confirmView = dialogView.findViewById(R.id.btn_next_question);
        TextView continueView = dialogView.findViewById(R.id.btn_ok);
        if (TextUtils.equals(group.getMethod(), "4")) {
            confirmView.setText("取消批改");
            continueView.setText("继续批改");
            hintView.setText("确定要取消批改吗?");
        } else {
            confirmView.setText("取消提问");
            continueView.setText("继续提问");
            hintView.setText("确定要取消提问吗?");
        }
        waitingView.setText("平台正加紧联系老师中");
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.btn_next_question).setOnClickListener(v -> onCancelQuestionConfirm(dialog, v));
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void onCancelQuestionConfirm(Dialog dialog, View v) {
        if (actionListener != null) {
            actionListener.onGroupStatus(4, group);
        }
        dialog.dismiss();
    }

    /**
     * Created lazily and dropped on dismiss, so each time it is shown after a close it is a new
     * instance.
     */
    public void showContentDialog() {
        if (contentDialog == null) {
            contentDialog = new VoiceInputDialog(getContext());
            contentDialog.setOnDismissListener(this::onContentDialogDismiss);
        }
        contentDialog.show();
    }

    private void onContentDialogDismiss(DialogInterface dialogInterface) {
        contentDialog = null;
    }

    /**
     * Title-bar menu anchored 15 dp below the menu icon. Revoke and tips stay hidden, and the
     * complaint entry appears only from status 3. The 100×100 size passed to the constructor is
     * replaced by a 160 dp width and wrap-content height before showing.
     */
    private void showQuestionMenu() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View popupView = layoutInflater.inflate(R.layout.popup_question_detail, null, false);
        TextView option1View = popupView.findViewById(R.id.txt_revoke);
        TextView option2View = popupView.findViewById(R.id.txt_cancle);
        option1View.setText("撤销问题");
        option1View.setVisibility(View.GONE);
        if (group.getStatus() < 3) {
            option2View.setVisibility(View.GONE);
        } else {
            option2View.setVisibility(View.VISIBLE);
        }
        View optionTipsView = popupView.findViewById(R.id.txt_tips);
        optionTipsView.setVisibility(View.GONE);
        PopupWindow popupWindow = new PopupWindow(popupView, 100, 100, true);
        popupView.findViewById(R.id.layout_revoke).setOnClickListener(v -> onRevokeClick(popupWindow, v));
        popupView.findViewById(R.id.txt_cancle).setOnClickListener(v -> onComplaintClick(popupWindow, v));
        popupView.findViewById(R.id.txt_order).setOnClickListener(v -> onTipsClick(popupWindow, v));

        popupWindow.setWidth(ScreenUtils.dpToPxAppContext(160));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        popupWindow.showAsDropDown(findView(R.id.title_menu_view), 0, ScreenUtils.dpToPxAppContext(15));
    }

    /**
     * Shows the solution-result dialog on the top live activity. Screens whose width-to-height
     * ratio is at least 0.56 get the density scaled to a 667 dp height first; 1080×1920 gives
     * 0.5625 and qualifies, while 1080×2340 gives about 0.46 and does not.
     */
    private void showQuestionDetail() {
        double scale = ScreenUtils.getScreenWidth() * 1.0 / ScreenUtils.getScreenHeight();
        if (scale >= 0.56) {
            AutoSize.autoConvertDensity(chatActivity, 667f, false);
        }
        if (detailDialog == null) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity == null)
                return;

            // A finishing or destroyed top activity is removed from the stack and the next one is
            // tried. If none remains, nothing is shown.
            if (activity.isFinishing() || activity.isDestroyed()) {
                ActivityStack.getInstance().remove(activity);
                activity = ActivityStack.getInstance().getTopActivity();
            }

            if (activity == null)
                return;
            detailDialog = new SolveResultDialog(activity, group);
        }
        detailDialog.show();
        detailDialog.setOnDismissListener(this::onDetailDismiss);
    }

    private void onDetailDismiss(DialogInterface dialogInterface) {
        detailDialog = null;
    }

    /**
     * When the student confirms service, the flag is saved to the group row and the confirmed view
     * replaces the checklist.
     */
    private void onServiceConfirmed(boolean isConfirmed) {
        if (isConfirmed) {
            group.setIsSerTag(true);
            DatabaseManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(group);
            updateServiceConfirmView();
        }
    }

    /**
     * Service confirmation dialog, built once on a live top activity with the confirmation state
     * at that moment. The empty dismiss listener keeps the instance, so later taps reuse it.
     */
    private void showChooseTeacherDialog() {
        ServiceConfirmDialog.ServiceConfirmCallback serviceConfirmCallback = this::onServiceConfirmed;

        if (chooseTeacherDialog == null) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                ActivityStack.getInstance().remove(activity);
                activity = ActivityStack.getInstance().getTopActivity();
            }

            if (activity == null) {
                return;
            }

            chooseTeacherDialog = new ServiceConfirmDialog(activity, group, serviceConfirmCallback, group.getIsSerTag());
        }
        chooseTeacherDialog.show();
        chooseTeacherDialog.setOnDismissListener(dialogInterface -> {
        });
    }

    /**
     * Not-accepted dialog offering to cancel or to match another teacher. It is built once, with
     * the teacher name and cancel label taken at creation. Each of its buttons and its dismissal
     * mark it dismissed, which stops the reminder timer from showing it again.
     */
    private void showUnacceptedDialog() {
        isDialogDismissed = false;
        if (unacceptedDialog == null) {
            unacceptedDialog = new CommDialog(chatActivity);

            String teacherNameValue = AvatarProvider.getInstance().getNickname(group.getRecevier(), 2);
            if (TextUtils.isEmpty(teacherNameValue)) {
                teacherNameValue = "";
            }
            String negativeLabel = "取消提问";
            if (TextUtils.equals(group.getMethod(), "4")) {
                negativeLabel = "取消批改";
            }
            unacceptedDialog.setBottomMessage("是否自动匹配其他老师来解答？").setContentTitle(teacherNameValue + "老师未接单").setCancleButton(negativeLabel, this::onCancelMatchClick).setPositiveButton("匹配其他老师", this::onRematchClick).setOnNegativeListener(this::onRematchCancel);

            unacceptedDialog.setOnDismissListener(this::onUnacceptedDismiss);
        }
        unacceptedDialog.show();
    }

    private void onRematchCancel(View v) {
        dismissTeacherDialog();
    }

    /**
     * Asks the activity to close this group before closing the dialog.
     */
    private void onRematchClick(View v) {
        chatActivity.closeGroup();
        dismissTeacherDialog();
    }

    private void onCancelMatchClick(View v) {
        chatActivity.cancelCurrentQuestion();
        dismissTeacherDialog();
    }

    /**
     * Switches the keyboard to voice input and sets the recorder callback, only for the
     * voice-toggle button.
     */
    private void onVoiceModeClick(View v) {
        if (v.getId() == R.id.voiceOrText) {
            emoticonKeyboard.setVideoText();
            emoticonKeyboard.getBtnVoice().setFinishRecorderCallBack(audioCallback);
        }
    }

    /**
     * Sends trimmed text. Blank input is ignored. More than 300 characters, or a match in the word
     * filter, shows a toast and keeps the text. A successful send clears the box and posts a
     * send-message event.
     */
    private void sendTextMessage() {
        String content;
        scrollListToBottom();
        if (emoticonKeyboard.getEtChat().getText() != null) {
            content = emoticonKeyboard.getEtChat().getText().toString().trim();
        } else {
            content = null;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (content.length() > 300) {
            ToastUtils.showToast(AppContext.getInstance().getContext().getResources().getString(R.string.chat_content_too_long));
            return;
        }
        if (wordFilter.isMatch(content)) {
            ToastUtils.showToast(AppContext.getInstance().getContext().getResources().getString(R.string.text_filter));
        } else {
            ChatMessageSender.sendText(content, group, false);
            emoticonKeyboard.getEtChat().setText("");
            EventBus.getDefault().post(new Event("send_message"));
        }
    }

    /**
     * Star purchase dialog, created only when a star configuration exists. It is priced for the
     * selected type: the `gstar` value for red and `sstar` otherwise. After payment it swaps in
     * the paid group. The reference is cleared on dismiss so the price is recomputed next time.
     */
    public void showStarDialog() {
        if (starRewardDialog == null) {
            StarConfig config = SettingsStore.getStarConfig();
            if (config != null) {
                starRewardDialog = new StarPurchaseDialog(chatActivity);
                starRewardDialog.setPaidListener(paidGroup -> onGroupSelected(paidGroup));
                starRewardDialog.setOnDismissListener(this::onStarDialogDismiss);
                starRewardDialog.setGroup(group);
                int price;
                if (payWayType == PayWay.红星.getType()) {
                    price = config.getGstar();
                } else {
                    price = config.getSstar();
                }
                starRewardDialog.setPrice(price);
                starRewardDialog.setPayWay(payWayType);
            }
        }
        if (starRewardDialog != null) {
            starRewardDialog.show();
        }
    }

    /**
     * Bottom-anchored, full-width star payment sheet that the student cannot cancel by back or
     * touch outside. While it exists, the shared star count, option and pay-button fields point at
     * its views, so clicks and counts act on the sheet.
     */
    public void showStarPayDialog() {
        if (starPayDialog == null) {
            starPayDialog = new RelayoutDialog(chatActivity, R.style.CommDialog);
            View dialogView = View.inflate(chatActivity.getApplicationContext(), R.layout.fragment_dialog_star_pay, null);
            starPayDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = starPayDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }
            redStarCountView = dialogView.findViewById(R.id.red_star_count_view);
            blueStarCountView = dialogView.findViewById(R.id.blue_star_count_view);
            starPayButton = dialogView.findViewById(R.id.star_pay_btn);
            redStarOption = dialogView.findViewById(R.id.red_star_option);
            blueStarOption = dialogView.findViewById(R.id.blue_star_option);
            redStarOption.setOnClickListener(this);
            blueStarOption.setOnClickListener(this);

            starPayButton.setOnClickListener(this);
            dialogView.findViewById(R.id.star_cancel_btn).setOnClickListener(v -> onStarCancelClick(v));
            updateStarCounts();
            updateStarSelection();
            starPayDialog.setOnDismissListener(this::onStarPayDismiss);
        }
        starPayDialog.setCancelable(false);
        starPayDialog.setCanceledOnTouchOutside(false);
        starPayDialog.show();
    }

    private void onStarPayDismiss(DialogInterface dialogInterface) {
        starPayDialog = null;
    }

    /**
     * Cancelling clears the selected star type, closes the sheet and rebinds the panel with the
     * pulse. This returns the shared star fields to the panel views.
     */
    private void onStarCancelClick(View v) {
        payWayType = 0;
        starPayDialog.dismiss();
        bindGroupView(true);
    }

    /**
     * Asks before unliking the teacher. Confirming calls the activity's `cancelLikeReceiver` and
     * closes the dialog.
     */
    public void showCancelFavorDialog() {
        CommDialog cancelFavorDialog = new CommDialog(chatActivity);
        cancelFavorDialog.setContentTitle("取消喜欢");
        cancelFavorDialog.setMessage("有新的问题，将不能指定该老师为你解答，确定不再喜欢该老师吗？");
        cancelFavorDialog.hideClose();
        cancelFavorDialog.setCancleButton("手抖了~", v -> cancelFavorDialog.dismiss());
        cancelFavorDialog.setPositiveButton("确定", v -> onConfirmCancelClick(cancelFavorDialog, v));
        cancelFavorDialog.show();
    }

    private void onConfirmCancelClick(CommDialog cancelFavorDialog, View view) {
        chatActivity.cancelLikeReceiver();
        cancelFavorDialog.dismiss();
    }

    /**
     * Stores the group, shows the menu icon in the title bar, and rebuilds the input area only
     * when the status differs from the last call. Because `lastStatus` starts at 0, a first call
     * with status 0 does not rebuild it.
     */
    public void initGroupInfo(AoGroup group) {
        updateGroup(group);
        Logger.debug("StudentChatView", "initGroupInfo状态==group.getStatus():" + group.getStatus());
        TitleBarLayout titleBar = (TitleBarLayout) findView(R.id.title_bar);
        ImageView imageView = titleBar.getRightIconView();
        imageView.setImageResource(R.drawable.list_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this::onTitleRightClick);

        if (lastStatus != group.getStatus()) {
            lastStatus = group.getStatus();
            refreshInputArea(true);
        }

    }

    /**
     * Shows the four-item service checklist, hides the result entry, and words the items by
     * method. Method "4" hides the fourth item. Each item toggles its own check mark.
     */
    private void initEvalPanel() {
        // 显示待评价模块
        askWidget.findViewById(R.id.eval_layout).setVisibility(View.VISIBLE);
        askWidget.findViewById(R.id.showbot_view).setVisibility(View.GONE);

        optionOneView = askWidget.findViewById(R.id.option_1_check);
        optionTwoView = askWidget.findViewById(R.id.option_2_check);
        optionThreeView = askWidget.findViewById(R.id.option_3_check);
        optionFourView = askWidget.findViewById(R.id.option_4_check);
        TextView title3 = askWidget.findViewById(R.id.eval_title_3);
        TextView title2 = askWidget.findViewById(R.id.eval_title_2);

        // 根据 method 动态调整文案
        if (TextUtils.equals(group.getMethod(), "4")) {            // 作业助批
            title2.setText("2、是否提供批改图片");
            title3.setText("3、是否提供批改总结");
            askWidget.findViewById(R.id.option_4_view).setVisibility(View.GONE);
        } else if (TextUtils.equals(group.getMethod(), "2")) {     // 精细讲解
            title3.setText("3、是否录制讲解视频");
        } else if (TextUtils.equals(group.getMethod(), "1")) {     // 快速讲解
            title3.setText("3、是否进行语音/文字讲解");
        } else if (TextUtils.equals(group.getMethod(), "3")) {     // 连线讲解
            title3.setText("3、是否视频通话讲解");
        }

        View.OnClickListener optionListener = this::onOptionClick;
        askWidget.findViewById(R.id.option_1_view).setOnClickListener(optionListener);
        askWidget.findViewById(R.id.option_2_view).setOnClickListener(optionListener);
        askWidget.findViewById(R.id.option_3_view).setOnClickListener(optionListener);
        askWidget.findViewById(R.id.option_4_view).setOnClickListener(optionListener);
    }

    /**
     * Flips the selected state of the check mark for the tapped item. The check views were looked
     * up by `initEvalPanel`.
     */
    private void onOptionClick(View v) {
        int id = v.getId();
        if (id == R.id.option_1_view) {
            optionOneView.setSelected(!optionOneView.isSelected());
        } else if (id == R.id.option_2_view) {
            optionTwoView.setSelected(!optionTwoView.isSelected());
        } else if (id == R.id.option_3_view) {
            optionThreeView.setSelected(!optionThreeView.isSelected());
        } else if (id == R.id.option_4_view) {
            optionFourView.setSelected(!optionFourView.isSelected());
        }
    }
}
