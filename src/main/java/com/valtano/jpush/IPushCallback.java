/*
 * One hook with no arguments; implementers receive no notification data through it.
 */
package com.valtano.jpush;

/**
 * Told when the player opens a notification.
 */
public interface IPushCallback {

    void pushCallback();
}
