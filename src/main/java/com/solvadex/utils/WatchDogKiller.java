package com.solvadex.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 停掉虚拟机的 FinalizerWatchdogDaemon，避免对象回收超时时抛出 TimeoutException 使进程崩溃。
 * 找不到该守护线程（其它虚拟机）时什么也不做。
 */
public class WatchDogKiller {

    private WatchDogKiller() {
    }

    public static void stopWatchDog() {
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = clazz.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object watchDog = instanceField.get(null);
            Method stop = clazz.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(watchDog);
        } catch (Throwable e) {
            LOGGER.log("stopWatchDog", e);
        }
    }
}
