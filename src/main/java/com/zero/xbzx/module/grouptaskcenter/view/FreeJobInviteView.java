/*
 * Fills the screen that invites someone to join a study group. bindInvite looks up the views,
 * writes texts built from the configured app name and config-chosen images into them, and stores
 * the group name; updateGroupInfo then writes that name and the invite code into views found
 * there. The share dialog is built on the first showShareDialog call and reused on every later
 * one.
 */
package com.zero.xbzx.module.grouptaskcenter.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.ChangeTextViewSpace;
import com.zero.xbzx.module.grouptaskcenter.presenter.FreeJobInviteActivity;
import com.zero.xbzx.module.money.api.ShareDialog;
import com.zero.xbzx.ui.chatview.IdHelper;

/**
 * @Title: 自由任务 邀请加入小组
 */
public class FreeJobInviteView extends BaseLayoutPresenter {

    private ImageView qrCodeImage;
    private String groupName;
    private TextView invitationTitleView;
    /**
     * Public field; it stays null until bindInvite looks it up.
     */
    public View shareFriendLayout;
    private ImageView whyJoinImage;
    /**
     * Created lazily by showShareDialog and kept, so every later call shows the same dialog.
     */
    private ShareDialog shareDialog;
    private ChangeTextViewSpace userCodeView;
    private TextView qrHintView;
    private TextView joinHintView;
    private TextView titleView;
    private TextView platformView;
    @Override
    protected int getLayoutId() {
        return R.layout.free_job_invite_activity;
    }

    /**
     * Must run before updateGroupInfo, which writes into the views looked up here and reads the
     * stored group name. shareCallback and groupCode are not read here.
     */
    public void bindInvite(ShareDialog.ShareCallbackListener shareCallback, String groupCode, String groupName) {
        this.groupName = groupName;
        titleView = (TextView) findView(R.id.tv_title);
        platformView = (TextView) findView(R.id.tv_platform);
        // The app name is read from ConfigStore each time, so these texts follow whichever config
        // is loaded when bindInvite runs.
        platformView.setText(ConfigStore.getConfig().appName + "-" + "自信高效的学习平台");
        joinHintView = (TextView) findView(R.id.tv_join_hint);
        joinHintView.setText("打开" + ConfigStore.getConfig().appName + "一起学"+ "\n" + "搜索下方邀请码即可加入");
        invitationTitleView = (TextView) findView(R.id.iv_title_invlation);
        shareFriendLayout = findView(R.id.ll_share_friend_job);
        qrCodeImage = (ImageView) findView(R.id.iv_qcode);
        // IdHelper turns the config's sundry entries into drawable ids with the application
        // context, so both images depend on config values.
        qrCodeImage.setImageResource(IdHelper.getDrawable(AppContext.getInstance().getContext(), ConfigStore.getConfig().sundry.qcodeStudent));
        whyJoinImage = (ImageView) findView(R.id.iv_why_join_group);
        whyJoinImage.setImageResource(IdHelper.getDrawable(AppContext.getInstance().getContext(), ConfigStore.getConfig().sundry.whyJoinGroup));
        userCodeView = (ChangeTextViewSpace) findView(R.id.tv_userCode);
        qrHintView = (TextView) findView(R.id.tv_qcode_hint);
        qrHintView.setText("扫码下载"+ConfigStore.getConfig().appName);
        // The auxiliary tool text view is labelled 分享 (share) here but is not kept in a field.
        TextView auxiliary_tool = (TextView) findView(R.id.tv_auxiliary_tool);
        auxiliary_tool.setText("分享");
        titleView.setText("邀请加入小组");
        // Widens the letter spacing of the invite code to 5.
        userCodeView.setSpacing(5f);
    }

    public void showShareDialog(FreeJobInviteActivity activity) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getContext(), true, false);
            // The activity is bound only when the dialog is first created; a later call with
            // another activity still shows the dialog bound to the first one.
            shareDialog.setActivity(activity);
        }
        shareDialog.show();
    }

    /**
     * Shows the group name stored by bindInvite in the title view and groupCode in the spaced code view.
     * group is not read.
     */
    public void updateGroupInfo(String groupCode, StudyGroup group) {
        invitationTitleView.setText(groupName);
        userCodeView.setText(groupCode);
    }

}
