/*
 * A thin static facade over ARouter: init must be called with the Application before any other
 * method. build and the navigation overloads start route-based page jumps, and getService looks up
 * provider implementations by their interface.
 */
package com.solvadex.routers;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 用于路由跳转
 */

public class AxxRouter {

    public static void init(Application application) {
        ARouter.init(application);
    }

    private static ARouter getInstance() {
        return ARouter.getInstance();
    }

    public static Postcard build(String pathName) {
        return getInstance().build(pathName);
    }

    public static void navigation(String pathName) {
        build(pathName).navigation();
    }

    /**
     * 非模块间的跳转，比如从moudleA 页面A跳转到moudleB 页面B，这里单纯的跳转路由到Activity并且希望页面B返回结果
     *
     * @param activity
     * @param pathName
     * @param requestCode
     */
    public static void navigation(Activity activity, String pathName, int requestCode) {
        // Starts the target for a result, so the calling activity later receives requestCode with
        // the returned result.
        build(pathName).navigation(activity, requestCode);
    }

    /**
     * 启动模块间调用方法的跳转入口
     *
     * @return
     */
    public static ComponentService getLauncherComponentService() {
        return getService(ComponentService.class);
    }


    /**
     * 埋点日志模块间复用
     *
     * @return
     */
    public static BiLogService getBiLogComponentService() {
        return getService(BiLogService.class);
    }

    /**
     * 获取模块间的Service
     *
     * @return
     */
    public static <T> T getService(Class<T> tClass) {
        // ARouter looks up the registered provider for this interface; both named service getters
        // above delegate here.
        return getInstance().navigation(tClass);
    }
}
