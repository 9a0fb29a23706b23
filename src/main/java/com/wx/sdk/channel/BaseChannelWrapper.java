/*
 * Base class for one channel integration. Subclasses implement the channel SDK's init, login, pay
 * and lifecycle, and call back into wxLogin, wxPay, onLogout and onExitGame, which talk to the
 * account server and the game. ChannelSdk sets mActivity and mCallback before it calls
 * onActivityCreate and init, and every helper here expects mCallback to be set. wxLogin and wxPay
 * build a form, and post sends it through request on a new thread. The parsed data, or a
 * fail(code, msg), is delivered on the main looper.
 */
package com.wx.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import wx.game.sdk.plugin.CpInfo;
import wx.game.sdk.plugin.GameOrderInfo;
import wx.game.sdk.plugin.GameRoleData;
import wx.game.sdk.plugin.GameSdk;
import wx.game.sdk.plugin.base.third.ChannelConfig;
import wx.game.sdk.plugin.base.third.ThirdChannelCallback;
import wx.game.sdk.plugin.entity.UserHelper;
import wx.game.sdk.plugin.entity.UserInfo;

/**
 * A channel's wrapper: the channel SDK's calls are its own, the account server's login and order
 * are here. Requests run on a background thread and their results come back on the main looper.
 */
public abstract class BaseChannelWrapper {
    private static final String TAG = "BaseChannelWrapper";

    protected Activity mActivity;
    protected UserInfo mUserInfo;
    ThirdChannelCallback mCallback;
    /**
     * Written by sdkInitSuccess and sdkInitFail, which subclasses call when the channel SDK
     * reports its init result.
     */
    boolean initSuccess;

    public abstract void onCreate(Application application);

    protected abstract void onActivityCreate(Activity activity);

    protected abstract ChannelSdk.SdkConfig getSdkConfig();

    protected abstract void init(Activity activity);

    protected abstract void login(Activity activity);

    protected abstract void logout(Activity activity);

    protected abstract void exitGame(Activity activity);

    protected abstract void uploadRole(GameRoleData data);

    protected abstract void pay(GameOrderInfo info);

    public abstract void configDeveloperInfo(String aaid);

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onResume(Activity activity);

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onTerminate();

    public abstract void callbackWxOrder(GameOrderInfo info, String order, String notifyUrl, String productName, String productId, String extension);

    public abstract void fail(int code, String msg);

    protected void sdkInitSuccess() {
        Log.i(TAG, "sdkInitSuccess");
        initSuccess = true;
    }

    protected void sdkInitFail(String msg) {
        Log.i(TAG, "sdkInitFail: " + msg);
        initSuccess = false;
    }

    /**
     * Logs in to the account server with the channel's sid; the user it answers is the game's.
     */
    protected void wxLogin(String api, String sid, String uid, String extend) {
        // LinkedHashMap keeps the form's order, which becomes the field order of the body.
        // packageId and gameId come from CpInfo, which is filled at application start.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("sid", sid);
        form.put("uid", uid);
        form.put("packageId", CpInfo.INSTANCE.getPackageId());
        form.put("gameId", CpInfo.INSTANCE.getGameId());
        post(api, form, data -> {
            // data is the reply's data object. A user that UserHelper cannot read becomes fail(-1,
            // ...), and the game hears nothing.
            UserInfo user = UserHelper.getUserInfoWithJson(data.toString());
            if (user == null) {
                fail(-1, "bad user: " + data);
                return;
            }
            // A successful login stores the user both here and in GameSdk; onLogout clears both.
            mUserInfo = user;
            GameSdk.setUserInfo(user);
            // extend passes through from the caller untouched and is never sent to the server.
            mCallback.accountLoginSuccess(user.getUcid(), user.getToken(), extend);
        });
    }

    /**
     * Creates the order on the account server, then tells the game and the channel.
     */
    protected void wxPay(String api, int payType, UserInfo userInfo, GameOrderInfo info, String openId, String accountId) {
        Map<String, String> form = new LinkedHashMap<>();
        // amount goes to the server as the game gave it, in yuan; converting to fen with changeY2F
        // is left to subclasses.
        form.put("amount", info.getAmount());
        form.put("productId", info.getProductId());
        form.put("productName", info.getProductName());
        form.put("extension", info.getExtension());
        form.put("payType", String.valueOf(payType));
        form.put("openId", openId);
        form.put("accountId", accountId);
        // userInfo must be non-null, so wxPay belongs after a login. Every form value must be
        // non-null too, because request URL-encodes each one.
        form.put("uid", userInfo.getUcid());
        form.put("token", userInfo.getToken());
        form.put("packageId", CpInfo.INSTANCE.getPackageId());
        form.put("gameId", CpInfo.INSTANCE.getGameId());
        post(api, form, data -> {
            // An orderId missing from the reply reads as empty. The game is told before the
            // channel, and callbackWxOrder gets the server's product fields, not the game's.
            String order = data.optString("orderId");
            mCallback.orderSuccess(order, info);
            callbackWxOrder(info, order, data.optString("notifyUrl"), data.optString("productName"),
                    data.optString("productId"), data.optString("extension"));
        });
    }

    protected void onLogout() {
        mUserInfo = null;
        GameSdk.setUserInfo(null);
        mCallback.onLogout();
    }

    protected void onExitGame() {
        mCallback.onExit();
    }

    /**
     * Yuan to fen: "6" gives "600", "0.5" gives "50".
     */
    protected static String changeY2F(String yuan) {
        // Rounds half up after the shift: "1.005" becomes 100.5 and then "101", and "0.123"
        // becomes 12.3 and then "12". A string that BigDecimal cannot parse throws
        // NumberFormatException.
        return new BigDecimal(yuan).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    private interface OnData {
        void onData(JSONObject data);
    }

    private void post(String api, Map<String, String> form, OnData onData) {
        // The handler is bound to the main looper, so post may be called from any thread, and fail
        // and onData always run on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        // api is appended as is, so either the configured base or api must carry any separating
        // slash.
        String url = ChannelConfig.INSTANCE.getString("ACCOUNT_SERVER_URL") + api;
        new Thread(() -> {
            try {
                JSONObject reply = new JSONObject(request(url, form));
                // A reply with no code reads as -1; any code other than 0 goes to fail with the
                // server's msg.
                int code = reply.optInt("code", -1);
                if (code != 0) {
                    main.post(() -> fail(code, reply.optString("msg")));
                    return;
                }
                // getJSONObject throws when data is missing or is not an object, and the catch
                // turns that into fail(-1, ...).
                JSONObject data = reply.getJSONObject("data");
                main.post(() -> onData.onData(data));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "post " + url, e);
                main.post(() -> fail(-1, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private static String request(String url, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Each key and value is URL-encoded: sid "a b" and uid "7" give sid=a+b&uid=7.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // Connecting and reading each time out after 10 seconds, as an IOException that post turns
        // into fail(-1, ...).
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for an HTTP error status, so an error page is never
        // parsed as a reply.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
