// Stand-in for cn.sharesdk.framework.ShareSDK of ShareSDK (not served by the registry): looks up a
// share platform by its NAME. Platforms share nothing (see Platform).
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private ShareSDK() {
    }

    /**
     * @return a new platform object for the name, or null for a platform not in this build
     */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }
}
