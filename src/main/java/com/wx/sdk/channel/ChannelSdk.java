/*
 * A process-wide singleton that owns one BaseChannelWrapper and passes the game's
 * ThirdChannelManage calls to it unchanged. Calls must come in this order: onCreate(Application),
 * then init(Activity, callback), then the rest. Before onCreate, wrapper is null and every call
 * through it throws.
 */
package com.wx.sdk.channel;

import android.app.Activity;
import android.app.Application;

import wx.game.sdk.plugin.GameOrderInfo;
import wx.game.sdk.plugin.GameRoleData;
import wx.game.sdk.plugin.base.third.ChannelConfig;
import wx.game.sdk.plugin.base.third.ThirdChannelCallback;
import wx.game.sdk.plugin.base.third.ThirdChannelManage;

/**
 * Creates the channel wrapper named in channel_config.properties and hands the game's calls to
 * it.
 */
public class ChannelSdk implements ThirdChannelManage {
    private static final ChannelSdk INSTANCE = new ChannelSdk();

    BaseChannelWrapper wrapper;

    public static ChannelSdk getInstance() {
        return INSTANCE;
    }

    public void onCreate(Application application) {
        // initConfig loads the configuration and returns it. CHANNEL_WRAPPER must be the full
        // class name of a BaseChannelWrapper subclass with an accessible no-argument constructor.
        String name = ChannelConfig.INSTANCE.initConfig(application).getString("CHANNEL_WRAPPER");
        try {
            wrapper = (BaseChannelWrapper) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A bad or missing name stops the application's start here, instead of failing later
            // at login.
            throw new IllegalStateException("channel wrapper " + name, e);
        }
        wrapper.onCreate(application);
    }

    @Override
    public void init(Activity activity, ThirdChannelCallback callback) {
        // Both fields are set before onActivityCreate and init, so subclasses can already use
        // mActivity and mCallback there.
        wrapper.mActivity = activity;
        wrapper.mCallback = callback;
        wrapper.onActivityCreate(activity);
        wrapper.init(activity);
    }

    @Override
    public void login(Activity activity) {
        wrapper.login(activity);
    }

    @Override
    public void logout(Activity activity) {
        wrapper.logout(activity);
    }

    @Override
    public void pay(GameOrderInfo gameOrderInfo) {
        wrapper.pay(gameOrderInfo);
    }

    @Override
    public void uploadRole(GameRoleData roleData) {
        wrapper.uploadRole(roleData);
    }

    @Override
    public void exitGame(Activity activity) {
        wrapper.exitGame(activity);
    }

    public void onDestroy() {
        wrapper.onDestroy();
    }

    /**
     * What a channel needs from the game: its own exit dialog, its own logout button.
     */
    public static class SdkConfig {
        /**
         * Both flags are final; a wrapper returns its fixed pair from getSdkConfig.
         */
        public final boolean needExitDialog;
        public final boolean needLogoutButton;

        public SdkConfig(boolean needExitDialog, boolean needLogoutButton) {
            this.needExitDialog = needExitDialog;
            this.needLogoutButton = needLogoutButton;
        }
    }
}
