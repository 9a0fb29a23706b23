/*
 * Runs CommonApplication setup first, then sets GlobalConfig.mbFullScene to true.
 */
package com.beltara;

import com.base.GlobalConfig;
import com.base.activity.CommonApplication;

public class WxApplication extends CommonApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfig.mbFullScene = true;
    }
}
