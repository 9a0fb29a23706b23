/*
 * Callback interface with two no-argument notifications, cancel and affirm, for a policy choice.
 */
package com.base;

public interface PolicyListener {

    void cancel();

    void affirm();

}
