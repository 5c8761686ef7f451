package com.soldador.rn.base;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个RN组件一个ReactInstanceManager，按组件名缓存，多个页面共用
 */
public class GSReactManager {
    private static final Map<String, ReactInstanceManager> sManagers = new HashMap<>();
    private static final Map<String, String> sBundleFiles = new HashMap<>();

    /**
     * 组件第一次打开或其bundle文件换了时，按rnInfo新建它的ReactInstanceManager
     */
    public static synchronized void updateCache(Context context, IRnInfo rnInfo) {
        String name = rnInfo.getMainComponentName();
        String bundleFile = rnInfo.getJSBundleFile();
        if (sManagers.containsKey(name) && bundleFile != null && bundleFile.equals(sBundleFiles.get(name))) {
            return;
        }
        ReactInstanceManager manager = ReactInstanceManager.builder()
                .setApplication((Application) context.getApplicationContext())
                .setJSBundleFile(bundleFile)
                .setJSMainModulePath(rnInfo.getJSMainModuleName())
                .addPackages(rnInfo.getPackages())
                .setUseDeveloperSupport(rnInfo.getUseDeveloperSupport())
                .build();
        sManagers.put(name, manager);
        sBundleFiles.put(name, bundleFile);
    }

    public static synchronized ReactInstanceManager getReactInstanceManager(String componentName) {
        return sManagers.get(componentName);
    }
}
