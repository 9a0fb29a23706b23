/*
 * Declares a single init hook that receives an Activity.
 */
package com.valtano.umeng;

import android.app.Activity;

public interface IUmengInit {
    void init(Activity activity);
}
