/*
 * Reports display-cutout and screen geometry to the game as hand-built JSON strings and switches
 * activities to full-screen layout. Insets stored by setWindowInsets are read later by
 * getCutoutInfo, so they must be set before that call or the cutout bounds come back as zeros.
 * Screen sizes come from the default display mode of the activity that
 * GameActivityBase.getContext() returns. ScreenRotation builds a rotation payload and sends it to
 * the game through ExecuteGameFunc.SDKCall only when a notch is present, keeping a copy in
 * ScreenRotationContent.
 */
package com.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.libcore.utils.ExecuteGameFunc;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CutoutInfo {
    /**
     * Holds the last payload ScreenRotation sent; it stays empty until a rotation with a notch is
     * reported.
     */
    public static String ScreenRotationContent = "";
    /**
     * Null until setWindowInsets runs, and while null getCutoutInfo reports zero cutout bounds.
     */
    static private WindowInsets curInsets = null;
    public static void setWindowInsets(WindowInsets insets){
        curInsets = insets;
    }

    /**
     * 获取刘海屏参数
     */
    public static String getCutoutInfo() {
        try {
            // Below API 28 DisplayCutout does not exist, so a fixed payload with all zeros except
            // sHeight 120 is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return "{\"top\":" + Integer.toString(0) + ",\"bottom\":" + Integer.toString(0) +
                        ",\"left\":" + Integer.toString(0) + ",\"right\":" + Integer.toString(0) +
                        ",\"height\":" + Integer.toString(0) + ",\"sHeight\":" + Integer.toString(120) +
                        ",\"sWidth\":" + Integer.toString(0)+ "}" ;
            }
            // The context is cast to GameActivityBase below, and any exception there falls into
            // the catch, which returns the same fixed payload.
            Context context = GameActivityBase.getContext();

            int top = 0;
            int bottom = 0;
            int left = 0;
            int right = 0;
            if(curInsets != null){
                DisplayCutout displayCutout = curInsets.getDisplayCutout();
                List<Rect> rects = null;
                if(displayCutout!=null){
                    rects = displayCutout.getBoundingRects();
                }
                // Only the first bounding rect is used, so any further cutouts are ignored.
                if(rects!=null && rects.size()>0) {
                    Rect rect = rects.get(0);
                    top =rect.top;
                    bottom = rect.bottom;
                    left = rect.left;
                    right = rect.right;
                }
            }

            int sH = 0;
            int sW = 0;
            Display display = ((GameActivityBase)context).getWindowManager().getDefaultDisplay();
            // Display.Mode needs API 23, and this check always holds here because lower versions
            // already returned above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                Display.Mode mode = display.getMode();
                if(mode!=null){
                    sH = mode.getPhysicalHeight(); //屏幕实际高度
                    sW = mode.getPhysicalWidth(); //屏幕实际宽度
                }
            }

                // With left 0 and right 80, height is 80 - 0 = 80. sHeight subtracts the cutout
                // bottom from the physical height, so 2400 - 90 = 2310.
                return "{\"top\":" + Integer.toString(top) + ",\"bottom\":" + Integer.toString(bottom) +
                        ",\"left\":" + Integer.toString(left) + ",\"right\":" + Integer.toString(right) +
                        ",\"height\":" + Integer.toString(left == 0? right - left:left - right) +
                        ",\"sHeight\":" + Integer.toString(sH - bottom) +
                        ",\"sWidth\":" + Integer.toString(sW)+ "}" ;

        }catch (Exception e) {
            return "{\"top\":" + Integer.toString(0) + ",\"bottom\":" + Integer.toString(0) +
                    ",\"left\":" + Integer.toString(0) + ",\"right\":" + Integer.toString(0) +
                    ",\"height\":" + Integer.toString(0) + ",\"sHeight\":" + Integer.toString(120) +
                    ",\"sWidth\":" + Integer.toString(0)+ "}" ;
        }
    }


    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        // Requires a GameActivityBase context and API 23 for getMode, and returns physical pixels.
        Display display = ((GameActivityBase)GameActivityBase.getContext()).getWindowManager().getDefaultDisplay();
        return  display.getMode().getPhysicalWidth(); //屏幕实际宽度
    }

    /**
     * 获取屏幕高度
     */
    public static  int getScreenHeight() {
        Display display = ((GameActivityBase)GameActivityBase.getContext()).getWindowManager().getDefaultDisplay();
        return  display.getMode().getPhysicalHeight(); //屏幕实际高度
    }

    /**
     * 判断设备是否为刘海屏
     */
    public static boolean hasCutout()
    {
        return true;
    }

    /**
     * 开启全屏模式
     */
    public static void openFullScreenModel(Activity activity){

        //不管是否有刘海屏，都要设置全屏显示
        int sdkVersion = Build.VERSION.SDK_INT;
        Log.d("cocosAppActivity", "openFullScreenModel:AAAAAAAA sdk="+sdkVersion);
        if (sdkVersion >= Build.VERSION_CODES.P) {
            // Android sdk 28以上
            WindowManager.LayoutParams p = activity.getWindow().getAttributes();
            // SHORT_EDGES lets window content extend into the cutout area along the short screen
            // edges.
            p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(p);
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            int oldUiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();

            // OR-ing keeps the flags already set on the decor view while adding the full-screen
            // ones.
            int newUiFlags = uiOptions | oldUiFlags;
            activity.getWindow().getDecorView().setSystemUiVisibility(newUiFlags);
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name, and an id of 0 means it was not found, so the
        // method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        Log.d("getStatusBarHeight","**getStatusBarHeight**"+result);
        return result;
    }

    /**
     * 旋转屏时通知游戏刘海屏信息
     */
    public static void ScreenRotation(int cameraPosition , boolean mHasNotch, int statusBarHeight ) {
        // isLeft carries cameraPosition unchanged, and hasNotch is encoded as 1 or 0.
        JSONObject rotation = new JSONObject();
        try {
            rotation.put("isLeft", cameraPosition);
            rotation.put("hasNotch", mHasNotch?1:0);
            rotation.put("statusBarHeight", statusBarHeight);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a notch nothing is sent and ScreenRotationContent keeps its previous value.
        if(mHasNotch)
        {
            Log.i("ScreenRotation ","ScreenRotation: "+rotation.toString());
            ExecuteGameFunc.SDKCall("ScreenRotation",rotation.toString());
            ScreenRotationContent=rotation.toString();
        }
    }

}
