/*
 * Drives GameActivityBase through each engine entry point in turn under Robolectric and prints
 * what comes back. It reads the SDKCall results from the log under ExecuteGameFunc.TAG. It also
 * schedules a local notification and advances the main looper's clock to see it posted, then
 * checks that exitGame ends with the screen finishing.
 */
package com.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.uc.gamesdk.UCGameSdk;

import com.libcore.utils.ExecuteGameFunc;
import com.valtano.ThirdPartyManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: the app and its game screen under Robolectric, with the engine's calls made
 * in turn and each SDKCall that comes back to the game printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * An index into the log that lasts between print calls, so each call prints only the entries
     * added since the last one.
     */
    private int printed;

    @Test
    public void run() throws Exception {
        GameActivityBase activity = GameRun.start().get();

        GameActivityBase.login();
        print("login", "login");

        GameActivityBase.pay("{\"amount\":\"6\",\"productId\":\"gem60\",\"productName\":\"60 gems\",\"extension\":\"cp1\"}");
        print("pay", "pay");

        GameActivityBase.uploadRole("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"zoneId\":\"3\",\"zoneName\":\"Zone 3\"}");
        GameRun.idle();
        System.out.println("uploadRole -> UC submitRoleData " + UCGameSdk.defaultSdk().getRoleData());

        // Uses the delay overload: 600 s, badge 1, not repeating.
        ThirdPartyManager.getPushManager().AddLocalPush("energy", "Energy is full", "", "Come back", false, 1, 600);
        System.out.println("local push in 600 s -> " + JPushInterface.getLocalNotifications().size()
                + " scheduled, badge " + JPushInterface.getBadgeNumber());
        // idleFor advances the main looper's clock by 600 s and runs whatever falls due, with no
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        // The notification is looked up by "energy".hashCode(), the id the test expects for that
        // identifier.
        System.out.println("600 s later -> shown: " + shadowOf(activity.getSystemService(NotificationManager.class))
                .getNotification("energy".hashCode()).extras.getString(Notification.EXTRA_TITLE));

        GameActivityBase.logout();
        print("logout", "logout");

        GameActivityBase.exitGame();
        GameRun.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // onExit calls finish only after the exit dialog's positive button is clicked, so
        // isFinishing reads true below.
        GameRun.idle();
        System.out.println("exitGame -> game screen finishing: " + activity.isFinishing());
    }

    /** Waits for the game's call and prints every SDKCall not printed yet. */
    private void print(String engineCall, String sdkCall) throws InterruptedException {
        GameRun.awaitCall(sdkCall);
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag(ExecuteGameFunc.TAG);
        for (; printed < calls.size(); printed++) {
            System.out.println(engineCall + " -> SDKCall(" + calls.get(printed).msg + ")");
        }
    }
}
