// Stand-in for OkGo 3.x (com.lzy.net:okgo): a POST. The body is the JSON given to upJson, else a
// multipart form when files are added or isMultipart(true) is set, else a url-encoded form of the
// params.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private String json;
    private boolean isMultipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        params.put(key, file);
        return this;
    }

    public PostRequest<T> params(String key, File file, String fileName) {
        params.put(key, file, fileName);
        return this;
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> upJson(org.json.JSONObject jsonObject) {
        this.json = jsonObject.toString();
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (json != null) {
            return RequestBody.create(HttpParams.MEDIA_TYPE_JSON, json);
        }
        if (isMultipart || params.hasFiles()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
                for (String value : param.getValue()) {
                    builder.addFormDataPart(param.getKey(), value);
                }
            }
            for (Map.Entry<String, List<HttpParams.FileWrapper>> param : params.fileParamsMap.entrySet()) {
                for (HttpParams.FileWrapper wrapper : param.getValue()) {
                    builder.addFormDataPart(param.getKey(), wrapper.fileName,
                            RequestBody.create(wrapper.contentType(), wrapper.file));
                }
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
            for (String value : param.getValue()) {
                builder.add(param.getKey(), value);
            }
        }
        return builder.build();
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody requestBody) {
        return newRequestBuilder().url(url).post(requestBody).build();
    }
}
