/*
 * Feeds a RecyclerView chat list of AoMessage rows. getItemViewType maps each message's content
 * type, and for ordinary messages its orderNum direction, to an ItemType code. onCreateViewHolder
 * builds the matching holder, and onBindViewHolder sets the time label, pushes the shared group
 * and state into the holders that read them, then calls the holder's bind. addDataList and
 * setDataList first run clearMissingLocalPaths, which drops local media paths whose files are gone
 * and writes the message back through the AoMessageDao. In debug mode the add and set paths skip
 * the base class, filter messages with isVisibleMessage and issue their own notifications.
 * refreshMessage applies later send results to a row already in the list.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.chat.adapter.RobotHolder;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 聊天列表
 */
public class ImMessageAdapter extends BaseAdapter<AoMessage, BaseHolder> {

    /**
     * Handed to every holder's bind call, so each row reports clicks to the same listener.
     */
    private ChatMessageListener clickListener;
    /**
     * Used only by clearMissingLocalPaths to write cleaned messages back to the database.
     */
    private AoMessageDao messageDao;
    protected Context appContext;
    /**
     * Passed to AnswerTeacherInfoHolder.setSolvedCount on each bind, so a new value reaches
     * visible rows only after they are rebound.
     */
    public int state;

    /**
     * Assigned in onCreateViewHolder; the create helper methods read it, so they work only when
     * called from there.
     */
    protected LayoutInflater inflater;
    public boolean loadingShown;
    /**
     * Pushed into robot, teacher-info and video-send holders on every bind; nothing in this class
     * assigns it, so it stays null unless a subclass or same-package code sets it.
     */
    protected AoGroup group;
    ArrayList<String> media = new ArrayList<>();

    /**
     * Handed to each TextReceiveHolder only when it is created, so later changes do not reach
     * holders already built.
     */
    private int receiverType = -1;

    /**
     * Only the application context is kept. The DAO is fetched once from the DatabaseManager
     * singleton and reused for every cleanup write.
     */
    public ImMessageAdapter(Context context, String groupId, ChatMessageListener chatMessageListener) {
        super(context.getApplicationContext());
        appContext = context.getApplicationContext();
        clickListener = chatMessageListener;
        messageDao = DatabaseManager.getInstance().getDaoSession().getAoMessageDao();
    }

