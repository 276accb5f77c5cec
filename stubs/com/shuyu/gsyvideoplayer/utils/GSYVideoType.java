// Stand-in for com.shuyu.gsyvideoplayer.utils.GSYVideoType of GSYVideoPlayer 7.x (com.shuyu:gsyVideoPlayer-java,
// not served by the registry): the global picture scaling used by every player view.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    /** Keeps the video's aspect ratio inside the view. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_16_9 = 1;
    public static final int SCREEN_TYPE_4_3 = 2;
    /** Fills the view keeping the aspect ratio (cropped). */
    public static final int SCREEN_TYPE_FULL = 4;
    /** Stretches to the view. */
    public static final int SCREEN_MATCH_FULL = -4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int type) {
        sShowType = type;
    }
}
