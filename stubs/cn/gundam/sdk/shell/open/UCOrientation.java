package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK: the game's screen orientation.
 */
public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