    /**
     * 设置聊天时间
     */
    private void bindTimeView(TextView textView, int position) {

        String formatSmartDate = DateUtils.formatSmart(getData(position).getCreateTime());
        textView.setText(formatSmartDate);

        // The first row always shows its time. Every other row shows it only when it is more than
        // three minutes newer than the row above. Both branches set visibility explicitly, because
        // recycled holders keep whatever state they had before.
        if (position == 0) {
            textView.setVisibility(View.VISIBLE);
        } else if (getDataList().size() > 0) {

            // Example: previous row at 1,000,000 ms and this row at 1,180,000 ms differ by exactly
            // 180,000 ms, which is not greater than the limit, so the label is GONE; at 1,180,001
            // ms it becomes VISIBLE.
            boolean isVisible = getData(position).getCreateTime() - getData(position - 1).getCreateTime() > TimeUnit.MINUTES.toMillis(3);
            textView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void addDataList(@Nullable List<AoMessage> list) {

        // Outside debug mode every incoming message is cleaned, and the base class then appends
        // the whole list unfiltered.
        if (!ConfigFacade.isDebugMode()) {
            if (null != list && !list.isEmpty()) {
                for (AoMessage message : list) {
                    this.clearMissingLocalPaths(message);
                }
            }

            super.addDataList(list);

        } else {

            if (list != null && list.size() > 0) {

                // On an empty list lastIndex is -1, so the inserted range starts at 0.
                int lastIndex = this.getDataList().size() - 1;
                AoMessage lastMessage = lastIndex < 0 ? null : this.getData(lastIndex);
                int addCount = 0;

                for (int i = 0; i < list.size(); ++i) {

                    AoMessage addMsg = list.get(i);

                    clearMissingLocalPaths(addMsg);

                    // The first candidate is compared with the current last row, and each later
                    // one with the entry before it in the incoming list. TeacherInfo messages
                    // never enter the list in this mode.
                    if (addMsg.getType() != ImContentType.TeacherInfo
                            && this.isVisibleMessage(addMsg, i == 0 ? lastMessage : list.get(i - 1)))
                    {

                        this.getDataList().add(addMsg);
                        ++addCount;
                    }
                }

                // 新消息追加在原末尾之后
                this.notifyItemRangeInserted(lastIndex + 1, addCount);
            }
        }
    }

    @Override
    public void addData(@Nullable AoMessage message) {

        if (!ConfigFacade.isDebugMode()) {
            super.addData(message);
        } else {

            // A null, TeacherInfo or rejected message is dropped without any notification.
            // Otherwise it is checked against the current last row, or against nothing when the
            // list is empty.
            if (message != null && message.getType() != ImContentType.TeacherInfo && this.isVisibleMessage(message, this.getDataList().size() == 0 ? null : this.getData(this.getDataList().size() - 1))) {

                this.getDataList().add(message);
                this.notifyItemInserted(this.getDataList().size() - 1);
            }
        }
    }

    @Override
    public void addData(@Nullable AoMessage message, int position) {

        if (!ConfigFacade.isDebugMode()) {
            super.addData(message, position);
        } else {

            // The predecessor is whatever currently sits at position-1, and position 0 counts as
            // having none. position must lie within 0..size for the list insert to succeed.
            if (message != null && message.getType() != ImContentType.TeacherInfo && this.isVisibleMessage(message, position == 0 ? null : this.getData(position - 1))) {

                this.getDataList().add(position, message);
                this.notifyItemInserted(position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // TipsType is the fallback for any type not matched below, including a Notice without
        // vflag.
        int code = ItemType.TipsType;
        AoMessage aoMessage = getData(position);
        ImContentType itemType = aoMessage.getType();

        Logger.debug("TAG", "getItemViewType: " + itemType);

        // A Notice with vflag uses the same robot layout as RobotHelper.
        if (itemType == ImContentType.Notice && aoMessage.isVflag()) {
            code = ItemType.RobotHelper;
        } else if (itemType == ImContentType.Comment) {
            code = ItemType.CheckItemType;
        } else if (itemType == ImContentType.ToEvaluate) {
            code = ItemType.ToEvaluate;

            // In debug mode the offline evaluation view replaces the normal evaluate view.
            if (ConfigFacade.isDebugMode()) {
                code = ItemType.OFFLINE_EVALUATE;
            }
        } else if (itemType == ImContentType.Soled) {
            // Soled maps to SOLVED only outside debug mode on the production server. Debug mode
            // shows it as a sent text, and the test server outside debug mode shows it as tips.
            if (!ConfigFacade.isDebugMode() && !ConfigFacade.isTestServer()) {
                code = ItemType.SOLVED;
            } else {
                if (ConfigFacade.isDebugMode()) {
                    code = ItemType.TextSent;
                } else {
                    code = ItemType.TipsType;
                }
            }
        } else if (itemType == ImContentType.TeacherInfo) {
            code = ItemType.TEACHER_INFO;
        } else if (itemType == ImContentType.RobotHelper) {
            code = ItemType.RobotHelper;
        } else if (itemType == ImContentType.RefundManager) {
            code = ItemType.REFUND_TIPS;
        } else if (itemType == ImContentType.AbilityTest) {

            code = ItemType.ABILITY_TEST;

        } else {
            // orderNum decides direction: 1 means received in debug mode and 2 otherwise, and any
            // other value counts as sent. Example: a Text message with orderNum 2 in debug mode is
            // treated as sent and gets TextSent.
            int typeInt = aoMessage.getOrderNum();

            boolean isReceived;
            if (ConfigFacade.isDebugMode()) {
                isReceived = typeInt == 1;
            } else {
                isReceived = typeInt == 2;
            }

            if (itemType == ImContentType.Text) {
                if (!isReceived) {
                    code = ItemType.TextSent;
                } else {
                    code = ItemType.TextReceipt;
                }
            } else if (itemType == ImContentType.Image) {
                if (!isReceived) {
                    code = ItemType.ImageSent;
                } else {
                    code = ItemType.ImageReceipt;
                }
            } else if (itemType == ImContentType.Voice) {
                if (!isReceived) {
                    code = ItemType.VoiceSent;
                } else {
                    code = ItemType.VoiceReceipt;
                }
            } else if (itemType == ImContentType.Video) {
                if (!isReceived) {
                    code = ItemType.VedioSent;
                } else {
                    code = ItemType.VedioReceipt;
                }
            } else if (itemType == ImContentType.Connect) {
                // Connect messages reuse the text layouts.
                if (!isReceived) {
                    code = ItemType.TextSent;
                } else {
                    code = ItemType.TextReceipt;
                }
            }
        }

        return code;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Refreshed from the base class on every creation, before the create helpers below read
        // it.
        inflater = getLayoutInflater();

        BaseHolder holder;
        switch (viewType) {
            case ItemType.TextSent:
                holder = new TextSendHolder(inflater.inflate(R.layout.item_chat_send_text, parent, false));
                break;

            case ItemType.TextReceipt:

                // Only received-text holders receive the role type, and only at creation.
                holder = new TextReceiveHolder(inflater.inflate(R.layout.item_chat_receive_text, parent, false));
                ((TextReceiveHolder) holder).setRoleType(receiverType);
                break;

            case ItemType.ImageSent:
                holder = new ImageSendHolder(inflater.inflate(R.layout.item_chat_send_image, parent, false));
                break;

            case ItemType.ImageReceipt:
                holder = new ImageReceiveHolder(inflater.inflate(R.layout.item_chat_receive_image, parent, false));
                break;

            case ItemType.VoiceSent:
                holder = new AudioSendHolder(inflater.inflate(R.layout.item_chat_send_voice, parent, false), appContext);
                break;

            case ItemType.VoiceReceipt:
                holder = new AudioReceiveHolder(inflater.inflate(R.layout.item_chat_receive_voice, parent, false), appContext);
                break;

            case ItemType.VedioSent:
                // The group is set here at creation and again on every bind, so later group
                // changes reach this holder when it is rebound.
                holder = new VideoSendHolder(inflater.inflate(R.layout.item_chat_send_video, parent, false), appContext);
                ((VideoSendHolder) holder).setGroup(group);
                break;

            case ItemType.VedioReceipt:
                holder = new VideoReceiveHolder(inflater.inflate(R.layout.item_chat_receive_video, parent, false), appContext);
                break;

            case ItemType.CheckItemType:
                holder = new CheckTeacherHolder(inflater.inflate(R.layout.item_chat_check_teacher, parent, false));
                break;

            // SOLVED, ToEvaluate, REFUND_TIPS, OFFLINE_EVALUATE and RobotHelper go through
            // overridable factories, so a subclass can supply its own holders. The defaults here
            // are TipsHolder for all of them except the robot.
            case ItemType.SOLVED: {

                holder = createSoledTipsHolder(parent);
                break;

            }

            case ItemType.TipsType:
                holder = new TipsHolder(inflater.inflate(R.layout.item_chat_tips, parent, false));
                break;

            case ItemType.ToEvaluate: {
                holder = createEvaluateTipsHolder(parent);
                break;
            }

            case ItemType.TEACHER_INFO: {
                holder = new AnswerTeacherInfoHolder(inflater.inflate(R.layout.item_chat_answer_teacher_info, parent, false));
                break;
            }

            case ItemType.REFUND_TIPS: {
                holder = createRefundTipsHolder(parent);
                break;
            }

            case ItemType.OFFLINE_EVALUATE: {
                holder = createOfflineEvaluateTipsHolder(parent);
                break;
            }

            case ItemType.RobotHelper: {
                holder = createRobotHolder(parent);

                break;
            }

            case ItemType.ABILITY_TEST: {
                holder = new TeacherAbilityHolder(inflater.inflate(R.layout.item_abillity_test_holder, parent, false));
                break;
            }

            // Unknown codes fall back to the tips layout instead of failing.
            default:
                holder = new TipsHolder(inflater.inflate(R.layout.item_chat_tips, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // The time label is bound first for every row, so every BaseHolder layout must provide
        // dateText.
        bindTimeView(holder.dateText, position);

        // Group and state are pushed before bind, so the holder's bind sees the current values.
        if(holder instanceof RobotHolder){
            ((RobotHolder) holder).setGroup(group);
        }else if(holder instanceof AnswerTeacherInfoHolder){
            ((AnswerTeacherInfoHolder) holder).setGroup(group);
            ((AnswerTeacherInfoHolder) holder).setSolvedCount(state);
        }else if(holder instanceof VideoSendHolder){
            ((VideoSendHolder)holder).setGroup(group);
        }

        holder.bind(this.getData(position), clickListener, position);
    }

    /**
     * 收集列表中所有图片消息的地址，优先使用本地路径
     */
    public ArrayList<String> getImagePaths() {
        // A new list is built on each call, in list order. Image messages must carry PicInfo. A
        // non-empty local path wins, and otherwise the original URL is used.
        ArrayList<String> media = new ArrayList<>();
        for (int i = 0; i < getDataList().size(); i++) {
            AoMessage aoMessage = getData(i);
            if (aoMessage.getType() == ImContentType.Image) {
                if (TextUtils.isEmpty(aoMessage.getPicInfo().getLocalFilePath())) {
                    media.add(aoMessage.getPicInfo().getOriginalUrl());
                } else {
                    media.add(aoMessage.getPicInfo().getLocalFilePath());
                }
            }
        }

        return media;
    }

    /**
     * These are the view-type codes returned by getItemViewType and switched on in
     * onCreateViewHolder. RecyclerView pools holders by these numbers, so the values must stay
     * distinct.
     */
    class ItemType {
        public static final int TextSent = 1;
        public static final int TextReceipt = 2;
        public static final int ImageSent = 3;
        public static final int ImageReceipt = 4;
        public static final int VoiceSent = 5;
        public static final int VoiceReceipt = 6;
        public static final int VedioSent = 7;
        public static final int VedioReceipt = 8;
        public static final int TipsType = 9;
        public static final int CheckItemType = 10;
        public static final int ToEvaluate = 11;
        public static final int OFFLINE_EVALUATE = 12;
        public static final int SOLVED = 13;
        public static final int TEACHER_INFO = 14;
        public static final int REFUND_TIPS = 15;
        public static final int RobotHelper = 16;
        public static final int ABILITY_TEST = 17;
    }

    /**
     * Like the other factories below, this reads the inflater field set by onCreateViewHolder.
     */
    protected BaseHolder createRobotHolder(ViewGroup parent) {
        return new RobotHolder(inflater.inflate(R.layout.item_chat_robot, parent, false));
    }

    protected BaseHolder createSoledTipsHolder(ViewGroup parent) {
        return new TipsHolder(inflater.inflate(R.layout.item_chat_tips, parent, false));
    }

    protected BaseHolder createEvaluateTipsHolder(ViewGroup parent) {
        return new TipsHolder(inflater.inflate(R.layout.item_chat_tips, parent, false));
    }

    protected BaseHolder createRefundTipsHolder(ViewGroup parent) {
        return new TipsHolder(inflater.inflate(R.layout.item_chat_tips, parent, false));
    }

    protected BaseHolder createOfflineEvaluateTipsHolder(ViewGroup parent) {
        return new TipsHolder(inflater.inflate(R.layout.item_chat_tips, parent, false));
    }

    /**
     * Messages with flag 2 or 3 always show. A Notice whose text equals that of the immediately
     * preceding Notice is hidden, and this check is skipped when there is no predecessor. A Notice
     * with an empty receiver shows. A Notice addressed to someone shows only in debug mode and
     * only when that receiver is the current user name. All other types show.
     */
    private boolean isVisibleMessage(AoMessage newMsg, AoMessage lastMsg) {

        if (newMsg.getFlag() != 3 && newMsg.getFlag() != 2) {

            if (lastMsg != null && lastMsg.getType() == ImContentType.Notice && newMsg.getType() == ImContentType.Notice && newMsg.getMessage().equals(lastMsg.getMessage())) {
                return false;

            } else {

                if (newMsg.getType() == ImContentType.Notice) {

                    if (TextUtils.isEmpty(newMsg.getRecevier())) {
                        return true;

                    } else {

                        return ConfigFacade.isDebugMode() && UserPrefs.getUserName().equals(newMsg.getRecevier());
                    }

                } else {
                    return true;
                }
            }

        } else {
            return true;
        }
    }

    /**
     * For each of the picture, video and audio info that is present, a local path that points to a
     * file which no longer exists is set to null, so holders fall back to the remote URL. The
     * message is written with insertOrReplace once per present info, whether or not anything
     * changed, so it gets up to three writes. These file checks and writes run on the calling
     * thread.
     */
    private void clearMissingLocalPaths(AoMessage aoMessage) {

        if (aoMessage.getPicInfo() != null) {

            if (!TextUtils.isEmpty(aoMessage.getPicInfo().getLocalFilePath()) && !(new File(aoMessage.getPicInfo().getLocalFilePath())).exists()) {
                aoMessage.getPicInfo().setLocalFilePath(null);
            }

            messageDao.insertOrReplace(aoMessage);
        }

        if (aoMessage.getVideoInfo() != null) {

            if (!TextUtils.isEmpty(aoMessage.getVideoInfo().getLocalVideoPath()) && !(new File(aoMessage.getVideoInfo().getLocalVideoPath())).exists()) {
                aoMessage.getVideoInfo().setLocalVideoPath(null);
            }

            messageDao.insertOrReplace(aoMessage);
        }

        if (aoMessage.getAudioInfo() != null) {

            if (!TextUtils.isEmpty(aoMessage.getAudioInfo().getLocalFilePath()) && !(new File(aoMessage.getAudioInfo().getLocalFilePath())).exists()) {
                aoMessage.getAudioInfo().setLocalFilePath(null);
            }

            messageDao.insertOrReplace(aoMessage);
        }
    }

    /**
     * 更新数据,刷新列表
     */
    @Override
    public void setDataList(@Nullable List<AoMessage> list) {

        // Outside debug mode this behaves like addDataList: each message is cleaned, then the base
        // class replaces the data.
        if (!ConfigFacade.isDebugMode()) {
            if (null != list && !list.isEmpty()) {
                for (AoMessage message : list) {
                    this.clearMissingLocalPaths(message);
                }
            }

            super.setDataList(list);

        } else {

            // The list is cleared first, so a null or empty input leaves the adapter empty.
            // Predecessors for filtering come from the incoming list.
            this.getDataList().clear();
            if (list != null && !list.isEmpty()) {

                for (int i = 0; i < list.size(); ++i) {

                    AoMessage newMsg = list.get(i);
                    this.clearMissingLocalPaths(newMsg);

                    if (newMsg.getType() != ImContentType.TeacherInfo
                            && this.isVisibleMessage(newMsg, i == 0 ? null : list.get(i - 1)))
                    {

                        this.getDataList().add(newMsg);
                    }
                }
            }

            // The whole data set was replaced, so a full refresh is issued.
            notifyDataSetChanged();
        }
    }

    /**
     * 删除末尾一条数据
     */
    public void removeLastMessage() {
        // On an empty list nothing is removed, but a full refresh is still sent.
        if (getDataList().size() > 0) {
            getDataList().remove(getDataList().size() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stored here; this adapter does not read it.
     */
    public void setLoadingShown(boolean loadingShown) {
        this.loadingShown = loadingShown;
    }

    public void refreshMessage(AoMessage msg) {

        // A null message or an empty list is ignored. The row is found through indexOf, which
        // relies on AoMessage equality, so the new object must equal the stored one; if no match
        // is found, nothing changes.
        if (msg != null && this.getDataList().size() != 0) {
            int oldMsgIndex = this.getDataList().indexOf(msg);
            Logger.debugObjects("chat", "刷新聊天条目发送结果", Logger.formatJson(msg.toJson()));

            // A resent message that is not the last row and has sendState 0 is moved to its time
            // slot, and any other resent message is replaced in place. Notifications are posted to
            // the main handler so that they run on the UI thread, using the index captured here.
            if (msg.isAgainSend() && oldMsgIndex != -1) {

                if (oldMsgIndex != this.getItemCount() - 1 && msg.getSendState() == 0) {
                    // The list entry is not replaced first, because resortMessage removes the old
                    // entry and inserts msg itself.
                    AppContext.getInstance().getMainHandler().post(() -> resortMessage(oldMsgIndex, msg));
                } else {
                    this.getDataList().set(oldMsgIndex, msg);
                    AppContext.getInstance().getMainHandler().post(() -> refreshItem(oldMsgIndex));
                }

            } else if (oldMsgIndex != -1) {
                this.getDataList().set(oldMsgIndex, msg);
                AppContext.getInstance().getMainHandler().post(() -> updateItemAt(oldMsgIndex));
            }
        }
    }

    /**
     * Posted through the main handler by refreshMessage; it only marks that row as changed.
     */
    private void refreshItem(int oldVideoIndex) {
        notifyItemChanged(oldVideoIndex);
    }

    /**
     * Scans from the end for the last message created no later than msg and inserts just after it.
     * If every remaining message is newer, msg is put at the front.
     */
    private void resortMessage(int oldVideoIndex, AoMessage msg) {
        this.getDataList().remove(oldVideoIndex);
        notifyItemRemoved(oldVideoIndex);
        // Example: create times [100, 200, 300, 400] with msg at index 1 now timed 350. Removing
        // it leaves [100, 300, 400]. The scan skips 400 and stops at 300, so pos is 2 and the
        // result is [100, 300, 350, 400].
        int pos = 0;

        for (int i = this.getDataList().size() - 1; i >= 0; --i) {

            if (this.getDataList().get(i).getCreateTime() <= msg.getCreateTime()) {
                pos = i + 1;
                break;
            }
        }

        // pos starts at 0 and only increases, so the insert always runs.
        if (pos >= 0) {
            this.getDataList().add(pos, msg);
            notifyItemInserted(pos);
        }
    }

    /**
     * Same effect as refreshItem, and it is used for the non-resend path of refreshMessage.
     */
    private void updateItemAt(int oldVideoIndex) {
        notifyItemChanged(oldVideoIndex);
    }
}
