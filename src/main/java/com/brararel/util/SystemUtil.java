package com.brararel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page params for the H5 pages, the calls that open them, and the phone dialer.
 */
public class SystemUtil {

    /** Params of a page opened the usual way (openType "1"). */
    public static String generateDefautJsonStr(JSONObject params, String url) {
        return generateJsonStr(params, url, "1");
    }

    /** {"url":…, "openType":…, "params":{…}}: what a page reads as its navigation params. */
    public static String generateJsonStr(JSONObject params, String url, String openType) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("openType", openType);
            json.put("params", params == null ? new JSONObject() : params);
        } catch (JSONException ignored) {
            // put fails only for a null key or a non-finite number.
        }
        return json.toString();
    }

    public static void gotoWebPage(Activity activity, String url, String data) {
        SchemeDispatcher.gotoWebPage(activity, url, data);
    }

    public static void gotoWebPage(Activity activity, String url, String data, String packageTag) {
        SchemeDispatcher.gotoWebPage(activity, url, data, packageTag);
    }

    public static void gotoLandscapeWebPage(Activity activity, String url, String data, String packageTag) {
        SchemeDispatcher.gotoLandscapeWebPage(activity, url, data, packageTag);
    }

    /** Opens the dialer with the number filled in. */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
