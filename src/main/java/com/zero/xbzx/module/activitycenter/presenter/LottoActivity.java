/*
 * Runs the lucky-draw screen. A LottoView delegate shows prizes, chances and points, and a
 * LotteryPresenter (mBinder) loads prizes, status and records and performs draws. Every bound
 * button goes through handleClick, which draws, opens another screen or starts sharing. Sharing
 * uses the link held in mViewDelegate.tipText, and the presenter is asked to load it first while
 * it is empty. The ShareCallbackListener methods send that link to WeChat through wxApi, or to QQ
 * and QZone through tencentApi. A success reported to ShareListener or by the "share_pic_result"
 * bus event either starts the presenter's share flow or refreshes the lottery status.
 */
package com.zero.xbzx.module.activitycenter.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.appcheck.AppInstallChecker;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.money.api.ShareDialog;
import com.zero.xbzx.module.prefs.StudentPrefs;
import com.zero.xbzx.module.question.presenter.QuestionActivity;
import com.zero.xbzx.module.task.presenter.LotteryPresenter;
import com.zero.xbzx.module.activitycenter.view.LottoView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.dialog.CommDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class LottoActivity extends AppBaseActivity<LottoView, LotteryPresenter> implements ShareDialog.ShareCallbackListener {

    /**
     * Handles the "share_pic_result" bus event. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private ShareResultReceiver shareResultReceiver = new ShareResultReceiver();
    /**
     * Reloads draw chances and status each time a "confirm_service" event arrives while this
     * screen is registered.
     */
    private EventHandler confirmReceiver = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            mBinder.refreshLotteryStatus();
        }

        @Override
        public String getTag() {
            return "confirm_service";
        }
    };
    /**
     * These four fields are set in onCreate. The share methods below use them without null checks,
     * so they rely on onCreate having run.
     */
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private ShareListener shareListener;
    private AppInstallChecker appInstallChecker;

    /**
     * Writes the bitmap as lossless PNG first. While the result is still above 32 * 1024 bytes, it
     * re-encodes as JPEG at quality 100, 90, 80 and so on. The loop stops once options reaches 10,
     * so the lowest quality tried is 20. If even quality 20 gives 40 KB, those 40 KB are returned
     * unchanged.
     */
    private byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        int options = 100;
        while (byteArrayOutputStream.toByteArray().length > 32 * 1024 && options != 10) {
            //循环判断如果压缩后图片是否大于32kb,大于继续压缩
            byteArrayOutputStream.reset();//重置baos即让下一次的写入覆盖之前的内容
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次减少10%的质量
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Reports the bitmap's in-memory size, not its encoded size. From API 19,
     * getAllocationByteCount can exceed getByteCount when the bitmap sits in a larger reused
     * buffer.
     */
    private int getBitmapByteCount(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        return bitmap.getByteCount();
    }

    /**
     * Handles every button bound in bindEventListener. Nothing runs unless ViewUtils.isFastClick()
     * returns true.
     */
    private void handleClick(View v) {
        if (!ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_draw) {
            // A draw first needs canDraw(). Free chances (getCount() > 0) are used before anything
            // else. With none left, a points balance of at least 5 allows a draw, and the warning
            // dialog appears unless the user turned it off. With 0 chances and 3 points, only the
            // toast is shown.
            if (mViewDelegate.canDraw()) {
                if (mViewDelegate.getCount() > 0) {
                    mBinder.drawLottery();
                } else {
                    if (mViewDelegate.points >= 5) {
                        if (StudentPrefs.isStudentConvertNotHint()) {
                            mBinder.drawLottery();
                        } else {
                            showWarningDialog();
                        }
                    } else {
                        ToastUtils.showPlainToast("机会已经用完啦~去提问或签到获取更多机会吧!");
                    }
                }
            }
        } else if (id == R.id.btn_question) {
            Intent questionIntent = new Intent(this, QuestionActivity.class);
            startActivity(questionIntent);
            StatEventReporter.reportEvent(42);
        } else if (id == R.id.btn_share) {
            // With no link yet, the presenter loads it; once tipText is set, the button shows it
            // in the rules dialog instead. btn_share_wechat below behaves the same way.
            if (TextUtils.isEmpty(mViewDelegate.tipText)) {
                mBinder.loadShareLink();
            } else {
                mViewDelegate.showRulesDialog(mViewDelegate.tipText);
            }
            StatEventReporter.reportEvent(43);
        } else if (id == R.id.btn_rule) {
            showActivityRules();
        } else if (id == R.id.btn_list) {
            Intent listIntent = new Intent(this, StudentLottoGiftListActivity.class);
            startActivity(listIntent);
        } else if (id == R.id.btn_share_wechat) {
            if (TextUtils.isEmpty(mViewDelegate.tipText)) {
                mBinder.loadShareLink();
            } else {
                mViewDelegate.showRulesDialog(mViewDelegate.tipText);
            }
            StatEventReporter.reportEvent(43);
        }
    }

    @Override
    public LotteryPresenter getDataBinder() {
        return new LotteryPresenter();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners((v) -> {
            handleClick(v);
        }, R.id.btn_back, R.id.btn_draw, R.id.btn_question, R.id.btn_share, R.id.btn_rule, R.id.btn_list, R.id.btn_share_wechat);
    }

    @Override
    public void shareWeChatSession() {
        if (appInstallChecker.isWeChatInstalled(getApplicationContext())) {
            shareToWeChat(SendMessageToWX.Req.WXSceneSession);
        } else {
            ToastUtils.showPlainToast("请安装微信客户端！");
        }
    }

    @Override
    public void shareWeChatTimeline() {
        if (appInstallChecker.isWeChatInstalled(getApplicationContext())) {
            shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
        } else {
            ToastUtils.showPlainToast("请安装微信客户端！");
        }
    }

    @Override
    public void shareQQFriend() {
        if (appInstallChecker.isQqInstalled(this)) {
            shareToQQ(QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        } else {
            ToastUtils.showPlainToast("请安装QQ客户端！");
        }
    }

    @Override
    public void copyLinkToClipboard() {
        ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != cm) {
            ClipData mClipData = ClipData.newPlainText(null, mViewDelegate.tipText);
            cm.setPrimaryClip(mClipData);
            UIToast.show("已复制链接到剪切板");
        }
    }

    @Override
    public void shareQZone() {
        if (appInstallChecker.isQqInstalled(this)) {
            shareToQQ(QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        } else {
            ToastUtils.showPlainToast("请安装QQ客户端！");
        }
    }

    @Override
    protected Class<LottoView> getViewDelegateClass() {
        return LottoView.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ and QZone share results come back through the activity result. Forwarding them here
        // lets the Tencent SDK call shareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(false, Color.WHITE);
        mViewDelegate.initViews();

        // Both SDK clients are created here, with app ids from ConfigFacade, before any share
        // callback can run.
        wxApi = WXAPIFactory.createWXAPI(this, ConfigFacade.getWxAppId());

        tencentApi = Tencent.createInstance(ConfigFacade.getQqAppId(), this);
        shareListener = new ShareListener();

        EventBus.getDefault().register(shareResultReceiver);

        EventBus.getDefault().register(confirmReceiver);
        appInstallChecker = AppInstallChecker.getInstance(this);

        mBinder.loadPrizes(this);
        mBinder.refreshLotteryStatus();
        mBinder.loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(confirmReceiver);
        EventBus.getDefault().unregister(shareResultReceiver);

    }

    /**
     * Builds a web-page card pointing at tipText, and scene picks chat or timeline as passed by
     * the two WeChat callbacks. The thumbnail is the bundled share image, first reduced by
     * shrinkForShare and then turned into bytes by BitmapUtils.compressToBytes.
     */
    private void shareToWeChat(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mViewDelegate.tipText;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = ConfigStore.getConfig().appName + "壕礼大放送";
        msg.description = "学霸和你一起学知识,抽壕礼。 幸运大转盘,学的越多,奖品越多。";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.pic_lucky_share_new);
        Bitmap shrunkBitmap = shrinkForShare(thumb);
        byte[] shareBytes = BitmapUtils.compressToBytes(shrunkBitmap);
        msg.thumbData = shareBytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "weixin_share_card";
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * The type key is always set to SHARE_TO_QQ_TYPE_DEFAULT, and the caller's value goes into
     * SHARE_TO_QQ_EXT_INT. shareQQFriend passes the default type there, while shareQZone passes
     * the QZone flag.
     */
    private void shareToQQ(int shareType) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://im.cdn.example/official/7484891287.png");
        params.putString(QQShare.SHARE_TO_QQ_TITLE, ConfigStore.getConfig().appName + "壕礼大放送");
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "学霸和你一起学知识,抽壕礼。 幸运大转盘,学的越多,奖品越多。");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mViewDelegate.tipText);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, shareType);
        tencentApi.shareToQQ(this, params, shareListener);
    }


    /**
     * 活动规则
     */
    private void showActivityRules() {
        CommDialog dialog = new CommDialog(this);
        View view = View.inflate(this, R.layout.layout_activity_message, null);
        TextView tvMsg = view.findViewById(R.id.msg);
        // The rules text fills a format string with the service phone from SettingsStore and the
        // official account and company names from the config.
        tvMsg.setText(getString(R.string.rule_tips_fmt, SettingsStore.getServicePhone(), ConfigStore.getConfig().sundry.offcialWX, ConfigStore.getConfig().sundry.company));
        dialog.setContentTitle("活动规则").hideClose()
                .setContentView(view)
                .setPositiveButton("我知道了", (v) -> {
                    dialog.dismiss();
                })
                .show();
    }


    /**
     * Reached only when free chances are gone and points are at least 5. Ticking the box stores
     * the preference at once, even if the dialog is then closed without drawing. Later draws of
     * this kind then go straight to drawLottery.
     */
    private void showWarningDialog() {
        CommDialog dialog = new CommDialog(this);
        View view = View.inflate(this, R.layout.layout_exchange_prompt, null);
        ((CheckBox) view.findViewById(R.id.cb_no_prompt)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            StudentPrefs.setStudentConvertNotHint(isChecked);
        });
        dialog.setContentTitle("温馨提示").hideClose()
                .setOutCancel(true)
                .setContentView(view)
                .setPositiveButtonBackGroundAndTvColor(R.drawable.ic_btn_red_round, getResources().getColor(R.color.color_white))
                .setPositiveButton("兑换一次抽奖机会", (v) -> {
                    mBinder.drawLottery();
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Bitmaps under 32 KB in memory are returned as they are. Larger ones are encoded by
     * compressBitmap and decoded back into a new bitmap. For example, a 200 x 200 ARGB_8888 image
     * occupies 160,000 bytes, so it is compressed.
     */
    public Bitmap shrinkForShare(Bitmap bitmap) {
        int bitmapBytes = getBitmapByteCount(bitmap);//获取图片所占的内存
        if (bitmapBytes < 32 * 1024) {
            return bitmap;
        }
        //图片内存大于32kb，进行压缩
        byte[] compressedBytes = compressBitmap(bitmap);
        return BitmapFactory.decodeByteArray(compressedBytes, 0, compressedBytes.length);
    }

    /**
     * Serves as both the Tencent UI listener and the ShareSDK platform listener. Both success
     * callbacks do the same thing: startShare while isShared() is false, otherwise
     * refreshLotteryStatus.
     */
    private class ShareListener implements IUiListener, PlatformActionListener {

        @Override
        public void onComplete(Object arg0) {
            ToastUtils.showSystemToast("分享成功");
            if (!mBinder.isShared()) {
                mBinder.startShare();
            } else {
                mBinder.refreshLotteryStatus();
            }
        }

        @Override
        public void onCancel() {
            ToastUtils.showSystemToast("分享取消");
        }

        @Override
        public void onError(UiError arg0) {

        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.showSystemToast("分享取消");
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.showSystemToast("分享成功");
            if (!mBinder.isShared()) {
                mBinder.startShare();
            } else {
                mBinder.refreshLotteryStatus();
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }
    }

    /**
     * Applies the same success handling as ShareListener, then shows a success toast. It does
     * nothing while mBinder is null.
     */
    private class ShareResultReceiver extends EventHandler {

        @Override
        public void onEvent(Event event) {
            if (mBinder != null) {
                if (!mBinder.isShared()) {
                    mBinder.startShare();
                } else {
                    mBinder.refreshLotteryStatus();
                }
                ToastUtils.showToast("分享成功");
            }
        }

        @Override
        public String getTag() {
            return "share_pic_result";
        }
    }
}
