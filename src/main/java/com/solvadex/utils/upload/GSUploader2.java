/*
 * Uploads an image, from a base64 string or a file path, in two HTTP steps and reports the outcome
 * through one Upload.UploadListener. First it POSTs JSON naming the business key and a file name
 * to a signature service, authorised by the caller's token in a header. The first entry of the
 * reply's body array supplies an upload URL, signed form fields and the form field name for the
 * file. upload then posts those fields plus the file as multipart to that URL. It reports the
 * returned key and URL, or the whole reply body when the business key is "ST". The listener set by
 * init and the isAsync flag stored at the start of each upload are instance state that upload
 * reads only after the signature reply arrives.
 */
package com.solvadex.utils.upload;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvadex.InitBaseLib;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.Base64Util;
import com.solvadex.utils.CameraUtil;
import com.solvadex.utils.LOGGER;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class GSUploader2 implements Uploader {
    private static final String URL_RELEASE = "https://storage.upload.example/api/upload/post/signature";
    private static final String URL_TEST    = "https://storage-test.upload.example/api/upload/post/signature";

    /**
     * Both fields get the same constructor argument, so getBusinessKey returns that key whether or
     * not the build is a release one.
     */
    private String BUSINESSKEY_TEST;
    private String BUSINESSKEY_RELEASE;

    /**
     * Written at the start of every upload and read only later by upload, once the signature reply
     * has arrived. A second upload started on this instance before the first reply comes back
     * therefore changes the mode used for the first.
     */
    private boolean isAsync = false;
    /**
     * Cleared to null in async mode once the expected result has been reported. That silences
     * every later callback on this instance until init sets a listener again.
     */
    private Upload.UploadListener mUploadListener;
    /**
     * The key is sent as businessKey in every signature request.
     */
    public GSUploader2(String key) {
        this.BUSINESSKEY_TEST = key;
        this.BUSINESSKEY_RELEASE = key;
    }


    @Override
    public void init(final Upload.UploadListener uploadListener) {
        this.mUploadListener = uploadListener;
    }

    @Override
    public void uploadBase64ImageToCloud(String token, String file, String type, boolean async) {
        // The forms without a flag send needShortURL as false; the flagged forms pass isPrivate
        // through as needShortURL.
        realUploadBase64Image(token, false, file, type, async);
    }

    @Override
    public void uploadBase64ImageToCloud(String token, boolean isPrivate, String file, String type, boolean isAsync) {
        realUploadBase64Image(token, isPrivate, file, type, isAsync);
    }

    @Override
    public void uploadFileToCloud(String token, String path, boolean isCompress, boolean isAsync) {
        realUploadFile(token, false, path, isCompress, isAsync);
    }

    @Override
    public void uploadFileToCloud(String token, boolean isPrivate, String path, boolean isCompress, boolean isAsync) {
        realUploadFile(token, isPrivate, path, isCompress, isAsync);
    }

    /**
     * Writes the decoded bytes to a temporary file so the shared multipart step can send them,
     * then requests a signature. The name sent as fileNameOrSuffix is <millis><userId>.<type>,
     * e.g. 123456u7.png, with no folder prefix.
     */
    private void realUploadBase64Image(final String token, final boolean isPrivate, String file, String type, boolean isAsync) {
        // Stored before the empty check, so even a call that fails at once changes the mode seen
        // by a pending upload on this instance.
        this.isAsync = isAsync;
        if (TextUtils.isEmpty(file)) {
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
            return;
        }
        String encode = file;
        // Text after "base64," is decoded only when the marker is past index 0; otherwise the
        // whole string is decoded.
        int index = file.indexOf("base64,");
        if (index > 0)
            encode = file.substring(index + 7, file.length());
        byte[] decode = Base64.decode(encode, Base64.DEFAULT);
        for (int i = 0; i < decode.length; ++i) {
            if (decode[i] < 0) {
                decode[i] += 256;
            }
        }

        File tempFile = null;
        try {
            // A failure creating or writing the temp file is only logged here and leaves tempFile
            // null, which the check below reports as an error.
            String filePath = CameraUtil.createTempFile(type);
            Base64Util.byteArrayToFile(decode, filePath);
            tempFile = new File(filePath);
        } catch (Exception e) {
            LOGGER.log("context", e);
        }
        if (tempFile == null || !tempFile.isFile() || !tempFile.exists()) {
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
            return;
        }

        String uuid = System.currentTimeMillis() + "";
        String baseName;
        if (!TextUtils.isEmpty(GSBaseConstants.userId)) {
            baseName = uuid + GSBaseConstants.userId;
        } else {
            baseName = uuid;
        }
        String key = baseName + "." + type;

        final File uploadFile = tempFile;

        // Request body example:
        // {"businessKey":K,"needShortURL":false,"uploadFiles":[{"fileNameOrSuffix":"123456u7.png"}]}.
        // Exactly one file is listed, which is why only the first reply entry is read.
        JSONObject requestJson = new JSONObject();
        requestJson.put("businessKey", getBusinessKey());
        requestJson.put("needShortURL", isPrivate);
        JSONObject uploadFileJson = new JSONObject();
        uploadFileJson.put("fileNameOrSuffix", key);
        JSONArray uploadFileArr = new JSONArray();
        uploadFileArr.add(uploadFileJson);
        requestJson.put("uploadFiles", uploadFileArr);
        LogUtil.i(JSON.toJSONString(requestJson));
        // The request is tagged with this instance, which OkGo can use to cancel it; the token is
        // not in the JSON but in a header added in onStart.
        OkGo.<Object>post(getUrl())
                .tag(this)//
                .upJson(requestJson.toJSONString())
                .execute(new AbsCallback<Object>() {
                    @Override
                    public Object convertResponse(okhttp3.Response response) throws Throwable {
                        // Returns the raw body text, which onSuccess parses with fastjson.
                        return response.body().string();
                    }

                    @Override
                    public void onStart(Request<Object, ? extends Request> request) {
                        super.onStart(request);
                        // onStart runs before the request is sent, so these headers go out with
                        // it.
                        request.headers("X-Storage-Authorization", token);
                        request.headers("Content-Type", "application/json");
                    }

                    @Override
                    public void onSuccess(Response<Object> response) {
                        LogUtil.i("GSUploader2.0:" + response.body().toString());
                        try {
                            // Expected reply:
                            // {"body":[{"uploadInfo":{"fileKey":..,"url":..,"bodyArrs":[..]}}]}. A
                            // missing or empty body array is reported as an error. A missing
                            // uploadInfo throws a NullPointerException into the catch below, which
                            // also reports an error.
                            JSONObject jsonObject = JSONObject.parseObject(response.body().toString());
                            if (jsonObject != null) {
                                JSONArray jsonArray = jsonObject.getJSONArray("body");
                                if (jsonArray == null || jsonArray.isEmpty()) {
                                    if (mUploadListener != null) {
                                        mUploadListener.uploadError();
                                    }
                                    return;
                                }
                                JSONObject object = jsonArray.getJSONObject(0);
                                JSONObject uploadObject = object.getJSONObject("uploadInfo");
                                String fileKey = uploadObject.getString("fileKey");

                                // Base64 images are never compressed; the temp file goes straight
                                // to the multipart step.
                                upload(uploadFile, uploadObject, fileKey);
                            } else {
                                if (mUploadListener != null) {
                                    mUploadListener.uploadError();
                                }
                            }

                        } catch (Exception e) {
                            LOGGER.log("context", e);
                            if (mUploadListener != null) {
                                mUploadListener.uploadError();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        if (mUploadListener != null) {
                            mUploadListener.uploadError();
                        }
                    }
                });
    }

    /**
     * Same two steps for a file already on disk. Compression, when asked for, runs only after the
     * signature reply, in compressUpload, and the compressed file keeps the signed fields from
     * that reply.
     */
    private void realUploadFile(final String token, final boolean isPrivate, String file, final boolean isCompress, boolean isAsync) {
        this.isAsync = isAsync;
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(token)) {
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
            return;
        }
        String type = "";
        try {
            // The type is the text after the last dot: "a.jpg" gives "jpg", a path with no dot
            // gives the whole path, and a trailing dot gives "", which fails below.
            type = file.substring(file.lastIndexOf(".") + 1);
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(type)) {
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
            return;
        }

        LogUtil.w("prefix====" + type);
        LogUtil.w("Url====" + type);
        String uuid = System.currentTimeMillis() + "";
        String name;
        if (!TextUtils.isEmpty(GSBaseConstants.userId)) {
            name = uuid + GSBaseConstants.userId;
        } else {
            name = uuid;
        }
        // Example: millis 123456 and user id "u7" with type "jpg" give 123456u7.jpg; there is no
        // folder prefix.
        String key = name + "." + type;

        LogUtil.i("path = " + file);
        File uploadFile = new File(file);
        // Existence is checked only here, before the signature request; the file itself is read
        // later, when upload runs.
        if (uploadFile.exists()) {
            LogUtil.i("path = exists");

            JSONObject requestJson = new JSONObject();
            requestJson.put("businessKey", getBusinessKey());
            requestJson.put("needShortURL", isPrivate);
            JSONObject uploadFileJson = new JSONObject();
            uploadFileJson.put("fileNameOrSuffix", key);
            JSONArray uploadFileArr = new JSONArray();
            uploadFileArr.add(uploadFileJson);

            requestJson.put("uploadFiles", uploadFileArr);
            LogUtil.i("GSUploader2==要上传的json:" + requestJson.toJSONString());
            OkGo.<Object>post(getUrl())
                    .tag(this)//
                    .upJson(requestJson.toJSONString())
                    .execute(new AbsCallback<Object>() {
                        @Override
                        public Object convertResponse(okhttp3.Response response) throws Throwable {
                            return response.body().string();
                        }

                        @Override
                        public void onStart(Request<Object, ? extends Request> request) {
                            super.onStart(request);
                            request.headers("X-Storage-Authorization", token);
                            request.headers("Content-Type", "application/json");
                        }

                        @Override
                        public void onSuccess(Response<Object> response) {
                            LogUtil.i("GSUploader2.0:" + response.body().toString());
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(response.body().toString());
                                if (jsonObject != null) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("body");
                                    if (jsonArray == null || jsonArray.isEmpty()) {
                                        if (mUploadListener != null) {
                                            mUploadListener.uploadError();
                                        }
                                        return;
                                    }
                                    JSONObject object = jsonArray.getJSONObject(0);
                                    JSONObject uploadObject = object.getJSONObject("uploadInfo");
                                    String fileKey = uploadObject.getString("fileKey");

                                    // isCompress was captured when the call began, so the choice
                                    // to compress is fixed before the reply arrives.
                                    if (isCompress) {
                                        compressUpload(uploadFile, uploadObject, fileKey);
                                    } else {
                                        upload(uploadFile, uploadObject, fileKey);
                                    }
                                } else {
                                    if (mUploadListener != null) {
                                        mUploadListener.uploadError();
                                    }
                                }

                            } catch (Exception e) {
                                LOGGER.log("context", e);
                                if (mUploadListener != null) {
                                    mUploadListener.uploadError();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);
                            if (mUploadListener != null) {
                                mUploadListener.uploadError();
                            }
                        }
                    });

        } else {
            LogUtil.w("path not exists");
            if (mUploadListener != null) {
                mUploadListener.uploadError();
            }
            return;
        }
    }

    /**
     * launch returns at once and the compression finishes on Luban's own schedule. An exception
     * thrown while setting it up is only logged, and the listener is never told.
     */
    private void compressUpload(final File file, final JSONObject jsonObject, final String fileKey) {
        try {
            Luban.with(GSBaseApplication.getApplication())
                    .load(file)
                    .ignoreBy(300)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // A null or missing result counts as failure; otherwise the compressed
                            // file is uploaded with the signed fields and field name from the
                            // original reply.
                            if (file != null && file.exists()) {
                                upload(file, jsonObject, fileKey);
                            } else {
                                if (mUploadListener != null) {
                                    mUploadListener.uploadError();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mUploadListener != null) {
                                mUploadListener.uploadError();
                            }
                        }
                    }).launch();

        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    /**
     * file 上传文件
     * jsonObject 上传文件的参数
     * fileName 上传文件的字段名
     */
    private void upload(File file, JSONObject jsonObject, String fileName) {
        // url is the multipart target. Each bodyArrs entry {"key":k,"value":v} becomes form field
        // k=v, so [{"key":"key","value":"a/b.png"},{"key":"x","value":"1"}] gives key=a/b.png and
        // x=1.
        String url = jsonObject.getString("url");
        JSONArray bodyArrs = jsonObject.getJSONArray("bodyArrs");

        // A HashMap, so if two entries share a key the later value wins.
        Map<String, String> params = new HashMap<>();
        if (bodyArrs != null)
            for (int i = 0; i < bodyArrs.size(); i++) {
                JSONObject item = bodyArrs.getJSONObject(i);
                params.put(item.getString("key"), item.getString("value"));

                // In async mode the value of the entry named "key" is reported as the result
                // before the file is sent, and the listener is dropped so the upload's outcome
                // goes unreported. If no such entry exists, the listener stays and the normal
                // result is reported after the upload.
                if (isAsync && "key".equals(item.getString("key"))) {
                    if (mUploadListener != null) {
                        mUploadListener.uploadSuccess(item.getString("value"));
                    }
                    mUploadListener = null;
                }
            }
        // Multipart form: the signed fields, then the file under the field name taken from
        // fileKey.
        OkGo.<Object>post(url)
                .tag(this)//
                .params(params)
                .isMultipart(true)
                .params(fileName, file)
                .execute(new AbsCallback<Object>() {
                    @Override
                    public Object convertResponse(okhttp3.Response response) throws Throwable {
                        return response.body().string();
                    }

                    @Override
                    public void onStart(Request<Object, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<Object> response) {
                        LogUtil.i(response.body().toString());
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(response.body().toString());
                            if (jsonObject != null) {
                                // Expected reply: {"body":{"key":..,"url":..}}.
                                JSONObject body = jsonObject.getJSONObject("body");
                                String key = body.getString("key");
                                String value = body.getString("url");
                                if (body != null) {
                                    if (mUploadListener != null) {
                                        // For business key "ST" the whole body JSON is passed as
                                        // one string. For any other key, key and url are passed as
                                        // two separate arguments, and either being empty is
                                        // reported as an error.
                                        if ("ST".equals(BUSINESSKEY_RELEASE)) {
                                            mUploadListener.uploadSuccess(body.toJSONString());
                                        } else {
                                            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                                                mUploadListener.uploadError();
                                            } else {
                                                mUploadListener.uploadSuccess(key, value);
                                            }
                                        }
                                    }
                                } else {
                                    if (mUploadListener != null) {
                                        mUploadListener.uploadError();
                                    }
                                }
                            } else {
                                if (mUploadListener != null) {
                                    mUploadListener.uploadError();
                                }
                            }
                        } catch (Exception e) {
                            LOGGER.log("context", e);
                            if (mUploadListener != null) {
                                mUploadListener.uploadError();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        // The raw response, when present, is logged before the error is reported.
                        if (response.getRawResponse() != null) {
                            LogUtil.i(response.getRawResponse().toString());
                        }
                        if (mUploadListener != null) {
                            mUploadListener.uploadError();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private String getBusinessKey() {
        // The build type only picks between the two fields; both hold the constructor's key.
        if (InitBaseLib.getInstance().getConfigManager().isRelease()) {
            return BUSINESSKEY_RELEASE;
        } else {
            return BUSINESSKEY_TEST;
        }
    }

    // test builds also use the release signature service
    private String getUrl() {
        if (InitBaseLib.getInstance().getConfigManager().isRelease()) {
            return URL_RELEASE;
        } else {
            return URL_RELEASE;
        }
    }
}
