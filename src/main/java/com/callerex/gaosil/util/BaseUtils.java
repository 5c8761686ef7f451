/*
 * Keeps process-wide settings in static fields: the application context, a debug flag, the log tag
 * head, a main-thread handler and a multi-process flag. The context field starts null, so init
 * must be called before context() is used. setLogTag and setLogTerminal also pass their values on
 * to LogTrack, so the tag stays in step between the two classes.
 */
package com.callerex.gaosil.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callerex.gaosil.util.logtrack.PrintTerminal;

public class BaseUtils {
    // 上下文对象（getApplication Context）
    private static Context CONTEXT;
    // 是否是调试模式（true：Debug Mode  false：Release Mode）
    private static boolean DEBUG = true;
    // 日志标签头
    private static String HEAD_TAG = LogTrack.class.getSimpleName();
    // 主线程的handler对象
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    // 定义默认的最少日志打印优先级
    private static int MIN_LOG = Log.VERBOSE;
    // 标识项目是否运行在多进程环境中
    private static boolean IS_IPC = true;

    /**
     * 保存全局上下文，需在使用其他方法前调用
     */
    public static void init(Application app) {
        // Only an Application can be passed in, so keeping it in a static field does not hold on
        // to a shorter-lived activity.
        CONTEXT = app;
    }

    /**
     * 提供获取全局上下文的方法
     */
    public static Context context() {
        return CONTEXT;
    }

    /**
     * 设置是否是debug版本（true：当前是调试版本  false：当前是正式发布版本）
     */
    public static void debug(boolean debugFlag) {
        DEBUG = debugFlag;
    }

    /**
     * 是否是调试版本
     */
    public static boolean debug() {
        return DEBUG;
    }

    /**
     * 设置打印的日志的TAG标签头（所有的日志标签统一的头）
     */
    public static void setLogTag(String tag) {
        // LogTrack is told of the new tag as well, so the tag it is given matches what getLogTag
        // returns.
        HEAD_TAG = tag;
        // 将TAG的修改同步给工具类

        LogTrack.headTag(tag);
    }

    /**
     * 统一获取TAG
     */
    public static String getLogTag() {

        return HEAD_TAG;
    }

    /**
     * 自己设置打印输出的终端对象
     */
    public static void setLogTerminal(PrintTerminal terminal) {

        // The terminal is not stored here; only LogTrack receives it.
        LogTrack.logTerminal(terminal);
    }

    /**
     * 设置项目是否运行在多进程环境中
     */
    public static void isIpc(boolean isIpc) {
        IS_IPC = isIpc;
    }

    /**
     * 项目是否运行在多进程环境中
     */
    public static boolean isIpc() {
        return IS_IPC;
    }

    /**
     * 判断当前如果是主线程返回true，工作线程返回false
     */
    public static boolean isUIThread() {
        // true:当前在主线程
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 返回当前线程是否是工作线程（当前线程不是主线程）
     */
    public static boolean isWorkThread() {
        return !isUIThread();
    }
    // Handler

    /**
     * 获取主线程的handler
     */
    public static Handler mainHandler() {
        // The handler is bound to the main looper when the class loads, so anything posted to it
        // runs on the UI thread, whatever thread posts it.
        return MAIN_HANDLER;
    }
}
