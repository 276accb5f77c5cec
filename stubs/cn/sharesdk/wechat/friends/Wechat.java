// Stand-in for cn.sharesdk.wechat.friends.Wechat of ShareSDK (not served by the registry): the
// WeChat friends share platform. Shares nothing (see Platform).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
