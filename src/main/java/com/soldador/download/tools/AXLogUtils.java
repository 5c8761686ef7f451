/*
 * Static logging helpers that take a tag and a message, one method each for debug, info, error,
 * verbose and warn.
 */
package com.soldador.download.tools;

public class AXLogUtils {

    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }
}
