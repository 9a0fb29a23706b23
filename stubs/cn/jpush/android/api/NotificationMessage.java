package cn.jpush.android.api;

/**
 * Replacement for the JPush client: the notification that the player opened.
 */
public class NotificationMessage {
    /**
     * Only the id is carried, unlike the JPush client's message, which also holds the
     * notification's title, content and extras.
     */
    public int notificationId;
}
