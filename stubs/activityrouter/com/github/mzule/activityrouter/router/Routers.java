// Stand-in for mzule ActivityRouter's Routers (com.github.mzule.activityrouter:activityrouter, not served).
// The RouterMapping_* classes map route names to activities; open() takes a scheme url such as
// "axx://myClass?classId=1&requestArea=2", finds the route named by its host (and path) and starts the
// activity with each query parameter as a String extra (keys renamed by the route's ExtraTypes).
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class Routers {
    private static final Map<String, Mapping> MAPPINGS = new LinkedHashMap<>();

    public static void map(String format, Class<? extends Activity> activity, MethodInvoker method,
                           ExtraTypes extraTypes) {
        synchronized (MAPPINGS) {
            MAPPINGS.put(format, new Mapping(activity, method, extraTypes != null ? extraTypes : new ExtraTypes()));
        }
    }

    /** Opens the route of the url; false when no route matches it. */
    public static boolean open(Context context, String url) {
        if (context == null || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Mapping mapping = find(uri);
        if (mapping == null) {
            return false;
        }
        Bundle extras = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            extras.putString(mapping.extraTypes.transfer(name), uri.getQueryParameter(name));
        }
        if (mapping.activity == null) {
            if (mapping.method == null) {
                return false;
            }
            mapping.method.invoke(context, extras);
            return true;
        }
        Intent intent = new Intent(context, mapping.activity);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static Mapping find(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        String path = uri.getPath();
        String key = host;
        if (path != null && path.length() > 1) {
            key = host + (path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
        }
        synchronized (MAPPINGS) {
            return MAPPINGS.get(key);
        }
    }

    private static final class Mapping {
        final Class<? extends Activity> activity;
        final MethodInvoker method;
        final ExtraTypes extraTypes;

        Mapping(Class<? extends Activity> activity, MethodInvoker method, ExtraTypes extraTypes) {
            this.activity = activity;
            this.method = method;
            this.extraTypes = extraTypes;
        }
    }
}
