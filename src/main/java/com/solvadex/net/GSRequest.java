package com.solvadex.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.callback.FileDownloadCallback;
import com.solvadex.net.interceptor.Interceptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求入口（基于 OkGo）。
 * <p>
 * method：0 GET（参数拼在 url 上），1 POST 表单，2 POST JSON（参数按字符串 Map 转 JSON），
 * 3 POST JSON（参数按 JSONObject 原样提交），与 {@link BodyType} 一致。
 * params 可以是 Map、org.json.JSONObject 或 null。
 */
public class GSRequest {

    public static final int METHOD_GET = 0;

    /**
     * 请求结果的统一错误上报。
     */
    public interface CallbackErrorListener {
        void onError(Throwable e, String url, String code, String response);
    }

    private static final CallbackErrorListener sCallbackErrorListener = new CallbackErrorListener() {
        @Override
        public void onError(Throwable e, String url, String code, String response) {
            LogUtil.e("GSRequest error url=" + url + " code=" + code + " response=" + response
                    + (e != null ? " exception=" + e : ""));
        }
    };

    private static final ConverterFactory sConverterFactory = new ConverterFactory();

    private GSRequest() {
    }

    public static <T> void startRequest(String url, Object params, AbsCallback<T> callback) {
        startRequest(url, BodyType.BODY_FORM, params, url, callback);
    }

    public static <T> void startRequest(String url, Object params, Object tag, AbsCallback<T> callback) {
        startRequest(url, BodyType.BODY_FORM, params, tag, callback);
    }

    public static <T> void startRequest(String url, int method, Object params, AbsCallback<T> callback) {
        startRequest(url, method, params, url, callback);
    }

    public static <T> void startRequest(String url, int method, Object params, Object tag, AbsCallback<T> callback) {
        if (method == METHOD_GET) {
            startGetRequest(url, params, tag, callback);
        } else {
            startPostRequest(url, method, params, tag, callback);
        }
    }

    public static <T> void startGetRequest(String url, Object params, Object tag, AbsCallback<T> callback) {
        GetRequest<T> request = OkGo.<T>get(url).tag(tag);
        request.params(getRequestInterceptor().request(toStringMap(params)));
        request.execute(callback);
    }

    /**
     * @param bodyType {@link BodyType}：1 表单，2 JSON（字符串值），3 JSON（原样）
     */
    public static <T> void startPostRequest(String url, int bodyType, Object params, Object tag, AbsCallback<T> callback) {
        PostRequest<T> request = OkGo.<T>post(url).tag(tag);
        if (bodyType == BodyType.BODY_JSON) {
            request.upJson(new JSONObject(getRequestInterceptor().request(toStringMap(params))));
        } else if (bodyType == BodyType.BODY_OBJ_JSON) {
            request.upJson(getRequestInterceptor().request(toJSONObject(params)));
        } else {
            request.params(getRequestInterceptor().request(toStringMap(params)));
        }
        request.execute(callback);
    }

    /**
     * 下载文件到 FileDownloadCallback 的保存目录，文件名为 fileName。
     */
    public static void download(String url, String fileName, FileDownloadCallback callback) {
        callback.setSavePath(fileName);
        OkGo.<java.io.File>get(url).tag(url).execute(callback);
    }

    public static void cancelHttpRequest(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    /**
     * "post"（不区分大小写）为 1，其它为 0（GET）。
     */
    public static int getHttpMethod(String method) {
        return "post".equalsIgnoreCase(method) ? BodyType.BODY_FORM : METHOD_GET;
    }

    public static ConverterFactory getConverterFactory() {
        return sConverterFactory;
    }

    public static CallbackErrorListener getCallbackErrorListener() {
        return sCallbackErrorListener;
    }

    public static Interceptor.RequestInterceptor getRequestInterceptor() {
        return Interceptor.Companion.getRequestInterceptor();
    }

    public static Interceptor.ResponseInterceptor getResponseInterceptor() {
        return Interceptor.Companion.getResponseInterceptor();
    }

    public static Interceptor.CustomInterceptor getCustomRequestInterceptor() {
        return Interceptor.Companion.getCustomInterceptor();
    }

    private static Map<String, String> toStringMap(Object params) {
        Map<String, String> map = new HashMap<>();
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        } else if (params instanceof JSONObject) {
            JSONObject json = (JSONObject) params;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    private static JSONObject toJSONObject(Object params) {
        if (params instanceof JSONObject) {
            return (JSONObject) params;
        }
        if (params instanceof Map) {
            try {
                return new JSONObject(new Gson().toJson(params));
            } catch (JSONException e) {
                LogUtil.e("GSRequest params to json " + e);
            }
        }
        return new JSONObject();
    }

    /**
     * JSON 与对象互转（Gson）。
     */
    public static class ConverterFactory {

        public interface Converter<F, T> {
            T convert(F value) throws IOException;
        }

        private final Gson mGson = new Gson();

        /**
         * 转为 type 类型的对象；type 为 String 时原样返回。
         */
        public <T> Converter<String, T> StringToObjectConverter(Type type) {
            return new Converter<String, T>() {
                @SuppressWarnings("unchecked")
                @Override
                public T convert(String value) throws IOException {
                    if (type == String.class) {
                        return (T) value;
                    }
                    try {
                        return mGson.fromJson(value, type);
                    } catch (RuntimeException e) {
                        throw new IOException(e);
                    }
                }
            };
        }

        public <T> Converter<String, T> StringToObjectConverter(Class<T> clazz) {
            return StringToObjectConverter((Type) clazz);
        }

        public Converter<Object, String> ObjectToStringConverter() {
            return new Converter<Object, String>() {
                @Override
                public String convert(Object value) {
                    return mGson.toJson(value);
                }
            };
        }
    }
}
