package cn.gundam.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK: thrown when a call comes before initSdk.
 */
public class AliNotInitException extends Exception {
}
