/*
 * Drives the student side of a one-to-one question chat. It reads the AoGroup from the launch
 * intent, preferring the stored copy with the same id, and hands it to the StudentChatView
 * delegate and a StudentChatDelegate. From the group's status it decides whether to sync all
 * messages, refresh group details or fetch only gaps in seqId. The static currentGroup is the
 * state most handlers read, and several overwrite it from the view's group, so its value depends
 * on which handler ran last. EventBus handlers registered in handleGroupIntent and onResume push
 * group, favor, evaluation and video-call changes into the view; onDestroy unregisters all of
 * them. Taps on the function panel, tips bar and message bubbles lead to sending, refund,
 * end-question, evaluation and video-call flows, and most of those call the StudentChatDataBinder
 * in mBinder.
 */
package com.zero.xbzx.module.chat.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.evaluation.GroupServiceTagVo;
import com.zero.xbzx.api.evaluation.model.TeacherAnswerStaticInfo;
import com.zero.xbzx.api.question.model.TeacherLikeStateChange;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.stats.TimestampLogger;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.FileHelper2;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.format.DownloadListener;
import com.zero.xbzx.format.FileTypeRegistry;
import com.zero.xbzx.format.ImageCompressor;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.Marker;
import com.zero.xbzx.module.account.session.UserSession;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.answer.view.adapter.DialogRapidAdapter;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.callback.GroupStatusListener;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListenerAdapter;
import com.zero.xbzx.module.chat.send.ChatMessageSender;
import com.zero.xbzx.module.chat.send.VoicePlayerManager;
import com.zero.xbzx.module.chat.view.StudentChatView;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.evaluation2.TeacherEvaluationDialog;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.login.presenter.BindPhoneActivity;
import com.zero.xbzx.module.money.presenter.AskRefundActivity;
import com.zero.xbzx.module.money.presenter.ChangePayPasswordHomeActivity;
import com.zero.xbzx.module.publicservice.StudentChatDataBinder;
import com.zero.xbzx.module.rtc.CallActivity;
import com.zero.xbzx.module.rtc.RtcSignalClient;
import com.zero.xbzx.module.rtc.VideoZoomWindow;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.module.usercenter.presenter.ClientServiceActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.TipsListAdapter;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;
import com.zero.xbzx.ui.notification.UINotification;
import com.zero.xbzx.widget.MessageMenuDialog;
import com.zero.xbzx.widget.StyledDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.webrtc.RTCH264Util;

public class StudentChatActivity extends AppBaseActivity<StudentChatView, StudentChatDataBinder> implements Marker {

    /**
     * Created in onCreate from the binder, the view and the tips listener. It holds the group last
     * passed to updateGroup, and getGroup reads that group back when sending images or opening
     * previews.
     */
    private StudentChatDelegate chatDelegate;
    /**
     * Video-call allowance in seconds, loaded lazily by loadCallDurationLimit. A value of zero or
     * less means it is not loaded yet, so the next check runs the lookup again.
     */
    public int callDurationLimit;
    /**
     * Created by the first checkVideoSupport call and reused afterwards; onDestroy clears its
     * listener.
     */
    private RTCH264Util h264Util;
    /**
     * Created by the first activity result that is neither a photo-picker nor a camera request,
     * then passed to Tencent.onActivityResultData.
     */
    private ShareCallback shareCallback;
    private Dialog shareDialog;
    /**
     * Cached evaluation dialog. onMessageRetry reuses it while it is non-null, and
     * showEvaluationDialog sets it back to null on dismiss so the next call builds a new one.
     */
    private TeacherEvaluationDialog evaluationDialog;
    /**
     * Static, so the value outlives this activity instance. It is set from the intent or the
     * database in handleGroupIntent, reloaded in onResume for method "3" groups, and replaced by
     * the view's group before a question is marked solved.
     */
    public static AoGroup currentGroup;

