package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK (sign-in and billing are not rebuilt here): the base of the game's
 * event receivers, whose {@link Subscribe} methods UCGameSdk finds by reflection.
 */
public abstract class SDKEventReceiver {
}
