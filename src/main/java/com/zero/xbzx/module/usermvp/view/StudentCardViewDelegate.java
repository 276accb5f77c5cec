package com.zero.xbzx.module.usermvp.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zero.xbzx.R;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;

import java.io.File;

/**
 * Student card: avatar, name, the student's invite code and a QR code of the invite link. The
 * card is what gets shared; once the code is shown it is also saved to the share image file for
 * the QQ targets, which take a file.
 */
public class StudentCardViewDelegate extends BaseLayoutPresenter {

    private String imagePath;
    private View cardView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_card;
    }

    public void initView(String headPic, String imagePath) {
        this.imagePath = imagePath;
        ((TextView) findView(R.id.tv_title)).setText("学生卡");
        cardView = findView(R.id.layout_student_card);
        ((TextView) findView(R.id.tv_card_nickname)).setText(UserPrefs.getNickname());
        String avatar = TextUtils.isEmpty(headPic) ? UserPrefs.getAvatar() : headPic;
        if (!TextUtils.isEmpty(avatar)) {
            GlideLoader.loadUrlIntoView(avatar, (ImageView) findView(R.id.iv_card_avatar));
        }
    }

    public void showStudentCode(String code) {
        ((TextView) findView(R.id.tv_card_code)).setText("邀请码：" + code);
        String base = ConfigFacade.getH5BaseUrl() == null ? "" : ConfigFacade.getH5BaseUrl();
        Bitmap logo = BitmapFactory.decodeResource(getContext().getResources(), ConfigFacade.getLaunchIconRes());
        Bitmap qr = CodeUtils.createImage(base + "register.html?code=" + Uri.encode(code), 400, 400, logo);
        ((ImageView) findView(R.id.iv_card_qr_code)).setImageBitmap(qr);
        cardView.post(this::saveCardImage);
    }

    private void saveCardImage() {
        Bitmap bitmap = getCardBitmap();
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
        if (cardView == null || cardView.getWidth() == 0 || cardView.getHeight() == 0) {
            return null;
        }
        return BitmapUtils.loadBitmapFromView(cardView);
    }
}
