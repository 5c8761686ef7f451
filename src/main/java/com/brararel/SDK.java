package com.brararel;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.Map;

/**
 * A feature module's configuration: its name and version, the APIs it owns, and the headers
 * its requests carry. SDKConfig holds every SDK, initialises it at start and lets it configure
 * the headers of the requests to its APIs. A config written as a class can also be an ARouter
 * provider (its "/xxx/sdkconfig" path), which is why SDK is an IProvider.
 */
public interface SDK extends IProvider {

    void init(Application application);

    /** ARouter's provider init; a config has nothing to do here unless it says so. */
    @Override
    default void init(Context context) {
    }

    String configSdkName();

    String getVersion();

    String getBaseUrl();

    /** The URLs (or their paths) of the requests this SDK configures. */
    ArrayList<String> getApis();

    Map<String, String> getHeaders();

    void configRequestHeader(Request<?, ? extends Request> request);
}
