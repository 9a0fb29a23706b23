/*
 * Robolectric tests of local push scheduling through the push manager that ThirdPartyManager
 * returns. Each push is checked in JPushInterface's list of local notifications, which is keyed by
 * the identifier's hashCode as a long. AddLocalPush chooses the schedule by how many numbers
 * follow the badge count: six give year, month counted from 1, day and time; four give a weekday
 * in Calendar's numbering and a time; one gives a delay in seconds. setUp starts the game screen
 * and empties that list, and one test advances the looper clock to show a notification and then
 * open it.
 */
package com.wx.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.base.GameActivityBase;
import com.base.GameRun;
import com.valtano.ThirdPartyManager;
import com.valtano.jpush.IPushManger;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private ActivityController<GameActivityBase> game;
    private IPushManger push;

    @Before
    public void setUp() throws Exception {
        game = GameRun.start();
        push = ThirdPartyManager.getPushManager();
        // Empties the list of local notifications first, so lookups and the isEmpty check see only
        // this test's pushes.
        JPushInterface.getLocalNotifications().clear();
    }

    @After
    public void tearDown() {
        game.destroy();
    }

    private static long at(String identifier) {
        // The identifier's hashCode widened to long is the key, so "date" finds the push that was
        // added under that name.
        return JPushInterface.getLocalNotifications().get((long) identifier.hashCode()).getBroadcastTime();
    }

    private static void near(long expected, long actual) {
        // Allows one second either way, because the expected time and the push's time are read
        // from the clock at slightly different moments.
        assertTrue(expected + " vs " + actual, Math.abs(expected - actual) <= 1000);
    }

    /** Today plus days, at hour:minute:second. */
    private static long day(int days, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Days are added before the fields are set, so Calendar handles month roll-over.
        // Milliseconds are left as they are now, up to 999 ms off, which near still accepts.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTimeInMillis();
    }

    @Test
    public void schedulesByDateByWeekdayAndByDelay() {
        push.AddLocalPush("date", "Date", "", "body", false, 1, 2030, 5, 6, 7, 8, 9);
        Calendar date = Calendar.getInstance();
        // clear() also zeroes the milliseconds, so the date push must match exactly; the call's
        // month 5 is Calendar.MAY, so months count from 1.
        date.clear();
        date.set(2030, Calendar.MAY, 6, 7, 8, 9);
        assertEquals(date.getTimeInMillis(), at("date"));

        // Calendar weekdays run from 1 (Sunday) to 7 (Saturday); today % 7 + 1 is tomorrow, and
        // Saturday's 7 wraps to 1.
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1;
        push.AddLocalPush("week", "Week", "", "body", false, 2, tomorrow, 10, 0, 0);
        near(day(1, 10, 0, 0), at("week"));

        long now = System.currentTimeMillis();
        push.AddLocalPush("delay", "Delay", "", "body", false, 3, 60);
        near(now + 60_000, at("delay"));
        // The badge ends as the last push's count, 3, not the sum 1 + 2 + 3 = 6.
        assertEquals(3, JPushInterface.getBadgeNumber());
    }

    @Test
    public void removesByIdentifierAndClearsTheBadge() {
        push.AddLocalPush("a", "A", "", "body", false, 5, 60);
        push.AddLocalPush("b", "B", "", "body", false, 5, 60);
        push.RemoveLocalPush("a");
        assertFalse(JPushInterface.getLocalNotifications().containsKey((long) "a".hashCode()));
        assertTrue(JPushInterface.getLocalNotifications().containsKey((long) "b".hashCode()));
        // Removing "a" leaves "b" scheduled and leaves the badge at 5.
        assertEquals(5, JPushInterface.getBadgeNumber());
        push.ClearBadge();
        assertEquals(0, JPushInterface.getBadgeNumber());
    }

    @Test
    public void aDelayPushShowsAtItsTimeAndOpeningItReachesThePushModule() throws Exception {
        push.AddLocalPush("later", "Later", "", "come back", false, 1, 600);
        push.AddLocalPush("gone", "Gone", "", "body", false, 1, 600);
        push.RemoveLocalPush("gone");
        ShadowNotificationManager notifications = shadowOf(game.get().getSystemService(NotificationManager.class));
        // After 598 of the 600 seconds nothing is shown yet; three more seconds pass the due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(598));
        assertNull(notifications.getNotification("later".hashCode()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Notification shown = notifications.getNotification("later".hashCode());
        assertEquals("Later", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("come back", shown.extras.getString(Notification.EXTRA_TEXT));
        // A removed push is not shown when its time comes.
        assertNull(notifications.getNotification("gone".hashCode()));

        // While the game screen is in front, opening the notification reaches JpushUtil's
        // pushCallback and starts no activity.
        shown.contentIntent.send();
        GameRun.idle();
        assertTrue(GameRun.logged(JpushUtil.TAG, "pushCallback"));
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        // Once the screen is stopped, the same intent starts TempActivity instead.
        game.pause().stop();
        shown.contentIntent.send();
        GameRun.idle();
        assertEquals(TempActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextWeekCountsDaysToTheWeekday() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Today's weekday gives today at 10:00 even if that hour has passed. Tomorrow's weekday
        // gives one day on. (today + 5) % 7 + 1 is the day before today, for example 2 when today
        // is 3, and gives six days on. Weekday 0 gives today.
        near(day(0, 10, 0, 0), JpushUtil.getNextWeek(today, 10, 0, 0).getTime());
        near(day(1, 10, 0, 0), JpushUtil.getNextWeek(today % 7 + 1, 10, 0, 0).getTime());
        near(day(6, 10, 0, 0), JpushUtil.getNextWeek((today + 5) % 7 + 1, 10, 0, 0).getTime());
        near(day(0, 10, 0, 0), JpushUtil.getNextWeek(0, 10, 0, 0).getTime());
    }

    @Test
    public void aDatelessTimeAlreadyPastTodayIsDropped() {
        // Both calls ask for 0:00:00 today, which has already passed, so neither push is stored.
        push.AddLocalPush("past", "Past", "", "body", false, 1, 0, 0, 0, 0, 0, 0);
        push.AddLocalPush("pastWeek", "Past", "", "body", false, 1, 0, 0, 0, 0);
        assertTrue(JPushInterface.getLocalNotifications().isEmpty());
    }
}
