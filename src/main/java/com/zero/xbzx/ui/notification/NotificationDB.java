/*
 * Row that maps a posted notification (id plus optional tag) to a message id.
 * UINotification.setNotification writes these rows, and cancelByMessageId reads them, cancels the
 * matching notifications and deletes the rows.
 */
package com.zero.xbzx.ui.notification;

public class NotificationDB {

    /**
     * Boxed so it can stay null; setNotification never sets it.
     */
    private Long id;
    private int notificationId;
    private String tag;
    private String messageId;

    public NotificationDB(Long id, int notificationId, String tag, String messageId) {
        this.id = id;
        this.notificationId = notificationId;
        this.tag = tag;
        this.messageId = messageId;
    }

    public NotificationDB(){

    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getNotificationId() {
        return this.notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
