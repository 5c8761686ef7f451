/*
 * Provides verbose, debug, info, warn and error methods that each take a message and return
 * without doing anything with it.
 */
package soldador.com.learn.util;

public class LogUtil{

    public static void v(String msg) {
    }

    public static void d(String msg) {
    }


    public static void i(String msg) {
    }

    public static void w(String msg) {
    }

    public static void e(String msg) {
    }
}
