// Stand-in for the Weex SDK's (com.taobao.weex) WXSDKEngine: engine start and registration of modules,
// components and the navigator bar setter. There is no JS engine here: it keeps what it is given.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static Application sApplication;
    private static InitConfig sConfig;
    private static IActivityNavBarSetter sNavBarSetter;
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    private static final Map<String, Class<?>> sComponents = new HashMap<>();

    public static void initialize(Application application, InitConfig config) {
        sApplication = application;
        sConfig = config;
    }

    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        sModules.put(moduleName, moduleClass);
    }

    public static void registerComponent(String type, Class<?> componentClass, boolean appendTree) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("component type and class are required");
        }
        sComponents.put(type, componentClass);
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        sNavBarSetter = setter;
    }
}
