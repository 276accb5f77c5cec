// Stand-in for com.tencent.connect.share.QQShare of the QQ open SDK (not served by the registry):
// the Bundle keys and values of a share request given to Tencent.shareToQQ.
package com.tencent.connect.share;

public class QQShare {

    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    /** Share type: a link with title, summary and image. */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    /** Share type: a local image only. */
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;

    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";

    /** Key of the flags below. */
    public static final String SHARE_TO_QQ_EXT_INT = "cflag";
    /** Flag: open the Qzone share page straight away. */
    public static final int SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN = 1;
    /** Flag: hide the Qzone entry in the share dialog. */
    public static final int SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE = 2;

    private QQShare() {
    }
}
