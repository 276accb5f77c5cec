/*
 * Drives a study group chat screen: it binds the chat_view widgets, shows pages of up to 20
 * messages read from the local database through GroupQueries, and asks the host activity's
 * loadMoreMessages for server history when local history runs out or has a gap. Live changes
 * arrive through messageListener and are filtered to the current studyId. The bottom label row is
 * rebuilt by refreshLabelRecords from the group type, settings and the unread flags stored in
 * UnReadActionMessage rows. Tapping a label or task card opens an activity and clears the matching
 * flag. setupChatView must run first, because it finds the views and creates messageAdapter; the
 * label adapter exists only after updateStudyGroup. scrollDistance and smoothScroll are shared
 * between the scroll listener and scrollToBottom.
 */
package com.zero.xbzx.module.studygroup.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.ChatMsgRecord;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.UnReadActionMessage;
import com.zero.xbzx.api.studygroup.model.ChallengeVo;
import com.zero.xbzx.api.studygroup.model.CustomerServiceConfig;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadActionMessageDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.greendao.gen.UnSendMessageInfoDao;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.GroupDataCallback;
import com.zero.xbzx.module.chat.send.StudyGroupMessageSender;
import com.zero.xbzx.module.groupdb.GroupQueries;
import com.zero.xbzx.module.chat.page.adapter.holder.GroupChatMessageAdapter;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatActionListener;
import com.zero.xbzx.module.grouptaskcenter.adapter.GroupChatBottomLabelAdapter;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskWorkClearActivity;
import com.zero.xbzx.module.studygroup.StudentCommonDialogActivity;
import com.zero.xbzx.module.studygroup.adapter.UnderWayTaskAdapter;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.module.studygroup.presenter2.StudyGroupPresenter;
import com.zero.xbzx.module.studygroup.presenter.ClockTaskRecordActivity;
import com.zero.xbzx.module.studygroup.presenter.GroupTimingListActivity;
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity;
import com.zero.xbzx.module.studygroup.presenter.OvertakeClockActivity;
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity;
import com.zero.xbzx.module.studygroup.presenter.SharePromiseActivity;
import com.zero.xbzx.module.studygroup.presenter.StartWelcomeChallengeActivity;
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter.TaskWorkCorrectionActivity;
import com.zero.xbzx.module.studygroup.presenter.WelcomeChallengeActivity;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.model.TextHolder;
import com.zero.xbzx.ui.FlakeStarAnimView;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.GroupChatEmoticonsKeyBoard;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.emoticon.FuncLayout;
import com.zero.xbzx.ui.chatview.keyboard.view.GroupChatSimpleAppsGridView;
import com.zero.xbzx.ui.chatview.voice.AudioRecordCompatButton;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.widget.BarrageView;
import com.zero.xbzx.widget.TopToBottomLayout;
import com.zero.xbzx.widget.cardview.XLinearLayoutManager;

