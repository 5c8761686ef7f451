// Stand-in for OkGo 3.x (com.lzy.net:okgo): the common part of a request. It keeps url, tag,
// headers and params, builds the OkHttp request from them and runs it, either blocking
// (execute()) or on OkHttp's dispatcher with the callback's methods delivered on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> implements Serializable {
    protected String url;
    protected String baseUrl;
    protected transient OkHttpClient client;
    protected transient Object tag;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();
    protected transient Converter<T> converter;
    private transient Call rawCall;

    public Request(String url) {
        this.url = url;
        this.baseUrl = url;
    }

    /** Also set as the OkHttp request's tag, so calls can be cancelled by it. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Runs this request on the given client instead of OkGo's shared one. */
    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Object getTag() {
        return tag;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public HttpParams getParams() {
        return params;
    }

    public OkHttpClient getClient() {
        return client != null ? client : OkGo.getInstance().getOkHttpClient();
    }

    protected abstract RequestBody generateRequestBody();

    protected abstract okhttp3.Request generateRequest(RequestBody requestBody);

    /** A fresh OkHttp request from the current url, headers and params. */
    public okhttp3.Request buildRequest() {
        return generateRequest(generateRequestBody());
    }

    /** Builder with this request's headers and tag. */
    protected okhttp3.Request.Builder newRequestBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.tag(tag);
    }

    /**
     * The call made from the request as it stands at the first call of this method; later calls
     * return the same call, so cancelling it (e.g. in onStart) cancels the request that runs.
     */
    public synchronized Call getRawCall() {
        if (rawCall == null) {
            rawCall = getClient().newCall(buildRequest());
        }
        return rawCall;
    }

    /** Blocking; must not run on the main thread. The caller reads and closes the reply. */
    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }

    /**
     * Runs the request on OkHttp's dispatcher. On the main thread: onStart, then onSuccess with the
     * converted body for any HTTP reply, or onError when no reply came or conversion failed, then
     * onFinish. The body is converted on OkHttp's thread.
     */
    public void execute(final Callback<T> callback) {
        final Converter<T> convert = converter != null ? converter : callback;
        HttpUtils.runOnUiThread(() -> {
            callback.onStart(this);
            final Call call;
            try {
                call = getRawCall();
            } catch (Throwable e) {
                callback.onError(Response.<T>error(null, null, e));
                callback.onFinish();
                return;
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call failedCall, IOException e) {
                    deliverError(callback, failedCall, null, e);
                }

                @Override
                public void onResponse(Call doneCall, okhttp3.Response rawResponse) {
                    final T body;
                    try {
                        body = convert.convertResponse(rawResponse);
                    } catch (Throwable e) {
                        rawResponse.close();
                        deliverError(callback, doneCall, rawResponse, e);
                        return;
                    }
                    rawResponse.close();
                    HttpUtils.runOnUiThread(() -> {
                        callback.onSuccess(Response.success(body, doneCall, rawResponse));
                        callback.onFinish();
                    });
                }
            });
        });
    }

    private void deliverError(Callback<T> callback, Call call, okhttp3.Response rawResponse, Throwable e) {
        HttpUtils.runOnUiThread(() -> {
            callback.onError(Response.<T>error(call, rawResponse, e));
            callback.onFinish();
        });
    }
}
