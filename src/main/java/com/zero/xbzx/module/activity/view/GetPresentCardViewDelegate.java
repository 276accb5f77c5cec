package com.zero.xbzx.module.activity.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudentJoinFreeJobInfo;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.activity.binder.GetPresentCardBinder;
import com.zero.xbzx.module.share.contract.ShareContract;
import com.zero.xbzx.module.usercenter.view.ShareCardView;

import java.io.File;

/**
 * The student's activity card: name, avatar and the activity figures. Each time the figures are
 * shown the card is saved to the image file the QQ targets share.
 */
public class GetPresentCardViewDelegate extends BaseLayoutPresenter {

    private String imagePath;
    private View cardView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_present_card;
    }

    public void init(String imagePath, Activity activity, GetPresentCardBinder binder) {
        this.imagePath = imagePath;
        binder.setView(this);
        cardView = findView(R.id.layout_present_card);
        ((TextView) findView(R.id.tv_card_title)).setText(activity.getString(R.string.app_name));
        ((TextView) findView(R.id.tv_card_nickname)).setText(UserPrefs.getNickname());
        String avatar = UserPrefs.getAvatar();
        if (avatar != null && !avatar.isEmpty()) {
            GlideLoader.loadUrlIntoView(avatar, (ImageView) findView(R.id.iv_card_avatar));
        }
    }

    public void showCard(StudentJoinFreeJobInfo info) {
        if (info == null) {
            return;
        }
        ((TextView) findView(R.id.tv_card_xueba)).setText("学霸值 " + info.getXueba());
        ((TextView) findView(R.id.tv_card_diligence)).setText("勤奋 " + info.getDiligence());
        ((TextView) findView(R.id.tv_card_efficiency)).setText("效率 " + info.getEfficiency());
        ((TextView) findView(R.id.tv_card_confidence)).setText("自信 " + info.getConfidence());
        ((TextView) findView(R.id.tv_card_advance)).setText("进步 " + info.getAdvance());
        cardView.post(this::saveCardImage);
    }

    private void saveCardImage() {
        Bitmap bitmap = BitmapUtils.loadBitmapFromView(cardView);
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
     * The card image for WeChat: the card as drawn now, or the file at the image path when the
     * card has no size.
     */
    public Bitmap getCardBitmap() {
        Bitmap bitmap = BitmapUtils.loadBitmapFromView(cardView);
        return bitmap != null ? bitmap : BitmapUtils.decodeFileStream(imagePath);
    }

    /**
     * Bottom sheet with the four share targets; the card has no link to copy.
     */
    public void showShareDialog(ShareContract.ShareActionListener listener) {
        ShareCardView.showShareSheet(getContext(), listener);
    }
}
