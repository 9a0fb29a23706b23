/*
 * Adapts the UC game SDK to the BaseChannelWrapper hooks. init, login, logout, exitGame,
 * uploadRole and pay forward to UCGameSdk calls. The SDK answers asynchronously through the
 * receiver, whose @Subscribe handlers call back into base-class methods such as sdkInitSuccess,
 * wxLogin, onLogout and onExitGame. onCreate(Application) must read APP_ID before init runs. The
 * receiver is registered in onActivityCreate and unregistered in onDestroy. A successful login
 * sends the SDK's sid to the account server at UC_LOGIN, and pay places the order through UC_PAY.
 */
package com.beltara;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.wx.sdk.channel.BaseChannelWrapper;
import com.wx.sdk.channel.ChannelSdk;

import wx.game.sdk.plugin.GameOrderInfo;
import wx.game.sdk.plugin.GameRoleData;
import wx.game.sdk.plugin.base.third.ChannelConfig;

public class WXSDKWrapper extends BaseChannelWrapper {
    //account server登陆api
    public static final String UC_LOGIN = "/web_proxy/login/jiuyou";
    //account服务器下单api
    public static final String UC_PAY = "/web_proxy/zf/jiuyouorder";
    private String ucGameId;

    @Override
    public void onCreate(Application application) {
        //配置获取游戏id
        ucGameId = ChannelConfig.INSTANCE.initConfig(application).getString("APP_ID");
    }

    /**
     * Registering here gives the SDK a subscriber for the events that init, login, logout, exit
     * and pay produce later.
     */
    @Override
    protected void onActivityCreate(Activity activity) {
        //注册信息接收器
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    @Override
    protected ChannelSdk.SdkConfig getSdkConfig() {
        return new ChannelSdk.SdkConfig(false, false);
    }

    @Override
    protected void init(Activity activity) {
        ucSdkInit(activity);
    }

    @Override
    protected void login(Activity activity) {
        ucSdkLogin();
    }

    @Override
    protected void logout(Activity activity) {
        ucSdkLogout();
    }

    /**
     * Exit is handed to UCGameSdk.exit. The base class hears of it through onExitGame only when
     * the SDK raises the exit event handled by onExit, and a cancel reaches onExitCanceled, which
     * does nothing.
     */
    @Override
    protected void exitGame(Activity activity) {
        onBackPressed();
    }

    @Override
    protected void uploadRole(GameRoleData data) {
        submit(data);
    }

    /**
     * mUserInfo is read here, so calling pay while it is null throws NullPointerException. Its
     * third-channel id fills the last two wxPay arguments.
     */
    @Override
    protected void pay(GameOrderInfo info) {
        //向account服务端下单
        wxPay(UC_PAY, 0, mUserInfo, info, mUserInfo.getThirdChannelId(), mUserInfo.getThirdChannelId());
    }

    @Override
    public void configDeveloperInfo(String aaid) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy() {
        // Unregisters the same instance that onActivityCreate registered, so the SDK stops
        // delivering events to this wrapper.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        receiver = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onTerminate() {

    }

    SDKEventReceiver receiver = new SDKEventReceiver() {

        /**
         * 初始化成功事件
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.i("BaseChannelWrapper", "onInitSucc");

            sdkInitSuccess();
        }

        /**
         * @param msg
         * String类型
         * 初始化失败事件
         */
        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            Log.i("BaseChannelWrapper", "onInitFailed: " + msg);

            sdkInitFail(msg);
        }

        /**
         * @param sid
         * String类型
         * 登录成功事件
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The sid from the SDK is logged and then passed to wxLogin with UC_LOGIN and two
            // empty strings, so the account server completes the login.
            Log.i("BaseChannelWrapper", "onLoginSucc:" + sid);
            //UCGame login

            //向account服务器登陆
            wxLogin(UC_LOGIN, sid, "","");

        }

        /**
         * 登录失败事件
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            // A login failure is only logged, and no base-class method is called.
            Log.i("BaseChannelWrapper", "onLoginFailed:" + msg);
        }

        /**
         * 注销成功事件
         */
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.i("BaseChannelWrapper", "onLogoutSucc");

            // The base-class onLogout runs only after the SDK confirms the logout. A failed logout
            // (onLogoutFailed) changes nothing.
            onLogout();
        }

        /**
         * 注销失败事件
         */
        @Subscribe(event = 14)
        private void onLogoutFailed() {
        }

        /**
         * @param msg
         * String类型
         * 退出SDK事件
         */
        @Subscribe(event = 15)
        private void onExit(String msg) {
            onExitGame();
        }

