// Stand-in for cn.sharesdk.framework.PlatformActionListener of ShareSDK (not served by the
// registry): the outcome of a Platform action such as share.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
