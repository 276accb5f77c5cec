/*
 * Mutable description of one notification to post. Its type picks which UINotification.show branch
 * builds it. The title, content and icons go into the notification, the tag decides how it is
 * posted and recorded, and the bundle feeds the tap intent.
 */
package com.zero.xbzx.ui.notification;

import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;

import com.zero.xbzx.R;
import com.zero.xbzx.config.ConfigFacade;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationMessage {
    public static final int GROUP = 1;
    public static final int MESSAGE = 2;
    public static final int SYSTEM_MESSAGE = 3;

    /**
     * Source-only lint check that limits the int to the three constants above; nothing enforces it
     * at runtime, so show quietly ignores any other value.
     */
    @IntDef({GROUP, MESSAGE, SYSTEM_MESSAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * 消息类型
     */
    private int type;
    /**
     * 通用
     */
    @DrawableRes
    private int smallIcon = ConfigFacade.isDebugMode() ? R.mipmap.notification_icon_teacher : R.mipmap.notification_icon_student;
    /**
     * Like the small icon, this defaults by the debug-mode flag from ConfigFacade, giving the
     * teacher icon in debug mode and the student icon otherwise, until a setter replaces it.
     */
    @DrawableRes
    private int largeIcon = ConfigFacade.isDebugMode() ? R.mipmap.notification_icon_teacher : R.mipmap.notification_icon_student;

    private String title;
    private String content;
    /**
     * A null or empty tag posts the notification without a tag; a non-empty tag is also stored as
     * the message id, so cancelByMessageId with that same string can cancel it.
     */
    private String tag;
    /**
     * Read only by the MESSAGE branch, which copies its "groupInfo" serializable into the tap
     * intent; a null bundle just leaves that extra out.
     */
    private Bundle bundle;

    public NotificationMessage(@NotificationMessage.Type int type) {
        this.type = type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getContent() {
        return content;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    @Type
    public int getType() {
        return type;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLargeIcon(@DrawableRes int resId) {
        this.largeIcon = resId;
    }

    public void setSmallIcon(@DrawableRes int resId) {
        this.smallIcon =resId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
