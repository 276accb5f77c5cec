/*
 * Invite screen that shares an invitation link to WeChat chats, WeChat Moments, QQ friends or
 * QZone, with wording and icon chosen by the invite_user_type extra. onCreate reads that type,
 * creates the WeChat and QQ API handles, registers a receiver on the app EventBus and asks the
 * data binder to load the invite info; onDestroy does the matching unregister. Each ShareDialog
 * callback first checks that the target client is installed, then builds the message from
 * shareTitle, shareDescription and the view delegate's shareText, which serves as the link. For
 * WeChat the launcher icon is shrunk into a thumbnail byte array aimed at 32768 bytes; for QQ a
 * remote image address goes in its place. QQ results reach ShareListener, and share_pic_result
 * events reach ShareResultReceiver.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.R;
import com.zero.xbzx.common.appcheck.AppInstallChecker;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ToastHelper;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.money.api.ShareDialog;
import com.zero.xbzx.module.user.account.InvitePresenter;
import com.zero.xbzx.module.account3.InviteTeacherPresenter;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class InviteTeacherActivity extends AppBaseActivity<InviteTeacherPresenter, InvitePresenter>
    implements ShareDialog.ShareCallbackListener {

  /**
   * Built with the activity so that the same instance registered in onCreate is the one
   * unregistered in onDestroy.
   */
  private ShareResultReceiver shareResultReceiver = new ShareResultReceiver();
  private AppInstallChecker shareHelper;
  /**
   * Audience type from the intent. Types 0 and 3 get the student icon and stats code, and every
   * other value gets the teacher ones.
   */
  private int userType;
  private IWXAPI wxApi;
  private Tencent tencentApi;
  /**
   * Both stay empty when userType is outside 0 to 3, so both share paths then send an empty title
   * and summary.
   */
  private String shareTitle = "";
  private String shareDescription = "";

  @Override
  public InvitePresenter getDataBinder() {
    return new InvitePresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    changeStatusBarTextImgColor(true);

    // A missing extra defaults to 0, which takes the student branches below.
    userType = getIntent().getIntExtra("invite_user_type", 0);
    mViewDelegate.bindType(userType);

    setStatusBarStyle(false, -1);
    wxApi = WXAPIFactory.createWXAPI(this, ConfigFacade.getWxAppId());
    tencentApi = Tencent.createInstance(ConfigFacade.getQqAppId(), this);
    // Must exist before any QQ share, because shareToQQ passes it to the SDK as the result
    // listener.
    shareListener = new ShareListener();
    EventBus.getDefault().register(shareResultReceiver);
    shareHelper = AppInstallChecker.getInstance(this);
    mBinder.loadInviteInfo(userType);

    if (userType == 0) {
      shareTitle = "作业不会随时问，真人老师在线答";
      shareDescription = "这里有很多的学霸和优质的老师，作业难题不会解，真人老师在线答，随手一拍轻松搞定！";
    } else if (userType == 1) {
      shareTitle = "在这里发现知识的价值";
      shareDescription = "在线解答小初高任意学科作业问题,利用空闲时间,轻松赚取零花钱";
    } else if (userType == 2) {
      shareTitle = "老师，我在学霸在线等您";
      shareDescription = "在线解答小初高任意学科作业问题，利用空闲时间，轻松赚取零花钱！";
    } else if (userType == 3) {
      shareTitle = "作业不会随时问，真人老师在线答";
      shareDescription = "这里有很多的学霸和优质的老师,作业难题不会解,真人老师在线答,随手一拍轻松搞定!";
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(shareResultReceiver);
  }

  private void handleClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.tv_invite_now) {
      mViewDelegate.showRuleDialog();
    } else if (viewId == R.id.tv_invite_history) {
      // For type 1 the history entry opens a purse activity named by explicit package and class,
      // so it starts only where that component is installed. Other types open the in-app history
      // list with the type attached.
      if (userType == 1) {
        Intent intent = new Intent();
        intent.setClassName(
            "com.zero.xbzx.teacher", "com.zero.xbzx.module.money.presenter.MyPurseActivity");
        startActivity(intent);
      } else {
        Intent intent = new Intent(this, InviteHistoryListActivity.class);
        intent.putExtra("invite_history_type", userType);
        startActivity(intent);
      }
    } else if (viewId == R.id.custom_title_bar_left_icon) {
      finish();
    }
  }

  @Override
  protected Class<InviteTeacherPresenter> getViewDelegateClass() {
    return InviteTeacherPresenter.class;
  }

  @Override
  protected void bindEventListener() {
    // A single listener serves all three ids, and handleClick dispatches on the view id.
    mViewDelegate
        .setOnClickListeners(
            view -> handleClick(view),
            R.id.tv_invite_now,
            R.id.custom_title_bar_left_icon,
            R.id.tv_invite_history);
  }

  @Override
  public void shareToWeChatFriend() {
    // The install check comes first, so the SDK is never called without a client. The scene
    // constant picks a chat or Moments.
    if (shareHelper.isWeChatInstalled(getApplicationContext())) {
      shareToWeChat(SendMessageToWX.Req.WXSceneSession);
    } else {
      ToastHelper.showWarning("请安装微信客户端！");
    }
  }

  @Override
  public void shareToWeChatMoments() {
    if (shareHelper.isWeChatInstalled(getApplicationContext())) {
      shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
    } else {
      ToastHelper.showWarning("请安装微信客户端！");
    }
  }

  @Override
  public void shareToQQFriend() {
    // QQ friend and QZone both go through shareToQQ and differ only in the cflag value passed.
    if (shareHelper.isQqInstalled(this)) {
      shareToQQ(1);
    } else {
      ToastHelper.showWarning("请安装QQ客户端！");
    }
  }

  @Override
  public void shareToQZone() {
    if (shareHelper.isQqInstalled(this)) {
      shareToQQ(2);
    } else {
      ToastHelper.showWarning("请安装QQ客户端！");
    }
  }

  @Override
  public void onSharePlaceholder() {}

  /**
   * Builds a web-page card whose link is the delegate's shareText, attaches a thumbnail made from
   * the audience's launcher icon, reports the audience's stats code, and sends the card to the
   * given scene. The fixed transaction string labels the request.
   */
  private void shareToWeChat(int scene) {
    String text = mViewDelegate.shareText;
    WXWebpageObject webpageObject = new WXWebpageObject();
    webpageObject.webpageUrl = text;
    // 用 webpageObject 对象初始化一个 WXMediaMessage 对象
    WXMediaMessage msg = new WXMediaMessage(webpageObject);
    msg.title = shareTitle;
    msg.description = shareDescription;
    Bitmap thumb;
    // Types 0 and 3 take the student icon and code 55, and every other type takes the teacher icon
    // and code 54, the same split as in shareToQQ.
    if (userType == 0 || userType == 3) {
      thumb =
          compressBitmapIfLarge(
              BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_student));
      StatEventReporter.reportEvent(55);
    } else {
      thumb =
          compressBitmapIfLarge(
              BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_teacher));
      StatEventReporter.reportEvent(54);
    }
    // The thumbnail is encoded again here, because compressBitmapIfLarge returns small bitmaps
    // untouched.
    msg.thumbData = compressToBytes(thumb);

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = "weixin_share_card";
    req.message = msg;
    req.scene = scene;
    // 调用api接口发送数据到微信
    wxApi.sendReq(req);
  }

  /**
   * 将bitmap类型压缩成字节数组，方便传递
   *
   * @param bitmap 比特图
   * @return 字节数组
   */
  private byte[] compressToBytes(Bitmap bitmap) {
    // Encodes as PNG first, and PNG ignores the quality value. If the result exceeds 32768 bytes,
    // it re-encodes as JPEG at quality 100, 90 and so on, stopping at the first result within the
    // limit. Example: a 50000-byte PNG whose JPEG at 100 is 30000 bytes stops after one JPEG pass.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // 质量压缩方法
    int quality = 100;
    bitmap.compress(Bitmap.CompressFormat.PNG, quality, os);
    while (true) {
      if (os.toByteArray().length <= 32768) {
        break;
      }
      // Quality reaches 10 right after the pass at 20, so 20 is the lowest JPEG tried. That last
      // output is returned even if it is still over the limit.
      if (quality == 10) {
        break;
      }
      os.reset();
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
      quality -= 10;
    }
    return os.toByteArray();
  }

  /** 若图片大于限制, 压缩图片 */
  public Bitmap compressBitmapIfLarge(Bitmap bitmap) {
    // Checks the in-memory size, not the encoded size. A 96x96 bitmap at 4 bytes per pixel counts
    // 36864 bytes, so it is re-encoded even if its PNG is small.
    if (getBitmapByteCount(bitmap) < 32768) {
      return bitmap;
    }

    byte[] b = compressToBytes(bitmap);
    // Decoding without options keeps the pixel dimensions, so only the JPEG loss (if any) carries
    // into the returned bitmap.
    return BitmapFactory.decodeByteArray(b, 0, b.length);
  }

  /**
   * 获取位图字节数
   *
   * @param bitmap 位图对像
   * @return 字节数
   */
  private int getBitmapByteCount(Bitmap bitmap) {
    int byteCount;
    // getAllocationByteCount exists from KITKAT on and can exceed getByteCount for a reused
    // bitmap. Older releases fall back to getByteCount.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      byteCount = bitmap.getAllocationByteCount();
    } else {
      byteCount = bitmap.getByteCount();
    }
    return byteCount;
  }

  /**
   * Sends the same link as the WeChat path, with cflag supplied by the caller. The image goes as a
   * remote address instead of bytes.
   */
  private void shareToQQ(int cflag) {
    Bundle params = new Bundle();
    params.putInt("req_type", 1);
    params.putString("title", shareTitle);
    params.putString("summary", shareDescription);
    params.putString("targetUrl", mViewDelegate.shareText);
    params.putInt("cflag", cflag);
    // This condition is the inverse of the one in shareToWeChat, so types other than 0 and 3 get
    // the teacher image and code 54.
    if (userType != 0 && userType != 3) {
      params.putString("imageUrl", "http://im.app.example/offcial/app-teacher.png");
      StatEventReporter.reportEvent(54);
    } else {
      params.putString("imageUrl", "http://im.app.example/offcial/app-student.png");
      StatEventReporter.reportEvent(55);
    }
    tencentApi.shareToQQ(this, params, shareListener);
  }

  private ShareListener shareListener;

  /**
   * Static, so it keeps no reference to the activity. Errors are dropped silently, and only
   * completion and cancel show a toast.
   */
  private static class ShareListener implements IUiListener, PlatformActionListener {

    @Override
    public void onError(UiError uiError) {}

    @Override
    public void onCancel() {
      ToastHelper.showMessage("分享取消");
    }

    @Override
    public void onComplete(Object o) {
      ToastHelper.showMessage("分享成功");
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
      ToastHelper.showMessage("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {}

    @Override
    public void onCancel(Platform platform, int i) {
      ToastHelper.showMessage("分享取消");
    }
  }

  /**
   * An inner class so that it can read mBinder. Any event under the share_pic_result tag shows a
   * success toast, skipped once the binder is null.
   */
  private class ShareResultReceiver extends EventHandler {
    @Override
    public void onEvent(Event event) {
      if (mBinder != null) {
        ToastHelper.showToast("分享成功");
      }
    }

    @Override
    public String getTag() {
      return "share_pic_result";
    }
  }
}
