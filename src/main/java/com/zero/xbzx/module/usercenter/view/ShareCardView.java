/*
 * Presenter for the shareable learning card. setImagePath must run first: it stores the target
 * file, sets the title, the share icon, the user's name and avatar, and finds the card view.
 * showStatistics fills the three figures and then posts the save, so the snapshot is taken after
 * the new text is set. showShareSheet is static and builds a bottom-sheet dialog whose buttons
 * dismiss it before calling the listener.
 */
package com.zero.xbzx.module.usercenter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.StudentStatistical;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.share.contract.ShareContract;
import com.zero.xbzx.module.usercenter.presenter.ShareCardActivity;

import java.io.File;

/**
 * Learning card to share: the student's study days, solved questions and teachers met. Once the
 * figures are shown the card is also saved to the image file the QQ targets share.
 */
public class ShareCardView extends BaseLayoutPresenter {

    private String imagePath;
    private View cardView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_card;
    }

    /**
     * The avatar loads only when one is stored and non-empty; otherwise the image view is left as
     * the layout has it.
     */
    public void setImagePath(String imagePath, ShareCardActivity activity) {
        this.imagePath = imagePath;
        ((TextView) findView(R.id.tv_title)).setText("学习卡片");
        ImageView share = findView(R.id.iv_right);
        share.setImageResource(android.R.drawable.ic_menu_share);
        share.setVisibility(View.VISIBLE);
        cardView = findView(R.id.layout_share_card);
        ((TextView) findView(R.id.tv_card_nickname)).setText(UserPrefs.getNickname());
        if (UserPrefs.getAvatar() != null && !UserPrefs.getAvatar().isEmpty()) {
            GlideLoader.loadUrlIntoView(UserPrefs.getAvatar(), (ImageView) findView(R.id.iv_card_avatar));
        }
    }

    public void showStatistics(StudentStatistical statistical) {
        // A null result leaves the card unchanged and saves no image.
        if (statistical == null) {
            return;
        }
        ((TextView) findView(R.id.tv_card_days)).setText("坚持学习 " + statistical.getPersistday() + " 天");
        ((TextView) findView(R.id.tv_card_resolve)).setText("解决问题 " + statistical.getResolve() + " 个");
        ((TextView) findView(R.id.tv_card_teachers)).setText("结识老师 " + statistical.getTeachers() + " 位");
        // Posting defers the save until the current work on the main thread is done, so the new
        // figures can be laid out before the card is drawn.
        cardView.post(this::saveCardImage);
    }

    private void saveCardImage() {
        Bitmap bitmap = getCardBitmap();
        // Nothing is written while the card has no size or no path has been set. A failing write
        // is only printed, so it never reaches the caller.
        if (bitmap == null || imagePath == null) {
            return;
        }
        try {
            BitmapUtils.saveBitmap(bitmap, new File(imagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A snapshot of the card as laid out now; null before it has a size.
     */
    public Bitmap getCardBitmap() {
        // A zero width or height means the card has not been measured yet, so no snapshot is
        // taken.
        if (cardView == null || cardView.getWidth() == 0 || cardView.getHeight() == 0) {
            return null;
        }
        return BitmapUtils.loadBitmapFromView(cardView);
    }

    /**
     * Bottom sheet with the four share targets; the card has no link to copy.
     */
    public void showShareDialog(ShareContract.ShareActionListener listener) {
        showShareSheet(getContext(), listener);
    }

    /**
     * The same sheet for any card screen.
     */
    public static void showShareSheet(Context context, ShareContract.ShareActionListener listener) {
        // Uses the DialogMenu style; the window is pinned to the bottom at full width with its
        // height wrapping the content.
        Dialog dialog = new Dialog(context, R.style.DialogMenu);
        View content = View.inflate(context, R.layout.dialog_share_actions, null);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The shared layout includes a copy-link entry, which is hidden for every caller of this
        // sheet.
        content.findViewById(R.id.tv_copy_link).setVisibility(View.GONE);
        content.findViewById(R.id.tv_share_weixin).setOnClickListener(v -> {
            // Each target dismisses the dialog before calling the listener, so onShareDismiss also
            // fires for every share choice, not only for cancel.
            dialog.dismiss();
            listener.shareToWechatFriend();
        });
        content.findViewById(R.id.tv_share_wei_moment).setOnClickListener(v -> {
            dialog.dismiss();
            listener.shareToWechatTimeline();
        });
        content.findViewById(R.id.tv_share_qq).setOnClickListener(v -> {
            dialog.dismiss();
            listener.shareToQqFriend();
        });
        content.findViewById(R.id.tv_share_qq_zone).setOnClickListener(v -> {
            dialog.dismiss();
            listener.shareToQqZone();
        });
        content.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        // Fires on any dismissal, whether from one of the four targets, cancel or back.
        dialog.setOnDismissListener(d -> listener.onShareDismiss());
        dialog.show();
    }
}
