/*
 * Builds the invite-friends page and turns its captureLayout region into a shareable image.
 * initView must run first to store savePath and look up the views. showTip then sets the promotion
 * text and, a second later, captures the region into shareBitmap and writes it to savePath.
 * getShareBitmap reuses that capture or takes a fresh one, and re-encodes large bitmaps. The share
 * button is hidden during each capture so it stays out of the image.
 */
package com.zero.xbzx.module.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.money.api.ShareDialog;
import com.zero.xbzx.module.usecenter.presenter.StudentFriendsActivity;
import com.zero.xbzx.ui.chatview.IdHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class InviteShareView extends BaseLayoutPresenter {
    public TextView shareButton;
    private ImageView qrCodeImage;
    private LinearLayout captureLayout;
    private TextView tipText;
    private TextView inviteTitleText;
    private TextView recordTitleText;
    private ImageView logoImage;
    private ShareDialog shareDialog;
    private String savePath;
    private Bitmap shareBitmap;

    /**
     * 压缩图片大小
     */
    private byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        // The first pass is PNG, which is lossless and ignores quality; later passes use JPEG at
        // falling quality.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
        // 循环判断如果压缩后图片是否大于32k,大于继续压缩；quality到10时不再处理
        while (baos.toByteArray().length > 32 * 1024 && quality != 10) {
            // 重置baos即清空baos
            baos.reset();
            // 这里压缩options，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // 每次递减10
            quality -= 10;
        }
        // Trace: JPEG passes run at 100, 90, down to 20, stopping once output is at most 32,768
        // bytes or quality hits 10, so 20 is the lowest quality used and the result can still
        // exceed 32 KB.
        return baos.toByteArray();
    }

    /**
     * 截图
     */
    private Bitmap captureView() {
        // Returns null if the drawing cache cannot be copied; the finally block restores the share
        // button in every case.
        try {
            shareButton.setVisibility(View.INVISIBLE);
            // 允许当前窗口保存缓存信息
            captureLayout.setDrawingCacheEnabled(true);
            // 获得可视界面的截图
            Bitmap bmp = Bitmap.createBitmap(captureLayout.getDrawingCache(), 0, 0,
                    captureLayout.getMeasuredWidth(), captureLayout.getMeasuredHeight());
            // 不允许当前窗口保存缓存信息
            captureLayout.setDrawingCacheEnabled(false);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the in-memory pixel size, not the encoded size; getAllocationByteCount needs API 19,
     * older devices fall back to getByteCount.
     */
    private int getBitmapSize(Bitmap bitmap) {
        //API 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        //API 12
        return bitmap.getByteCount();
    }

    /**
     * The capture is stored in shareBitmap before writing, so getShareBitmap can reuse it even if
     * saving fails; savePath must already be set by initView.
     */
    private void saveShareImage() {
        shareBitmap = captureView();
        if (shareBitmap != null) {
            try {
                shareButton.setVisibility(View.INVISIBLE);
                BitmapUtils.saveBitmap(shareBitmap, new File(savePath));
                shareButton.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public Bitmap getShareBitmap() {
        Bitmap bitmap = shareBitmap != null ? shareBitmap : captureView();
        // Compares in-memory size with 32,768 bytes: a 100x100 bitmap at 4 bytes per pixel is
        // 40,000 bytes and gets compressed. A null capture is returned as is.
        if (bitmap == null || getBitmapSize(bitmap) < 32 * 1024) {
            return bitmap;
        }
        byte[] array = compressBitmap(bitmap);
        bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
        return bitmap;
    }

    public void initView(String savePath, ShareDialog.ShareCallbackListener listener) {
        this.savePath = savePath;
        inviteTitleText = (TextView) findView(2131364645);
        recordTitleText = (TextView) findView(2131364249);
        logoImage = (ImageView) findView(2131362900);
        tipText = (TextView) findView(2131364738);
        captureLayout = (LinearLayout) findView(2131362929);
        shareButton = (TextView) findView(2131364744);
        qrCodeImage = (ImageView) findView(2131362831);
        int drawable = IdHelper.getDrawable(AppContext.getInstance().getContext(),
                ConfigStore.getConfig().sundry.qcodeStudent);
        qrCodeImage.setImageResource(drawable);

        inviteTitleText.setTextColor(Color.WHITE);
        recordTitleText.setTextColor(Color.WHITE);
        logoImage.setColorFilter(Color.WHITE);
        shareButton.setVisibility(View.VISIBLE);

        inviteTitleText.setText("邀请好友");
        recordTitleText.setText("邀请记录");
    }

    public void showShareDialog(StudentFriendsActivity context) {
        if (shareDialog == null) {
            // Created once and reused, so the activity passed on the first call stays attached.
            shareDialog = new ShareDialog(getContext(), true, false);
            shareDialog.setActivity(context);
        }
        shareDialog.show();
    }

    public void showTip(String promotion) {
        if (promotion != null) {
            tipText.setText(promotion);
            // The one-second delay lets the new tip text be laid out before the capture; a null
            // promotion changes neither the text nor the saved image.
            AppContext.getInstance().getMainHandler().postDelayed(() -> {
                saveShareImage();
            }, 1000);
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131559069;
    }
}
