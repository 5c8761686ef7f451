package com.soldador.rn.base;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * 业务原生模块的基类
 */
public abstract class GSBaseReactModule extends ReactContextBaseJavaModule {

    public GSBaseReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
