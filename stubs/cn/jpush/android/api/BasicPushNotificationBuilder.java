package cn.jpush.android.api;

import android.content.Context;

/**
 * Replacement for the JPush client: how its notifications look (icon, flags, defaults).
 */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
