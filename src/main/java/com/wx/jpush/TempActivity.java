/*
 * Has no content view; super.onCreate must still run first, as every Activity.onCreate requires.
 */
package com.wx.jpush;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened from a notification: finishes at once, so the game's task comes to the front.
 */
public class TempActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
