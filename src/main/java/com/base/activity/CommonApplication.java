/*
 * Runs once per process before any activity, so GameSdk and ChannelSdk are ready when
 * GameActivityBase.onCreate calls ChannelSdk.init.
 */
package com.base.activity;

import android.app.Application;

import com.wx.sdk.channel.ChannelSdk;

import wx.game.sdk.plugin.CpInfoHelper;
import wx.game.sdk.plugin.GameSdk;

/**
 * Starts the shell: the game SDK gets the application, CpInfo is filled from the manifest and
 * wx.ini, and the channel wrapper is created.
 */
public class CommonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GameSdk.init(this);
        CpInfoHelper.checkGameConfig(this);
        // Builds the wrapper by reflection; a bad wrapper name throws here.
        ChannelSdk.getInstance().onCreate(this);
    }
}
