package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small working replacement for the JPush client, which no registry here serves: it makes a
 * registration id at init, keeps the app's local notifications by notification id and its badge
 * number, and shows each local notification at its broadcast time through NotificationManager,
 * looking as the default builder says; opening it broadcasts {@link #ACTION_NOTIFICATION_OPENED}
 * to the app's own receiver.
 */
public class JPushInterface {
    /** The broadcast that JPush sends when the player opens one of its notifications. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static final Map<Long, JPushLocalNotification> localNotifications = new ConcurrentHashMap<>();
    private static boolean debugMode;
    private static String registrationId = "";
    private static int badgeNumber;
    private static BasicPushNotificationBuilder defaultBuilder;
    private static final String CHANNEL_ID = "jpush_local";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Unlike the JPush client, which gets its registration id from JPush's servers, this stub
     * makes one locally at init: the first 18 hex characters of a random UUID, made once and kept
     * by every later init.
     */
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

    /** Shows the notification at its broadcast time; a time already past shows it at once. */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        Context app = context.getApplicationContext();
        localNotifications.put(notification.getNotificationId(), notification);
        // The pending show is found again by its what, the notification id.
        Message show = Message.obtain(handler, () -> show(app, notification));
        show.what = (int) notification.getNotificationId();
        handler.removeMessages(show.what);
        handler.sendMessageDelayed(show, Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis()));
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        localNotifications.remove(notificationId);
        handler.removeMessages((int) notificationId);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) notificationId);
    }

    private static void show(Context context, JPushLocalNotification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // minSdk is 26, so a channel is always needed.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        int id = (int) notification.getNotificationId();
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED)
                .setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_NOTIFICATION_ID, id);
        Notification shown = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(defaultBuilder.statusBarDrawable)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setDefaults(defaultBuilder.notificationDefaults)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        shown.flags |= defaultBuilder.notificationFlags;
        manager.notify(id, shown);
    }

    /**
     * Only stores the number for getBadgeNumber; the JPush client also sets the launcher icon's
     * badge on devices that support it, which this stub never does.
     */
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
