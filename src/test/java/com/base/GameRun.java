/*
 * Helpers that tests share to drive the game screen under Robolectric. start sets up
 * GameActivityBase with the local account server running and drains the main looper. calls,
 * awaitCall and login read what the game was told from ShadowLog entries under ExecuteGameFunc.TAG
 * whose message starts with a call name and ": ". await polls a condition and drains the looper
 * between checks, so work posted to the main thread from other threads can finish. Log entries
 * pile up over a test, so login counts the earlier ones to pick out the new call.
 */
package com.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import accountserver.AccountServer;
import com.libcore.utils.ExecuteGameFunc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Does the engine's part for tests: starts the game screen and reads what comes back to the game. */
public final class GameRun {

    /** Starts the account-server stand-in and the game screen (the app is already started). */
    public static ActivityController<GameActivityBase> start() throws IOException {
        // AccountServer.start creates its server only on the first call, so every test can call
        // this.
        AccountServer.start();
        ActivityController<GameActivityBase> game = Robolectric.buildActivity(GameActivityBase.class).setup();
        // Runs the tasks that setup posted, so the screen's start-up work is done before the test
        // looks.
        idle();
        return game;
    }

    public static void idle() {
        // Runs every task due now on the paused main looper; it does not advance the clock, so
        // delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for up to ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds costs no wait;
        // 1000 rounds of 10 ms make the ten seconds.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** The params of each SDKCall(name, ...) so far. */
    public static List<String> calls(String name) {
        List<String> params = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExecuteGameFunc.TAG)) {
            // The prefix includes ": ", so "login" does not match a longer call name; "sendStep:
            // enter_lobby" gives "enter_lobby".
            if (item.msg.startsWith(name + ": ")) {
                params.add(item.msg.substring(name.length() + 2));
            }
        }
        return params;
    }

    /** Waits for the first SDKCall(name, ...) and returns its param. */
    public static String awaitCall(String name) throws InterruptedException {
        await(() -> !calls(name).isEmpty());
        return calls(name).get(0);
    }

    /** The game's login; returns the param of the login call that comes back. */
    public static String login() throws InterruptedException {
        // A login after a logout must wait for a new call and return that one, not an earlier one
        // from this test.
        int before = calls("login").size();
        GameActivityBase.login();
        await(() -> calls("login").size() > before);
        return calls("login").get(before);
    }

    public static boolean logged(String tag, String msg) {
        // Searches every entry under the tag logged so far in the test, not just new ones.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(msg));
    }
}
