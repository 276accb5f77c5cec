// Stand-in for cn.jpush.android.api.BasicPushNotificationBuilder of the JPush SDK (not served by the
// registry): how pushed notifications should look. No push arrives through the stand-in, so it is
// only kept by JPushInterface.setDefaultPushNotificationBuilder.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    /** Small icon resource of the notification. */
    public int statusBarDrawable;

    /** android.app.Notification.DEFAULT_* flags (sound, vibration, lights). */
    public int notificationDefaults;

    protected final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
