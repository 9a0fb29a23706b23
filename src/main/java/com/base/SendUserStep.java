/*
 * Forwards a step key string to the game through ExecuteGameFunc.SDKCall under the name sendStep.
 */
package com.base;

import com.libcore.utils.ExecuteGameFunc;

public class SendUserStep {

    public static void sendStep(String key){

        ExecuteGameFunc.SDKCall("sendStep",key);
    }
}
