/*
 * Robolectric tests of the update download that GameUpdateActivity runs against the local server's
 * update.apk, and of AppUtil.createPlan's progress text. The download test steps the main looper
 * one task at a time and watches notification 100 until it has shown progress and then been
 * removed. It then compares the saved file with the bytes the server sends.
 */
package wx.game.sdk.plugin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import accountserver.AccountServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import wx.game.sdk.plugin.SDKConfig;
import wx.game.sdk.plugin.utils.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {

    @Test
    public void downloadsTheUpdateWithItsProgressInTheNotification() throws Exception {
        // Points the update at the local server, so the download is the fixed file of UPDATE_SIZE
        // bytes.
        SDKConfig.INSTANCE.setTestUpdateApkUrl(AccountServer.start() + "/update.apk");
        GameUpdateActivity activity = Robolectric.buildActivity(GameUpdateActivity.class).create().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int progress = 0;
        String text = "";
        // Loops until progress has appeared and the notification is gone, for at most 1000 rounds.
        // An idle looper means the download has posted nothing new yet, so the loop sleeps 10 ms
        // and checks again.
        for (int i = 0; i < 1000 && (progress == 0 || notifications.size() > 0); i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
                continue;
            }
            looper.runOneTask();
            Notification notification = notifications.getNotification(100);
            if (notification != null) {
                // Every content intent the notification shows must be immutable.
                assertTrue(shadowOf(notification.contentIntent).isImmutable());
                progress = notification.extras.getInt(Notification.EXTRA_PROGRESS);
                text = notification.extras.getString(Notification.EXTRA_TEXT);
            }
        }
        assertTrue(progress > 0);
        // The last text shown is createPlan of the last progress out of 1000, so progress is
        // counted in thousandths.
        assertEquals(AppUtil.INSTANCE.createPlan(progress, 1000), text);
        assertEquals(0, notifications.size());
        byte[] apk = Files.readAllBytes(new File(activity.getFilesDir(), GameUpdateActivity.APK_NAME).toPath());
        assertEquals(AccountServer.UPDATE_SIZE, apk.length);
        // Byte i of the file is i % 251, so byte 1000 is 1000 - 3 * 251 = 247, which is -9 as a
        // signed byte.
        assertEquals((byte) (1000 % 251), apk[1000]);
    }

    @Test
    public void createPlanGivesThePercentage() {
        assertEquals("0%", AppUtil.INSTANCE.createPlan(0, 1000));
        // One decimal is kept only when it is needed: 455 of 1000 gives 45.5% and 1000 gives 100%.
        assertEquals("45.5%", AppUtil.INSTANCE.createPlan(455, 1000));
        assertEquals("100%", AppUtil.INSTANCE.createPlan(1000, 1000));
        // A total of 0 gives an empty text instead of a division by zero.
        assertEquals("", AppUtil.INSTANCE.createPlan(1, 0));
    }
}
