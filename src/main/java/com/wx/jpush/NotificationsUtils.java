/*
 * Checks whether the app's notifications are on, using NotificationManager.
 */
package com.wx.jpush;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class NotificationsUtils {

    /**
     * Opens the app's notification settings when its notifications are off; otherwise runs next,
     * when given.
     */
    public static void OpenNotificationSetting(Activity activity, Runnable next) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // When notifications are off, next is not run at all, not even after the user comes back
        // from settings; callers that need it must check again.
        if (!manager.areNotificationsEnabled()) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // This extra opens the settings page for this package rather than the general list.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        } else if (next != null) {
            next.run();
        }
    }
}
