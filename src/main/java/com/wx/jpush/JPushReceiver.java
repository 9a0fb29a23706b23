/*
 * When the user opens a notification, forwards the event to ThirdPartyManager.pushCallback; the
 * context and message are not passed on.
 */
package com.wx.jpush;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.valtano.ThirdPartyManager;

public class JPushReceiver extends JPushMessageReceiver {
    public static final String TAG = "jpush";

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        ThirdPartyManager.pushCallback();
    }

}
