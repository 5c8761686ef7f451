/*
 * Builds OkHttp requests and enqueues them asynchronously, handing the result to the caller's
 * Callback. requestPOST sends the map as form fields, myRequestPOST also adds appId,
 * X-Requested-With and token headers, and requestGET puts the map into the query string. Each call
 * creates its own OkHttpClient and logs the request through LogUtil. myToast shows an
 * SVProgressHUD info message through a Handler.
 */
package soldador.com.learn.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Description：okhttp工具类
 */

public class MyOkHttpUtil {


    /**
     * Posting to the handler means the SVProgressHUD call runs on the handler's thread, for
     * example when myToast is called from inside an OkHttp callback.
     */
    public static  void myToast(final Handler handler,final Context context,final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SVProgressHUD.showInfoWithStatus(context,msg);
            }
        });
    }

    /**
     * With a non-null map, the fields go into a form-encoded POST body. With a null map no body is
     * attached, so the builder's default GET is sent. The Callback runs on an OkHttp worker
     * thread, not on the caller's thread.
     */
    public static void requestPOST(String url, Map<String, String> map, Callback credential) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request;
        Request.Builder RQbuilder;
        LogUtil.i("----------Start----------------");
        StringBuilder RPsb = new StringBuilder();
        if (map != null) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // This only builds log text. For {a=1, b=2} it yields "a=1,b=2," with a trailing
                // comma, in the map's iteration order. A null value is written as "null", and the
                // form field gets that same text.
                RPsb.append(String.valueOf(entry.getKey() + "=" + String.valueOf(entry.getValue() + ",")));
                builder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            LogUtil.i("|RequestParams:{" + RPsb.toString() + "}");
            RequestBody body = builder.build();
            RQbuilder = new Request.Builder().header("User-Agent", "WeAppPlusPlayground/1.0").url(url).post(body);
        } else {
            RQbuilder = new Request.Builder().header("User-Agent", "WeAppPlusPlayground/1.0").url(url);
        }

        request = RQbuilder.build();
        LogUtil.i("|" + request.toString());
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, so the End log marks the hand-off, not the response.
        call.enqueue(credential);
        LogUtil.i("----------End----------------");
    }

    public static void myRequestPOST(String url, String sid,Map<String, String> map, Callback credential) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request;
        Request.Builder RQbuilder;
        LogUtil.i("----------Start----------------");
        StringBuilder RPsb = new StringBuilder();
        if (map != null) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                RPsb.append(String.valueOf(entry.getKey() + "=" + String.valueOf(entry.getValue() + ",")));
                builder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            LogUtil.i("|RequestParams:{" + RPsb.toString() + "}");
            RequestBody body = builder.build();
            // Only this branch adds the appId, X-Requested-With and token headers. A null map
            // sends a plain GET with just User-Agent, as in requestPOST.
            RQbuilder = new Request.Builder().header("User-Agent", "WeAppPlusPlayground/1.0")
                    .addHeader("appId", "1")
                    .addHeader("X-Requested-With","X-Requested-With")
                    .addHeader("token", sid).url(url).post(body);
        } else {
            RQbuilder = new Request.Builder().header("User-Agent", "WeAppPlusPlayground/1.0").url(url);
        }

        request = RQbuilder.build();
        LogUtil.i("|" + request.toString());
        Call call = okHttpClient.newCall(request);
        call.enqueue(credential);
        LogUtil.i("----------End----------------");
    }

    public static void requestGET(String url, Map<String, String> map, Callback credential) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request;
        Request.Builder RQbuilder;
        String requestUrl = url;
        if (map != null) {
            // Each entry is appended as an encoded query parameter after any query already in url.
            // For example, "/p?x=1" with {y="a b"} becomes "/p?x=1&y=a%20b".
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            Set<String> keys = map.keySet();
            for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                uriBuilder.appendQueryParameter(key, map.get(key));
            }
            Uri uri = uriBuilder.build();
            requestUrl = uri.toString();
        }

        RQbuilder = new Request.Builder().header("User-Agent", "WeAppPlusPlayground/1.0")
                .url(requestUrl).get();

        request = RQbuilder.build();
        LogUtil.i("OkHttp_Request//" + request.toString());
        Call call = okHttpClient.newCall(request);
        call.enqueue(credential);
    }
}
