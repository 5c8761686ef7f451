/*
 * Supplies the React Native host settings for one screen: the component name, bundle file and
 * launch options given to the constructor, developer support tied to GSBaseConstants.isDebug, and
 * the packages to register. The anonymous GSReactPackage adds RuntimeModule, NavigatorModule and
 * PictureModule, which lets JS in this bundle reach them by their module names.
 */
package com.soldador.rn.student.util;

import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.soldador.rn.base.GSReactPackage;
import com.soldador.rn.base.IRnInfo;
import com.soldador.rn.base.thirdpard.PickerViewPackage;
import com.soldador.rn.base.thirdpard.deviceinfo.RNDeviceInfo;
import com.soldador.rn.base.thirdpard.lineargradient.LinearGradientPackage;
import com.soldador.rn.student.module.NavigatorModule;
import com.soldador.rn.student.module.PictureModule;
import com.soldador.rn.student.module.RuntimeModule;
import com.solvadex.base.GSBaseConstants;

import java.util.ArrayList;
import java.util.List;

public class RnInfo implements IRnInfo {

    private String mModuleName;

    private Bundle mLaunchOptions;

    private String mBundleFile;

    public RnInfo(String moduleName, String jsBundleFile, Bundle launchOptions) {
        mModuleName = moduleName;
        mBundleFile = jsBundleFile;
        mLaunchOptions = launchOptions;
    }

    @Override
    public Bundle getLaunchOptions() {
        return mLaunchOptions;
    }

    @Override
    public String getMainComponentName() {
        return mModuleName;
    }

    @Override
    public String getJSBundleFile() {
        return mBundleFile;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Follows the debug flag, so React Native developer support is on only in builds where
        // GSBaseConstants.isDebug is true.
        return GSBaseConstants.isDebug;
    }

    @Override
    public List<ReactPackage> getPackages() {
        // A new list and new package instances are built on each call; MainReactPackage comes
        // first, followed by the three third-party packages.
        List<ReactPackage> list = new ArrayList<>();

        list.add(new MainReactPackage());
        list.add(new PickerViewPackage());
        list.add(new LinearGradientPackage());
        list.add(new RNDeviceInfo());
        list.add(new GSReactPackage() {
            @Override
            public void addCustomModules(List<NativeModule> modules, ReactApplicationContext reactContext) {
                // These are the app's own native modules; removing one here makes all of its
                // methods unavailable to JS.
                modules.add(new RuntimeModule(reactContext));
                modules.add(new NavigatorModule(reactContext));
                modules.add(new PictureModule(reactContext));
            }
        });

        return list;
    }

    @Override
    public String getJSMainModuleName() {
        return "";
    }

}
