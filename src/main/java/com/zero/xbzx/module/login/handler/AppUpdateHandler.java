/*
 * Checks a server for a newer app version, then leads the user through downloading and installing
 * it. onEvent reads a boolean from the event's first parameter and calls checkUpdate. checkUpdate
 * picks one of two backends from the channel config, and each backend's result handler turns the
 * response into a VersionInfo for showUpdateDialog. requestDisposable works as an in-flight flag:
 * a new check starts only while it is null, and every result and error callback sets it back to
 * null. downloadUrl and downloadId are shared by showUpdateDialog and onDownloadClick, and the
 * download id is also saved to UserPrefs, where showInstallDialog reads it back.
 */
package com.zero.xbzx.module.login.handler;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.app.AppServiceApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.error.ResultException;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.RetrofitSZAIHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ApkInstallUtils;
import com.zero.xbzx.common.utils.FileHelper2;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.VersionInfo;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.dialog.MaterialDialog;
import com.zero.xbzx.widget.RelayoutDialog;

import java.io.File;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AppUpdateHandler extends EventHandler {
    /**
     * Non-null while a version request is running; checkXsaiVersion and checkVersion start nothing
     * while it is set, so repeated events never start parallel checks.
     */
    private Disposable requestDisposable;
    /**
     * 0 means this handler has not queued a download yet; a non-zero value is cancelled before the
     * next download is queued.
     */
    private long downloadId = 0;
    /**
     * Written by showUpdateDialog and read later by onDownloadClick, which uses this field rather
     * than a parameter.
     */
    private String downloadUrl;
    /**
     * requestServer only decides whether an "already up to date" result is shown to the user. The
     * "XSAI" channel goes to a separate backend that returns a list of versions.
     */
    private void checkUpdate(final boolean requestServer) {
        if (TextUtils.equals(ConfigStore.getConfig().appChannel, "XSAI")) {
            checkXsaiVersion(requestServer);
        } else {
            checkVersion(requestServer);
        }

    }
    /**
     * Unlike checkVersion, this path does not require a logged-in user.
     */
    private void checkXsaiVersion(final boolean requestServer) {
        if (requestDisposable == null) {
            requestDisposable = RetrofitSZAIHelper.create(AppServiceApi.class)
                    .xsaiCheckVersion()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> onXsaiVersionResult(requestServer, info),
                            e -> onXsaiVersionError(e));
        }
    }
    private void checkVersion(final boolean requestServer) {
        // A logged-out user or a request already in flight ends the call with no request sent.
        if (!UserPrefs.isLoggedIn() || requestDisposable != null) {
            return;
        }

        // The first argument is 2 in debug mode and 1 otherwise, sent together with the installed
        // version code.
        requestDisposable = RetrofitHelper.create(AppServiceApi.class)
                .checkVersion(ConfigFacade.isDebugMode() ? 2 : 1, ConfigFacade.getVersionCode())
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> onVersionResult(requestServer, info),
                        e -> onVersionError(e));
    }

    /**
     * The cast assumes the result payload is a VersionInfo; the flag is cleared only after the
     * dialog logic has run.
     */
    private void onVersionResult(boolean requestServer, ResultResponse info) throws Exception {
        VersionInfo versionInfo = (VersionInfo) info.getResult();
        showUpdateDialog(versionInfo, requestServer);
        requestDisposable = null;
    }

    /**
     * A ResultException is reported to the user as "already the latest version", while other
     * errors are only logged; the flag reset lets the next event try again.
     */
    private void onVersionError(Throwable e) throws Exception {
        if (e instanceof ResultException) {
            UIToast.show("已经是最新版本！");
        }
        Logger.debug("Update", "error=" + e.getMessage());
        requestDisposable = null;
    }

    //下载弹窗
    private void showUpdateDialog(VersionInfo info, final boolean requestServer) {
        // Every dialog needs a live activity, so when none is on top the result is dropped.
        final Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
         }
        // Only isNeed == 2 counts as an update being available; any other value is treated as up
        // to date, and that message appears only when requestServer is true.
        if (info.getIsNeed() != 2) {
            //最新版
            if (requestServer) {
                MaterialDialog dialog = new MaterialDialog(activity);
                dialog.setMessage("当前已是最新版本");
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.setPositiveButton("好的", view -> dialog.dismiss());
                dialog.show();
            }
            return;
        }
        final int isForce = info.getIsForce();
        downloadUrl = info.getDownloadUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        //检查本地是否已存在
        final String downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        // The local file name is the last path segment of the URL, so ".../files/x.apk" becomes
        // "x.apk" in the app's external Downloads directory. If a valid APK already exists there,
        // the install prompt is shown instead of downloading again.
        final String downloadFilePathName = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + downloadFileName;
        File downloadFile = new File(downloadFilePathName);
        boolean isValid = FileHelper2.isValidApk(activity, downloadFilePathName);
        if (downloadFile.exists() && isValid) {
            showInstallDialog(activity, downloadFilePathName);
            return;
        }
        //更新弹窗
        final Dialog mDialog = new RelayoutDialog(activity, R.style.custom_dialog2);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_app_update_layout, null, false);
        mDialog.setContentView(v);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        TextView exitDialog = (TextView) v.findViewById(R.id.tv_exit_dialog);
        TextView updateDialog = (TextView) v.findViewById(R.id.tv_update);
        TextView messageShow = (TextView) v.findViewById(R.id.message);
        messageShow.setText(info.getVersionExplain());
        updateDialog.setOnClickListener(view -> onDownloadClick(mDialog, activity, downloadFileName, isForce, view));
        // Reports stat event 98. When isForce is 2, every activity is finished, so a forced update
        // cannot be dismissed and skipped.
        exitDialog.setOnClickListener(view -> {
            StatEventReporter.reportEvent(98);
            if (isForce == 2) {
                ActivityStack.getInstance().finishAll();
            }
            mDialog.dismiss();
        });
        // The final state is not cancelable, so the dialog closes only through its two buttons.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
    /**
     * Cancels the previous download first so that only one runs, queues the new one, saves its id
     * for the later install prompt and reports stat event 97. For a forced update it then finishes
     * all activities.
     */
    private void onDownloadClick(Dialog mDialog, Activity activity, String downloadFileName, int isForce, View view) {
        mDialog.dismiss();
        if (downloadId != 0) {
            ApkInstallUtils.cancelDownload(activity, downloadId);
        }
        downloadId = ApkInstallUtils.enqueueDownload(activity, downloadUrl,
                downloadFileName, "学霸在线", "下载完成后，点击安装");
        // Saved because showInstallDialog reads the id from UserPrefs rather than from the field.
        UserPrefs.setUpdateAppDownloadId(downloadId);
        StatEventReporter.reportEvent(97);
        ToastUtils.showToast("请在通知栏中查看下载进度");
        if (isForce == 2) {
            ActivityStack.getInstance().finishAll();
        }
    }

    /**
     * The first entry is taken as the newest. The loop below relies on the list being ordered
     * newest first, since it stops at the first entry that is not newer than the installed
     * version.
     */
    private void onXsaiVersionResult(boolean requestServer, List<VersionInfo> info) throws Exception {

        if (info != null && !info.isEmpty()) {
            VersionInfo versionInfo = info.get(0);
            // Example with installed version 10: a first entry of 16 gives a gap of 6 > 5, so the
            // update is forced. A first entry of 13 is needed but not yet forced; the scan then
            // goes through 13, 12 and stops at 10, and if 12 has isForce 2, the update becomes
            // forced.
            if (versionInfo.getIsForce() != 2) {
                // 判断版本差距大于5版本，则强制更新
                if (versionInfo.getVersionCode() - ConfigFacade.getVersionCode() > 5
                ) {
                    versionInfo.setIsForce(2);
                    versionInfo.setIsNeed(2);
                } else if (versionInfo.getVersionCode() > ConfigFacade.getVersionCode()) {
                    versionInfo.setIsNeed(2);
                    // Index 0 is versionInfo itself, already known not to be forced, so only the
                    // older entries can change the result.
                    for (int i = 0; i < info.size(); i++) {
                        VersionInfo versionInfo1 = info.get(i);
                        if (versionInfo1.getVersionCode() <= ConfigFacade.getVersionCode()) {
                            break;
                        }
                        if (versionInfo1.getIsForce() == 2) {
                            versionInfo.setIsForce(2);

                        }
                    }
                }
            } else {
                // A server-side force marks the update as needed whatever the version codes are.
                versionInfo.setIsNeed(2);
            }

            showUpdateDialog(versionInfo, requestServer);
        } else if (requestServer) {
            // An empty or null list yields a stand-alone VersionInfo with isNeed 1, so
            // showUpdateDialog shows the "up to date" dialog.
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.setIsNeed(1);
            showUpdateDialog(versionInfo, requestServer);
        }
        requestDisposable = null;
    }


    /**
     * Handled the same way as onVersionError.
     */
    private void onXsaiVersionError(Throwable e) throws Exception {
        if (e instanceof ResultException) {
            UIToast.show("已经是最新版本！");
        }
        Logger.debug("Update", "error=" + e.getMessage());
        requestDisposable = null;
    }

    /**
     * Installs using the download id saved in UserPrefs, which is the last one onDownloadClick
     * stored, not the local file path.
     */
    private void showInstallDialog(final Activity activity, String downloadFilePathName) {
    final MaterialDialog dialog = new MaterialDialog(activity);
    dialog.setTitle("版本更新");
    dialog.setMessage("新版本下载完成，是否立即安装？");
    dialog.setPositiveButton("安装", view -> {
        ApkInstallUtils.installDownloadedApk(activity, UserPrefs.getUpdateAppDownloadId());
        dialog.dismiss();
    });
    dialog.setNegativeButton("取消", view -> dialog.dismiss());
    dialog.show();

}
    @Override
    public String getTag() {
        return "app_update_event";
    }

    @Override
    public void onEvent(Event event) {
        if (event == null) {
            return;
        }

        Object[] params = event.getParams();
        // Null params give a silent check (requestServer false); otherwise the first parameter
        // must be a Boolean.
        if (params != null && (boolean) params[0]) {
            checkUpdate(true);
        } else {
            checkUpdate(false);
        }
    }

}
