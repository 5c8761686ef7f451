package com.soldador.rn.base;

import android.os.Bundle;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * 一个RN页面的启动配置：组件名、bundle文件、启动参数和要加载的原生包
 */
public interface IRnInfo {
    Bundle getLaunchOptions();

    String getMainComponentName();

    String getJSBundleFile();

    boolean getUseDeveloperSupport();

    List<ReactPackage> getPackages();

    String getJSMainModuleName();
}
