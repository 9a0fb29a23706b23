/*
 * Robolectric tests of app start-up and the game screen on a 360x640 dp xhdpi device, which is
 * 720x1280 px. The first test checks state that exists once the application has been created,
 * without starting any screen. The other tests start GameActivityBase through GameRun and check
 * its full-screen flags and cutout mode, channel and push init, and the screen facts that
 * CutoutInfo reports after a cutout is dispatched. They also check the ScreenRotation message sent
 * on a configuration change. Only tests that start the screen set game, so tearDown destroys it
 * only in those tests.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.beltara.WXSDKWrapper;
import com.valtano.ThirdPartyManager;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import wx.game.sdk.plugin.CpInfo;
import wx.game.sdk.plugin.base.third.ChannelConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameScreenTest {
    private ActivityController<GameActivityBase> game;

    @After
    public void tearDown() {
        if (game != null) {
            game.destroy();
        }
    }

    @Test
    public void appStartFillsCpInfoWithWxIniOverMetaDataAndCreatesTheWrapper() {
        assertEquals("wx_package_1001", CpInfo.INSTANCE.getPackageId());
        assertEquals("wx_key_1001", CpInfo.INSTANCE.getPackageKey());
        assertEquals("1001", CpInfo.INSTANCE.getGameId());
        // The wrapper is read by reflection; its ucGameId must match the game id 1001 read above.
        Object wrapper = ReflectionHelpers.getField(com.wx.sdk.channel.ChannelSdk.getInstance(), "wrapper");
        assertTrue(wrapper instanceof WXSDKWrapper);
        assertEquals("1001", ReflectionHelpers.getField(wrapper, "ucGameId"));
        assertTrue(GlobalConfig.mbFullScene);
        // An unknown key gives an empty string from ChannelConfig, not null.
        assertEquals("", ChannelConfig.INSTANCE.getString("NO_SUCH_KEY"));
    }

    @Test
    public void gameScreenStartGoesFullScreenInitsTheChannelAndThePush() throws Exception {
        game = GameRun.start();
        View decor = game.get().getWindow().getDecorView();
        // Masks out the one flag, so other system-UI bits that the screen sets don't affect the
        // check.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.get().getWindow().getAttributes().layoutInDisplayCutoutMode);
        // The channel's successful init shows only as a BaseChannelWrapper log line, so the test
        // looks for it there.
        assertTrue(GameRun.logged("BaseChannelWrapper", "onInitSucc"));
        assertTrue(ThirdPartyManager.getPushManager().getRegistrationId(game.get()).length() > 0);
        // The push manager must report JPush's own registration id.
        assertEquals(JPushInterface.getRegistrationID(game.get()), ThirdPartyManager.getPushManager().getRegistrationId(game.get()));
    }

    @Test
    public void screenFactsComeFromTheDisplayAndTheInsets() throws Exception {
        game = GameRun.start();
        // A cutout with an 80 px top safe inset and a 300x80 px top bounding rect at the left
        // edge.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(0, 0, 300, 80), null, null);
        game.get().getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
        JSONObject info = new JSONObject(CutoutInfo.getCutoutInfo());
        assertEquals(80, info.getInt("bottom"));
        assertEquals(300, info.getInt("height"));
        // 360 dp and 640 dp at xhdpi's density of 2 give 720 by 1280 px.
        assertEquals(720, CutoutInfo.getScreenWidth());
        assertEquals(1280, CutoutInfo.getScreenHeight());
        // The usable height leaves out the 80 px cutout, so it is 1280 - 80 = 1200, while the
        // width stays 720.
        assertEquals(1280 - 80, info.getInt("sHeight"));
        assertEquals(720, info.getInt("sWidth"));
        assertTrue(CutoutInfo.hasCutout());

        // sendStep passes its step to the game unchanged, and it shows as the log message
        // "sendStep: enter_lobby".
        SendUserStep.sendStep("enter_lobby");
        assertEquals("enter_lobby", GameRun.calls("sendStep").get(0));
    }

    @Test
    public void rotationTellsTheGameOnlyWithANotch() throws Exception {
        game = GameRun.start();
        // The display rotation and the land qualifier are both set, so the display and the
        // resources agree before the change is delivered.
        shadowOf(game.get().getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        RuntimeEnvironment.setQualifiers("+land");
        // Passes a copy of the configuration, which is now landscape; that makes the screen send
        // ScreenRotation to the game.
        game.configurationChange(new Configuration(game.get().getResources().getConfiguration()));
        JSONObject rotation = new JSONObject(GameRun.calls("ScreenRotation").get(0));
        // With ROTATION_90 the message reports isLeft as 1, and its statusBarHeight is the
        // non-zero value that CutoutInfo computes.
        assertEquals(1, rotation.getInt("isLeft"));
        assertEquals(1, rotation.getInt("hasNotch"));
        assertEquals(CutoutInfo.getStatusBarHeight(game.get()), rotation.getInt("statusBarHeight"));
        assertNotEquals(0, rotation.getInt("statusBarHeight"));

        // A direct ScreenRotation call sends no second message to the game, and
        // ScreenRotationContent still holds the text of the first message.
        CutoutInfo.ScreenRotation(0, false, 10);
        assertEquals(1, GameRun.calls("ScreenRotation").size());
        assertEquals(rotation.toString(), CutoutInfo.ScreenRotationContent);
    }
}
