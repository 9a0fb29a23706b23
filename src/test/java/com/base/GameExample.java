package com.base;

import com.libcore.utils.ExecuteGameFunc;
import com.valtano.ThirdPartyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.AlertDialog;

/**
 * The README's start: the app and its game screen under Robolectric, with the engine's calls made
 * in turn and each SDKCall that comes back to the game printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private int printed;

    @Test
    public void run() throws Exception {
        GameActivityBase activity = GameRun.start().get();
        step("login", "login", GameActivityBase::login);
        step("pay 6 yuan", "pay", () -> GameActivityBase.pay("{\"amount\":\"6\",\"productId\":\"gem60\",\"productName\":\"60 gems\",\"extension\":\"cp1\"}"));
        GameActivityBase.uploadRole("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"zoneId\":\"3\",\"zoneName\":\"Zone 3\"}");
        GameRun.idle();
        System.out.println("uploadRole -> UC role data " + cn.uc.gamesdk.UCGameSdk.defaultSdk().getRoleData());
        ThirdPartyManager.getPushManager().AddLocalPush("daily", "Energy full", "", "Come back", false, 1, 600);
        System.out.println("local push in 600 s -> " + cn.jpush.android.api.JPushInterface.getLocalNotifications().size() + " scheduled, badge "
                + cn.jpush.android.api.JPushInterface.getBadgeNumber());
        step("logout", "logout", GameActivityBase::logout);
        GameActivityBase.exitGame();
        GameRun.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameRun.idle();
        System.out.println("exit -> game screen finishing: " + activity.isFinishing());
    }

    private void step(String what, String call, Runnable engine) throws InterruptedException {
        engine.run();
        GameRun.awaitCall(call);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExecuteGameFunc.TAG).subList(printed, ShadowLog.getLogsForTag(ExecuteGameFunc.TAG).size())) {
            System.out.println(what + " -> SDKCall(" + item.msg + ")");
            printed++;
        }
    }
}
