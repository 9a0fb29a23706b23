/*
 * The contract for a third-party module: the host passes it both Application and Activity
 * lifecycle events, a separate sdkInit step, and configDeveloperInfo.
 */
package com.valtano;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Lifecycle of a third-party module that the game screen starts.
 */
public interface ISDKInit {

    void onCreate(Activity activity);

    void onCreate(Application application);

    void configDeveloperInfo(String aaid);

    void sdkInit(Activity activity);

    void onPause();

    void onResume(Activity activity);

    void onRestart();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onTerminate();
}
