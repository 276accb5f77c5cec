/*
 * Posts, cancels and tracks the app's notifications. show dispatches on the message type to a
 * Helper method, which builds a tap intent to the main activity and creates a high-priority
 * notification through create. Helper.show then posts it, first making the default channel on
 * Android 8.0+. Each post with a non-null tag is recorded in the NotificationDB table with the tag
 * as message id, so cancelByMessageId can later cancel every matching notification and delete its
 * rows. Other methods report whether notifications are enabled and open the system settings.
 */
package com.zero.xbzx.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.greendao.gen.NotificationDBDao;
import com.zero.xbzx.config.ConfigFacade;

import java.util.List;

public class UINotification {
    /**
     * 群组通知
     */
    public static final int ID_GROUP = 1;
    /**
     * 聊天通知
     */
    public static final int ID_MESSAGE = 16;
    /**
     * 系统通知
     */
    public static final int ID_SYSTEM_MESSAGE = 256;

    public static final String SYSTEM_MESSAGE = "system_message";

    /**
     * Tap-intent extra keys: KEY_NOTIFY_MESSAGE_TYPE carries ID_GROUP for group and system posts,
     * and KEY_GO_MESSAGE_TYPE carries the bundle's groupInfo for chat posts.
     */
    public static final String KEY_NOTIFY_MESSAGE_TYPE = "key_notify_message_type";
    public static final String KEY_GO_MESSAGE_TYPE = "key_go_message_type";

    public static final String USER_ID_AUTH_RESULT = "user_id_auth_result";

    /** 默认通知通道id */
    private static final String CHANNEL_ID = "default";

    /**
     * Cancels only the untagged notification with this id; tagged ones with the same id stay, and
     * no NotificationDB rows are removed.
     */
    public static void cancel(int id) {
        cancel(id, null);
    }

    /**
     * Loads every row stored under this message id, cancels each matching notification, then
     * deletes those rows.
     */
    public static void cancelByMessageId(String messageId) {
        NotificationDBDao dao = DatabaseManager.getInstance().getDaoSession().getNotificationDBDao();
        List<NotificationDB> list = dao.queryBuilder().where(NotificationDBDao.Properties.MessageId.eq(messageId)).build().list();
        // With no rows there is nothing to cancel and nothing to delete.
        if (list == null || list.isEmpty()) {
            return;
        }
        Context context = AppContext.getInstance().getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returning here leaves the rows in the table, so a later call finds them again.
        if (notificationManager == null) {
            return;
        }
        for (NotificationDB notificationDB : list) {
            // An empty tag means the notification was posted untagged, so it must be cancelled by
            // bare id to match.
            if (TextUtils.isEmpty(notificationDB.getTag())) {
                notificationManager.cancel(notificationDB.getNotificationId());
            } else {
                notificationManager.cancel(notificationDB.getTag(), notificationDB.getNotificationId());
            }
        }
        // Reruns the same query as a bulk delete; entities already loaded in the DAO session are
        // not detached.
        dao.queryBuilder().where(NotificationDBDao.Properties.MessageId.eq(messageId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Reports the app-wide notification switch through NotificationManagerCompat.
     */
    public static boolean isAllowNotify() {
        return NotificationManagerCompat.from(AppContext.getInstance().getContext()).areNotificationsEnabled();
    }

    /**
     * Fallback for openNotificationSetting. It opens the app's system details page and needs
     * NEW_TASK because it starts from the application context rather than an activity. Failures
     * are only printed.
     */
    private static void jumpAppDetailInfoPage() {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setData(Uri.fromParts("package", AppContext.getInstance().getContext().getPackageName(), null));
            AppContext.getInstance().getContext().startActivity(localIntent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens the app's notification settings screen; any exception while building or starting the
     * intent falls back to the app details page.
     */
    public static void openNotificationSetting() {
        try {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // On 8.0+ the package goes in the framework extra, while 5.0 to 7.x reads the plain
            // "app_package" and "app_uid" extras; below 5.0 no action is set.
            if (Build.VERSION.SDK_INT >= 26) {
                // 8.0
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, AppContext.getInstance().getContext().getPackageName());
                localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, AppContext.getInstance().getContext().getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT >= 21) {
                //5.0
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra("app_package", AppContext.getInstance().getContext().getPackageName());
                localIntent.putExtra("app_uid", AppContext.getInstance().getContext().getApplicationInfo().uid);
            }
            AppContext.getInstance().getContext().startActivity(localIntent);
        } catch (Exception exception) {
            exception.printStackTrace();
            jumpAppDetailInfoPage();
        }
    }

    /**
     * Records that notification id (with tag) belongs to messageId. Nothing is stored when the id
     * is 0 or negative or the message id is null or empty, and cancelByMessageId handles any
     * number of rows per message id.
     */
    public static void setNotification(int id, String messageId, String tag) {
        if(id > 0 && !TextUtils.isEmpty(messageId)){
            NotificationDBDao dao = DatabaseManager.getInstance().getDaoSession().getNotificationDBDao();
            NotificationDB notificationDB = new NotificationDB();
            notificationDB.setMessageId(messageId);
            notificationDB.setNotificationId(id);
            notificationDB.setTag(tag);
            dao.insertOrReplace(notificationDB);
        }
    }

    /**
     * Posts the message by its type; a type outside the three constants posts nothing.
     */
    public static void show(@NonNull NotificationMessage message) {
        switch (message.getType()) {
            case NotificationMessage.GROUP: {
                Helper.showIMGroup(message);
            }
            break;
            case NotificationMessage.MESSAGE: {
                Helper.showIMMessage(message);
            }
            break;
            case NotificationMessage.SYSTEM_MESSAGE: {
                Helper.showSystemMessage(message);
            }
            break;
            default:
        }
    }

    /**
     * An empty tag is treated as no tag, matching how untagged posts are made.
     */
    public static void cancel(int id, String tag) {
        Helper.cancel(id, tag);
    }

    /**
     * Builds the three kinds of notification and posts them through a shared channel.
     */
    private static class Helper {
        static void cancel(int id, String tag) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(AppContext.getInstance().getContext());

            if (TextUtils.isEmpty(tag)) {
                manager.cancel(id);
            } else {
                manager.cancel(tag, id);
            }
        }

        /**
         * The vibration array alternates off and on times in ms, starting with a wait: 0 wait, 100
         * on, 1000 off, 300 on, and so on. Priority and default sound take effect below 8.0; on
         * 8.0+ the channel's settings govern instead.
         */
        static Notification create(int SmallIcon, int LargeIcon, String title, CharSequence message, PendingIntent pendingIntent) {
            Context context = AppContext.getInstance().getContext();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);

            builder.setSmallIcon(SmallIcon);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), LargeIcon));
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setContentIntent(pendingIntent);
            builder.setVibrate(new long[]{0, 100, 1000, 300, 200, 100, 500, 200, 100});
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);

