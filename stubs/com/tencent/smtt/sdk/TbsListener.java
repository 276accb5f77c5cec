// Stand-in for com.tencent.smtt.sdk.TbsListener of the Tencent X5 (TBS) SDK (not served by the
// registry): progress of an X5 core download and install, reported through QbSdk.setTbsListener.
package com.tencent.smtt.sdk;

public interface TbsListener {

    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
