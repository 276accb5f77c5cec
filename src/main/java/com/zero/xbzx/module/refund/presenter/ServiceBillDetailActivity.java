/*
 * Shows one refund appeal's details and lets the user leave the screen, open a chat with the
 * official support account, or phone customer service. The appeal arrives as the "refundInfo"
 * extra set by RefundManagerAdapter and is handed to RefundDetailFragment in onCreate. The chat
 * option first checks that a specific messaging app is installed. The phone option asks for the
 * call permission when it is not yet held.
 */
package com.zero.xbzx.module.refund.presenter;

import static android.Manifest.permission.CALL_PHONE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.refund.presenter2.RefundDetailPresenter;
import com.zero.xbzx.module.refund.view.RefundDetailFragment;

import java.util.List;

public class ServiceBillDetailActivity extends BaseActivity<RefundDetailFragment, RefundDetailPresenter> {

   private AoStudentAppeal appeal;

    @Override
    public RefundDetailPresenter getDataBinder() {
        return new RefundDetailPresenter();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(this::onViewClicked, R.id.iv_navigate_icon, R.id.contact_qq_LinearLayout, R.id.contact_phone_LinearLayout);
    }

    @Override
    protected Class<RefundDetailFragment> getViewDelegateClass() {
        return RefundDetailFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back as Serializable under the key RefundManagerAdapter writes; if the extra is
        // missing, appeal is null and that null is passed to bindAppeal.
        appeal = (AoStudentAppeal) getIntent().getSerializableExtra("refundInfo");
        mViewDelegate.bindAppeal(appeal);
    }

    private void onViewClicked(View v) {
        if (v.getId() == R.id.iv_navigate_icon) {
            finish();
        } else if (v.getId() == R.id.contact_qq_LinearLayout) {
            if (isQqInstalled(this)) {
                // The chat URI embeds the support account number from ConfigStore and is only
                // fired after isQqInstalled reports the app present.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + ConfigStore.getConfig().sundry.offcialQQ + "&version=1")));
            } else {
                ToastUtils.showSystemToast("请检查设备是否有QQ");
            }
        } else if (v.getId() == R.id.contact_phone_LinearLayout) {
            callCustomerService();
        }
    }


    /**
     * Walks every installed package returned with no extra flags and compares each name exactly; a
     * null list counts as not installed.
     */
    public boolean isQqInstalled(Context context) {
        PackageManager localPackageManager = context.getPackageManager();


        List<PackageInfo> packageInfos = localPackageManager
                .getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); ++i) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq"))
                    return true;
            }
        }
        return false;
    }



    private void callCustomerService() {
        // With the permission already held the call starts at once; otherwise requestPermission
        // gets a message asking whether to enable dialling, the call starts only from
        // onGetPermission, and a denial shows a toast pointing to the settings.
        boolean hasCallPhone = checkPermission(CALL_PHONE);
        if (hasCallPhone) {
            ViewUtils.callDefaultPhone();
        } else {
            requestPermission("拨打电话需要申请开通系统拨号权限，是否申请开通？", new String[]{CALL_PHONE}, new PermissionListener() {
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
