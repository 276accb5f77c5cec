/*
 * Binds an incoming text chat message into a row: emoticon-filtered text, avatar, display name and
 * an optional VIP badge, then posts "EVENT_BOTTOM" on the EventBus. Messages from the fixed sender
 * id "10000000000" get a bundled robot avatar and the configured waiter name. All other messages
 * get their avatar and nickname from AvatarProvider, keyed by receiver or sender depending on
 * debug mode. For that fixed sender, when debug mode, role type 4 and the guide preferences line
 * up, a highlight guide over the message text is scheduled 300 ms later. A static flag stops a
 * second guide from being scheduled until the first is dismissed.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.guideview.Guide;
import com.zero.xbzx.common.guideview.GuideBuilder;
import com.zero.xbzx.common.guideview.HighlightOptions;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.prefs.TeacherPrefs;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;

import org.greenrobot.eventbus.EventBus;

public class TextReceiveHolder extends BaseHolder {

    private TextView contentText;
    private ImageView avatarView;
    private ImageView vipView;

    private boolean showVip;
    private TextView nameText;
    private TextView masterText;
    /**
     * Starts at -1, so the guide check, which needs 4, stays off until setRoleType is called with
     * 4.
     */
    private int roleType = -1;
    /**
     * Set to 1 in debug mode and 2 otherwise; it picks which id of the message is used for the
     * avatar lookup and is also passed to AvatarProvider.
     */
    private int userType;
    /**
     * Static, so every holder instance shares it: it is set when a guide is scheduled and cleared
     * only in the guide's onDismiss, which stops other rows showing the welcome text from queueing
     * a second guide.
     */
    private static boolean guidePending;

    public TextReceiveHolder(View itemView) {
        super(itemView);
        contentText = (TextView) itemView.findViewById(R.id.jmui_msg_content);
        avatarView = (ImageView) itemView.findViewById(R.id.jmui_avatar_iv);
        vipView = (ImageView) itemView.findViewById(R.id.iv_vip);
        LinearLayout li_person_name = (LinearLayout) itemView.findViewById(R.id.li_person_name);
        masterText = (TextView) itemView.findViewById(R.id.masterTv);
        nameText = (TextView) itemView.findViewById(R.id.nameTv);
        if (ConfigFacade.isDebugMode()) {
            userType = 1;
        } else {
            userType = 2;
        }

    }


    /**
     * Builds a highlight around anchorView that does not dismiss itself and fades in and out, then
     * shows it on ActivityStack's top activity; because this runs from the delayed post, the
     * activity on top at that moment is used.
     */
    private void showGuide(TextView anchorView) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.jmui_msg_content);
        builder.setAlpha(160);
        builder.setTargetView(anchorView);
        builder.setHighlightCorner(ScreenUtils.dpToPxAppContext(20.0F));
        builder.setHighlightPadding(ScreenUtils.dpToPxAppContext(30.0F));
        builder.setHighlightPaddingTop(ScreenUtils.dpToPxAppContext(10.0F));
        builder.setHighlightPaddingBottom(ScreenUtils.dpToPxAppContext(10.0F));
        builder.setHighlightPaddingLeft(ScreenUtils.dpToPxAppContext(59.0F));
        builder.setEnterAnimationId(android.R.anim.fade_in);
        builder.setExitAnimationId(android.R.anim.fade_out);
        builder.setHighlightPaddingLeft(ScreenUtils.dpToPxAppContext(0.0F));
        builder.setAutoDismiss(false);
        builder.setOverlayTarget(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.GuideListener() {
            @Override
            public void onShown() {

            }

            // Dismissing records the guide as done in TeacherPrefs, so the isTeacherAnswerTest
            // check in bind blocks it from then on, and it frees the static flag.
            @Override
            public void onDismiss() {
                TeacherPrefs.setTeacherAnswerTest(true);
                guidePending = false;
            }
        });
        HighlightOptions options = new HighlightOptions();
        builder.addComponent(options);
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(ActivityStack.getInstance().getTopActivity());
    }

    /**
     * Posts to the main handler with a 300 ms delay instead of showing the guide at once; the
     * lambda captures anchorView, which becomes the guide's target when it fires.
     */
    private void showGuideDelayed(TextView anchorView) {
        AppContext
                .getInstance()
                .getMainHandler()
                .postDelayed(
                        () -> showGuide(anchorView),
                        300L);
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    @Override
    public void bind(AoMessage message, ChatMessageListener listener, int position) {
        if (message == null) {
            return;
        }
        // Hidden on every bind; nothing in this holder shows it again.
        masterText.setVisibility(View.GONE);


        String content = message.getMessage();
        SimpleCommonUtils.spannableEmoticonFilter(contentText, content);

        //发布消息
        EventBus.getDefault().post("EVENT_BOTTOM");
        // A long press hands the message to the listener with code 8 and false, where the send
        // holder uses 6 and true; with empty content or no listener it returns false, so the press
        // is not consumed.
        contentText.setOnLongClickListener(v -> {
            if (listener != null && !TextUtils.isEmpty(content)) {
                listener.onMessageContentClick(message, v, 8, false);
                return true;
            }
            return false;
        });

        if (vipView != null) {
            if (showVip) {
                vipView.setVisibility(View.VISIBLE);
            } else {
                vipView.setVisibility(View.GONE);
            }
        }

        Context context = AppContext.getInstance().getContext();
        // Written as literal.equals(...), so a null sender falls to the else branch instead of
        // throwing.
        if ("10000000000".equals(message.getSender())) {
            GlideHelper.withContext(context)
                    .load(R.mipmap.icon_xb_helder_robot)
                    .into(avatarView);
            // All four conditions must hold: debug mode, roleType 4, the guide preference switched
            // on, and the guide not yet marked done.
            if (ConfigFacade.isDebugMode() && roleType == 4 && TeacherPrefs.isTeacherAnswerTestGuide() && !TeacherPrefs.isTeacherAnswerTest()) {
                // Only a message containing "欢迎参加" triggers the guide, and only while no other
                // guide is pending.
                if (message.getMessage().contains("欢迎参加") && !guidePending) {
                    guidePending = true;
                    showGuideDelayed(contentText);
                }
            }
            nameText.setText(ConfigStore.getConfig().sundry.waiter);
            // An empty listener replaces any avatar listener left from an earlier bind of this
            // recycled view, so tapping the robot avatar does nothing.
            avatarView.setOnClickListener(v -> {

            });
        } else {
            avatarView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAvatarClick(message);
                }
            });
            AvatarProvider provider = AvatarProvider.getInstance();
            // With userType 2 (non-debug) the receiver id is looked up, otherwise the sender id;
            // the same id feeds both the avatar and the nickname.
            if (userType == 2) {
                String avatar = provider.getAvatar(message.getRecevier(), userType);
                GlideLoader.loadCroppedUrlWithPlaceholder(avatar, avatarView, R.mipmap.user_main_top_logo);
                nameText.setText(provider.getNickname(message.getRecevier(), userType));
            } else {
                String avatar = provider.getAvatar(message.getSender(), userType);
                GlideLoader.loadCroppedUrlWithPlaceholder(avatar, avatarView, R.mipmap.user_main_top_logo);
                nameText.setText(provider.getNickname(message.getSender(), userType));
            }
        }
    }
}