        /**
         * 取消退出SDK事件
         */
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
        }

        /**
         * @param orderInfo
         * OrderInfo类型
         * 您已经成功下单
         */
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // orderInfo may be null, so its amount, id and pay way are logged only when present.
            // "pay succ" is logged either way, and nothing is reported back to the base class.
            if (orderInfo != null) {
                String orderMsg = orderInfo.getOrderAmount() + ","
                        + orderInfo.getOrderId() + ","
                        + orderInfo.getPayWay();
                Log.i("BaseChannelWrapper", "下单成功: " + orderMsg + "\n");
            }

            Log.i("BaseChannelWrapper", "pay succ");
        }

        /**
         * 支付页面关闭事件，用户离开了SDK的充值页面
         */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            Log.i("BaseChannelWrapper", "页面关闭");
        }
    };

    private void ucSdkInit(Activity activity) {
        // 创建初始化参数实例
        ParamInfo gameParamInfo = new ParamInfo();
        // Integer.valueOf needs a decimal string, so "123456" becomes 123456. A null or
        // non-numeric ucGameId throws NumberFormatException, which the try below does not catch
        // because it wraps only initSdk.
        gameParamInfo.setGameId(Integer.valueOf(ucGameId)); // 设置data参数, 整数, 必须. 游戏ID
        // 设置data参数, 整型, 可选. 游戏的屏幕方向, 可选值参考UCOrientation的api
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            // Only ORIENTATION_PORTRAIT selects PORTRAIT. Any other configuration value, including
            // undefined, falls to LANDSCAPE.
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }else { // 横屏
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        }

        // 创建SDK参数实例
        SDKParams sdkParams = new SDKParams();
        // 设置SDKParams参数, 必须. 游戏初始化参数ParamInfo对象
        sdkParams.put("gameParams", gameParamInfo);
        // 设置SDKParams参数, 可选. 是否在SDK初始化时已获取好权限
        sdkParams.put("game_had_request_permission", false);
        // AliLackActivityException is only printed. Init failure reaches sdkInitFail through the
        // SDK's init-failed event, not from here.
        try { // 初始化异常捕捉
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);

        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    void ucSdkLogin() {
        try {
            // Uses the inherited mActivity rather than the activity given to login. The result
            // arrives later as a login event, and an uninitialized SDK is only printed.
            UCGameSdk.defaultSdk().login(mActivity, null);
        } catch (AliLackActivityException | AliNotInitException e) {
            e.printStackTrace();
        }
    }

    void ucSdkLogout() {
        try {
            UCGameSdk.defaultSdk().logout(mActivity,null);
        } catch (AliLackActivityException | AliNotInitException e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        try{
            UCGameSdk.defaultSdk().exit(mActivity,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void submit(GameRoleData gameRoleData) {
        //创建参数实例
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", gameRoleData.getRoleId());//游戏角色ID
        sdkParams.put("roleName", gameRoleData.getRoleName());//游戏角色名称
        sdkParams.put("roleLevel",gameRoleData.getRoleLevel());//游戏角色等级
        // This is the current time, not a value from GameRoleData, so every submit reports its own
        // moment. For example, 1700000123456 ms becomes 1700000123.
        sdkParams.put("roleCTime", System.currentTimeMillis() / 1000);//游戏角色创建时间(秒)
        sdkParams.put("zoneId", gameRoleData.getZoneId());//游戏玩家所在服ID
        sdkParams.put("zoneName", gameRoleData.getZoneName());//游戏玩家所在服名称
        try { // 角色信息提交异常捕捉
            UCGameSdk.defaultSdk().submitRoleData(mActivity, sdkParams);
        } catch (AliNotInitException | AliLackActivityException e)  {
            e.printStackTrace();
        }
    }

    @Override
    public void callbackWxOrder(GameOrderInfo info, String order, String notifyUrl, String productName, String productId, String extension) {
        Log.i("BaseChannelWrapper", "callbackWxOrder: " + info.toString());
        // The amount passes through changeY2F before going into the SDK params. accountId is read
        // from mUserInfo, so it must be set when this runs.
        String amount = changeY2F(info.getAmount());
        SDKParams orderParams = new SDKParams();

        orderParams.put("notifyUrl", notifyUrl);
        orderParams.put("amount", amount);
        orderParams.put("cpOrderId", order);
        orderParams.put("accountId", mUserInfo.getThirdChannelId());
        orderParams.put("signType", "MD5");
        orderParams.put("sign", productId);
        Log.i("BaseChannelWrapper", "callbackWxOrder  sdkParams:" + orderParams.toString());
        try {// 充值页面异常捕捉
            UCGameSdk.defaultSdk().pay(mActivity, orderParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void fail(int code, String msg) {
        Log.i("BaseChannelWrapper", "fail: code" + code + " msg" + msg);
    }
}
