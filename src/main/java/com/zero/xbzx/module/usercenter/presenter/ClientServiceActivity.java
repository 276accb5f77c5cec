/*
 * Runs the customer service page. ContactUsActivity serves as the view delegate that shows contact
 * info, and this class handles taps on the phone, QQ and WeChat entries and the back icon. A phone
 * call goes through a runtime CALL_PHONE check and asks for the permission when it is missing. QQ
 * chat opens through a mqqwpa URI built from the configured official QQ number. WeChat is launched
 * by explicit component after an id is copied to the clipboard. Both app launches catch failure
 * and show a toast asking the user to install the app.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account3.ContactUsActivity;

public class ClientServiceActivity extends BaseActivity<ContactUsActivity, DataBinder> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewDelegate.showContactInfo();
    }

    @Override
    protected void bindEventListener() {
        // A single handler serves all four ids; onServiceClick branches on the id.
        mViewDelegate.setOnClickListeners(this::onServiceClick,
                R.id.service_tele_number, R.id.service_qq_group, R.id.service_wechat_group,
                R.id.iv_navigate_icon);
    }

    @Override
    protected Class<ContactUsActivity> getViewDelegateClass() {
        return ContactUsActivity.class;
    }

    private void onServiceClick(View view) {
        int id = view.getId();
        if (id == R.id.service_tele_number) {
            callServicePhone();
        } else if (id == R.id.service_qq_group) {
            openQqChat();
        } else if (id == R.id.service_wechat_group) {
            openWeChat();
        } else if (id == R.id.iv_navigate_icon) {
            finish();
        }
    }

    public void openQqChat() {
        // The QQ number is read from ConfigStore on each tap, so a config change applies without
        // reopening the page.
        String url =
                "mqqwpa://im/chat?chat_type=wpa&uin=" + ConfigStore.getConfig().sundry.offcialQQ + "&version=1";// uin是发送过去的qq号码
        // The activity is started from the application context; any exception, such as no app
        // handling the URI, is reported as QQ not being installed.
        try {
            AppContext.getInstance().
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.showPlainToast("您还没有安装QQ，请安装后使用");
        }

    }

    private void openWeChat() {
        try {
            // The clipboard is written before the launch, so the text stays copied even if the
            // launch then fails.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("service_wechat_id");//这里用自己的微信号
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Explicit component for WeChat's launcher screen; if it cannot be resolved,
            // startActivity throws ActivityNotFoundException and the catch shows the install
            // toast.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
            // Shown only after startActivity returns without throwing.
            ToastUtils.showPlainToast("微信号已复制到粘贴板");
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showPlainToast("您还没有安装微信，请安装后使用");
        }

    }

    private void callServicePhone() {
        // When the permission is already granted, the call starts at once; otherwise the user sees
        // a rationale, and the dialer runs only from onGetPermission.
        if (checkPermission(Manifest.permission.CALL_PHONE)) {
            ViewUtils.callDefaultPhone();
        } else {
            requestPermission("拨打电话需要申请开通系统拨号权限，是否申请开通？",
                    new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
                        @Override
                        public void onGetPermission() {
                            ViewUtils.callDefaultPhone();
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.showPlainToast("拨打电话权限被禁止，请到设置中打开权限！");
                        }
                    });
        }
    }
}