import kotlin.Unit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public class StudyGroupChatViewDelegate extends ActivityPresenter<StudentGroupChatActivity> implements FuncLayout.OnFuncKeyBoardListener {

    /**
     * The public view and adapter references stay null until setupChatView assigns them, so
     * callers must not use them before that call.
     */
    public RecyclerView chatRecycler;
    public Button actionButton;
    private GroupChatSimpleAppsGridView appsGrid;

    private String lastNickname;
    public RecyclerView labelRecycler;
    private GroupChatBottomLabelAdapter labelAdapter;
    public GroupChatMessageAdapter messageAdapter;
    private BarrageView barrageView;
    public GroupChatEmoticonsKeyBoard keyboard;
    public ImageView toolImage;
    /**
     * Created in setupChatView; sendTextMessage uses its isMatch result to refuse text before
     * sending.
     */
    private CipherHelper cipherHelper;
    private TextView titleText;

    /**
     * 群里的任务推荐
     */
    private TopToBottomLayout topBottomLayout;
    private RecyclerView taskRecycler;
    private UnderWayTaskAdapter underWayAdapter;
    private FlakeStarAnimView flakeStarView;
    private StudyGroup studyGroup;
    /**
     * Each onScrolled call adds the negated dy. Scrolling up gives a negative dy, so the value
     * grows while the user moves away from the newest message. scrollToBottom only jumps while it
     * is under 100.
     */
    private int scrollDistance = 0;//滚动的距离
    /**
     * Set by scrollToBottom after its jump; the next onScrolled that finds the list idle clears
     * both this flag and scrollDistance.
     */
    private boolean smoothScroll = false;//是否正在执行平滑滚动
    /**
     * When true, task card taps only show a toast, and setMessageList keeps just the newest 20
     * messages.
     */
    private boolean notMember = false;//不是小组成员

    public UnReadActionMessageDao unReadActionDao;
    private UnReadActionMessage unReadAction;
    private TextView tipText;
    /**
     * Passed to labelAdapter.setImageGuideEnabled when a type 300 group's labels are built.
     */
    public boolean joined;
    /**
     * Each send path checks this with DateUtils.isToday. When it does not fall on today, the
     * StudyGroupMessageSender.sendText/sendVoice route or the connection provider is used;
     * otherwise the generic sendMessage or markExhaustedAndNotify route is used.
     */
    public long lastMessageTime;
    /**
     * Gates the load of older pages when the list is scrolled to the top. It is set from whether
     * the last page came back full (20 rows).
     */
    private boolean hasMoreHistory;
    private ProgressBar loadingBar;
    private StudyGroupDao studyGroupDao;
    private TextView hintText;
    /**
     * Starts from the app config. updateServiceConfig may replace it with a non-empty server
     * value. Both copy actions put this exact string on the clipboard, and showWechatDialog makes
     * it a clickable span.
     */
    public String officialWechat = ConfigStore.getConfig().sundry.offcialWX;
    public String qrImageUrl = "http://im.example/official/qrcode.jpeg";
    /**
     * Stays empty unless updateServiceConfig supplies a value; it is sent as the "qrUrl" extra to
     * SharePromiseActivity.
     */
    public String enterpriseWechatUrl = "";//企业微信二维码图片url
    /**
     * Built once by showKickedDialog and reused on later calls. The delete callbacks dismiss it
     * and set it back to null.
     */
    private Dialog kickedDialog;

    /**
     * Read from SettingsStore in setupChatView. It decides whether type 300 groups get the
     * 100-style label set and whether openOvertakePlan opens directly.
     */
    private boolean overtakeEnabled;

    @Override
    protected int getLayoutId() {
        return R.layout.chat_view;
    }

    /**
     * Copies officialWechat as plain text under the label "Label", shows a toast and closes the
     * dialog. If the student promise flag is not yet set, it also records the instructor click and
     * rebuilds the labels, because that setting changes which labels refreshLabelRecords shows.
     */
    private void onCopyWechatClick(CommDialog dialog, View v) {
        if (activity == null) return;
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", officialWechat);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        printMessage("微信号已复制到粘贴板");
        dialog.dismiss();
        if (!SettingsStore.isStudentButtonPromise()) {
            SettingsStore.setInstructorClicked(true);
            refreshBottomLabels();
        }
    }

    /**
     * 本地历史不连续时，按最早的有效 seqId 从服务端拉取，否则把本地结果插到列表顶部
     */
    private void loadHistoryFallback(List<StudyGroupChatMessage> list) {
        if (activity != null) {
            // Scans the adapter from the top for the first message that has a positive seqId. For
            // example, items with seqIds [0, 41, 42] give tmpId 41, and the activity is asked for
            // history before 41 with item 0's createTime. The local list is then dropped, and the
            // spinner stays up until loadMessages or hideLoading hides it.
            int tmpId = 0;
            if (messageAdapter.getItemCount() > 0) {
                for (int i = 0; i < messageAdapter.getItemCount(); i++) {
                    StudyGroupChatMessage msg = messageAdapter.getData(i);
                    if (msg.getSeqId() > 0) {
                        tmpId = msg.getSeqId();
                        break;
                    }
                }
            }
            if (tmpId > 0) {
                activity.loadMoreMessages(tmpId, messageAdapter.getData(0).getCreateTime());
            } else {
                // Only when no shown message has a server seqId are the local rows prepended as
                // they are, with the spinner hidden.
                setLoadingVisible(View.GONE);
                if (list != null) {
                    messageAdapter.getDataList().addAll(0, list);
                    messageAdapter.notifyItemRangeInserted(0, list.size());
                }
            }
        }
    }

    /**
     * Requires studyGroup to be set, because its studyId is put into the launch intent.
     */
    public void openStartChallenge() {
        if (activity != null) {
            Intent intent = new Intent(activity, StartWelcomeChallengeActivity.class);
            intent.putExtra("", studyGroup.getStudyId());
            activity.startActivity(intent);
        }
    }

    private void openWelcomeChallenge() {
        if (activity != null) {
            Intent intent = new Intent(activity, WelcomeChallengeActivity.class);
            intent.putExtra("", studyGroup.getStudyId());
            activity.startActivity(intent);
        }

    }

    /**
     * Called through recordFinishCallback when a recording finishes. time is the recorded length
     * and filePath is the audio file, both handed unchanged to the sender chosen by the
     * lastMessageTime check.
     */
    private void sendVoiceMessage(float time, String filePath) {
        if (!DateUtils.isToday(lastMessageTime)) {
            StudyGroupMessageSender.sendVoice(filePath, studyGroup, time);
        } else {
            StudyGroupMessageSender.sendMessage(filePath, studyGroup, ImContentType.Voice, time);
        }
    }

    /**
     * Deletes the UnSendMessageInfo row keyed by this message id before the message is sent again.
     * The message is then flagged as a resend and given the current elapsed time from AlarmHelper.
     */
    public void resendMessage(StudyGroupChatMessage message) {
        DatabaseManager.getInstance()
                .getDaoSession()
                .getUnSendMessageInfoDao()
                .queryBuilder()
                .where(UnSendMessageInfoDao.Properties.MessageId.eq(message.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        message.setAgainSend(true);
        message.setCreateTime(AlarmHelper.instance.getElapsedTime());
        // The message is located with indexOf, which uses equals, and moved to the end of the list
        // to match its new time. If it is not in the list, it is still sent but not shown again.
        int position = messageAdapter.getDataList().indexOf(message);
        if (position != -1) {
            messageAdapter.getDataList().remove(position);
            messageAdapter.notifyItemRemoved(position);
            messageAdapter.getDataList().add(message);
            messageAdapter.notifyItemInserted(messageAdapter.getDataList().size() - 1);
        }
        if (!DateUtils.isToday(lastMessageTime)) {
            ChatRepository.getInstance().getConnectionProvider().onMessage(message, true);
        } else {
            StudyGroupMessageSender.markExhaustedAndNotify(message, studyGroup);
        }
    }

    /**
     * Rebuilding the records alone does not redraw the row; the adapter must be notified
     * afterwards. Both steps are skipped quietly before initLabelAdapter has run.
     */
    public void refreshBottomLabels() {
        refreshLabelRecords();
        if (labelAdapter != null) {
            labelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除该小组
     */
    @SuppressLint("CheckResult")
    private void deleteGroupLocal(String groupId) {
        // Shows a loading dialog, runs the four table deletes on the io scheduler and handles the
        // result on the main thread. Success and error run the same cleanup: close the dialog,
        // finish the activity and post inform_group_update.
        LoadingDialogUtils.showLoadingWithMessage("");
        Observable.create(emitter -> deleteGroupData(groupId, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> onGroupDeleted(aBoolean),
                        throwable -> onGroupDeleteError(throwable));
    }


    /**
     * 判读是否有未读的点击事件,
     */
    private boolean hasUnreadAction(Property property, String studyId) {
        // Counts UnReadActionMessage rows for this studyId whose given boolean flag column is
        // true. One matching row is enough to return true.
        QueryBuilder<UnReadActionMessage> builder = unReadActionDao.queryBuilder();
        builder.where(builder.and(UnReadActionMessageDao.Properties.StudyId.eq(studyId), property.eq(true)));
        long count = builder.buildCount().count();
        return count > 0;
    }

    /**
     * Reads up to 20 local messages older than the createTime of the top item. Nothing happens
     * when the list is empty, and a top item without a positive createTime just hides the spinner.
     */
    private void loadMoreHistory() {
        if (messageAdapter.getItemCount() > 0) {
            StudyGroupChatMessage firstMessage = messageAdapter.getData(0);
            if (firstMessage != null && firstMessage.getCreateTime() > 0) {
                List<StudyGroupChatMessage> list = GroupQueries.queryChatMessages(
                        studyGroup.getStudyId(), firstMessage.getCreateTime(), 20);
                // An empty or short page (fewer than 20 rows) means local history ended, so the
                // server fallback is tried.
                if (!list.isEmpty()) {
                    if (list.size() < 20) {
                        loadHistoryFallback(list);
                    } else {
                        // A full page is checked for a gap against the shown top item. For
                        // example, a last row with seqId 58 under a top item with 61 gives 59 !=
                        // 61, so the fallback is used. 60 under 61, or any seqId of 0, counts as
                        // continuous and the page is prepended.
                        StudyGroupChatMessage lastMessage = list.get(list.size() - 1);
                        if (lastMessage.getSeqId() + 1 != firstMessage.getSeqId() && lastMessage.getSeqId() != 0 && firstMessage.getSeqId() != 0) {
                            loadHistoryFallback(list);
                        } else {
                            hasMoreHistory = list.size() >= 20;
                            messageAdapter.getDataList().addAll(0, list);
                            messageAdapter.notifyItemRangeInserted(0, list.size());
                            setLoadingVisible(View.GONE);
                        }
                    }
                } else {
                    loadHistoryFallback(list);
                }
            } else {
                setLoadingVisible(View.GONE);
            }

        }
    }

    /**
     * Besides the spinner, this moves the adapter's top padding: 14dp while loading and 20dp when
     * gone; INVISIBLE leaves it unchanged. Row 0 is rebound with a payload so the new padding
     * takes effect without redrawing the whole list.
     */
    private void setLoadingVisible(int visiable) {
        loadingBar.setVisibility(visiable);
        if (visiable == View.VISIBLE) {
            messageAdapter.setTopPadding(ScreenUtils.dpToPxAppContext(14f));
        } else if (visiable == View.GONE) {
            messageAdapter.setTopPadding(ScreenUtils.dpToPxAppContext(20f));
        }
        if (messageAdapter.getItemCount() > 0) {
            messageAdapter.notifyItemChanged(0, "");
        }
    }

    /**
     * Reuses an existing adapter, so calling updateStudyGroup again keeps the same instance. Label
     * clicks go to onLabelClick, and the tip text is chosen by group type (200, neither 100 nor
     * 300, or the rest).
     */
    private void initLabelAdapter() {
        if (activity == null) return;
        if (labelAdapter == null) {
            labelAdapter = new GroupChatBottomLabelAdapter(activity.getApplicationContext());
        }
        labelRecycler.setAdapter(labelAdapter);
        refreshLabelRecords();
        labelAdapter.setListener((id) -> onLabelClick(id));
        tipText.setVisibility(View.VISIBLE);

        if (studyGroup.getType() == 200) {
            tipText.setText("");
        } else if (studyGroup.getType() != 100 && studyGroup.getType() != 300) {
            tipText.setText("");
        } else {
            tipText.setText("");
        }
    }

    /**
     * Both recyclers use XLinearLayoutManager, horizontal for labels and vertical for chat.
     * messageAdapter must already exist, because it is attached here.
     */
    private void initRecyclers(GroupChatActionListener actionListener) {
        labelRecycler.setLayoutManager(new XLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        chatRecycler.setLayoutManager(new XLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        chatRecycler.setAdapter(messageAdapter);
        // Only the first character of the real name is passed to the adapter. The isEmpty guard
        // keeps substring(0, 1) from failing on an empty name.
        if (!TextUtils.isEmpty(studyGroup.getRealname())) {
            messageAdapter.setGroupRealName(studyGroup.getRealname().substring(0, 1) + "");
        }
        chatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A drag by the user resets the input keyboard.
                        keyboard.reset();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // A page is loaded only when the list cannot scroll further up, more
                        // history is expected and the spinner is not already shown. The spinner
                        // check keeps a second idle event from starting a duplicate load.
                        if (!chatRecycler.canScrollVertically(-1) && hasMoreHistory && !loadingBar.isShown()) {
                            setLoadingVisible(View.VISIBLE);
                            loadMoreHistory();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up has a negative dy, so the distance grows; scrolling back down
                // shrinks it.
                scrollDistance -= dy;
                // Once the jump made by scrollToBottom has settled, the counted distance is reset
                // to 0.
                if (smoothScroll && chatRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollDistance = 0;
                    smoothScroll = false;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Removes the group and its chat messages, unread messages and unread actions by studyId, on
     * the io thread. Rows are deleted without detaching cached entities.
     */
    private void deleteGroupData(String studyId, ObservableEmitter<Object> emitter) throws Exception {
        // 删除StudyGroup
        studyGroupDao.queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(studyId)).buildDelete().executeDeleteWithoutDetachingEntities();
        // 删除StudyGroupChatMessage
        DatabaseManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().queryBuilder()
                .where(StudyGroupChatMessageDao.Properties.StudyId.eq(studyId))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        // 删除UnReadMessage
        DatabaseManager.getInstance().getDaoSession().getUnReadMessageDao().queryBuilder()
                .where(UnReadMessageDao.Properties.StudyId.eq(studyId))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        // 删除UnReadActionMessage
        DatabaseManager.getInstance().getDaoSession().getUnReadActionMessageDao().queryBuilder()
                .where(UnReadActionMessageDao.Properties.StudyId.eq(studyId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        emitter.onNext(null);
    }

    /**
     * Closing the screen and posting inform_group_update lets other screens refresh their group
     * lists. The dialog reference is cleared so a later showKickedDialog builds a new one.
     */
    private void onGroupDeleted(Object aBoolean) throws Exception {
        LoadingDialogUtils.dismissLoading();
        if (activity != null) {
            activity.finish();
        }
        EventBus.getDefault().post(new Event("inform_group_update"));
        kickedDialog.dismiss();
        kickedDialog = null;
    }

    private void onGroupDeleteError(Throwable throwable) throws Exception {
        LoadingDialogUtils.dismissLoading();
        if (activity != null) {
            activity.finish();
        }
        EventBus.getDefault().post(new Event("inform_group_update"));
        kickedDialog.dismiss();
        kickedDialog = null;
    }

    /**
     * Any change in the input box size re-runs scrollToBottom, which only moves the list if the
     * user is near the bottom.
     */
    private void onKeyboardSizeChanged(int w, int h, int oldw, int oldh) {
        scrollToBottom();
    }


    /**
     * Scrolls first, then trims the input. Empty text returns early. Text over 300 characters, or
     * text that CipherHelper matches, only shows a toast and stays in the box; only a sent message
     * clears the input.
     */
    private void sendTextMessage() {
        Editable text = keyboard.getEtChat().getText();
        if (text == null) return;
        String content = null;
        scrollToBottom();
        if (keyboard.getEtChat().getText() != null) {
            content = keyboard.getEtChat().getText().toString().trim();
        }
        if (TextUtils.isEmpty(content)) return;
        if (content.length() > 300) {
            ToastUtils.showToast(AppContext.getInstance().getContext().getResources().getString(R.string.length_limit_300));
        } else if (cipherHelper.isMatch(content)) {
            ToastUtils.showToast(AppContext.getInstance().getContext().getResources().getString(R.string.contain_mark));
        } else {
            if (!DateUtils.isToday(lastMessageTime)) {
                StudyGroupMessageSender.sendText(content, studyGroup);
            } else {
                StudyGroupMessageSender.sendMessage(content, studyGroup, ImContentType.Text, 0);
            }
            keyboard.getEtChat().setText("");
        }
    }

    /**
     * Sending goes through NetworkUtils.runIfNetworkAvailable instead of calling sendTextMessage
     * directly.
     */
    private void onSendClick(View view) {
        NetworkUtils.runIfNetworkAvailable(() -> sendTextMessage());
    }

    /**
     * Only the chat_voice view switches the keyboard to voice mode. It also installs
     * recordFinishCallback on the voice button so a finished recording reaches sendVoiceMessage.
     */
    private void onVoiceClick(View view) {
        if (view.getId() == R.id.chat_voice) {
            keyboard.setVideoText();
            keyboard.getBtnVoice().setFinishRecorderCallBack(recordFinishCallback);
        }
    }

    private void onVoiceOrTextClick(View v) {
        NetworkUtils.runIfNetworkAvailable(() -> onVoiceClick(v));
    }

    /**
     * Returns Kotlin Unit (as null) because it serves as the adapter's listener lambda. Fast
     * repeat taps and a missing activity are ignored, and non-members only get a toast.
     */
    private Unit onTaskItemClick(StudyGroup studyGroup, RecommendInfo item, Integer integer) {
        if (ClickUtils.isFastClick() || activity == null) return null;
        if (notMember) {
            ToastUtils.showPlainToast("你还未加入小组");
            return null;
        }
        // Two separate if-chains test the item type. Each type code matches at most one branch, so
        // only one screen opens.
        if (item.getType() == ImContentType.TimeStudy.code()) {
            Intent intent = new Intent(activity, GroupTimingListActivity.class);
            intent.putExtra("", studyGroup.getStudyId());
            intent.putExtra("timing_member", item.getTimingRooms());
            activity.startActivity(intent);
        } else if (item.getType() == ImContentType.TalkMessage.code()) {
            Intent intent = new Intent(activity, TaskTopicTalkDetailActivity.class);
            intent.putExtra("chat_message", item.getContent());
            intent.putExtra("task_id", item.getTaskId());
            activity.startActivity(intent);
        }

        if (item.getType() == ImContentType.TaskQuery.code()) {
            Intent intent = new Intent(getContext(), TaskWorkCorrectionActivity.class);
            intent.putExtra("task_work_study_group", studyGroup);
            intent.putExtra("task_id", item.getTaskId());
            activity.startActivity(intent);
        } else if (item.getType() == ImContentType.TaskSign.code()) {
            Intent intent = new Intent(getContext(), TaskWorkClearActivity.class);
            // The task id is the studyId, an underscore, then today's slash-formatted date with
            // its slashes removed. For example, studyId g1 and a date shown as a/b/c give
            // "g1_abc"; onLabelClick builds the same id for task_work_help.
            String time = com.zero.xbzx.common.utils.DateUtils.formatSlashDate(System.currentTimeMillis()).replaceAll("/", "");
            intent.putExtra("task_id", studyGroup.getStudyId() + "_" + time);
            intent.putExtra("task_work_study_group", studyGroup);
            intent.putExtra("chat_message", item.getContent());
            activity.startActivity(intent);
        } else if (item.getType() == ImContentType.SignIn.code()) {
            // Type 300 groups route through openOvertakePlan, which may show a toast instead of
            // opening. Other groups open SelfClockActivity with the item's task id.
            if (studyGroup.getType() == 300) {
                openOvertakePlan(item.getTaskId());
            } else {
                Intent intent = new Intent(getContext(), SelfClockActivity.class);
                intent.putExtra(Constants.TASK_ID, item.getTaskId());
                activity.startActivity(intent);
            }
        }
        return null;
    }

    public void setUnderWayTasks(List<RecommendInfo> recommendInfos) {
        // With no tasks, the task strip is hidden and the chat top padding goes back to 14dp.
        if (recommendInfos == null || recommendInfos.size() == 0) {
            topBottomLayout.setVisibility(View.GONE);
            messageAdapter.setTopPadding(ScreenUtils.dpToPxAppContext(14f));
        } else {
            int size = underWayAdapter.getItemCount();
            underWayAdapter.setDataList(recommendInfos);
            // The strip is shown only the first time tasks arrive (adapter empty and strip
            // hidden). openPanel is posted so it runs after the view is laid out, and the padding
            // becomes 20dp. Later updates only replace the data.
            if (size <= 0 && !topBottomLayout.isShown()) {
                topBottomLayout.setVisibility(View.VISIBLE);
                topBottomLayout.post(() -> hideTopLayout());
                messageAdapter.setTopPadding(ScreenUtils.dpToPxAppContext(20f));
            }
        }
        // Row 0 is rebound so the changed top padding is applied.
        if (messageAdapter.getItemCount() > 0) {
            messageAdapter.notifyItemChanged(0, "");
        }
    }

    public StudyGroup getStudyGroup() {
        return studyGroup;
    }

    /**
     * Stores the argument in StudentPrefs as the overtake share flag and sets joined to true. The
     * labels are then rebuilt, because both values feed refreshLabelRecords for type 300 groups.
     */
    public void onJoinChanged(boolean joined) {
        this.joined = true;
        if (joined) StudentPrefs.setOvertakeShare(true);
        else StudentPrefs.setOvertakeShare(false);
        refreshBottomLabels();
    }

    /**
     * 群被管理员删除或群已被解散
     */
    public void showKickedDialog(String groupId, boolean byGroupManager) {
        // The dialog and its confirm handler are built only on the first call, so the groupId and
        // byGroupManager from that call are kept for the dialog's lifetime. It cannot be cancelled
        // by back or an outside touch; only confirm closes it, by deleting the group locally.
        if (kickedDialog == null) {
            kickedDialog = new Dialog(getContext(), R.style.transparent_dialog);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_group_delete_layout, null, false);
            view.findViewById(R.id.sure_button).setOnClickListener(v -> onDialogConfirm(groupId, v));
            if (byGroupManager) {
                ((TextView) view.findViewById(R.id.action_title)).setText("你已被管理员移除该小组");
            }
            kickedDialog.setContentView(view);
            kickedDialog.setCancelable(false);
            kickedDialog.setCanceledOnTouchOutside(false);
        }
        if (!kickedDialog.isShowing()) kickedDialog.show();
    }

    private void onDialogConfirm(String groupId, View view) {
        deleteGroupLocal(groupId);
    }


    /**
     * Called from setupChatView after appsGrid and the keyboard exist, because it dereferences
     * both.
     */
    public void bindListeners() {
        appsGrid.setShowData(5, false, false);
        keyboard.getEtChat().setOnSizeChangedListener((w, h, oldw, oldh) -> onKeyboardSizeChanged(w, h, oldw, oldh));
        keyboard.getBtnSend().setOnClickListener(v -> onSendClick(v));
        keyboard.getVoiceOrText().setOnClickListener(v -> onVoiceOrTextClick(v));
    }

    /**
     * Builds the contact dialog: the QR image is loaded from qrImageUrl and the officialWechat
     * text is made tappable to copy it.
     */
    public void showWechatDialog() {
        if (activity == null) return;
        CommDialog commDialog = new CommDialog(activity);
        View v = View.inflate(activity, R.layout.promise_notice_dialog, null);
        commDialog.hideTopLine();
        commDialog.hideClose();
        commDialog.setContentView(v);
        ImageView imageView = v.findViewById(R.id.imageView);
        GlideLoader.loadUrlIntoView(qrImageUrl, imageView);
        TextView tv_content = v.findViewById(R.id.tv_content);
        tv_content.setVisibility(View.VISIBLE);
        String content = "" + officialWechat + "";
        // The span covers the position of officialWechat inside content, from index to index plus
        // its length.
        int index = content.indexOf(officialWechat);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (activity == null) return;
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", officialWechat);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                printMessage("微信号已复制到粘贴板");
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setColor(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.colorPrimary5));
                paint.setUnderlineText(false);
            }
        }, index, index + officialWechat.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tap flash. LinkMovementMethod is needed for the
        // ClickableSpan to receive taps at all.
        tv_content.setHighlightColor(0);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(builder);
        commDialog.setContentTitle("");
        // The positive button copies and may rebuild labels through onCopyWechatClick; the cancel
        // button only closes the dialog.
        commDialog.setPositiveButton("", (v2) -> onCopyWechatClick(commDialog, v2))
                .setCancleButton("", (v2) -> commDialog.dismiss());
        commDialog.show();
    }

    /**
     * Dispatches on the drawable id the label adapter reports, so label identity is its icon
     * resource. Most branches also call clearUnReadAction with a type code, and some rebuild the
     * labels so the cleared dot disappears.
     */
    private void onLabelClick(int id) {
        if (ClickUtils.isFastClick() || activity == null) return;
        if (id == R.drawable.btn_overtake_problem) {
            if (studyGroup.getType() == 300) {
                openOvertakePlan(studyGroup.getTaskId());
            } else {
                Intent intent = new Intent(activity, SelfClockActivity.class);
                intent.putExtra(Constants.TASK_ID, studyGroup.getTaskId());
                activity.startActivity(intent);
            }
            clearUnReadAction(300);
        } else if (id == R.drawable.ultimate_plan) {
            openOvertakePlan(studyGroup.getTaskId());
            clearUnReadAction(300);
        } else if (id == R.drawable.task_make_timing) {
            Intent timingIntent = new Intent(activity, NewTimeStudyActivity.class);
            timingIntent.putExtra("", studyGroup.getStudyId());
            activity.startActivity(timingIntent);
            clearUnReadAction(301);
        } else if (id == R.drawable.task_work_help) {
            Intent clockIntent = new Intent(getContext(), TaskWorkClearActivity.class);
            String time = com.zero.xbzx.common.utils.DateUtils.formatSlashDate(System.currentTimeMillis()).replaceAll("/", "");
            clockIntent.putExtra("task_id", studyGroup.getStudyId() + "_" + time);
            clockIntent.putExtra("task_work_study_group", studyGroup);
            activity.startActivity(clockIntent);
            clearUnReadAction(302);
            refreshBottomLabels();
        } else if (id == R.drawable.task_topic_label) {
            Intent intent = new Intent(activity, StudentCommonDialogActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("", studyGroup.getStudyId());
            activity.startActivity(intent);
            clearUnReadAction(200);
            refreshBottomLabels();
        } else if (id == R.drawable.task_today_homework) {
            Intent intent = new Intent(activity, StudentCommonDialogActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("task_work_study_group", studyGroup);
            intent.putExtra("", studyGroup.getStudyId());
            activity.startActivity(intent);
            clearUnReadAction(303);
            refreshBottomLabels();
        } else if (id == R.drawable.common_sign) {
            Intent signIntent = new Intent(activity, ClockTaskRecordActivity.class);
            signIntent.putExtra("", studyGroup.getStudyId());
            signIntent.putExtra("group_type", studyGroup.getType());
            activity.startActivity(signIntent);
            clearUnReadAction(300);
            refreshBottomLabels();
        } else if (id == R.drawable.today_task_action) {
            // Reads the state written by onChallengeInfo: 1 opens the welcome challenge, 0 opens
            // the start challenge, and any other value asks the activity to pause its refresh.
            int challengeState = StudentPrefs.getStartNewChallenge();
            if (challengeState == 1) {
                openWelcomeChallenge();
            } else if (challengeState == 0) {
                openStartChallenge();
            } else {
                activity.pauseRefresh();
            }
            com.zero.xbzx.module.prefs.StudentPrefs.setStudentGroupChatWellDot(true);
        } else if (id == R.drawable.ultimate_plan_promise) {
            // The promise flag is read before the dialog opens, so labels are rebuilt only while
            // it is still unset.
            boolean isPromise = SettingsStore.isStudentButtonPromise();
            showWechatDialog();
            if (!isPromise) {
                refreshBottomLabels();
            }
            StatEventReporter.reportEvent(71);
        } else if (id == R.drawable.chat_share_detail || id == R.drawable.label_rank) {
            StatEventReporter.reportEvent(68);
            Intent intent = new Intent(activity, SharePromiseActivity.class);
            intent.putExtra(Constants.GROUP_STUDY, studyGroup);
            intent.putExtra("qrUrl", enterpriseWechatUrl);
            activity.startActivity(intent);
        } else if (id == R.drawable.helpReport) {
            StatEventReporter.reportEvent(72);
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", "");
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the overtake clock screen when the user has already shared or the overtake activity is
     * off. Otherwise it shows a toast that starts with the group content when present, or a
     * generic prompt when it is empty.
     */
    public void openOvertakePlan(String taskId) {
        if (activity == null) return;
        if (StudentPrefs.isOvertakeShare() || !overtakeEnabled) {
            Intent signIntent = new Intent(activity, OvertakeClockActivity.class);
            signIntent.putExtra(Constants.TASK_ID, taskId);
            signIntent.putExtra(Constants.TITLE_TEXT_CONTENT, studyGroup.getContent());
            activity.startActivity(signIntent);
        } else {
            String content = studyGroup.getContent();
            if (TextUtils.isEmpty(content)) {
                printMessage("你还未参与超车计划，请点击\"我要超车\"开启计划");
            } else {
                printMessage(content + "，请点击\"我要超车\"开启计划");
            }
        }
    }

    /**
     * Switches the task strip between its open and closed panel states.
     */
    private void toggleTopLayout(View v) {
        if (topBottomLayout.isClosed()) {
            topBottomLayout.openPanel();
        } else {
            topBottomLayout.closePanel();
        }
    }

    /**
     * Places the task strip just under the header, overlapping it by 2dp. For example, a 150px
     * header at density 3 gives 150 - 6 = 144px. Only RelativeLayout params are changed, and it
     * runs from post so the header has been measured.
     */
    private void adjustTopMargin(View headerRoot) {
        ViewGroup.LayoutParams layoutParams = topBottomLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            int topMargin = headerRoot.getMeasuredHeight() - ScreenUtils.dpToPxAppContext(2.0f);
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = topMargin;
            topBottomLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posted after the strip becomes visible; it opens the panel.
     */
    private void hideTopLayout() {
        topBottomLayout.openPanel();
    }

    /**
     * Order matters here. Views are found first. messageAdapter is created before initRecyclers
     * attaches it and before scrollToBottom reads its count. The DAOs are fetched before any query
     * runs.
     */
    public void setupChatView(StudyGroup s, StudyGroupPresenter studyGroupPresenter, AppsAdapter.OnFunctionItemClickListener listener,
                              GroupChatActionListener actionListener) {
        if (activity == null) return;
        overtakeEnabled = SettingsStore.isOvertakeActivityOpen();
        studyGroup = s;
        titleText = (TextView) findView(R.id.group_title);
        toolImage = (ImageView) findView(R.id.more_right);
        toolImage.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.gray6)));
        chatRecycler = (RecyclerView) findView(R.id.task_chat_message_recycler);
        actionButton = (Button) findView(R.id.joined_action);
        labelRecycler = (RecyclerView) findView(R.id.task_bottom_label_layout);
        hintText = (TextView) findView(R.id.when_char_text);
        hintText.getBackground().setAlpha(180);
        barrageView = (BarrageView) findView(R.id.task_barrage_view);
        keyboard = (GroupChatEmoticonsKeyBoard) findView(R.id.task_chat_keyboard);
        topBottomLayout = (TopToBottomLayout) findView(R.id.top_to_bottom_layout);
        taskRecycler = (RecyclerView) findView(R.id.top_layout_recycler);
        flakeStarView = (FlakeStarAnimView) findView(R.id.flake_star_view);
        tipText = (TextView) findView(R.id.tv_tip);
        loadingBar = (ProgressBar) findView(R.id.loading_progress);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        taskRecycler.setLayoutManager(manager);
        underWayAdapter = new UnderWayTaskAdapter(activity.getApplicationContext());
        // The click handler captures the group given here, not later values set by
        // updateStudyGroup.
        underWayAdapter.setOnItemClickListener((item, position) -> onTaskItemClick(s, item, position));
        taskRecycler.setAdapter(underWayAdapter);
        findView(R.id.toggle_task_shown).setOnClickListener(v -> toggleTopLayout(v));
        SimpleCommonUtils.initEmoticonsEditText(keyboard.getEtChat());
        keyboard.setAdapter(SimpleCommonUtils.getCommonAdapter(activity, SimpleCommonUtils.getCommonEmoticonClickListener(keyboard.getEtChat())));
        keyboard.addOnFuncKeyBoardListener(this);
        appsGrid = new GroupChatSimpleAppsGridView(activity, listener);
        keyboard.removeFuncView();
        keyboard.addFuncView(appsGrid);
        bindListeners();
        unReadActionDao = DatabaseManager.getInstance().getDaoSession().getUnReadActionMessageDao();
        messageAdapter = new GroupChatMessageAdapter(activity, studyGroup, actionListener);
        studyGroupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
        initRecyclers(actionListener);
        scrollToBottom();
        if (studyGroup != null) {
            titleText.setText(studyGroup.getGroupName());
        }
        cipherHelper = new CipherHelper();
        if (studyGroup != null) {
            // The first page is the newest 20 local messages. A full page means older ones may
            // exist. With no local rows, the activity is asked to load from the server with 0 for
            // both seqId and time.
            List<StudyGroupChatMessage> list = GroupQueries.queryChatMessages(
                    studyGroup.getStudyId(), 0, 20);
            if (!list.isEmpty()) {
                hasMoreHistory = list.size() >= 20;
                messageAdapter.setDataList(list);
                scrollToBottom();
            } else {
                if (activity != null) activity.loadMoreMessages(0, 0);
            }
        }
        View header = findView(R.id.chat_group_header);
        // The margin is adjusted in a posted task so the header's measured height is available.
        header.post(() -> adjustTopMargin(header));
    }

    /**
     * The delegate's link to the repository. Each callback drops messages whose studyId differs
     * from the current group.
     */
    private GroupDataCallback<StudyGroupChatMessage> messageListener = new GroupDataCallback<StudyGroupChatMessage>() {

        @Override
        public void onListLoaded(List<StudyGroupChatMessage> data) {
            // A non-empty loaded list replaces the shown messages through setMessageList, which
            // trims for non-members.
            if (data != null && !data.isEmpty() && messageAdapter != null) {
                setMessageList(data);
                scrollToBottom();
            }
        }

        @Override
        public void onItemAdded(StudyGroupChatMessage data) {
            // A GroupManage message plays the star animation and a barrage tip. A SignIn message
            // stores its text as the group content and rebuilds the labels, because that content
            // is used as a label word.
            if (messageAdapter != null && studyGroup.getStudyId().equals(data.getStudyId())) {
                messageAdapter.addData(data);
                if (data.getType() == ImContentType.GroupManage) {
                    playFlakeAnim();
                    showGroupManageTip(data.getNickname());
                } else if (data.getType() == ImContentType.SignIn) {
                    studyGroup.setContent(data.getMessage());
                    refreshLabelRecords();
                }
            }
            // The activity's hasUnread and needRefreshGroup flags are set for every added message,
            // including ones from other groups.
            if (activity != null) {
                activity.hasUnread = true;
                activity.needRefreshGroup = true;
            }
            // Resetting the distance makes scrollToBottom jump even if the user had scrolled up,
            // as long as the list is idle.
            scrollDistance = 0;
            scrollToBottom();
        }

        @Override
        public void onItemUpdated(StudyGroupChatMessage data) {
            // The group is marked for refresh only when the updated message is newer than the
            // group's stored createTime.
            if (data == null || !data.getStudyId().equals(studyGroup.getStudyId())) return;
            messageAdapter.updateMessage(data);
            if (studyGroup.getCreateTime() < data.getCreateTime() && activity != null) {
                activity.needRefreshGroup = true;
            }
        }

        @Override
        public void onItemRemoved(StudyGroupChatMessage data) {
            // Removal uses equals on the list, then redraws the whole list.
            if (messageAdapter != null && studyGroup.getStudyId().equals(data.getStudyId())) {
                messageAdapter.getDataList().remove(data);
                messageAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        }

        @Override
        public void onItemsPushed(List<StudyGroupChatMessage> data) {
        }

        @Override
        public void onListRefreshed(List<StudyGroupChatMessage> data) {
            // Matching messages are appended as one batch, and each GroupManage message in it
            // triggers the animation and tip. Other groups' messages are skipped.
            if (messageAdapter != null && data != null && !data.isEmpty()) {
                List<StudyGroupChatMessage> refreshList = new ArrayList<>();
                for (StudyGroupChatMessage msg : data) {
                    if (studyGroup.getStudyId().equals(msg.getStudyId())) {
                        refreshList.add(msg);
                        if (msg.getType() == ImContentType.GroupManage) {
                            playFlakeAnim();
                            showGroupManageTip(msg.getNickname());
                        }
                    }
                }
                messageAdapter.addDataList(refreshList);
            }
            scrollToBottom();
        }

        @Override
        public void onReset() {
        }
    };

    public void scrollToBottom() {
        // Jumps without animation only when the user is less than 100 scrolled up and the list is
        // idle. For example, after scrolling up 250, new messages do not move the view until the
        // distance drops below 100 or is reset.
        if (scrollDistance < 100 && chatRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            chatRecycler.scrollToPosition(messageAdapter.getItemCount() - 1);
            scrollDistance = 0;
            smoothScroll = true;
        }
    }

    /**
     * Replaces the group, updates the title and creates or reattaches the label adapter. This is
     * the call that makes refreshLabelRecords take effect.
     */
    public void updateStudyGroup(StudyGroup s) {
        studyGroup = s;
        titleText.setText(studyGroup.getGroupName());
        initLabelAdapter();
    }

    /**
     * Clears the previous animation first so repeated calls restart it, and marks the activity as
     * no longer in preview.
     */
    public void playFlakeAnim() {
        flakeStarView.clearAnim();
        flakeStarView.startAnim();
        if (activity != null) activity.isPreview = false;
    }

    /**
     * Picks two parallel arrays, icon ids and label words, from the group type, the overtake
     * setting, the content, the share flag and the promise flag. One record is built per icon,
     * paired by index. Does nothing until labelAdapter exists.
     */
    public void refreshLabelRecords() {
        if (labelAdapter == null) return;
        ArrayList<ChatMsgRecord> msgList = new ArrayList<>();
        int[] closeDrawableResource = null;
        String[] words = null;
        if (studyGroup.getType() == 200) {
            closeDrawableResource = new int[]{};
            words = new String[]{"", "", "", ""};
        } else if (studyGroup.getType() == 100 || (studyGroup.getType() == 300 && !overtakeEnabled)) {
            if (TextUtils.isEmpty(studyGroup.getContent())) {
                closeDrawableResource = new int[]{R.drawable.task_make_timing, R.drawable.task_topic_label, R.drawable.common_sign};
                words = new String[]{"", "", ""};
            } else {
                closeDrawableResource = new int[]{};
                words = new String[]{studyGroup.getContent(), "", "", ""};
            }
        } else {
            if (studyGroup.getType() == 300) {
                labelAdapter.setImageGuideEnabled(joined);
                boolean isPromise = SettingsStore.isStudentButtonPromise();
                if (TextUtils.isEmpty(studyGroup.getContent())) {
                    if (isPromise) {
                        closeDrawableResource = new int[]{};
                        words = new String[]{"", "", "", "", ""};
                    } else {
                        closeDrawableResource = new int[]{};
                        words = new String[]{"", "", "", "", ""};
                    }
                } else {
                    String title = studyGroup.getContent();
                    if (StudentPrefs.isOvertakeShare()) {
                        if (isPromise) {
                            closeDrawableResource = new int[]{};
                            words = new String[]{title, "", "", "", "", ""};
                        } else {
                            closeDrawableResource = new int[]{};
                            words = new String[]{title, "", "", "", "", ""};
                        }
                    } else {
                        if (isPromise) {
                            closeDrawableResource = new int[]{};
                            words = new String[]{"", "", "", "", ""};
                        } else {
                            closeDrawableResource = new int[]{};
                            words = new String[]{"", "", "", "", ""};
                        }
                    }
                }
            } else {
                closeDrawableResource = new int[]{R.drawable.today_task_action, R.drawable.task_make_timing, R.drawable.task_topic_label};
                words = new String[]{"", "", ""};
            }
        }
        // Five flag counts are read once per rebuild. Each is a database count query on
        // UnReadActionMessage for this group.
        boolean hasSignInAction = hasUnreadAction(UnReadActionMessageDao.Properties.ClockFlag, studyGroup.getStudyId());
        boolean hasTaskQueryAction = hasUnreadAction(UnReadActionMessageDao.Properties.TaskFlag, studyGroup.getStudyId());
        boolean hasTaskSignAction = hasUnreadAction(UnReadActionMessageDao.Properties.WorkFlag, studyGroup.getStudyId());
        boolean hasTimingAction = hasUnreadAction(UnReadActionMessageDao.Properties.TimingFlag, studyGroup.getStudyId());
        boolean hasTalkAction = hasUnreadAction(UnReadActionMessageDao.Properties.TopicFlag, studyGroup.getStudyId());
        for (int i = 0; i < closeDrawableResource.length; i++) {
            ChatMsgRecord msg = new ChatMsgRecord();
            msg.setImageIndex(closeDrawableResource[i]);
            msg.setFromUser(words[i]);
            msg.setStudyId(studyGroup.getStudyId());
            // A blank group content is replaced in place on the shared studyGroup object, so later
            // equals calls on it cannot fail on null.
            if (TextUtils.isEmpty(studyGroup.getContent())) {
                studyGroup.setContent("");
            }
            // A word equal to the group content takes the sign-in flag. Other words are matched
            // against fixed label texts to take the task query, work, timing or topic flag, and a
            // word matching none of them gets no dot.
            if (!"".equals(words[i]) && !(studyGroup.getContent().equals(words[i]))) {
                if ("".equals(words[i])) {
                    msg.setHasAction(hasTaskQueryAction);
                } else if ("每日作业清零".equals(words[i])) {
                    msg.setHasAction(hasTaskSignAction);
                } else if ("".equals(words[i]) || "".equals(words[i])) {
                    msg.setHasAction(hasTimingAction);
                } else if ("".equals(words[i])) {
                    msg.setHasAction(hasTalkAction);
                }
            } else {
                msg.setHasAction(hasSignInAction);
            }
            msgList.add(msg);
        }
        labelAdapter.setDataList(msgList);
    }


    /**
     * Repeated tips for the same nickname are skipped. Three sentences are drawn at random from
     * six templates, possibly repeating, and shown once without looping. Scrolling starts only if
     * the barrage is idle, and lastNickname is updated either way.
     */
    public void showGroupManageTip(String nickname) {
        if (!TextUtils.equals(nickname, lastNickname)) {
            Random random = new Random();
            String strs[] = {"" + nickname + "", "" + nickname + "" + studyGroup.getGroupName() + "", "", "" + nickname + "" + studyGroup.getGroupName() + "", "", ""};
            List<TextHolder> holders = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                TextHolder textHolder = new TextHolder();
                textHolder.setValue(strs[random.nextInt(6)]);
                holders.add(textHolder);
            }
            barrageView.setLoop(false);
            barrageView.setSentenceList(holders);
            if (barrageView.isIdle()) {
                barrageView.startScroll();
            }
        }
        lastNickname = nickname;
    }

    /**
     * Loads one unread row for this group and clears the single flag whose ImContentType code
     * equals contentType, then saves it. If no row exists, nothing changes.
     */
    public void clearUnReadAction(int contentType) {
        QueryBuilder<UnReadActionMessage> builder = unReadActionDao.queryBuilder();
        unReadAction = builder.where(UnReadActionMessageDao.Properties.StudyId.eq(studyGroup.getStudyId())).limit(1).unique();
        if (unReadAction != null) {
            if (contentType == ImContentType.TalkMessage.code()) {
                unReadAction.setTopicFlag(false);
            } else if (contentType == ImContentType.SignIn.code()) {
                unReadAction.setClockFlag(false);
            } else if (contentType == ImContentType.TimeStudy.code()) {
                unReadAction.setTimingFlag(false);
            } else if (contentType == ImContentType.TaskSign.code()) {
                unReadAction.setWorkFlag(false);
            } else if (contentType == ImContentType.TaskQuery.code()) {
                unReadAction.setTaskFlag(false);
            }
            unReadActionDao.insertOrReplace(unReadAction);
            // Counts rows for this group that have all five flags false. If any exist, every
            // unread row for the group is deleted and the stored StudyGroup is marked as having no
            // unread action. The data source is then told about the change.
            builder.where(builder.and(UnReadActionMessageDao.Properties.StudyId.eq(studyGroup.getStudyId()),
                    UnReadActionMessageDao.Properties.TopicFlag.eq(false)),
                    UnReadActionMessageDao.Properties.TimingFlag.eq(false),
                    UnReadActionMessageDao.Properties.TaskFlag.eq(false),
                    UnReadActionMessageDao.Properties.ClockFlag.eq(false),
                    UnReadActionMessageDao.Properties.WorkFlag.eq(false));
            long count = builder.buildCount().count();
            boolean delete = count > 0;
            if (delete) {
                builder.where(UnReadActionMessageDao.Properties.StudyId.eq(studyGroup.getStudyId())).buildDelete().executeDeleteWithoutDetachingEntities();
                StudyGroup findGroup = studyGroupDao.queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(studyGroup.getStudyId())).unique();
                if (findGroup != null) {
                    findGroup.setHaveUnReadAction(false);
                    ChatRepository.getInstance().getStudyGroupDataSource()
                            .onGroupChanged(findGroup, false);
                }
            }
        }
    }

    /**
     * Only non-empty server values replace the current officialWechat, qrImageUrl and
     * enterpriseWechatUrl.
     */
    public void updateServiceConfig(CustomerServiceConfig config) {
        if (!TextUtils.isEmpty(config.getKfwx())) {
            officialWechat = config.getKfwx();
        }
        if (!TextUtils.isEmpty(config.getQrUrl())) {
            qrImageUrl = config.getQrUrl();
        }
        if (!TextUtils.isEmpty(config.getQywxUrl())) {
            enterpriseWechatUrl = config.getQywxUrl();
        }
    }

    /**
     * When talk is allowed, the keyboard is enabled with an input hint. Otherwise it is disabled,
     * passing groupFlag on, and the hint says the owner closed chat.
     */
    public void updateInputState(boolean talkFlag, boolean groupFlag) {
        keyboard.getMultimediaView().setVisibility(View.VISIBLE);
        if (talkFlag) {
            keyboard.setClickTrue();
            keyboard.getEtChat().setHint("输入您想说的话");
        } else {
            keyboard.setClickFalse(groupFlag);
            keyboard.getEtChat().setHint("群主关闭了群聊功能");
        }
    }

    public void setNotMember(boolean notMember) {
        this.notMember = notMember;
    }

    public GroupDataCallback<StudyGroupChatMessage> getMessageListener() {
        return messageListener;
    }

    /**
     * Reloads the newest page from local storage; it does nothing before a group is set.
     */
    public void reloadMessages() {
        if (studyGroup != null) {
            loadMessages(0);
        }
    }

    /**
     * Non-members see at most the newest 20 messages. For example, 35 messages give subList(15,
     * 35).
     */
    public void setMessageList(List<StudyGroupChatMessage> data) {
        if (data == null) return;
        if (messageAdapter == null) return;
        if (notMember) {
            if (data.size() <= 20) messageAdapter.setDataList(data);
            else messageAdapter.setDataList(data.subList(data.size() - 20, data.size()));
        } else {
            messageAdapter.setDataList(data);
        }
        scrollToBottom();
    }

    /**
     * Hides the spinner first. A seqId of 0 replaces the list with the newest page and scrolls
     * down. Any other value prepends the page, and more history is expected only when exactly 20
     * rows came back. An empty result stops further history loads.
     */
    public void loadMessages(long seqId) {
        setLoadingVisible(View.GONE);
        if (studyGroup != null) {
            List<StudyGroupChatMessage> list = GroupQueries.queryChatMessages(
                    studyGroup.getStudyId(), seqId, 20);
            if (!list.isEmpty()) {
                if (seqId == 0) {
                    messageAdapter.setDataList(list);
                } else {
                    hasMoreHistory = list.size() == 20;
                    messageAdapter.getDataList().addAll(0, list);
                    messageAdapter.notifyItemRangeInserted(0, list.size());
                }
            } else {
                hasMoreHistory = false;
            }
            if (seqId == 0) {
                scrollToBottom();
            }
        }
    }


    // 录音回调
    private AudioRecordCompatButton.AudioFinishRecorderCallBack recordFinishCallback = (time, path) -> sendVoiceMessage(time, path);

    /**
     * Opening the function panel shrinks the list area, so the view is kept at the bottom.
     */
    @Override
    public void OnFuncPop(int height) {
        scrollToBottom();
    }

    /**
     * Returns null before setupChatView has created the adapter.
     */
    public ArrayList<String> getImageUrls() {
        return messageAdapter != null ? messageAdapter.getImagePaths() : null;
    }

    @Override
    public void OnFuncClose() {

    }

    /**
     * Records the challenge state read later by onLabelClick: 1 when the user already has
     * challenge info, then the welcome screen opens; 0 otherwise, then the start screen opens. A
     * null challenge changes nothing.
     */
    public void onChallengeInfo(ChallengeVo challenge) {
        if (challenge != null) {
            if (challenge.getUserInfo() != null) {
                StudentPrefs.setNewChallengeState(1);
                openWelcomeChallenge();
            } else {
                StudentPrefs.setNewChallengeState(0);
                openStartChallenge();
            }
        }
    }

    /**
     * Lets the activity hide the spinner after a server history load, since loadHistoryFallback
     * leaves it visible while waiting.
     */
    public void hideLoading() {
        setLoadingVisible(View.GONE);
    }
}
