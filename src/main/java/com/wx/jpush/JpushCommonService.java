/*
 * Subclasses JPush's JCommonService unchanged, adding no fields or methods.
 */
package com.wx.jpush;

import cn.jpush.android.service.JCommonService;

public class JpushCommonService extends JCommonService {

}
