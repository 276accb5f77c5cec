/*
 * Decides whether the device has a codec whose name starts with a known prefix and whose minimum
 * SDK level the running system meets, and reports the answer through a listener. The prefix table
 * in cpuConfigMap is built once from built-in entries merged with a locally cached server copy.
 * When the local check fails, isSupportH264(String) fetches a fresh table from the server, caches
 * it, clears cpuConfigMap so the next check rebuilds it, and checks again. If that check also
 * fails, it shows a dialog, notifies the listener and uploads the unmatched codec names with the
 * model and SDK level.
 */
package org.webrtc;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.view.View;

import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.ui.dialog.CommDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RTCH264Util {
    /**
     * Maps a codec-name prefix to the lowest SDK_INT at which that prefix counts as supported. It
     * stays null until initCpuConfigMap runs, and is set back to null to force a rebuild.
     */
    public static Map<String, Integer> cpuConfigMap;

    public interface IsSupportH264Listener {
        void onSupport();

        void onNoSupport();

        void onDismiss();
    }

    /**
     * Non-null while a config request is in flight, so a repeated call during that time starts no
     * second request; both handlers clear it.
     */
    private Disposable h264ConfigDisposable;
    private Disposable putNoSupportDisposable;
    public IsSupportH264Listener mH264Listener;
    /**
     * Kept so that only one dialog exists at a time; it is cleared when the user confirms the
     * dialog.
     */
    private CommDialog commDialog;

    /**
     * 设置是否支持h264编码器监听
     */
    public void setH264Listener(IsSupportH264Listener listener) {
        mH264Listener = listener;
    }

    /**
     * 是否支持h264编码器
     */
    public void isSupportH264(String noSUpportAlert) {
        // With no listener set, nothing is checked or fetched, since the result would have nowhere
        // to go.
        if (mH264Listener != null) {
            if (isSupportH264()) {
                mH264Listener.onSupport();
            } else {
                // 更新h264推荐config表，再做判断
                getH264CpuConfig(noSUpportAlert);
            }
        }
    }

    private void getH264CpuConfig(final String noSupportAlert) {
        if (ActivityStack.getInstance().getTopActivity() != null) {
            LoadingDialogUtils.showLoadingDelayed();
        }
        if (h264ConfigDisposable == null) {
            h264ConfigDisposable = RetrofitHelper.create(UserChatApi.class)
                    .getH264RtcCpuConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {

                        handleH264ConfigSuccess(noSupportAlert, result);
                    }, throwable -> {

                        handleH264ConfigFailure(noSupportAlert, throwable);
                    });
        }
    }

    private void handleH264ConfigSuccess(String noSupportAlert, ResultResponse<Map<String, Integer>> result) throws Exception {
        LoadingDialogUtils.dismissLoading();
        // Server entries are stored here but do not take effect until cpuConfigMap is next
        // rebuilt.
        if (result != null && result.getResult() != null) {
            SettingsStore.setRtcCpuConfig(result.getResult());// 本地缓存
        }
        h264ConfigDisposable = null;
        if (mH264Listener != null) {
            // Clearing the table makes the isSupportH264 call below rebuild it, so the server
            // entries just cached are merged in before the second check.
            cpuConfigMap = null;
            if (isSupportH264()) {
                mH264Listener.onSupport();
            } else {
                showNoSupportDialog(noSupportAlert);
                mH264Listener.onNoSupport();
                putNoSupportH264Cpu();// 新录入cpu名称和系统信息
            }
        }
    }

    /**
     * On a request error the device is treated as unsupported without a second check.
     */
    private void handleH264ConfigFailure(String noSupportAlert, Throwable throwable) throws Exception {
        LoadingDialogUtils.dismissLoading();
        h264ConfigDisposable = null;
        if (mH264Listener != null) {
            mH264Listener.onNoSupport();
        }
        showNoSupportDialog(noSupportAlert);
        putNoSupportH264Cpu();// 新录入cpu名称和系统信息
    }

    private static boolean containConfig(MediaCodecInfo codecInfo) {
        if (codecInfo != null && cpuConfigMap != null && !cpuConfigMap.isEmpty()) {
            String codecName = codecInfo.getName();
            if (codecName != null) {
                for (String key : cpuConfigMap.keySet()) {
                    // Any single matching prefix is enough. For example, a codec named
                    // "OMX.Exynos.avc.dec" matches the prefix "OMX.Exynos." with level 23, so it
                    // counts on SDK 23 or higher but not on 21.
                    if (codecName.startsWith(key) && Build.VERSION.SDK_INT >= cpuConfigMap.get(key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void initCpuConfigMap() {
        if (cpuConfigMap == null) {
            // The null test is repeated under the class lock so that two threads arriving together
            // do not both build the table.
            synchronized (RTCH264Util.class) {
                if (cpuConfigMap == null) {
                    //高通-SoC
                    cpuConfigMap = new HashMap<>();
                    cpuConfigMap.put("OMX.qcom.", 21);
                    cpuConfigMap.put("OMX.Exynos.", 23);
                    cpuConfigMap.put("OMX.Intel.", 21);
                    cpuConfigMap.put("OMX.google.", 21);
                    cpuConfigMap.put("OMX.amlogic.", 21);
                    cpuConfigMap.put("OMX.hisi.", 21);
                    cpuConfigMap.put("OMX.realtek.", 21);
                    cpuConfigMap.put("OMX.MTK.", 21);
                    cpuConfigMap.put("OMX.ittiam.video.", 21);
                    cpuConfigMap.put("OMX.IMG.MSVDX.", 21);
                    cpuConfigMap.put("OMX.k3.video.", 21);
                    cpuConfigMap.put("OMX.TI.DUCATI1.", 21);
                    cpuConfigMap.put("OMX.LG.decoder.", 21);
                    cpuConfigMap.put("OMX.Nvidia.H264.", 21);
                    cpuConfigMap.put("OMX.SEC.avc.", 21);
                    cpuConfigMap.put("OMX.rk.", 21);
                    cpuConfigMap.put("OMX.IMG.TOPAZ.VIDEO.", 21);

                    // 本地缓存
                    Map<String, Integer> sharePre = SettingsStore.getRtcCpuConfig();
                    if (sharePre != null && !sharePre.isEmpty()) {
                        // putAll lets cached entries add new prefixes and also replace the
                        // built-in SDK level of a prefix that already exists.
                        cpuConfigMap.putAll(sharePre);
                    }
                }
            }
        }
    }

    /**
     * 当前android系统版本是否支持h264硬编码
     */
    public static boolean isHardwareSupportedInCurrentSdkH264(MediaCodecInfo codecInfo) {
        codecInfo.getName();
        // Builds the table if needed, then tests only this one codec instead of scanning the
        // device's codec list.
        initCpuConfigMap();
        return containConfig(codecInfo);
    }

    /**
     * 是否支持h264编码器
     */
    public static boolean isSupportH264() {
        initCpuConfigMap();
        // Walks every codec the platform reports, encoders and decoders alike, and stops at the
        // first one that matches.
        int numberOfCameras = MediaCodecList.getCodecCount();
        for (int i = 0; i < numberOfCameras; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (containConfig(codecInfo)) {
                return true;
            }
        }
        return false;
    }

    // 新录入cpu名称和系统信息
    private void putNoSupportH264Cpu() {
        // Only one upload runs at a time. Both handlers clear the field, so a later failure can
        // upload again.
        if (putNoSupportDisposable == null) {
            String cpuName = RTCH264Util.getNoSupportH264CpuName();
            int sdkInt = Build.VERSION.SDK_INT;
            String modeInfo = Build.MODEL;
            putNoSupportDisposable = RetrofitHelper.create(UserChatApi.class)
                    .putNoSupportH264Cpu(cpuName, modeInfo, sdkInt)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        handlePutNoSupportSuccess(result);
                    }, throwable -> {
                        handlePutNoSupportFailure(throwable);
                    });
        }
    }

    private void handlePutNoSupportSuccess(ResultResponse result) throws Exception {
        putNoSupportDisposable = null;
    }

    private void handlePutNoSupportFailure(Throwable throwable) throws Exception {
        putNoSupportDisposable = null;
    }

    /**
     * Lists the names of the device codecs that match no prefix in the table.
     */
    public static String getNoSupportH264CpuName() {
        List list = new ArrayList<>();
        initCpuConfigMap();
        if (cpuConfigMap != null && !cpuConfigMap.isEmpty()) {
            int numberOfCameras = MediaCodecList.getCodecCount();
            for (int i = 0; i < numberOfCameras; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!containConfig(codecInfo)) {
                    list.add(codecInfo.getName());
                }
            }
        }
        // List.toString gives "[a, b]", so removing the brackets leaves a comma-separated string
        // such as "a, b".
        String desc = list.toString().replace("[", "").replace("]", "");
        return desc;
    }

    private void showNoSupportDialog(String noSupportAlert) {
        // The first call builds the dialog only if an activity is on top. Later calls reuse an
        // existing hidden dialog and show it with the new message.
        if (commDialog == null) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                commDialog = new CommDialog(activity);
                commDialog.hideClose()
                        .setContentTitle("温馨提示")
                        .setMessage(noSupportAlert)
                        .setPositiveButton("好的", this::onNoSupportDialogDismiss)
                        .show();
            }
        } else if (!commDialog.isShowing()) {
            commDialog.setMessage(noSupportAlert).show();
        }
    }

    /**
     * Runs when the positive button is pressed: it closes the dialog, tells the listener, then
     * drops the reference so the next failure builds a new dialog on whatever activity is on top
     * then.
     */
    private void onNoSupportDialogDismiss(View view) {
        commDialog.dismiss();
        if (mH264Listener != null) {
            mH264Listener.onDismiss();
        }
        commDialog = null;
    }
}
