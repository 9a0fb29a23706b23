/*
 * Process-wide mutable flags, with sensorCallGame starting false and mbFullScene starting true.
 */
package com.base;

public class GlobalConfig {
    public static boolean sensorCallGame = false;

    //是否大场景
    public static boolean mbFullScene = true;


}
