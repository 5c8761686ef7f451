package com.callerex.gaosil.util.logtrack;

/**
 * 打印终端对象（Terminal：终端）
 * 可通过实现此接口修改日志打印的终端位置
 */
public interface PrintTerminal {
    /**
     * 打印日志的输出的终端
     */
    void printWithTerminal(int priority, String headTag, String msg);
}
