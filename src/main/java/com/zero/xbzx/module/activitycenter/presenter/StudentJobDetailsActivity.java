/*
 * Shows a student job's group chat for the group named by the "groupid" intent extra. onCreate and
 * onNewIntent run the same load, so an instance that is reused switches to the new group. Chat
 * callbacks from the view send message actions to media pickers, to the binder's group operations,
 * to a VIP pay-success screen in another package, or to an image preview. A receiver for
 * "job_upload_succeed" events reloads the current group each time one arrives. onResume marks the
 * group as the current session's, and onDestroy clears the session and current-group state,
 * releases the binder and unregisters the receiver.
 */
package com.zero.xbzx.module.activitycenter.presenter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.activity.binder.StudentJobDetailsBinder;
import com.zero.xbzx.module.activity.view.StudentJobDetailsViewDelegate;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListenerAdapter;
import com.zero.xbzx.module.chat.page.presenter.ChatActionListener;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.im.manager.GlobalManager;
import com.zero.xbzx.module.im.page.helper.ChatSessionManager;
import com.zero.xbzx.module.im.page.helper.MediaSender;

import java.util.ArrayList;

public class StudentJobDetailsActivity extends BaseActivity<StudentJobDetailsViewDelegate, StudentJobDetailsBinder> {
    /**
     * This field is static, so all instances share it; this class only reads it, when retry action
     * 6 applies a group action.
     */
    public static AoGroup currentGroup;
    private ChatMessageListener chatEventListener = new ChatMessageListenerAdapter() {

        @SuppressLint({"SwitchIntDef"})
        @Override
        public void onMessageRetry(AoMessage aoMessage, int actionType) {
            // Action 0 opens the camera and 2, 3, 5, 6 and 7 have branches; any other value does
            // nothing.
            if (actionType != 0) {
                if (actionType == 2) {
                    AoGroup aoGroup = new AoGroup();
                    aoGroup.setGroupId(aoMessage.getGroupId());
                    aoGroup.setRecevier(aoMessage.getRecevier());
                    aoGroup.setLastMessage(aoMessage);
                } else if (actionType == 3) {
                    MediaSender.openGallery();
                } else if (actionType == 5) {
                    MediaSender.openVideo();
                } else if (actionType == 6) {
                    // The binder null check means action 6 does nothing if the binder is missing.
                    if (StudentJobDetailsActivity.this.mBinder != null) {
                        StudentJobDetailsActivity.this.mBinder.applyGroupAction(StudentJobDetailsActivity.this.mViewDelegate, StudentJobDetailsActivity.currentGroup);
                    }
                } else if (actionType == 7) {
                    Intent intent = new Intent();
                    // The explicit component names the package and the class directly;
                    // startActivity throws ActivityNotFoundException if no such activity is
                    // installed.
                    intent.setComponent(new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.vipuser.presenter.StudentVipPaySuccessActivity"));
                    intent.setAction("android.intent.action.VIEW");
                    StudentJobDetailsActivity.this.startActivity(intent);
                }
            } else {
                MediaSender.openCamera();
            }
        }

        @Override
        public void loadImage(ImageView imageView, String imgUrl, boolean isThumb) {
            // A preview opens only when the delegate returns a non-empty list; otherwise the tap
            // does nothing.
            ArrayList<String> imageUrls = StudentJobDetailsActivity.this.mViewDelegate.getImageUrls();
            if (imageUrls != null && !imageUrls.isEmpty()) {
                Intent intent = new Intent(StudentJobDetailsActivity.this, ImagePreviewActivity.class);
                intent.putExtra("image_urls", new ArrayList(imageUrls));
                // indexOf gives -1 when imgUrl is not in the list, so for urls [a, b] and imgUrl c
                // the preview receives select_index -1.
                intent.putExtra("select_index", imageUrls.indexOf(imgUrl));
                StudentJobDetailsActivity.this.startActivity(intent);
                // The custom transition is applied right after startActivity, which is when
                // overridePendingTransition takes effect.
                StudentJobDetailsActivity.this.overridePendingTransition(R.anim.chat_image_preview_in, R.anim.chat_image_preview_out);
            }
        }

        @Override
        public void onMessageLongClick(AoMessage aoMessage) {
            // A long press hands the message to the global chat manager's sendMessage with false
            // as its second argument.
            GlobalManager.getInstance().getChatManager().sendMessage(aoMessage, false);
        }
    };
    private String groupId;
    private EventHandler jobUploadReceiver = new EventHandler() {

        @Override
        public String getTag() {
            return "job_upload_succeed";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null) {
                // The reload uses whatever groupId the latest intent set; a null event is ignored.
                StudentJobDetailsActivity.this.mBinder.loadGroup(StudentJobDetailsActivity.this.groupId, false, StudentJobDetailsActivity.this.mViewDelegate);
            }
        }
    };

    /**
     * Handles action codes 1, 2, 4 and 5; 4 and 5 need the binder and are skipped when it is null,
     * and other codes do nothing.
     */
    private ChatActionListener groupActionListener = (action, aoGroup) -> {
        if (action == 1) {
            MediaSender.openGallery();
        } else if (action == 2) {
            MediaSender.openFile();
        } else if (action == 4) {
            if (this.mBinder != null) {
                this.mBinder.quitGroup(this.mViewDelegate, aoGroup);
            }
        } else if (action == 5 && this.mBinder != null) {
            this.mBinder.applyGroupAction(this.mViewDelegate, aoGroup);
        }
    };

    @Override
    protected Class<StudentJobDetailsViewDelegate> getViewDelegateClass() {
        return StudentJobDetailsViewDelegate.class;
    }

    @Override
    public StudentJobDetailsBinder getDataBinder() {
        return new StudentJobDetailsBinder();
    }

    @Override
    protected void bindEventListener() {
        this.mViewDelegate.setOnClickListeners(view -> {
            if (view.getId() == R.id.iv_close) {
                finish();
            }
        }, new int[]{R.id.iv_close});
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The receiver is registered before the first load, so an event posted during the load
        // also triggers a reload.
        EventBus.getDefault().register(this.jobUploadReceiver);
        loadGroupFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadGroupFromIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session group id is read back from the view delegate rather than from the groupId
        // field.
        GlobalManager.getInstance().getCurrentSession().setGroup(this.mViewDelegate.getGroupId());
    }

    private void loadGroupFromIntent(Intent intent) {
        // The delegate is initialised again on every new intent with the same three listeners
        // before the new group loads.
        this.mViewDelegate.init(this, this.chatEventListener, this.groupActionListener);
        // If the extra is missing, groupId becomes null and that null is passed to loadGroup.
        this.groupId = intent.getStringExtra("groupid");
        this.mBinder.loadGroup(this.groupId, false, this.mViewDelegate);
    }

    @Override
    protected void onDestroy() {
        // Session state and the global current group id are cleared before the binder is released
        // and the receiver unregistered.
        ChatSessionManager.getInstance().release();
        GlobalManager.getInstance().setCurrentGroupId(null);
        this.mBinder.release();
        EventBus.getDefault().unregister(this.jobUploadReceiver);
        super.onDestroy();
    }
}
