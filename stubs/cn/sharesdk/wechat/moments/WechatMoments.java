// Stand-in for cn.sharesdk.wechat.moments.WechatMoments of ShareSDK (not served by the registry):
// the WeChat moments (timeline) share platform. Shares nothing (see Platform).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
