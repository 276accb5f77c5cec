/*
 * Configures the JPush SDK at startup. Debug logging follows the guide flag, and collection
 * authorisation is set to false before init. After init, a default notification builder is
 * installed; its status-bar icon is chosen by the debug-mode flag, and it adds all default sound,
 * vibration and light effects.
 */
package com.zero.xbzx.common.push.jpush;

import android.app.Notification;
import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.zero.xbzx.R;
import com.zero.xbzx.common.pushbase.core.api.PushInitializer;
import com.zero.xbzx.config.ConfigFacade;

public class JPushInitializer implements PushInitializer {

    @Override
    public void init(Context context) {
        if (ConfigFacade.isGuideEnabled()) {
            JPushInterface.setDebugMode(true);
        } else {
            JPushInterface.setDebugMode(false);
        }

        JCollectionAuth.setAuth(context, false);

        JPushInterface.init(context);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);

        // The teacher icon is used when debug mode is true, and the student icon otherwise.
        builder.statusBarDrawable = ConfigFacade.isDebugMode() ? R.mipmap.notification_icon_teacher : R.mipmap.notification_icon_student;
        builder.notificationDefaults |= Notification.DEFAULT_ALL;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
}
