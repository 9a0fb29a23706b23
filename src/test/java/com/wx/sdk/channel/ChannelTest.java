/*
 * Robolectric tests of the channel layer between the game and the UC game SDK; each test starts
 * the game screen and the local account server through GameRun. Requests from the game go in
 * through GameActivityBase's static methods. Replies to the game come back as logged calls that
 * GameRun reads, and what reached UCGameSdk is read back from its pay and role params. A login
 * stores the server's user in GameSdk.getUserInfo until logout, and the pay test relies on that.
 * The last two tests check helpers that need no screen state.
 */
package com.wx.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.base.GameActivityBase;
import com.base.GameRun;
import com.beltara.WXSDKWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import wx.game.sdk.plugin.GameSdk;
import wx.game.sdk.plugin.entity.UserHelper;
import wx.game.sdk.plugin.entity.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private ActivityController<GameActivityBase> game;

    @Before
    public void setUp() throws Exception {
        game = GameRun.start();
    }

    @After
    public void tearDown() {
        game.destroy();
    }

    private JSONObject login() throws Exception {
        // The login call's param is JSON text describing the user.
        return new JSONObject(GameRun.login());
    }

    @Test
    public void loginGivesTheGameTheAccountServersUser() throws Exception {
        JSONObject login = login();
        UserInfo user = GameSdk.getUserInfo();
        // The game gets the stored user's ucid as openId and its token, and the third channel id
        // has the server's "open_" prefix.
        assertEquals(user.getUcid(), login.getString("openId"));
        assertEquals(user.getToken(), login.getString("token"));
        assertTrue(user.getThirdChannelId().startsWith("open_"));
    }

    @Test
    public void payCreatesTheOrderAndOpensUcPayInFen() throws Exception {
        login();
        // The amount is sent in yuan as a string; the orderId that comes back must become UC pay's
        // cpOrderId.
        GameActivityBase.pay("{\"amount\":\"6\",\"productId\":\"gem60\",\"productName\":\"60 gems\",\"extension\":\"cp1\"}");
        JSONObject pay = new JSONObject(GameRun.awaitCall("pay"));
        assertEquals("6", pay.getString("amount"));
        assertEquals("gem60", pay.getString("productId"));
        // The UC pay params are read only after BaseChannelWrapper has logged this message, not as
        // soon as the pay call reaches the game.
        GameRun.await(() -> GameRun.logged("BaseChannelWrapper", "页面关闭"));
        SDKParams params = UCGameSdk.defaultSdk().getPayParams();
        // UC pay takes the amount in fen, so 6 yuan is sent as 600.
        assertEquals("600", params.get("amount"));
        assertEquals(pay.getString("orderId"), params.get("cpOrderId"));
        assertEquals(GameSdk.getUserInfo().getThirdChannelId(), params.get("accountId"));
        // The notify url is the one from the order reply, which points at the local server.
        assertTrue(((String) params.get("notifyUrl")).startsWith("http://localhost:"));
        assertEquals("gem60", params.get("sign"));
    }

    @Test
    public void roleUploadReachesUcSubmitRoleData() {
        // Seconds, to compare with roleCTime, which the upload sets to the time of the call; two
        // seconds of slack are allowed.
        long now = System.currentTimeMillis() / 1000;
        GameActivityBase.uploadRole("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"zoneId\":\"3\",\"zoneName\":\"Zone 3\"}");
        // The role data is read only after the main looper has been drained.
        GameRun.idle();
        SDKParams role = UCGameSdk.defaultSdk().getRoleData();
        assertEquals("r1", role.get("roleId"));
        assertEquals("Hero", role.get("roleName"));
        assertEquals("12", role.get("roleLevel"));
        assertEquals("3", role.get("zoneId"));
        assertEquals("Zone 3", role.get("zoneName"));
        assertTrue(Math.abs((Long) role.get("roleCTime") - now) <= 2);
    }

    @Test
    public void logoutTellsTheGameAndForgetsTheUser() throws Exception {
        login();
        GameActivityBase.logout();
        // The logout call reaches the game with an empty param.
        assertEquals("", GameRun.awaitCall("logout"));
        assertNull(GameSdk.getUserInfo());
    }

    @Test
    public void exitFinishesTheGameScreenAndACancelledExitLeavesIt() {
        // Back press and exitGame both open the exit dialog: the negative button leaves the screen
        // running and the positive one finishes it.
        game.get().onBackPressed();
        GameRun.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameRun.idle();
        assertFalse(game.get().isFinishing());

        GameActivityBase.exitGame();
        GameRun.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameRun.idle();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void refusedLoginReachesFailAndTheGameGetsNoLogin() throws Exception {
        // Empty arguments lead to a refused login; the account server answers code 1 for an empty
        // sid, so the wrapper logs "fail: code1" and no login call reaches the game.
        ChannelSdk.getInstance().wrapper.wxLogin(WXSDKWrapper.UC_LOGIN, "", "", "");
        GameRun.await(() -> GameRun.logged("BaseChannelWrapper", "fail: code1"));
        assertTrue(GameRun.calls("login").isEmpty());
    }

    @Test
    public void changeY2FGivesFen() {
        // Yuan strings become whole fen strings: 6 gives 600, 0.5 gives 50 and 12.99 gives 1299.
        assertEquals("600", BaseChannelWrapper.changeY2F("6"));
        assertEquals("50", BaseChannelWrapper.changeY2F("0.5"));
        assertEquals("1299", BaseChannelWrapper.changeY2F("12.99"));
    }

    @Test
    public void userHelperReadsAFullReplyWithBindings() throws Exception {
        // A reply with every field, whose bindaccountinfo array has a string as its second element
        // instead of an object.
        UserInfo user = UserHelper.getUserInfoWithJson(new JSONObject()
                .put("token", "t").put("uid", "42").put("account", "acc").put("passwd", "pw").put("status", 1)
                .put("phone", "138").put("email", "a@b.c").put("logintype", 2).put("citizenno", "id")
                .put("timestamp", 1234).put("pi", "pi").put("fcmstate", 1).put("age", 20).put("lasttime", 99)
                .put("isregister", 1).put("thirdopenid", "open_42")
                .put("bindaccountinfo", new org.json.JSONArray("[{\"bindaccount\":\"138\",\"bindtype\":1},\"x\"]"))
                .toString());
        assertEquals("42", user.getUcid());
        assertEquals("acc", user.getUsername());
        assertEquals(2, user.getLoginType());
        // The reply's timestamp is in seconds: the login timestamp is it times 1000 in
        // milliseconds, and the server timestamp keeps 1234.
        assertEquals(1234000, user.getLoginTimestamp());
        assertEquals(1234, user.getServerLoginTimestamp());
        assertEquals("open_42", user.getThirdChannelId());
        assertEquals(2, user.getBindInfoList().size());
        assertEquals("138", user.getBindInfoList().get(0).getBindAccount());
        assertEquals(1, user.getBindInfoList().get(0).getBindType());
        // An array entry that is not an object still gives a bind info, with an empty account.
        assertEquals("", user.getBindInfoList().get(1).getBindAccount());
        // Text that is not JSON gives null instead of throwing.
        assertNull(UserHelper.getUserInfoWithJson("not json"));
    }
}