            return builder.build();
        }

        /**
         * Posts untagged, so no NotificationDB row is recorded.
         */
        static void show(int id, Notification notification) {
            show(id, null, notification);
        }

        static void showIMGroup(NotificationMessage messageInfo) {
            Context context = AppContext.getInstance().getContext();

            Intent intent = new Intent();
            intent.setClass(context, ConfigFacade.getMainActivity());
            intent.putExtra(KEY_NOTIFY_MESSAGE_TYPE, ID_GROUP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The group and system intents use request code ID_GROUP. PendingIntents that differ only in
            // extras match, so FLAG_UPDATE_CURRENT rewrites the extras of one that is already
            // posted.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, ID_GROUP, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = create(
                    messageInfo.getSmallIcon(),
                    messageInfo.getLargeIcon(),
                    messageInfo.getTitle(),
                    messageInfo.getContent(),
                    pendingIntent
            );
            // 设置成自动消失
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // An empty tag posts untagged and records nothing; otherwise the tag is posted and
            // recorded as the message id.
            if(TextUtils.isEmpty(messageInfo.getTag())){
                show(ID_GROUP, notification);
            }else {
                show(ID_GROUP, messageInfo.getTag(), notification);
            }
        }

        static void showIMMessage(NotificationMessage messageInfo) {
            Context context = AppContext.getInstance().getContext();

            Intent intent = new Intent();
            intent.setClass(context, ConfigFacade.getMainActivity());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = messageInfo.getBundle();
            // The chat tap intent carries groupInfo only when the message has a bundle.
            if (bundle != null) {
                intent.putExtra(KEY_GO_MESSAGE_TYPE, bundle.getSerializable("groupInfo"));
            }

            // Request code ID_MESSAGE keeps this PendingIntent apart from the group and system
            // one, so their FLAG_UPDATE_CURRENT calls never rewrite its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, ID_MESSAGE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = create(
                    messageInfo.getSmallIcon(),
                    messageInfo.getLargeIcon(),
                    messageInfo.getTitle(),
                    messageInfo.getContent(),
                    pendingIntent
            );
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Unlike the other two, the tag is passed straight through; an empty tag is not
            // recorded because setNotification skips empty message ids.
            show(ID_MESSAGE, messageInfo.getTag(), notification);
        }

        /**
         * The tap intent is the same as the group one (ID_GROUP extra and request code), but
         * posting under ID_SYSTEM_MESSAGE keeps it from replacing a group notification.
         */
        static void showSystemMessage(NotificationMessage messageInfo) {
            Context context = AppContext.getInstance().getContext();

            Intent intent = new Intent();
            intent.setClass(context, ConfigFacade.getMainActivity());
            intent.putExtra(KEY_NOTIFY_MESSAGE_TYPE, ID_GROUP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, ID_GROUP, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = create(
                    messageInfo.getSmallIcon(),
                    messageInfo.getLargeIcon(),
                    messageInfo.getTitle(),
                    messageInfo.getContent(),
                    pendingIntent
            );
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if(TextUtils.isEmpty(messageInfo.getTag())){
                show(ID_SYSTEM_MESSAGE, notification);
            }else {
                show(ID_SYSTEM_MESSAGE, messageInfo.getTag(), notification);
            }
        }

        static void show(int id, String tag, Notification notification) {
            NotificationManager manager = (NotificationManager) AppContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            // The channel is created only when missing, so once it exists its settings are left as
            // they are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "app", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                manager.createNotificationChannel(channel);
            }
            // A null tag here is the same as posting by bare id.
            manager.notify(tag, id, notification);
            // The tag doubles as the message id, so cancelByMessageId(tag) later cancels this
            // notification.
            if(tag != null)
            setNotification(id, tag, tag);
        }
    }
}
