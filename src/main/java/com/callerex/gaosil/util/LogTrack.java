package com.callerex.gaosil.util;

import android.util.Log;

import com.callerex.gaosil.util.logtrack.AndroidLogcat;
import com.callerex.gaosil.util.logtrack.PrintTerminal;

/**
 * 日志工具：日志带上调用处的位置（文件:行号），输出到设置的打印终端（默认 Logcat），
 * 只在调试模式（BaseUtils.debug()）下打印。
 */
public class LogTrack {
    // 调用 d/v/i/w/e 时，调用处在堆栈中的下标
    private static final int CALLER_INDEX = 5;
    private static String headTag = LogTrack.class.getSimpleName();
    private static PrintTerminal terminal = new AndroidLogcat();

    private LogTrack() {
    }

    /** 设置日志标签头 */
    public static void headTag(String tag) {
        headTag = tag;
    }

    /** 设置打印终端，null 时用默认的 Logcat */
    public static void logTerminal(PrintTerminal printTerminal) {
        terminal = printTerminal != null ? printTerminal : new AndroidLogcat();
    }

    public static void v(Object text) {
        printLog(text, Log.VERBOSE, CALLER_INDEX, false);
    }

    public static void d(Object text) {
        printLog(text, Log.DEBUG, CALLER_INDEX, false);
    }

    public static void i(Object text) {
        printLog(text, Log.INFO, CALLER_INDEX, false);
    }

    public static void w(Object text) {
        printLog(text, Log.WARN, CALLER_INDEX, false);
    }

    public static void e(Object text) {
        printLog(text, Log.ERROR, CALLER_INDEX, false);
    }

    /**
     * 日志打印
     *
     * @param text         日志内容
     * @param logLevel     日志等级
     * @param stackIndex   调用处在堆栈中的下标
     * @param isPrintTrack 是否打印其后的堆栈
     */
    public static void printLog(Object text, int logLevel, int stackIndex, boolean isPrintTrack) {
        if (!BaseUtils.debug()) {
            return;
        }
        StackTraceElement[] stack = stack();
        int index = Math.max(0, Math.min(stackIndex, stack.length - 1));
        StringBuilder msg = new StringBuilder();
        msg.append(location(stack[index])).append(' ').append(text);
        if (isPrintTrack) {
            for (int i = index + 1; i < stack.length; i++) {
                msg.append("\n\tat ").append(location(stack[i]));
            }
        }
        terminal.printWithTerminal(logLevel, headTag, msg.toString());
    }

    // 堆栈从 getStackTrace 本身数起，经本方法、printLog 到调用处
    private static StackTraceElement[] stack() {
        return Thread.currentThread().getStackTrace();
    }

    private static String location(StackTraceElement element) {
        return element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }
}
