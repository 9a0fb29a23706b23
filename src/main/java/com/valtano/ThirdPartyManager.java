/*
 * Holds one push module in a static field, which init creates before calling onCreate and then
 * sdkInit on it; the game screen passes its lifecycle here. init must run before onResume and
 * onPause, which use the field directly. getPushManager returns null until then, while
 * pushCallback and onDestroy do nothing.
 */
package com.valtano;

import android.app.Activity;

import com.valtano.jpush.IPushManger;
import com.wx.jpush.JpushUtil;

/**
 * Creates the push module for the game screen and hands the game and JPush on to it.
 */
public class ThirdPartyManager {
    private static JpushUtil pushUtil;

    public static void init(Activity activity) {
        pushUtil = new JpushUtil();
        pushUtil.onCreate(activity);
        pushUtil.sdkInit(activity);
    }

    public static IPushManger getPushManager() {
        return pushUtil;
    }

    public static void pushCallback() {
        if (pushUtil != null) {
            pushUtil.pushCallback();
        }
    }

    public static void onResume(Activity activity) {
        pushUtil.onResume(activity);
    }

    public static void onPause() {
        pushUtil.onPause();
    }

    public static void onDestroy() {
        if (pushUtil != null) {
            pushUtil.onDestroy();
        }
    }
}
