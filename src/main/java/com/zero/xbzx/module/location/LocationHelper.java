/*
 * Wraps one Baidu LocationClient that resolves the current address on request and reports it
 * through the app EventBus. locate first checks that GPS or network location is enabled; if
 * neither is, it offers to open the location settings and posts location_fail. startLocating asks
 * the top activity for fine location permission when needed, then starts or re-triggers the
 * client. The listener saves the address and province to Preferences, posts location_complete with
 * the BDLocation and stops the client.
 */
package com.zero.xbzx.module.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.mvp.presenter.PresenterActivity;
import com.zero.xbzx.common.prefs.Preferences;
import com.zero.xbzx.ui.dialog.CommDialog;

public class LocationHelper {
    /**
     * The singleton is created eagerly, so the constructor runs on class load and needs
     * AppContext's context by then.
     */
    private static final LocationHelper instance = new LocationHelper();

    private LocationClient locationClient;
    private LocationListener locationListener;
    /**
     * Preferences store that holds the last_address and current_province keys written by the
     * listener.
     */
    private Preferences logger = Preferences.getInstance("LocationHelper");

    private LocationHelper() {
        // Privacy consent is set before initLocation constructs the client.
        LocationClient.setAgreePrivacy(true);
        initLocation();
    }

    public static LocationHelper getInstance() {
        return instance;
    }

    private void initLocation() {
        // Setup exceptions are printed and swallowed, so creating the singleton never throws.
        try {
            if (this.locationClient == null) {
                this.locationClient = new LocationClient(AppContext.getInstance().getContext());
            }

            if (this.locationListener == null) {
                this.locationListener = new LocationHelper.LocationListener();
            }

            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // The client uses gcj02 coordinates. A scan span of 1000 ms keeps results coming until
            // the listener stops the client.
            option.setCoorType("gcj02");
            option.setScanSpan(1000);
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setNeedDeviceDirect(false);
            option.setIsNeedLocationPoiList(true);
            option.SetIgnoreCacheException(false);
            option.setOpenGps(true);
            option.setIsNeedAltitude(false);
            this.locationClient.setLocOption(option);
            this.locationClient.registerLocationListener(this.locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startLocating() {
        // Without permission, the request goes through the top activity cast to BaseActivity. If
        // there is no top activity, the method returns without posting any event.
        if (!PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            PresenterActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }

            activity.requestPermission("本次操作需要获取位置权限", new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new PermissionListener() {
                public void onGetPermission() {
                    // A stopped client is started; a running one is asked for a fresh fix.
                    if (!LocationHelper.this.locationClient.isStarted()) {
                        LocationHelper.this.locationClient.start();
                    } else {
                        LocationHelper.this.locationClient.requestLocation();
                    }

                }

                public void onPermissionDenied() {
                    Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取位置权限", Toast.LENGTH_SHORT).show();
                    // A denied permission is reported as location_fail, just like disabled
                    // location.
                    EventBus.getDefault().post(new Event("location_fail"));
                }
            });
        } else if (!this.locationClient.isStarted()) {
            this.locationClient.start();
        } else {
            this.locationClient.requestLocation();
        }

    }

    private class LocationListener extends BDAbstractLocationListener {

        public LocationListener() {
        }

        public void onReceiveLocation(BDLocation bdLocation) {
            // Callbacks synchronize on the singleton, so saving and posting do not interleave.
            synchronized (LocationHelper.instance) {
                if (bdLocation == null) {
                    return;
                }

                // A null location or an empty address is ignored and the client keeps scanning, so
                // only a usable address ends the request.
                String location = bdLocation.getAddrStr();
                if (TextUtils.isEmpty(location)) {
                    return;
                }

                LocationHelper.this.logger.putString("last_address", location);
                String province = bdLocation.getProvince();
                if (!TextUtils.isEmpty(province)) {
                    LocationHelper.this.saveProvince(province);
                }
                EventBus.getDefault().post(new Event("location_complete", bdLocation));
                // Stopping after the post means each start yields one location_complete, and the
                // next locate starts the client again.
                LocationHelper.this.locationClient.stop();
            }

        }

        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
        }
    }

    private void saveProvince(String province) {
        this.logger.putString("current_province", province);
    }

    public void locate() {
        if (this.isLocationEnabled(AppContext.getInstance().getContext())) {
            this.startLocating();
        } else {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            // The dialog is shown only on a live activity. Either way the failure is reported,
            // after the caller has set its waiting state, so the caller can offer a retry.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                final CommDialog dialog = new CommDialog(activity);
                dialog.setContentTitle("温馨提示").setMessage("地址获取需要开启GSP开关").setCancleButton("取消", view -> dialog.dismiss()).setPositiveButton("开启", view -> {
                    // 887 is the request code, so the result comes back to that activity's
                    // onActivityResult.
                    activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 887);
                    dialog.dismiss();
                }).show();
            }
            EventBus.getDefault().postDelayed(new Event("location_fail"), 0);
        }
    }

    public boolean isLocationEnabled(Context context) {
        // "location" is the LocationManager service name. The method returns true when either the
        // gps or the network provider is enabled, and false only when both are off.
        LocationManager manager = (LocationManager) context.getSystemService("location");
        boolean isGpsEnable = manager.isProviderEnabled("gps");
        boolean isNetworkEnable = manager.isProviderEnabled("network");
        return !isGpsEnable && !isNetworkEnable ? false : true;
    }
}
