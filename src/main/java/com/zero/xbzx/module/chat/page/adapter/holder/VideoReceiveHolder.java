/*
 * Binds an incoming video message: thumbnail, VIP badge, avatar and sender nickname. Taps on the
 * thumbnail or play button go through MediaClickListener. It checks for an SD card, then plays the
 * video URL with VideoPlayHelper on the top activity, or shows a toast when the URL is empty. bind
 * calls showMessage first and then sets its own avatar click listener, replacing the
 * MediaClickListener that showMessage put on the avatar.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.VideoPlayHelper;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper;

public class VideoReceiveHolder extends BaseHolder {
    private ImageView avatarView;
    private ImageView vipView;

    private View playView;
    private ImageView pictureView;
    private TextView nameText;
    private boolean showVip;
    /**
     * The context passed to the constructor; it is used to read the SD card toast string.
     */
    private Context context;
    /**
     * Set to 1 in debug mode and 2 otherwise; 2 looks up avatar and nickname by receiver id, 1 by
     * sender id.
     */
    private int userType;


    public VideoReceiveHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        avatarView = (ImageView) itemView.findViewById(R.id.jmui_avatar_iv);
        vipView = (ImageView) itemView.findViewById(R.id.iv_vip);
        pictureView = (ImageView) itemView.findViewById(R.id.jmui_picture_iv);
        playView = itemView.findViewById(R.id.message_item_video_play);
        nameText = (TextView) itemView.findViewById(R.id.nameTv);
        if (ConfigFacade.isDebugMode()){
            userType=1;
        }else {
            userType=2;
        }
    }

    private void showMessage(AoMessage message, int position) {
        if (message != null) {
            VideoInfo info = message.getVideoInfo();
            // Click listeners are attached only when the message has VideoInfo; without it, the
            // thumbnail and play views get no new listener on this bind.
            if (info != null) {
                GlideLoader.loadUrlWithPlaceholder(info.getThumbUrl(),pictureView,R.drawable.img_question_placeholder);
                pictureView.setOnClickListener(new MediaClickListener(info, position));
                playView.setOnClickListener(new MediaClickListener(info, position));
                //头像
                avatarView.setOnClickListener(new MediaClickListener());
            }
            if (vipView != null) {
                if (showVip) {
                    vipView.setVisibility(View.VISIBLE);
                } else {
                    vipView.setVisibility(View.GONE);
                }
            }
            // The fixed sender id gets the bundled robot icon, and this branch does not set the
            // name text.
            if ("10000000000".equals(message.getSender())) {
                GlideLoader.loadResourceIntoView(R.mipmap.icon_xb_helder_robot, avatarView);
            } else {
                AvatarProvider provider = AvatarProvider.getInstance();
                if (userType==2){
                    String avatar = provider.getAvatar(message.getRecevier(), userType);
                    GlideLoader.loadCroppedUrlWithPlaceholder(avatar, avatarView, R.mipmap.user_main_top_logo);
                    nameText.setText(provider.getNickname(message.getRecevier(), userType));
                }else {
                    String avatar = provider.getAvatar(message.getSender(), userType);
                    GlideLoader.loadCroppedUrlWithPlaceholder(avatar, avatarView, R.mipmap.user_main_top_logo);
                    nameText.setText(provider.getNickname(message.getSender(), userType));
                }
            }
        }
    }

    @Override
    public void bind(AoMessage message, ChatMessageListener listener, int position) {
        showMessage(message, position);
        // Registered after showMessage, so it overrides the avatar listener set there; taps reach
        // onAvatarClick only for senders other than the fixed id, and never when listener is null.
        avatarView.setOnClickListener(view -> {
            if (listener != null) {
                if (!"10000000000".equals(message.getSender())) {
                    listener.onAvatarClick(message);
                }
            }
        });
    }

    /**
     * An inner class, so it can read the holder's context field; the no-argument form leaves
     * videoInfo null and is attached only to the avatar, whose case does nothing.
     */
    public class MediaClickListener implements View.OnClickListener {

        private VideoInfo videoInfo;

        MediaClickListener() {
        }

        MediaClickListener(VideoInfo info, int position) {
            videoInfo = info;
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id, so one listener type serves both the thumbnail
            // and the play button.
            switch (view.getId()) {
                case R.id.jmui_picture_iv:
                case R.id.message_item_video_play:
                    if (!FileHelper.isSdCardExist()) {
                        ToastUtils.showPlainToast(context.getString(R.string.jmui_sdcard_not_exist_toast));
                        return;
                    }
                    // TextUtils.isEmpty treats null as empty, so a missing or empty URL shows an
                    // "invalid video address" toast instead of playing.
                    if (!TextUtils.isEmpty(videoInfo.getVideoUrl())) {
                        VideoPlayHelper.INSTANCE.playVideo(videoInfo.getVideoUrl(), (BaseActivity) ActivityStack.getInstance().getTopActivity());

                    } else {
                        UIToast.show("视频地址无效！");
                    }
                    break;
                case R.id.jmui_avatar_iv:
                    break;
            }
        }
    }
}
