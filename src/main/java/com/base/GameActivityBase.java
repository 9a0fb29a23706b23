/*
 * Bridges the game engine and the channel SDK. The engine calls the static login, logout, pay,
 * uploadRole and exitGame methods, which find the live activity through sActivity and run the
 * channel call on the UI thread. The channel answers through the ThirdChannelCallback methods, and
 * each answer becomes an ExecuteGameFunc.SDKCall with a name and a JSON string. The activity also
 * passes its lifecycle on to ChannelSdk and ThirdPartyManager, and passes window insets and
 * rotation to CutoutInfo. ChannelSdk must already hold its wrapper, which
 * CommonApplication.onCreate creates, before onCreate here calls init.
 */
package com.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.widget.FrameLayout;

import com.libcore.utils.ExecuteGameFunc;
import com.valtano.ThirdPartyManager;
import com.wx.sdk.channel.ChannelSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import wx.game.sdk.plugin.GameOrderInfo;
import wx.game.sdk.plugin.GameRoleData;
import wx.game.sdk.plugin.base.third.ThirdChannelCallback;
import wx.game.sdk.plugin.floating.ball.FloatingBall;

/**
 * The game screen. The engine calls the static methods below and gets each result back through
 * ExecuteGameFunc.SDKCall.
 */
public class GameActivityBase extends Activity implements ThirdChannelCallback {
    private static final String TAG = "GameActivityBase";
    /**
     * Set in onCreate; until then the static entry points find null, and runOnUi drops their work
     * without a word.
     */
    private static GameActivityBase sActivity;

    public static Context getContext() {
        return sActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        CutoutInfo.openFullScreenModel(this);
        // the engine draws here
        setContentView(new FrameLayout(this));
        // Each inset change goes to CutoutInfo first, and then the view applies the insets as it
        // would without the listener.
        getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
            CutoutInfo.setWindowInsets(insets);
            return view.onApplyWindowInsets(insets);
        });
        // The activity is both the host and the callback, so channel results come back to the
        // callback methods below.
        ChannelSdk.getInstance().init(this, this);
        ThirdPartyManager.init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This is 1 only for ROTATION_90; every other rotation, including 270, gives 0.
        int isLeft = getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90 ? 1 : 0;
        CutoutInfo.ScreenRotation(isLeft, CutoutInfo.hasCutout(), CutoutInfo.getStatusBarHeight(this));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen directly; the screen finishes only
        // when the channel answers with onExit.
        ChannelSdk.getInstance().exitGame(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdPartyManager.onResume(this);
    }

    @Override
    protected void onPause() {
        ThirdPartyManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ChannelSdk.getInstance().onDestroy();
        ThirdPartyManager.onDestroy();
        super.onDestroy();
    }

    public static void login() {
        runOnUi(() -> ChannelSdk.getInstance().login(sActivity));
    }

    public static void logout() {
        runOnUi(() -> ChannelSdk.getInstance().logout(sActivity));
    }

    /**
     * json: amount (yuan), productId, productName, extension.
     */
    public static void pay(String json) {
        try {
            // optString turns a missing key into an empty string, so only malformed JSON reaches
            // the catch, which logs it and sends the engine nothing. For example, the amount 6 and
            // productId gem60 order gives GameOrderInfo("6", "gem60", "60 gems", "cp1").
            JSONObject order = new JSONObject(json);
            GameOrderInfo info = new GameOrderInfo(order.optString("amount"), order.optString("productId"),
                    order.optString("productName"), order.optString("extension"));
            runOnUi(() -> ChannelSdk.getInstance().pay(info));
        } catch (JSONException e) {
            Log.e(TAG, "pay: " + json, e);
        }
    }

    /**
     * json: roleId, roleName, roleLevel, zoneId, zoneName.
     */
    public static void uploadRole(String json) {
        try {
            JSONObject role = new JSONObject(json);
            GameRoleData data = new GameRoleData(role.optString("roleId"), role.optString("roleName"),
                    role.optString("roleLevel"), role.optString("zoneId"), role.optString("zoneName"));
            runOnUi(() -> ChannelSdk.getInstance().uploadRole(data));
        } catch (JSONException e) {
            Log.e(TAG, "uploadRole: " + json, e);
        }
    }

    public static void exitGame() {
        runOnUi(() -> ChannelSdk.getInstance().exitGame(sActivity));
    }

    private static void runOnUi(Runnable action) {
        if (sActivity != null) {
            sActivity.runOnUiThread(action);
        }
    }

    @Override
    public void accountLoginSuccess(String openId, String token, String extend) {
        // openId carries the account's ucid when the login came through
        // BaseChannelWrapper.wxLogin.
        ExecuteGameFunc.SDKCall("login", json("openId", openId, "token", token, "extend", extend));
        FloatingBall.Companion.getInstance().initFloatSetting(this);
        FloatingBall.Companion.getInstance().addFloatView();
    }

    @Override
    public void orderSuccess(String orderId, GameOrderInfo gameOrderInfo) {
        // amount is the game's own yuan string from the order, not a value from the server.
        ExecuteGameFunc.SDKCall("pay", json("orderId", orderId, "amount", gameOrderInfo.getAmount(),
                "productId", gameOrderInfo.getProductId()));
    }

    @Override
    public void onLogout() {
        // Unlike login and pay, the payload here is an empty string, not JSON.
        ExecuteGameFunc.SDKCall("logout", "");
        FloatingBall.Companion.getInstance().removeFloatView(this);
    }

    @Override
    public void onExit() {
        finish();
    }

    /**
     * Arguments alternate key and value: json("orderId", "o1", "amount", "6") gives
     * {"orderId":"o1","amount":"6"}, and an odd count throws at keysAndValues[i + 1].
     */
    private static String json(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map).toString();
    }
}
