// Stand-in for cn.sharesdk.framework.Platform of ShareSDK (not served by the registry): one share
// target (e.g. WeChat). The stand-in has no platform client behind it, so nothing is ever shared:
// share() reports an error to the listener on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    /** Share type of a web page link (title, text, url, image). */
    public static final int SHARE_WEBPAGE = 4;

    /** Action code of share, as handed to PlatformActionListener. */
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    /**
     * What to share; each setter stores one field.
     */
    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is shared: the listener set at call time gets onError on the main thread.
     */
    public void share(ShareParams params) {
        PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        Throwable error = new IllegalStateException(
                "no " + name + " client is available to ShareSDK; nothing was shared");
        new Handler(Looper.getMainLooper()).post(() -> target.onError(this, ACTION_SHARE, error));
    }
}
