package com.brararel.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.github.mzule.activityrouter.router.Routers;
import com.soldador.routerservice.AxxRouterManager;
import com.soldador.routerservice.stu.studentlib.IAxxStuStudentLibQiYuService;

import org.json.JSONObject;

/**
 * Opens the app's axx:// pages. The scheme routes are the activityrouter mappings
 * (RouterMapping_*, registered by RouterInit.init()); the query of the url becomes the extras of
 * the opened activity. A url no mapping knows goes to ARouter's DegradeService.
 */
public class SchemeDispatcher {

    private static final String SCHEME = "axx://";

    public static void jumpPage(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!Routers.open(activity, url)) {
            DegradeService degradeService = AxxRouterManager.Companion.getInstance().getService(DegradeService.class);
            if (degradeService != null) {
                Uri uri = Uri.parse(url);
                degradeService.onLost(activity, new Postcard(uri.getPath(), uri.getHost(), uri, null));
            }
        }
    }

    /** A packaged H5 page (url of the page, data: its page params). */
    public static void gotoWebPage(Activity activity, String url, String data) {
        gotoWebPage(activity, url, data, null);
    }

    public static void gotoWebPage(Activity activity, String url, String data, String packageTag) {
        jumpPage(activity, webScheme("weexWebView", url, data, packageTag));
    }

    /** The same page in landscape. */
    public static void gotoLandscapeWebPage(Activity activity, String url, String data) {
        gotoLandscapeWebPage(activity, url, data, null);
    }

    public static void gotoLandscapeWebPage(Activity activity, String url, String data, String packageTag) {
        jumpPage(activity, webScheme("landscapeWeexWebView", url, data, packageTag));
    }

    /** An H5 page shown as a dialog over the current screen. */
    public static void openH5Dialog(Activity activity, String url, String data) {
        jumpPage(activity, webScheme("weexDialogWebView", url, data, null));
    }

    /** A plain http page with a title bar. */
    public static void gotoHttpWebPage(Activity activity, String url, String title, String data) {
        jumpPage(activity, SCHEME + "httpWebView?url=" + Uri.encode(url)
                + "&title=" + Uri.encode(title == null ? "" : title)
                + "&data=" + Uri.encode(data == null ? "" : data));
    }

    /** The customer-service chat (QiYu), with what the page passes about the question. */
    public static void gotoQiniu(Activity activity, JSONObject data) {
        IAxxStuStudentLibQiYuService service = AxxRouterManager.Companion.getInstance()
                .getService(IAxxStuStudentLibQiYuService.class);
        if (activity != null && service != null) {
            service.gotoQIYU(activity, data == null ? new JSONObject() : data);
        }
    }

    private static String webScheme(String route, String url, String data, String packageTag) {
        StringBuilder scheme = new StringBuilder(SCHEME).append(route)
                .append("?url=").append(Uri.encode(url))
                .append("&data=").append(Uri.encode(data == null ? "" : data));
        // a page opened without its package is a weex page of package "axx", as the pages' own pushes default it
        scheme.append("&packageTag=").append(Uri.encode(TextUtils.isEmpty(packageTag) ? "axx" : packageTag));
        return scheme.toString();
    }
}
