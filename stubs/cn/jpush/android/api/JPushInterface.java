package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small working replacement for the JPush client, which no registry here serves: it makes a
 * registration id at init and keeps the app's local notifications by notification id, its badge
 * number and its default notification builder, for a run to read.
 */
public class JPushInterface {
    /** The broadcast that JPush sends when the player opens one of its notifications. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static final Map<Long, JPushLocalNotification> localNotifications = new ConcurrentHashMap<>();
    private static boolean debugMode;
    private static String registrationId = "";
    private static int badgeNumber;
    private static BasicPushNotificationBuilder defaultBuilder;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        }
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        localNotifications.put(notification.getNotificationId(), notification);
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        localNotifications.remove(notificationId);
    }

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }

    public static Map<Long, JPushLocalNotification> getLocalNotifications() {
        return localNotifications;
    }

    public static int getBadgeNumber() {
        return badgeNumber;
    }
}
