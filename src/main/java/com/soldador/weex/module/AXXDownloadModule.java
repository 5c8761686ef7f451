/*
 * Downloads a file named in a JSON request from JavaScript and asks for storage write permission
 * first on Android M and later. Progress, success and errors go back through the JS callback as
 * JSON with code -1, 1 or 0. download keeps the params and callback in fields so that
 * onRequestPermissionsResult can resume after the permission dialog. All downloads go through one
 * lazily built OkHttpClient and carry the caller's tag, so cancelDownload can cancel matching
 * queued and running calls. Each saved file is named from the current time, the user id and the
 * URL's extension.
 */
package com.soldador.weex.module;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.soldador.weex.util.JSMethod;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.callback.FileDownloadCallback;
import com.solvadex.utils.ActivityCollector;
import com.solvadex.utils.LOGGER;
import com.brararel.base.BaseActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载插件
 */
public class AXXDownloadModule extends AXXBaseModule {
    /**
     * Request code that onRequestPermissionsResult matches to recognise this module's permission
     * answer.
     */
    private final static int PERMISSION_REQUEST_WRITE = 10092;
    private BaseActivity mContext;
    private String mParams;
    private CallBackFunction callback;


    @JSMethod(uiThread = true)
    public void download(String params, CallBackFunction jsCallback) {
        LogUtil.w(params + "params");
        if (params == null) {
            return;
        }
        // Each call overwrites these fields, so only the latest request is resumed after a
        // permission result.
        this.callback = jsCallback;
        mParams = params;
        // The cast assumes the current activity is a BaseActivity.
        mContext = (BaseActivity) getCurrentActivity();
        // Android M 动态权限适配逻辑
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查是否有权限，如果有权限会返回PERMISSION_GRANTED，否则返回的是PERMISSION_DENIED
            int checkPermission = ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                // 用户之前已经授权成功
                downloadFile(params, jsCallback);
            } else {
                // No callback is sent here; the answer arrives later in
                // onRequestPermissionsResult.
                String[] permissions={android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // 未授权
                ActivityCompat.requestPermissions(mContext, permissions, PERMISSION_REQUEST_WRITE);
            }
        } else {
            downloadFile(params, jsCallback);
        }
    }

    @JSMethod(uiThread = true)
    public void cancelDownload(String params, CallBackFunction jsCallback) {
        LogUtil.w(params + "params");
        if (params == null) {
            return;
        }
        // A malformed params string is only logged, and JavaScript gets no reply.
        try {
            JSONObject jsonObject = new JSONObject(params);
            String tag = jsonObject.optString("tag", "");
            // Only downloads started by downloadFile run on mOkHttpClient, and before the first
            // download creates it nothing can be cancelled.
            if (mOkHttpClient != null) {
                for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
                    if (tag.equals(call.request().tag()))
                        call.cancel();
                }
                for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
                    if (tag.equals(call.request().tag())) {
                        call.cancel();
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    /**
     * Built on the first download and shared by every later download and cancel.
     */
    private OkHttpClient mOkHttpClient;

    private void downloadFile(String params, CallBackFunction jsCallback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url", "");
            String tag = jsonObject.optString("tag", "");
            int type = jsonObject.optInt("type", 0);
            // A missing or empty url returns without calling back.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Holds only the extension, not a full file name.
            String fileName = "";
            try {
                String path = Uri.parse(url).getLastPathSegment();
                String end = url.substring(url.lastIndexOf(".") + 1);
                if (path != null && path.contains(".")) {
                    fileName = path.substring(path.lastIndexOf(".") + 1);
                } else if (end.matches("\\w+")) {
                    fileName = end;
                }
            } catch (Exception e) {
            }
            // E.g. time 1000, userId "42" and extension "pdf" give the name "100042.pdf"; without
            // a user id it is "1000.pdf".
            String timestamp = System.currentTimeMillis() + "";
            if (!TextUtils.isEmpty(GSBaseConstants.userId)) {
                timestamp = timestamp + GSBaseConstants.userId;
            }
            timestamp = timestamp + "." + fileName;
            FileDownloadCallback callback = new FileDownloadCallback() {
                @Override
                public void onDownloadProcess(float process) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("downloadProcess", process);
                        // Code -1 marks a progress event, distinct from 1 for success and 0 for
                        // failure.
                        jsonObject.put("code", -1);
                        jsCallback.onCallBack(jsonObject);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponseSuccess(Response<File> response, int id, File file) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("message", "下载成功");
                        jsonObject.put("code", 1);
                        jsonObject.put("filePath", file.getAbsolutePath());
                        jsCallback.onCallBack(jsonObject);
                        // The media-scanner broadcast asks the system to index the new file and is
                        // skipped when there is no current activity.
                        if (ActivityCollector.getInstance().getCurrentActivity() != null) {
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
                                    .parse("file://" + file));
                            ActivityCollector.getInstance().getCurrentActivity().sendBroadcast(intent);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponseError(Response<File> response, int code, String message) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The text comes from the response object, not from the message parameter.
                        jsonObject.put("message", response.message());
                        jsonObject.put("code", 0);
                        jsCallback.onCallBack(jsonObject);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            };
            // Passes the bare name built above as the save path.
            callback.setSavePath(timestamp);
            if (mOkHttpClient == null) {
                mOkHttpClient = new OkHttpClient.Builder()
                        .build();
            }
            // The tag is set on the request so that cancelDownload can find the call.
            OkGo.<File>get(url).tag(tag).client(mOkHttpClient).execute(callback);
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 读写文件权限
        if (requestCode == PERMISSION_REQUEST_WRITE) {
            // An empty grantResults array, as when the dialog is cancelled, is handled as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限请求成功
                downloadFile(mParams, callback);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("message", "缺少读写文件存储权限");
                    jsonObject.put("code", 0);
                    // The denial is reported with code 0, the same code as a failed download.
                    callback.onCallBack(jsonObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getModuleName() {
        return "axxdownload";
    }
}