    /**
     * Acts only when the first event parameter equals the teacher id of the group on screen. It
     * drops the cached teacher answer info, updates the stored group, and rebinds the teacher's
     * name and avatar.
     */
    private final EventHandler userInfoChangeListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event.getParams() != null && event.getParams().length > 0) {
                // Objects.equals tolerates a null receiver id or a null parameter and returns
                // false rather than throwing.
                if (Objects.equals(mViewDelegate.group.getRecevier(), event.getParams()[0])) {
                    mViewDelegate.group.setTeacherAnswerInfo(null);
                    ChatRepository.getInstance().getMessageStore().updateGroupCount(mViewDelegate.group, 1001);
                    mViewDelegate.bindTeacherName();
                    mViewDelegate.bindTeacherAvatar();
                }
            }
        }

        @Override
        public String getTag() {
            return "user_detail_info_change";
        }
    };

    /**
     * Copies the favor flag from a TeacherAnswerStaticInfo payload into the view and redraws the
     * favor control; any other payload type is ignored.
     */
    private final EventHandler teacherAnswerListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event.getParams() != null && event.getParams().length > 0) {
                Object object = event.getParams()[0];
                if (object instanceof TeacherAnswerStaticInfo) {
                    mViewDelegate.isFavor = ((TeacherAnswerStaticInfo) object).isFavor();
                    mViewDelegate.updateFavorView();
                }
            }
        }

        @Override
        public String getTag() {
            return "event_get_answer_teacher_suc";
        }
    };

    private final EventHandler likeStateListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event.getParams() != null && event.getParams().length > 0) {
                Object object = event.getParams()[0];
                if (object instanceof TeacherLikeStateChange) {
                    final TeacherLikeStateChange changeTeacherLike = (TeacherLikeStateChange) object;
                    // Changes of type 5 are skipped. Any other change updates the favor view only
                    // when its user id matches this group's teacher.
                    if (changeTeacherLike.getType() != 5) {
                        if (TextUtils.equals(mViewDelegate.group.getRecevier(), changeTeacherLike.getUserId())) {
                            mViewDelegate.isFavor = changeTeacherLike.isFavor();
                            mViewDelegate.updateFavorView();
                        }
                    }
                }
            }
        }

        @Override
        public String getTag() {
            return "event_like_state_update";
        }
    };

    /**
     * Starts an outgoing call from an event whose first parameter is a group. That group replaces
     * currentGroup, the remaining allowance is checked, and CallActivity opens with both room
     * members and the camera off.
     */
    private final EventHandler launchVideoListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            Object[] params = event.getParams();
            if (params != null && params.length > 0) {
                Object param = params[0];
                if (param instanceof AoGroup) {
                    currentGroup = (AoGroup) param;
                    // The limit is held as minutes × 60 (see loadCallDurationLimit) and compared
                    // with the group's used call duration. Fewer than 5 left blocks the call: 600
                    // − 597 = 3.
                    loadCallDurationLimit();
                    if (callDurationLimit - currentGroup.getCallDuration() < 5) {
                        ToastUtils.showToast("本次视频通话时长已用完,您可以通过视频文件,图片等方式补充讲解");
                        return;
                    }
                    // The local side of the call, built from the signed-in user's stored name,
                    // nickname and avatar.
                    RoomUser my = new RoomUser();
                    my.setRoomId(currentGroup.getGroupId());
                    my.setUserId(UserPrefs.getUserName());
                    my.setNickname(UserPrefs.getNickname());
                    my.setAvatar(UserPrefs.getAvatar());
                    Intent intent = new Intent(getApplicationContext(), CallActivity.class);
                    intent.putExtra("user_info", my);
                    intent.putExtra("is_open_camera", false);
                    // The remote side uses the group's receiver id, with nickname and avatar
                    // looked up through AvatarProvider.
                    RoomUser other = new RoomUser();
                    other.setRoomId(currentGroup.getGroupId());
                    other.setUserId(currentGroup.getRecevier());
                    other.setNickname(AvatarProvider.getInstance().getNickname(currentGroup.getRecevier(), 2));
                    other.setAvatar(AvatarProvider.getInstance().getAvatar(currentGroup.getRecevier(), 2));
                    intent.putExtra("user_other_info", other);
                    startActivity(intent);
                }
            }
        }

        @Override
        public String getTag() {
            return "launch_video";
        }
    };

    /**
     * Replaces the group in both the adapter and the view with the event's group. Status tips are
     * shown only for status values 2, 3 and 4; for any other status the tips bar is hidden.
     */
    private EventHandler teacherAnswerEventListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length > 0) {
                AoGroup group = (AoGroup) event.getParams()[0];
                if (group != null) {
                    mViewDelegate.messageAdapter.setGroup(group);
                    mViewDelegate.group = group;
                    if (group.getStatus() >= 2 && group.getStatus() < 5) {
                        mViewDelegate.updateTipsForStatus();
                    } else {
                        mViewDelegate.emoticonKeyboard.showTips(false, null);
                    }
                    Logger.debugObjects("StudentChatActivity", "handleEvent聊天页面收到分组变更事件111==\n", Logger.formatJson(mViewDelegate.group.toJson()));
                }
            }
        }

        @Override
        public String getTag() {
            return "teacher_answer_event";
        }
    };


    /**
     * Clicks in the function panel go to handleFunctionItemClick.
     */
    private AppsAdapter.OnFunctionItemClickListener functionClickListener = this::handleFunctionItemClick;

    /**
     * Callbacks from the message list: image preview, the bubble menu, system-message actions,
     * resend and avatar taps.
     */
    private ChatMessageListener messageAdapterListener = new ChatMessageListenerAdapter() {
        // Holds the menu built by the most recent onMessageContentClick. copyMessage and
        // deleteOrWithdraw both dismiss it, so a menu must be opened before either of them runs.
        MessageMenuDialog menuDialog = null;

        // Copies the text only when it is non-empty and a clipboard service is available. The menu
        // is dismissed in every case, and null is returned in place of a Unit value.
        private Unit copyMessage(AoMessage message) {
            if (!TextUtils.isEmpty(message.getMessage())) {
                ClipboardManager systemService = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(CLIPBOARD_SERVICE);
                if (systemService != null) {
                    systemService.setPrimaryClip(ClipData.newPlainText(null, message.getMessage()));
                    UIToast.show("已复制到剪切板");
                }
            }
            menuDialog.dismiss();
            return null;
        }

        // Deletes the message from the local store when delete is true; otherwise
        // ChatMessageSender withdraws it. The menu closes afterwards.
        private Unit deleteOrWithdraw(boolean delete, AoMessage message) {
            if (delete) {
                ChatRepository.getInstance().getMessageStore().deleteMessage(message);
            } else {
                ChatMessageSender.withdrawMessage(message, false);
            }
            menuDialog.dismiss();
            return null;
        }

        // Opens ImagePreviewActivity over every image URL the view collects, starting at the
        // tapped one. If str is not in the list, indexOf passes -1 as the start index.
        @Override
        public void loadImage(ImageView imageView, String str, boolean isGif) {
            ArrayList<String> adapterStrings = mViewDelegate.getAdapterStrings();
            if (adapterStrings == null || adapterStrings.isEmpty()) {
                return;
            }
            SettingsStore.setImagePreviewing(true);
            currentGroup = chatDelegate.getGroup();
            Intent intent = new Intent(StudentChatActivity.this, ImagePreviewActivity.class);
            // The URLs are copied into a new ArrayList before being put into the intent.
            intent.putExtra("image_urls", new ArrayList(adapterStrings));
            intent.putExtra("select_index", adapterStrings.indexOf(str));
            // Editing in the preview is allowed only from 沟通中 up to, but not including, 已经解决.
            intent.putExtra("is_show_edit", currentGroup.getStatus() >= StudentStatus.沟通中.getStatus() && currentGroup.getStatus() < StudentStatus.已经解决.getStatus());
            startActivity(intent);
            overridePendingTransition(R.anim.activity_zoom_open, R.anim.activity_zoom_close);
        }

        // Opens a MessageMenuDialog anchored to the tapped view. Copy depends on whether the
        // message is text, and the second action either deletes or withdraws depending on whether
        // the send failed.
        @Override
        public void onMessageContentClick(AoMessage message, View view, int position, boolean edit) {
            if (message == null) {
                return;
            }
            boolean sendFailed = false;
            // Withdrawal needs all of these: edit is requested, the group is in 选定老师, 沟通中 or 收到答案,
            // the message's issues value is not 1, and (checked below) its send state is not 1.
            int editable = edit && (mViewDelegate.group.getStatus() == StudentStatus.选定老师.getStatus() || mViewDelegate.group.getStatus() == StudentStatus.沟通中.getStatus() || mViewDelegate.group.getStatus() == StudentStatus.收到答案.getStatus()) && message.getIssues() != 1 ? 1 : 0;
            boolean isText = message.getType() == ImContentType.Text;
            boolean canWithdraw = editable != 0 && message.getSendState() != 1;
            // A send state of 2 marks a failed send. It adds a delete label to the menu.
            if (message.getSendState() == 2) {
                sendFailed = true;
            }
            // An effectively final copy for the lambda. A failed send is deleted locally; any
            // other message is withdrawn through ChatMessageSender.
            boolean delete = sendFailed;
            menuDialog = new MessageMenuDialog(StudentChatActivity.this, view, isText, canWithdraw, sendFailed ? "删除" : null,
                    position, () -> copyMessage(message),
                    () -> deleteOrWithdraw(delete, message)
            );
        }

        // Dispatches system-message actions by type: 0 and 5 open user guidance, 3 opens help and
        // feedback, 4 opens customer service, 2 opens evaluation, 7 opens a payment-success
        // screen, and 9 starts the end-question flow. Other types do nothing.
        @Override
        @SuppressLint("SwitchIntDef")
        public void onMessageRetry(AoMessage message, int type) {
            switch (type) {
                case 0:
                    ChatMessageSender.openUserGuidance();
                    break;
                case 3:
                    ChatMessageSender.openHelpAndFeedback();
                    break;
                case 4:
                    startActivity(new Intent(StudentChatActivity.this, ClientServiceActivity.class));
                    break;
                case 2:
                    // A minimal group built from the message's group id, receiver and the message
                    // itself. It is used only when no evaluation dialog is cached; a cached dialog
                    // keeps the group it was created with.
                    AoGroup chatGroup = new AoGroup();
                    chatGroup.setGroupId(message.getGroupId());
                    chatGroup.setRecevier(message.getRecevier());
                    chatGroup.setLastMessage(message);
                    if (evaluationDialog == null) {
                        evaluationDialog = new TeacherEvaluationDialog(StudentChatActivity.this, chatGroup, true);
                    }
                    evaluationDialog.show();
                    break;
                case 7:
                    // An explicit component target. startActivity throws ActivityNotFoundException
                    // if that package or activity is not installed.
                    ComponentName componentName = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.vipuser.presenter.StudentVipPaySuccessActivity");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.setAction("android.intent.action.VIEW");
                    startActivity(intent);
                    break;
                case 9:
                    requestSoleEvent();
                    break;
                case 5:
                    ChatMessageSender.openUserGuidance();
                    break;
                default:
            }
        }

        // Resending is refused with a printed message once the status reaches 已经解决 or later. The
        // one exception is 系统定价支付成功, which still allows a resend.
        @Override
        public void onMessageLongClick(AoMessage message) {
            if (mViewDelegate != null) {
                if (mViewDelegate.group.getStatus() >= StudentStatus.已经解决.getStatus() && mViewDelegate.group.getStatus() != StudentStatus.系统定价支付成功.getStatus()) {
                    mViewDelegate.printMessage("问题已结束，不能继续发送消息");
                } else {
                    mViewDelegate.resendMessage(message);
                }
            }
        }

        // Opens the profile of the static currentGroup's receiver, not of the message's sender.
        // Nothing happens when there is no group or the receiver id is empty.
        @Override
        public void onAvatarClick(AoMessage message) {
            if (currentGroup == null || TextUtils.isEmpty(currentGroup.getRecevier())) {
                return;
            }
            Intent intent = new Intent(AppContext.getInstance().getContext(), TeacherInfoActivity.class);
            intent.putExtra("id", currentGroup.getRecevier());
            startActivity(intent);

        }
    };

    /**
     * Group actions from the view are dispatched by handleFunctionAction.
     */
    private GroupStatusListener chatFunctionListener = this::handleFunctionAction;

    /**
     * Taps on the tips bar are dispatched by handleTipsClick.
     */
    private TipsListAdapter.OnFunctionItemClickListener tipsClickListener = this::handleTipsClick;

    /**
     * Time of the last accepted tips-bar tap, compared against in handleTipsClick's debounce.
     */
    private long lastClickTime;

    /**
     * Re-checks VIP state in the adapter, then redraws the whole list.
     */
    private EventHandler refreshVipListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            mViewDelegate.messageAdapter.checkVipStatus();
            mViewDelegate.messageAdapter.notifyDataSetChanged();
        }

        @Override
        public String getTag() {
            return "event_refresh_vip_info";
        }
    };

    /**
     * Removes the first-ask tip when the gift-received event arrives.
     */
    private EventHandler firstGiftListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            mViewDelegate.removeFirstAskTip();
        }

        @Override
        public String getTag() {
            return "event_first_gift_receive_suc";
        }
    };

    /**
     * Sends the edited image path from the event as an image message in the delegate's group.
     * Missing or empty paths are ignored.
     */
    private EventHandler editPhotoListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            Object[] params = event.getParams();
            if (params != null && params.length > 0) {
                String obj = (String) params[0];
                if (!TextUtils.isEmpty(obj)) {
                    ChatMessageSender.sendImage(obj, chatDelegate.getGroup(), false);
                }
            }
        }

        @Override
        public String getTag() {
            return "edit_photo";
        }
    };

    /**
     * Shows the rating dialog after a service confirmation, unless the group was paid with 星星月卡.
     */
    private EventHandler confirmServiceListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (currentGroup.getPayWay() != PayWay.星星月卡.getType()) {
                mViewDelegate.showRateDialog(true, true);
            }
        }

        @Override
        public String getTag() {
            return "confirm_service";
        }
    };

    /**
     * After a star card is bought, calls payWithStarCard again. That method acts only for finished
     * groups paid this way.
     */
    private final EventHandler buyStarCardListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            payWithStarCard();
        }

        @Override
        public String getTag() {
            return "event_buy_star_card_suc";
        }
    };

    /**
     * Copies both comment values from the event's group into currentGroup and into the view's
     * group. The evaluation area is redrawn even when the payload is not a group.
     */
    private final EventHandler evaluationResultListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event.getParams().length > 0) {
                Object object = event.getParams()[0];
                if (object instanceof AoGroup) {
                    AoGroup newGroup = (AoGroup) object;
                    currentGroup.setTcomment(newGroup.getTcomment());
                    currentGroup.setScomment(newGroup.getScomment());
                    mViewDelegate.group.setScomment(newGroup.getScomment());
                    mViewDelegate.group.setTcomment(newGroup.getTcomment());
                }
            }
            mViewDelegate.updateEvaluateLayout();
        }

        @Override
        public String getTag() {
            return "evalua_result_event";
        }
    };

    /**
     * Runs queryLocalMessages on the io scheduler. Both subscriber callbacks are empty, so the
     * only effects are the binder calls made inside it, and errors are dropped.
     */
    @SuppressLint("CheckResult")
    private void startLoadingHistory() {
        Observable.create(this::queryLocalMessages).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
        }, throwable -> {
        });
    }

    private void payWithStarCard() {
        // Loads the subject's star card only when the pay way is 星星月卡 and the status is 已经解决, 完成
        // or 超时未确认.
        if (currentGroup != null && currentGroup.getPayWay() == PayWay.星星月卡.getType() &&
                (currentGroup.getStatus() == StudentStatus.已经解决.getStatus() || currentGroup.getStatus() == StudentStatus.完成.getStatus() || currentGroup.getStatus() == StudentStatus.超时未确认.getStatus())) {
            mBinder.loadStarCard(currentGroup.getSubjectvalue(), false);
        }
    }


    /**
     * Finds the allowance in the cached sundry list using an id made of the first three characters
     * of the subject value plus the method. For example, subject "10203" with method "3" gives id
     * "1023". If several entries match, the last one wins.
     */
    private void loadCallDurationLimit() {
        if (callDurationLimit <= 0) {
            List<MethodInfo.MethodInfosBean> list = SpCache.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);
            // A subject value shorter than three characters returns before the lookup and leaves
            // the limit unchanged.
            if (currentGroup.getSubjectvalue().length() < 3) {
                return;
            }
            String rateId = currentGroup.getSubjectvalue().substring(0, 3) + currentGroup.getMethod();
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(rateId)) {
                        callDurationLimit = list.get(i).getMinute();
                    }
                }
            }
            // Runs even when nothing matched. Then 0 × 60 stays 0, and the next call searches
            // again; a 10-minute entry becomes 600.
            callDurationLimit = callDurationLimit * 60;
        }
    }



    /**
     * Resolves the group, initializes the view, syncs the delegate and registers the event
     * handlers. onNewIntent also calls this, so a new intent rebinds the screen to another group.
     */
    private void handleGroupIntent(Intent intent) {
        currentGroup = (AoGroup) intent.getSerializableExtra("groupInfo");
        if (currentGroup != null) {
            // The favor flag comes from the intent's copy, before the database copy can replace
            // that copy.
            if (currentGroup.getTeacherAnswerInfo() != null) {
                mViewDelegate.isFavor = currentGroup.getTeacherAnswerInfo().isFavor();
            }
            currentGroup.getMeetagain();
            //获取group信息
            AoGroup dbGroup = ChatRepository.getInstance().getGroupRepository().getGroupById(currentGroup.getGroupId());
            // When a stored group with the same id exists, it replaces the intent's copy, so local
            // status and counters take precedence.
            if (dbGroup != null) {
                currentGroup = dbGroup;
            }
        }
        // initView receives currentGroup even when it is null; refreshChatData becomes the
        // pull-to-refresh action.
        mViewDelegate.initView(this,
                currentGroup,
                () -> refreshChatData(),
                functionClickListener,
                messageAdapterListener,
                chatFunctionListener,
                tipsClickListener);
        // Defaults to true when the extra is missing, and is passed on to checkGroupStatus.
        boolean isChat = intent.getBooleanExtra("key_is_chat", true);
        intent.getBooleanExtra("showRedPackage", false);
        chatDelegate.updateGroup(currentGroup);
        if (currentGroup != null) {
            // Marks this group as the open chat in the repository; onDestroy sets it back to null.
            ChatRepository.getInstance().setChatId(currentGroup.getGroupId());
            mViewDelegate.onGroupFinished(currentGroup, false);
            payWithStarCard();
        }
        EventBus.getDefault().register(teacherAnswerEventListener);
        chatDelegate.checkGroupStatus(isChat);
        if (currentGroup != null) {
            // Cancels this group's pending notification so it does not stay visible while the chat
            // is open.
            UINotification.cancel(16, currentGroup.getGroupId());
        }
        EventBus.getDefault().register(editPhotoListener);
        EventBus.getDefault().register(launchVideoListener);
        EventBus.getDefault().register(userInfoChangeListener);
        EventBus.getDefault().register(teacherAnswerListener);
        EventBus.getDefault().register(likeStateListener);
        EventBus.getDefault().register(firstGiftListener);
        EventBus.getDefault().register(refreshVipListener);
    }

    /**
     * Finishes only for the back icon, the single id bound in bindEventListener.
     */
    private void onBackClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Reads the group's stored messages oldest first and chooses between a full resync and a gap
     * fetch. With no stored messages, neither path requests anything.
     */
    private void queryLocalMessages(ObservableEmitter emitter) throws Exception {
        List<AoMessage> localMsgList = DatabaseManager.getInstance()
                .getDaoSession()
                .getAoMessageDao()
                .queryBuilder()
                .where(AoMessageDao.Properties.GroupId.eq(currentGroup.getId()))
                .orderAsc(AoMessageDao.Properties.CreateTime)
                .list();
        boolean needRecallApi = false;
        if (localMsgList != null && localMsgList.size() > 0) {
            AoMessage aoMessage = localMsgList.get(localMsgList.size() - 1);
            //检查存量消息最后一条是否同步失败，登录时间新于消息时间
            long loginTime = UserPrefs.getLoginTime();
            // A full resync is needed in three cases: the login is newer than both the last
            // message and the group's refresh time, the last message is a RefundManager message,
            // or more than 86,400,000 ms (one day) of AlarmHelper elapsed time has passed since
            // the group was created.
            if ((loginTime > aoMessage.getCreateTime() && loginTime > currentGroup.getRefreshTime()) || aoMessage.getType() == ImContentType.RefundManager ||
                    AlarmHelper.instance.getElapsedTime() - currentGroup.getCreateTime() > 86400000) {
                needRecallApi = true;
            }
        }
        if (needRecallApi) {
            //刷新分组详情
            mBinder.refreshGroup(currentGroup, chatDelegate);
            //更新存量消息
            mBinder.refreshMessages(currentGroup, false);
        } else {
            // Collects seqIds that are missing between consecutive stored chat messages.
            final List<Integer> missingSeqIds = new ArrayList<>();
            if (localMsgList != null && !localMsgList.isEmpty()) {
                int lastSeqId = 0;  // 上一个有效的 seqId
                for (AoMessage msg : localMsgList) {
                    // Only image, text, video and voice messages count. Other types neither report
                    // gaps nor move lastSeqId.
                    if (
                            (msg.getType() != ImContentType.Image &&
                                    msg.getType() != ImContentType.Text &&
                                    msg.getType() != ImContentType.Video &&
                                    msg.getType() != ImContentType.Voice)
                    ) {
                        continue;
                    }
                    // Example: seqIds 1, 2, 5 move lastSeqId 0→1→2, and 5 then adds 3 and 4.
                    // Because the start value is 0, a first message with seqId 3 reports 1 and 2
                    // as missing.
                    int currentSeqId = msg.getSeqId();
                    // 如果当前 seqId 比上一个 seqId 多 1，则无需处理
                    if (lastSeqId + 1 < currentSeqId) {
                        // 否则，将中间缺失的 seqId 填入缺失列表
                        fillMissingSeqIds(missingSeqIds, lastSeqId, currentSeqId);
                    }
                    lastSeqId = currentSeqId;
                }
            }
            // The gaps go to the binder as a single Integer array; nothing is requested when the
            // sequence is contiguous.
            if (!missingSeqIds.isEmpty()) {
                mBinder.loadMessagesBySeqIds(currentGroup.getGroupId(), missingSeqIds.toArray(new Integer[0]));
            }
        }
    }

    /**
     * Pull-to-refresh. Without a group id it only stops the spinner; otherwise it reloads messages
     * with true, while the background syncs pass false.
     */
    public void refreshChatData() {
        if (currentGroup == null || TextUtils.isEmpty(currentGroup.getGroupId())) {
            mViewDelegate.refreshLayout.finishRefresh();
        } else {
            mBinder.refreshMessages(currentGroup, true);
        }
    }

    /**
     * Group action codes: 4 cancels the question when a binder exists, 1 opens help and feedback,
     * 2 opens a complaint for the group's id. Other codes are ignored.
     */
    private void handleFunctionAction(int action, AoGroup aoGroup) {
        switch (action) {
            case 4:
                if (mBinder != null) {
                    mBinder.cancelQuestion(aoGroup);
                }
                break;
            case 1:
                ChatMessageSender.openHelpAndFeedback();
                break;
            case 2:
                ChatMessageSender.openComplaint(aoGroup.getGroupId());
                break;
            default:
        }
    }

    /**
     * Debounces tips-bar taps. The first-gift label may repeat after 500 ms; every other label
     * needs 3000 ms and prints a warning when tapped sooner. Rejected taps do not update
     * lastClickTime, so they do not extend the wait.
     */
    private void handleTipsClick(String content) {
        if ("首问礼包".equals(content)) {
            if (System.currentTimeMillis() - lastClickTime < 500L) {
                return;
            }
        } else {
            if (System.currentTimeMillis() - lastClickTime < 3000L) {
                mViewDelegate.printMessage("操作太频繁啦，点一下就可以了~");
                return;
            }
        }
        lastClickTime = System.currentTimeMillis();
        if ("首问礼包".equals(content)) {
        } else if ("视频通话".equals(content)) {
            checkVideoSupport();
        } else if ("快捷回复".equals(content)) {
            // Picks one of four string arrays. A null picFlag selects the quickreply_group_*
            // arrays and a non-null one the quickreply_private_* arrays; in either case method "4"
            // picks the batch list instead of the answer list.
            ArrayList arrayList = new ArrayList();
            arrayList.clear();
            if (mViewDelegate.group.getPicFlag() == null) {
                if (TextUtils.equals(mViewDelegate.group.getMethod(), "4")) {
                    arrayList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.quickreply_group_batch_student)));
                } else {
                    arrayList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.quickreply_group_answer_student)));
                }
            } else if (TextUtils.equals(mViewDelegate.group.getMethod(), "4")) {
                arrayList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.quickreply_private_batch_student)));
            } else {
                arrayList.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.quickreply_private_answer_student)));
            }
            showQuickReplyDialog(this, arrayList);
        } else if ("学会了!".equals(content) || "采纳批改".equals(content)) {
            // A stored student id of "1" skips the confirmation and marks the question solved at
            // once, the same rule requestSoleEvent uses.
            if (StudentPrefs.getStudentId().equals("1")) {
                if (mViewDelegate.group != null) {
                    currentGroup = mViewDelegate.group;
                }
                mBinder.markQuestionSolved(this, currentGroup);
                TimestampLogger.logWithTimestamp("soledevent");
            } else {
                showConfirmEndDialog();
            }
        } else if ("申请退款".equals(content)) {
            requestRefund();
        } else if ("向老师打个招呼吧！".equals(content)) {
            // The label is turned into sentence text by getQuickReplyText, which returns an empty
            // string for labels it does not know. A send_message event follows each send.
            ChatMessageSender.sendText(getQuickReplyText(content), mViewDelegate.group, false);
            EventBus.getDefault().post(new Event("send_message"));
        } else {
            ChatMessageSender.sendText(getQuickReplyText(content), mViewDelegate.group, false);
            EventBus.getDefault().post(new Event("send_message"));
        }
    }

    /**
     * Function-panel codes: 1 opens the photo picker with request 1001 and resets the keyboard, 2
     * opens the camera with request 1003, 3 ends the question, 6 shows the content dialog, 8
     * requests a refund, and 12 checks video support. Rapid repeats are dropped first.
     */
    private void handleFunctionItemClick(int functionId) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (functionId) {
            case 1:
                ChatMessageSender.pickPhoto(StudentChatActivity.this, 1001, new ArrayList<String>());
                mViewDelegate.emoticonKeyboard.reset();
                return;
            case 2:
                ChatMessageSender.takePhoto(StudentChatActivity.this, 1003);
                return;
            case 3:
                requestSoleEvent();
                return;
            case 6:
                mViewDelegate.showContentDialog();
                return;
            case 8:
                requestRefund();
                return;
            case 12:
                checkVideoSupport();
                return;
            default:
        }
    }

    /**
     * Closes whatever dialog the shared dialog field holds; showQuickReplyDialog and
     * showRefundDialog both assign that field.
     */
    private void onDismissClick(View view) {
        dialog.dismiss();
    }

    /**
     * Sends the chosen reply and posts send_message. A null text only closes the dialog.
     */
    private void sendQuickReply(String text) {
        if (text != null) {
            ChatMessageSender.sendText(text, mViewDelegate.group, false);
            EventBus.getDefault().post(new Event("send_message"));
        }
        dialog.dismiss();
    }

    /**
     * Confirm button of the end dialog. It prefers the view's group, marks it solved, logs the
     * soledevent timestamp, and then closes.
     */
    private void onConfirmEnd(Dialog dialog, View view) {
        if (mViewDelegate.group != null) {
            currentGroup = mViewDelegate.group;
        }
        mBinder.markQuestionSolved(this, currentGroup);
        TimestampLogger.logWithTimestamp("soledevent");
        dialog.dismiss();
    }

    /**
     * Closes the refund dialog right after starting the permission check. The call itself happens
     * either immediately or from the permission callback.
     */
    private void onCallPhoneClick(View view) {
        requestCallPhonePermission();
        dialog.dismiss();
    }

    private void onContactQqClick(View view) {
        if (isQqInstalled(this)) {
            // Opens a chat with the configured official QQ number and tells the binder about the
            // contact for this group. Without the com.tencent.mobileqq package only a toast
            // appears, and the dialog closes either way.
            String uri = "mqqwpa://im/chat?chat_type=wpa&uin=" + ConfigStore.getConfig().sundry.offcialQQ + "&version=1";
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.setData(Uri.parse(uri));
            startActivity(intent2);
            mBinder.informService(currentGroup.getGroupId());
        } else {
            ToastUtils.showSystemToast("请检查设备是否有QQ");
        }
        dialog.dismiss();
    }

    /**
     * Reveals the customer-service layout and retitles the refund dialog. It relies on titleText,
     * contentText, footerView and contactLayout having been stored by showRefundDialog.
     */
    private void onContactServiceClick(LinearLayout layout, int videoFlag, int status, View view) {
        layout.setVisibility(View.VISIBLE);
        titleText.setText("联系客服");
        if ("4".equals(currentGroup.getMethod())) {
            contentText.setText("联系工作人员,反馈批改过程中遇到的问题");
        } else {
            contentText.setText("联系工作人员,反馈解答过程中遇到的问题");
        }
        if (videoFlag == 1 || status == 4) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.GONE);
        }
        contactLayout.setVisibility(View.GONE);
    }

    /**
     * Keep-refund button. It opens AskRefundActivity with currentGroup as groupInfo and closes the
     * dialog.
     */
    private void onApplyRefundClick(View view) {
        Intent intent = new Intent(this, AskRefundActivity.class);
        intent.putExtra("groupInfo", currentGroup);
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * With a stored phone number it goes to pay-password setup; otherwise it shows a toast and
     * opens phone binding. The pay-success dialog closes in both cases.
     */
    private void onSetPayPasswordClick(Dialog dialog, View view) {
        if (!TextUtils.isEmpty(UserPrefs.getPhone())) {
            //跳转至设置支付密码
            startActivity(new Intent(this, ChangePayPasswordHomeActivity.class));
        } else {
            ToastUtils.showToast("你还为绑定手机号，请先进行绑定");
            //跳转至绑定手机号界面
            startActivity(new Intent(this, BindPhoneActivity.class));
        }
        dialog.dismiss();
    }

    /**
     * Ends the question directly when the stored student id is "1". Any other value, null
     * included, shows the confirmation dialog.
     */
    private void requestSoleEvent() {
        if ("1".equals(StudentPrefs.getStudentId())) {
            if (mViewDelegate.group != null) {
                currentGroup = mViewDelegate.group;
            }
            mBinder.markQuestionSolved(this, currentGroup);
            TimestampLogger.logWithTimestamp("soledevent");
            return;
        }
        showConfirmEndDialog();
    }

    // 填入两个 seqId 之间缺失的序号
    private void fillMissingSeqIds(List<Integer> list, int lastSeqId, int currentSeqId) {
        // The pre-increment skips lastSeqId itself and stops before currentSeqId: (2, 5) adds 3
        // and 4, and adjacent values add nothing.
        while (++lastSeqId < currentSeqId) {
            list.add(lastSeqId);
        }
    }

    /**
     * Calls right away when CALL_PHONE is granted. Otherwise it asks with an explanation and calls
     * from onGetPermission; a denial shows a toast.
     */
    private void requestCallPhonePermission() {
        if (checkPermission(Manifest.permission.CALL_PHONE)) {
            PhoneUtils.callCustomerService();
        } else {
            requestPermission("拨打电话需要申请开通系统拨号权限，是否申请开通？", new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
                @Override
                public void onGetPermission() {
                    PhoneUtils.callCustomerService();
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.showToast("拨打电话权限被禁止，请到设置中打开权限！");
                }
            });
        }
    }

    /**
     * End-question confirmation. Continue only closes, confirm runs onConfirmEnd, and the checkbox
     * stores "1" or "0" as the student cache id on every click. The title depends on method "4".
     */
    @SuppressLint("ResourceAsColor")
    private void showConfirmEndDialog() {
        final Dialog dialog = new StyledDialog(this, 2131952437);
        View inflate = LayoutInflater.from(this).inflate(2131558604, null, false);
        CheckBox noPromptBox = (CheckBox) inflate.findViewById(2131363613);
        TextView padContent = (TextView) inflate.findViewById(R.id.tv_paddingdiaog);
        LinearLayout contentLayout = (LinearLayout) inflate.findViewById(2131363151);
        TextView continueAsk = (TextView) inflate.findViewById(R.id.tv_revoke);
        TextView confirmEnd = (TextView) inflate.findViewById(R.id.tv_contact_service);
        TextView title = (TextView) inflate.findViewById(R.id.tv_title);
        padContent.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), 2131100112));
        if (TextUtils.equals(currentGroup.getMethod(), "4")) {
            title.setText("采纳批改");
        } else {
            title.setText("我学会了");
        }
        title.getPaint().setFakeBoldText(true);
        contentLayout.setVisibility(View.VISIBLE);
        SpanUtils.colorSpans(padContent, getString(2131886191), -16777216, "确认结束");
        continueAsk.setText("继续追问");
        confirmEnd.setText("确认结束");
        inflate.findViewById(R.id.tv_revoke).setOnClickListener(view -> dialog.dismiss());
        inflate.findViewById(R.id.tv_contact_service).setOnClickListener(view -> onConfirmEnd(dialog, view));
        inflate.findViewById(2131363613).setOnClickListener(view -> {
            if (noPromptBox.isChecked()) {
                StudentPrefs.setStudentCacheId("1");
            } else {
                StudentPrefs.setStudentCacheId("0");
            }
        });
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Returns a new StudentChatDataBinder while mBinder is still null; otherwise returns the
     * existing one.
     */
    @Override
    public StudentChatDataBinder getDataBinder() {
        return mBinder == null ? new StudentChatDataBinder() : mBinder;
    }

    /**
     * Asks the binder for currentGroup's teacher answer info.
     */
    public void loadGroupDetail() {
        mBinder.loadTeacherAnswerInfo(currentGroup);
    }

    /**
     * Scans every installed package for com.tencent.mobileqq. A null package list gives false.
     */
    public boolean isQqInstalled(Context context) {
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (pInfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A touch counts as inside only when it lies strictly within the input layout's window
     * rectangle, so points on the edges count as outside. Example: a layout at (0, 1500) with
     * height 200 puts y = 1600 inside and y = 1500 outside.
     */
    @Override
    protected boolean isOutsideEditText(View view, MotionEvent motionEvent) {
        int[] location = {0, 0};
        mViewDelegate.emoticonKeyboard.getChatViewLayout().getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = mViewDelegate.emoticonKeyboard.getChatViewLayout().getHeight() + top;
        int right = mViewDelegate.emoticonKeyboard.getChatViewLayout().getWidth() + left;
        if (motionEvent.getX() > left && motionEvent.getX() < right && motionEvent.getY() > top && motionEvent.getY() < bottom) {
            return false;
        }
        return true;
    }

    /**
     * Only the back icon gets a click listener here.
     */
    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(this::onBackClick, R.id.iv_back);
    }


    /**
     * In full-screen mode the emoticon keyboard sees key events first. Normal dispatch runs only
     * if the keyboard does not handle them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            boolean handled = ((StudentChatView) this.mViewDelegate).emoticonKeyboard.dispatchKeyEventInFullScreen(keyEvent);
            return !handled ? super.dispatchKeyEvent(keyEvent) : handled;
        }
        return super.dispatchKeyEvent(keyEvent);
    }


    /**
     * Before finishing, it clears any unread count and posts an unread event, saves service tags
     * if the group has none recorded, and posts refresh_group_list_item with the stored copy of
     * the delegate's group.
     */
    @Override
    public void finish() {
        if (currentGroup != null) {
            if (ChatRepository.getInstance().getMessageStore().getUnreadCount(currentGroup.getGroupId()) > 0) {
                ChatRepository.getInstance().getMessageStore().clearUnread(currentGroup.getGroupId());
                EventBus.getDefault().post(new Event("event_group_message_unread", false));
            }
            if (!currentGroup.isSerTag()) {
                saveServiceTags();
            }
        }
        if (chatDelegate != null && chatDelegate.getGroup() != null) {
            AoGroup dbGroup = ChatRepository.getInstance().getGroupRepository().getGroupById(chatDelegate.getGroup().getGroupId());
            if (dbGroup != null) {
                EventBus.getDefault().post(new Event("refresh_group_list_item", dbGroup));
            }
        }
        super.finish();
    }

    @Override
    protected Class<StudentChatView> getViewDelegateClass() {
        return StudentChatView.class;
    }

    /**
     * Marks the group's teacher as liked through the binder.
     */
    public void refreshReceiver() {
        mBinder.likeTeacher(mViewDelegate.group.getRecevier());
    }

    /**
     * Request 1001 is the photo picker and 1003 is the camera; both match handleFunctionItemClick.
     * Any other request code goes to the Tencent SDK with the shared ShareCallback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1001) {
            // -1 is Activity.RESULT_OK. Only the first selected path is used.
            if (resultCode == -1 && intent != null) {
                List<String> stringArrayListExtra = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                if (stringArrayListExtra == null || stringArrayListExtra.isEmpty()) {
                    return;
                }
                String str = stringArrayListExtra.get(0);
                String mimeType = FileHelper2.getMimeTypeFromName(str);

                // resolveCategory returning null ends with a toast. Only the image category is
                // processed; other categories fall through and do nothing.
                String type = FileTypeRegistry.Companion.resolveCategory(mimeType, str);
                if (type == null) {
                    ToastUtils.showToast("不支持此文件");
                    return;
                } else {
                    if (TextUtils.equals(type, "image")) {
                        File source = new File(str);
                        // onFail switches to the UI thread explicitly; onStart and onSuccess
                        // update the UI directly.
                        ImageCompressor.INSTANCE.compress(source, false, new DownloadListener() {
                            @Override
                            public void onFail(Exception e) {
                                runOnUiThread(() -> {
                                    LoadingDialogUtils.dismissLoading();
                                    ToastUtils.showToast("保存失败");
                                });
                            }

                            @Override
                            public void onStart() {
                                LoadingDialogUtils.showLoadingWithMessage("图片处理中...");
                            }

                            @Override
                            public void onSuccess(File dest) {
                                LoadingDialogUtils.dismissLoading();
                                // A compressed file in the source's folder is renamed over the
                                // source. In both branches the original path str is what gets
                                // sent.
                                if (TextUtils.equals(dest.getParent(), source.getParent())) {
                                    dest.renameTo(source);
                                    ChatMessageSender.sendImage(str, StudentChatActivity.this.chatDelegate.getGroup(), false);
                                } else {
                                    ChatMessageSender.sendImage(str, StudentChatActivity.this.chatDelegate.getGroup(), false);
                                }
                            }
                        });
                    }
                }
            }
        } else if (requestCode == 1003) {
            // The camera result carries the photo path in take_photo. An existing file is sent and
            // passed to the media scanner; a missing file shows a toast.
            if (intent != null && intent.getStringExtra("take_photo") != null) {
                File file = new File(intent.getStringExtra("take_photo"));
                if (file.exists()) {
                    ChatMessageSender.sendImage(file.getAbsolutePath(), chatDelegate.getGroup(), false);
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file.getAbsolutePath()))));
                } else {
                    ToastUtils.showToast("图片不存在");
                }
            }

        } else {
            if (shareCallback == null) {
                shareCallback = new ShareCallback();
            }
            Tencent.onActivityResultData(requestCode, resultCode, intent, shareCallback);
        }

    }

    /**
     * The delegate is created and its listeners registered before handleGroupIntent, which calls
     * its updateGroup and checkGroupStatus.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        changeStatusBarTextImgColor(true);
        chatDelegate = new StudentChatDelegate(this, mBinder, mViewDelegate, tipsClickListener);
        // Paired with unregisterListeners in onDestroy.
        chatDelegate.registerListeners();
        handleGroupIntent(getIntent());
        if (currentGroup != null) {
            UINotification.cancelByMessageId(currentGroup.getGroupId());
            // Method "3" groups load the call allowance up front.
            if (TextUtils.equals(currentGroup.getMethod(), "3")) {
                loadCallDurationLimit();
            }
            if (currentGroup.getStatus() == StudentStatus.选定老师.getStatus()) {
                // A group still in 选定老师 two minutes (120,000 ms by server time) after creation
                // gets a full group and message refresh.
                if (UserSession.getServerTime() - currentGroup.getCreateTime() >= 2 * 60 * 1000L) {
                    //刷新分组详情
                    mBinder.refreshGroup(currentGroup, chatDelegate);
                    //更新存量消息
                    mBinder.refreshMessages(currentGroup, false);
                }
            }
            // Active chats look for seqId gaps in the background. Finished groups (已经解决 or later,
            // except 抢答超时 and 撤销问题) may need a resync instead.
            if (currentGroup.getStatus() == StudentStatus.沟通中.getStatus() || currentGroup.getStatus() == StudentStatus.收到答案.getStatus()) {
                startLoadingHistory();
            } else if (currentGroup.getStatus() >= StudentStatus.已经解决.getStatus() &&
                    currentGroup.getStatus() != StudentStatus.抢答超时.getStatus() &&
                    currentGroup.getStatus() != StudentStatus.撤销问题.getStatus()) {
                AoMessage msgTestLast = DatabaseManager.getInstance().getDaoSession().getAoMessageDao().queryBuilder().where(AoMessageDao.Properties.GroupId.eq(currentGroup.getGroupId())).orderDesc(AoMessageDao.Properties.CreateTime).limit(1).build().unique();
                //如果拉取最新的存量消息时间不是很靠近结束时间或者操作系统未同步，要主动拉取一下存量消息
                if (msgTestLast != null && (currentGroup.getUpdateTime() - msgTestLast.getCreateTime() >= 10000) && UserPrefs.getLoginTime() > currentGroup.getFinishSyncTime()) {
                    // Runs only when the newest message is at least 10,000 ms older than the
                    // group's update time and the login came after the last finish sync. Example:
                    // update time 50,000 with a message at 39,000 gives 11,000, which qualifies.
                    ChatRepository.getInstance().getMessageStore().updateGroupStatus(currentGroup, 1001);
                }
                // A missing teacher or student comment (value 0), or service tags that were never
                // saved, trigger a group refresh. This happens only when the user logged in after
                // the group's last refresh.
                if (currentGroup.getTcomment() == 0 || currentGroup.getScomment() == 0 || !currentGroup.isSerTag()) {
                    if (UserPrefs.getLoginTime() > currentGroup.getRefreshTime()) {
                        //刷新分组详情
                        mBinder.refreshGroup(currentGroup, chatDelegate);
                    }

                }
            }
            // The pay-success dialog appears only for a first balance ask with no pay password
            // set. The password extra defaults to true, so when it is missing no dialog appears.
            boolean isBuyAsk = getIntent().getBooleanExtra("is_first_balance_ask", false);
            boolean isSetPay = getIntent().getBooleanExtra("is_have_setting_pay_pwd", true);
            if (isBuyAsk && !isSetPay) {
                showPaySuccessDialog();
            }
        }
    }

    /**
     * Voice tasks are released only when no voice is marked as playing. Every EventBus handler is
     * unregistered, and the delegate, binder, view subscriptions and timers are torn down before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        //删除所有音频任务
        if (!SettingsStore.isPlayVoiceIng()) {
            VoicePlayerManager.getInstance().releaseAll();
        }
        ChatRepository.getInstance().setChatId(null);
        EventBus.getDefault().unregister(teacherAnswerEventListener);
        EventBus.getDefault().unregister(editPhotoListener);
        EventBus.getDefault().unregister(firstGiftListener);
        EventBus.getDefault().unregister(refreshVipListener);
        EventBus.getDefault().unregister(launchVideoListener);
        EventBus.getDefault().unregister(userInfoChangeListener);
        EventBus.getDefault().unregister(teacherAnswerListener);
        EventBus.getDefault().unregister(likeStateListener);
        EventBus.getDefault().unregister(confirmServiceListener);
        EventBus.getDefault().unregister(evaluationResultListener);
        EventBus.getDefault().unregister(buyStarCardListener);
        chatDelegate.unregisterListeners();
        mBinder.dispose();
        mViewDelegate.disposeSubscriptions();
        if (mViewDelegate != null) {
            mViewDelegate.cancelAllTimers();
        }
        if (h264Util != null) {
            h264Util.setH264Listener(null);
        }

        super.onDestroy();
    }

    /**
     * Reruns the full intent handling, including view initialization, for the group in the new
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleGroupIntent(intent);
    }

    /**
     * Pauses voice playback unless a voice is marked as playing. An exception here is only logged
     * and does not leave onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (!SettingsStore.isPlayVoiceIng()) {
                VoicePlayerManager.getInstance().pauseAll();
            }
        } catch (Exception e) {
            Logger.debug("StudentChatActivity", "audio stop exception");
        }

    }

    /**
     * Re-adds the view's message callback to the message store each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ChatRepository.getInstance().getMessageStore().addCallback(mViewDelegate.getMessageCallback());

        if (currentGroup != null && TextUtils.equals(currentGroup.getMethod(), "3")) {
            // The lookup can miss and leave currentGroup null, so the next line checks for that
            // before updating the view.
            currentGroup = ChatRepository.getInstance().getGroupRepository().getGroupById(currentGroup.getGroupId());
            if (currentGroup != null && currentGroup.getStatus() < StudentStatus.已经解决.getStatus()) {
                mViewDelegate.updateGroup(currentGroup);
                mViewDelegate.refreshInputArea(false);
            }
        }
        // When the view asks for auto-refresh, the group is refreshed through the binder together
        // with the delegate.
        if (mViewDelegate.group != null && mViewDelegate.isAutoRefresh) {
            mBinder.refreshGroupAndNotify(mViewDelegate.group, chatDelegate);
        }

        // These three handlers are registered on each resume and unregistered in onDestroy.
        EventBus.getDefault().register(confirmServiceListener);
        EventBus.getDefault().register(evaluationResultListener);
        EventBus.getDefault().register(buyStarCardListener);
    }

    /**
     * Runs the H.264 support check with a listener that is set once. On support, with no active
     * room it checks camera and microphone permission and starts a call; in this group's room it
     * reopens the call screen; in any other room it refuses with a toast.
     */
    public void checkVideoSupport() {
        if (h264Util == null) {
            h264Util = new RTCH264Util();
            h264Util.setH264Listener(new RTCH264Util.IsSupportH264Listener() {
                @Override
                public void onSupport() {
                    final RoomUser roomUser = RtcSignalClient.getInstance().getRoomUser();
                    if (roomUser == null) {
                        if (checkPermission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                            startVideoChat();
                            return;
                        }
                        requestPermission("视频通话需要相机和录音权限，是否允许?", new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionListener() {
                            @Override
                            public void onGetPermission() {
                                startVideoChat();
                            }

                            @Override
                            public void onPermissionDenied() {
                                UIToast.show("没有相关权限，视频无法连接！");
                            }
                        });
                    } else if (TextUtils.equals(roomUser.getRoomId(), currentGroup.getGroupId())) {
                        startCallActivity();
                    } else {
                        ToastUtils.showToast("正在视频通话，不能再次发起");
                    }
                }

                @Override
                public void onNoSupport() {
                }

                @Override
                public void onDismiss() {
                }
            });
        }
        h264Util.isSupportH264("当前手机暂不支持视频通话功能，建议更换其他手机保证该功能的正常使用");
    }


    /**
     * Shows the replies in a vertical list inside a dialog anchored to the bottom (gravity 80),
     * full width (-1) and wrap height (-2); a tapped item goes to sendQuickReply.
     */
    public void showQuickReplyDialog(Context context, ArrayList arrayList) {

        dialog = new Dialog(context, 2131952542);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_rapid, (ViewGroup) null, false);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_content);
        ((Button) inflate.findViewById(R.id.btn_dismiss)).setOnClickListener(this::onDismissClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        Window window = dialog.getWindow();
        // 80 is Gravity.BOTTOM, and the zero decor padding lets the dialog span the full screen
        // width.
        window.setGravity(80);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = -1;
        attributes.height = -2;
        window.setAttributes(attributes);
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        DialogRapidAdapter dialogRapidAdapter = new DialogRapidAdapter(this, arrayList);
        recyclerView.setAdapter(dialogRapidAdapter);
        dialog.show();
        dialogRapidAdapter.setOnItemClickListener(str -> sendQuickReply(str));
    }

    /**
     * Opens the refund dialog and resets the keyboard and input area only when the view has a
     * group; otherwise a toast appears.
     */
    public void requestRefund() {
        if (mViewDelegate.group != null) {
            showRefundDialog();
            mViewDelegate.emoticonKeyboard.reset();
            mViewDelegate.refreshInputArea(true);
        } else {
            UIToast.show("获取问题详情失败！");
        }

    }

    /**
     * While a dialog is cached it is reused, and group and fromChat are ignored. The host is
     * ActivityStack's top activity, and the dismiss listener clears the cache so the next call
     * uses fresh arguments.
     */
    public void showEvaluationDialog(AoGroup group, boolean fromChat) {
        if (evaluationDialog == null) {
            evaluationDialog = new TeacherEvaluationDialog(ActivityStack.getInstance().getTopActivity(), group, fromChat);
        }
        evaluationDialog.show();
        evaluationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                evaluationDialog = null;
            }
        });
    }

    /**
     * Cancels through the binder only when both the binder and the view exist.
     */
    public void cancelCurrentQuestion() {
        if (mBinder != null && mViewDelegate != null) {
            mBinder.cancelQuestion(currentGroup);
        }
    }

    /**
     * Asks the binder to pick another teacher for currentGroup's id.
     */
    public void closeGroup() {
        mBinder.chooseOtherTeacher(currentGroup.getGroupId());
    }

    public void submitFeedback(String content, int type) {
        mBinder.submitFeedback(content, mViewDelegate.group, type);
    }

    public void cancelLikeReceiver() {
        mBinder.unlikeTeacher(mViewDelegate.group.getRecevier());
    }

    /**
     * Uses the same five-second threshold as the launch_video handler. If the zoom window is shown
     * it is removed instead of placing a call; otherwise a call request for this room goes through
     * the chat state provider.
     */
    private void startVideoChat() {
        loadCallDurationLimit();
        if (callDurationLimit - currentGroup.getCallDuration() < 5) {
            ToastUtils.showToast("本次视频通话时长已用完,有不懂的可以发送文字或图片和老师继续沟通");
        } else {
            if (VideoZoomWindow.getInstance().isShown()) {
                VideoZoomWindow.getInstance().removeWindow();
            } else {
                RoomUser roomUser = new RoomUser();
                roomUser.setRoomId(currentGroup.getGroupId());
                roomUser.setUserId(UserPrefs.getUserName());
                roomUser.setNickname(UserPrefs.getNickname());
                roomUser.setAvatar(UserPrefs.getAvatar());
                ChatRepository.getInstance().getChatStateProvider().requestCall(roomUser);
            }
        }

    }


    /**
     * Views and dialog stored by showRefundDialog and read by its click handlers. dialog is also
     * assigned by showQuickReplyDialog, so each handler closes whichever dialog was opened last.
     */
    private LinearLayout contactLayout;
    private TextView titleText, contentText;
    private View footerView;
    public Dialog dialog;

    /**
     * Refund dialog. The title and content text depend on method "4" and on the experience-card
     * pay ways, and the phone, QQ, contact and keep-refund entries are wired to the handlers
     * above.
     */
    private void showRefundDialog() {

        dialog = new StyledDialog(this, 2131952437);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_student_refund, null, false);
        contactLayout = (LinearLayout) inflate.findViewById(R.id.contactLayout);
        titleText = (TextView) inflate.findViewById(R.id.tv_title);
        contentText = (TextView) inflate.findViewById(R.id.tv_content);
        TextView padContent = (TextView) inflate.findViewById(R.id.tv_paddingdiaog);
        TextView keepRefund = (TextView) inflate.findViewById(R.id.tv_revoke);
        TextView contact = (TextView) inflate.findViewById(R.id.tv_contact_service);
        inflate.findViewById(R.id.tv_qualified_content);
        footerView = inflate.findViewById(R.id.footerView);

        padContent.setVisibility(View.GONE);
        // setPadding takes raw pixels, not dp.
        contentText.setPadding(28, 48, 28, 28);
        contentText.setVisibility(View.VISIBLE);


        contact.setText("联系客服");
        if ("4".equals(currentGroup.getMethod())) {
            titleText.setText("确定要申请退款吗？");
            contentText.setText("老师正在努力批改中,请耐心等待以下~ ");
        } else {
            titleText.setText("申请退款");
            if (currentGroup.getPayWay() == PayWay.体验卡支付.getType() || currentGroup.getPayWay() == PayWay.体验卡支付老.getType()) {
                contentText.setText("免费提问次卡使用后次数不退换噢～ ");
            } else {
                contentText.setText("老师正在努力解题中，请耐心等待一下~");
            }
        }

        keepRefund.setText("坚持退款");
        LinearLayout serviceLayout = (LinearLayout) inflate.findViewById(R.id.customerServiceLayout);
        LinearLayout phoneLayout = (LinearLayout) inflate.findViewById(R.id.phoneLayout);
        LinearLayout qqLayout = (LinearLayout) inflate.findViewById(R.id.qqLayout);
        // videoFlag and status are captured now, so the contact handler sees the values from when
        // the dialog was built.
        int videoFlag = currentGroup.getVedioFlag();
        int status = currentGroup.getStatus();
        phoneLayout.setOnClickListener(this::onCallPhoneClick);
        qqLayout.setOnClickListener(this::onContactQqClick);
        contact.findViewById(R.id.tv_contact_service).setOnClickListener(view -> onContactServiceClick(serviceLayout, videoFlag, status, view));
        inflate.findViewById(R.id.tv_revoke).setOnClickListener(this::onApplyRefundClick);

        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Money is stored in hundredths and shown with one decimal: 1250 becomes "12.5". Back presses
     * and outside taps cannot close the dialog; only its buttons can.
     */
    private void showPaySuccessDialog() {
        final Dialog dialog = new StyledDialog(this, 2131952437);
        View inflate = View.inflate(this, R.layout.student_dialog_download_success, (ViewGroup) null);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_download_success);
        String paymoney = new DecimalFormat("0.0").format(currentGroup.getMoney() * 1.0 / 100);
        tvContent.setText("成功支付" + paymoney + "学豆");
        inflate.findViewById(R.id.btn_close).setOnClickListener(view -> dialog.dismiss());
        inflate.findViewById(R.id.btn_setpay).setOnClickListener(view -> onSetPayPasswordClick(dialog, view));
        dialog.setContentView(inflate);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Rejoins the running call with both room users taken from RtcSignalClient. Starting from the
     * application context requires FLAG_ACTIVITY_NEW_TASK, and the floating zoom window is removed
     * afterwards.
     */
    private void startCallActivity() {
        Intent intent = new Intent(AppContext.getInstance().getContext(), CallActivity.class);
        intent.putExtra("user_info", RtcSignalClient.getInstance().getRoomUser());
        intent.putExtra("user_other_info", RtcSignalClient.getInstance().getCallRequestUser());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
        VideoZoomWindow.getInstance().removeWindow();
    }

    /**
     * Handles Tencent (IUiListener) and ShareSDK (PlatformActionListener) share results the same
     * way. Completion closes shareDialog when it is set and shows success; cancel and error only
     * show toasts.
     */
    private class ShareCallback implements IUiListener, PlatformActionListener {

        @Override
        public void onCancel() {
            UIToast.show("取消分享");
        }

        @Override
        public void onComplete(Object o) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            UIToast.show("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            UIToast.show("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            UIToast.show("取消分享");
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            UIToast.show("分享失败");
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            UIToast.show("分享成功");
        }
    }

    /**
     * Collects the selected option views as tags in the order 4, 3, 2, 1 and sends them with the
     * group id only when at least one is selected. It returns early when optionOneView was never
     * created.
     */
    private void saveServiceTags() {
        if (mViewDelegate.optionOneView == null) {
            return;
        }
        GroupServiceTagVo serviceTagVo = new GroupServiceTagVo();
        ArrayList<Integer> tagList = new ArrayList<>();
        if (mViewDelegate.optionFourView.isSelected()) {
            tagList.add(4);
        }
        if (mViewDelegate.optionThreeView.isSelected()) {
            tagList.add(3);
        }
        if (mViewDelegate.optionTwoView.isSelected()) {
            tagList.add(2);
        }
        if (mViewDelegate.optionOneView.isSelected()) {
            tagList.add(1);
        }
        serviceTagVo.setGroupId(currentGroup.getGroupId());
        serviceTagVo.setTags(tagList);
        if (!tagList.isEmpty()) {
            mBinder.confirmService(mViewDelegate.group, serviceTagVo);
        }
    }

    /**
     * Maps a tips label to the sentence that is actually sent. The greeting labels depend on
     * method "4", and any unknown label gives an empty string.
     */
    private String getQuickReplyText(String text) {
        if ("打招呼".equals(text) || "向老师打个招呼吧！".equals(text)) {
            if ("4".equals(currentGroup.getMethod())) {
                return "老师您好，请帮我批改一下作业，谢谢～";
            }
            return "老师您好，请帮我解答一下这个题目，谢谢～";
        } else if ("图片不清晰".equals(text)) {
            return "图片不清晰，请您重新拍一下";
        } else if ("视频讲解".equals(text)) {
            return "老师，图片我看不懂，麻烦您视频讲解一下";
        } else if ("知识点讲解".equals(text)) {
            return "老师请帮我讲解下题目涉及的知识点~";
        } else if ("解题思路讲解".equals(text)) {
            return "老师请帮我讲解下解题思路~";
        } else if ("批改看不懂".equals(text)) {
            return "批改看不懂，请老师帮我重新批改一下！";
        } else if ("学会了!".equals(text)) {
            return "老师，麻烦您帮我讲一下这道题目的解题思路，好吗？";
        } else if ("答案看不懂".equals(text)) {
            return "答案看不懂，请老师帮我讲解一下！";
        } else {
            return "";
        }
    }


}
