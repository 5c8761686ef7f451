/*
 * Serves the React Native "ASPicture" module: it takes a photo, picks images from the album, or
 * uploads a base64 image. The photo and album requests share mCallback and hand results back as
 * JSON strings of base64 data URIs. On Android M and later, each request first checks runtime
 * permissions. If a permission is missing, it requests it, and onRequestPermissionsResult resumes
 * openCamera or openAlbum once it is granted. The photo itself arrives through the activity-result
 * listener registered in the constructor, which reads the file whose path openCamera stored in
 * pic_pathname. Because these fields hold a single pending request, a second camera or album call
 * replaces the first one's callback.
 */
package com.soldador.rn.student.module;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.PermissionListener;
import com.soldador.rn.base.GSBaseReactModule;
import com.soldador.rn.student.GSReactActivity;
import com.soldador.rn.student.R;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.BitmapUtil;
import com.solvadex.utils.CameraUtil;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.ToastUtil;
import com.solvadex.utils.upload.Upload;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PictureModule extends GSBaseReactModule implements PermissionListener {
    private ReactApplicationContext mContext;
    /**
     * Set by gsOpenCamera and gsOpenAlbum before any permission check, so the result paths that
     * run later can still reply to JavaScript.
     */
    private Callback mCallback;
    /**
     * Output path of the current capture. On N and later it carries a "file:" prefix, which the
     * result handler strips before reading the picture's rotation.
     */
    private String pic_pathname = "";
    /**
     * Request codes 60 and 63 are matched in onRequestPermissionsResult. Code 34 is matched by the
     * activity-result listener.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 60;
    private static final int PERMISSION_REQUEST_ALBUM = 63;
    private static final int REQUEST_SELECT_CARMER = 34;
    /**
     * Kept so that openAlbum can be replayed with the same parameters after the storage permission
     * is granted.
     */
    private String mAlbumParams;

    public PictureModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        // The listener receives every activity result in the context. It only acts on RESULT_OK
        // for the camera request code.
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                super.onActivityResult(activity, requestCode, resultCode, intent);
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == REQUEST_SELECT_CARMER) {
                        Bitmap bitmap = null;
                        try {
                            Uri outputUri;
                            // On N and later, pic_pathname is already a "file:" URI string, so it
                            // is parsed. On older versions it is a plain path and is wrapped with
                            // Uri.fromFile.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                LogUtil.w(pic_pathname + "======");
                                outputUri = Uri.parse(pic_pathname);
                            } else {
                                outputUri = Uri.fromFile(new File(pic_pathname));
                            }

                            // Turns "file:/x/a.jpg" into "/x/a.jpg" so that readPictureDegree gets
                            // a filesystem path.
                            if (pic_pathname.startsWith("file:")) {
                                pic_pathname = pic_pathname.replace("file:", "");
                            }
                            int degree = BitmapUtil.readPictureDegree(pic_pathname);
                            if (getCurrentActivity() == null) {
                                return;
                            }
                            bitmap = BitmapUtil.getBitmapFormUri(getCurrentActivity(), outputUri);

                            // The picture is rotated only when the stored rotation is non-zero.
                            if (degree != 0) {
                                //旋转图片
                                bitmap = BitmapUtil.rotaingImageView(degree, bitmap);
                            }
                        } catch (IOException e1) {
                            LOGGER.log("context", e1);
                        }
                        // If decoding fails or throws IOException, the method returns without
                        // invoking mCallback, so JavaScript gets no reply.
                        if (bitmap == null) {
                            return;
                        }
                        String encodeImgStr = BitmapUtil.bitmapToBase64(bitmap);
                        JSONObject result = new JSONObject();
                        // The reply has the shape
                        // {"encodedImageStr":"data:image/jpeg;base64,..."}.
                        result.put("encodedImageStr", "data:image/jpeg;base64," + encodeImgStr);
                        mCallback.invoke(JSON.toJSONString(result));

                    }
                }
            }
        });
    }

    @ReactMethod
    public void gsOpenCamera(String params, Callback callback) {
        if (getCurrentActivity() == null) {
            return;
        }
        JSONObject object = JSONObject.parseObject(params);
        object.getString("radio");
        object.getString("cWidth");
        mCallback = callback;
        // On M and later, the camera opens only if both CAMERA and WRITE_EXTERNAL_STORAGE are
        // granted. Otherwise the permissions are requested with code 60, and
        // onRequestPermissionsResult continues from there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openCamera(REQUEST_SELECT_CARMER);
            } else {
                String[] PERMISSION_STORAGE = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(getCurrentActivity(), PERMISSION_STORAGE, PERMISSION_REQUEST_CAMERA);
            }
        } else {
            openCamera(REQUEST_SELECT_CARMER);
        }
    }

    /**
     * The parameter shadows the constant of the same name. Both callers pass that constant, so the
     * result listener's request-code check matches.
     */
    private void openCamera(int REQUEST_SELECT_CARMER) {
        if (getCurrentActivity() == null) {
            return;
        }
        PackageManager pm = mContext.getPackageManager();
        // A device without a camera gets a toast, and mCallback is never invoked.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

            // On N and later, CameraUtil creates a temporary file and starts the capture; any
            // exception is only logged. Older versions write to a fixed temp.png in the save
            // directory, passed as EXTRA_OUTPUT, so each capture overwrites the previous one.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                try {
                    File cameraFile = CameraUtil.createTempFile();
                    pic_pathname = "file:" + cameraFile.getAbsolutePath();
                    CameraUtil.openCamera(getCurrentActivity(), REQUEST_SELECT_CARMER, cameraFile);
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }

            } else {
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                pic_pathname = FileUtil.getSaveFileDir(mContext) + "/temp.png";
                Uri outputUri = Uri.fromFile(new File(pic_pathname));
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                getCurrentActivity().startActivityForResult(captureIntent, REQUEST_SELECT_CARMER);
            }

        } else {
            ToastUtil.showToast("您的设备不支持拍照");
        }
    }

    @ReactMethod
    public void gsOpenAlbum(String ablumParam, Callback callback) {
        if (getCurrentActivity() == null) {
            return;
        }
        mAlbumParams = ablumParam;
        mCallback = callback;
        // Follows the same pattern as the camera, but needs only READ_EXTERNAL_STORAGE and uses
        // request code 63.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openAlbum(ablumParam);
            } else {
                final String[] PERMISSION_STORAGE = {
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(getCurrentActivity(), PERMISSION_STORAGE, PERMISSION_REQUEST_ALBUM);
            }
        } else {
            openAlbum(ablumParam);
        }

    }

    public void openAlbum(String ablumParam) {
        if (getCurrentActivity() == null) {
            return;
        }
        JSONObject object = JSONObject.parseObject(ablumParam);
        object.getString("radio");
        object.getString("cWidth");
        // "max" must be a numeric string. Integer.parseInt throws NumberFormatException for null
        // or non-numeric text, and this method does not catch it.
        String max = object.getString("max");

        // Opens a multiple-choice image picker with 3 columns, no in-picker camera, a selection
        // limit of max, and a dark theme in color_1ED278.
        Album.image(getCurrentActivity())
                .multipleChoice()
                .columnCount(3)
                .selectCount(Integer.parseInt(max))
                .camera(false)
                .widget(
                        Widget.newDarkBuilder(mContext)
                                .statusBarColor(ContextCompat.getColor(mContext, R.color.color_1ED278))
                                .toolBarColor(ContextCompat.getColor(mContext, R.color.color_1ED278))
                                .mediaItemCheckSelector(Color.WHITE, ContextCompat.getColor(mContext, R.color.color_1ED278))
                                .bucketItemCheckSelector(Color.WHITE, ContextCompat.getColor(mContext, R.color.color_1ED278))
                                .title("图库")
                                .build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        JSONObject resultJson = new JSONObject();
                        List<String> imgs = new ArrayList<>();

                        // Each selected file is decoded and encoded in turn. A file that fails to
                        // decode is skipped, so "files" can be shorter than the selection. If the
                        // activity disappears mid-loop, nothing is sent.
                        for (int i = 0; i < result.size(); i++) {
                            Bitmap bitmap = null;
                            try {
                                Uri outputUri = Uri.fromFile(new File(result.get(i).getPath()));
                                if (getCurrentActivity() == null) {
                                    return;
                                }
                                bitmap = BitmapUtil.getBitmapFormUri(getCurrentActivity(), outputUri);
                            } catch (IOException e1) {
                                LOGGER.log("context", e1);
                            }
                            if (bitmap == null) {
                                continue;
                            }
                            imgs.add("data:image/jpeg;base64," + BitmapUtil.bitmapToBase64(bitmap));
                        }
                        // The reply has the shape {"files":["data:image/jpeg;base64,...", ...]}.
                        resultJson.put("files", JSONObject.toJSON(imgs));
                        // The reply is delivered only when the current activity is a
                        // GSReactActivity. It is posted on that activity's handler after a 100 ms
                        // delay.
                        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof GSReactActivity)) {
                            return;
                        }
                        ((GSReactActivity) (getCurrentActivity())).getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.invoke(JSON.toJSONString(resultJson));
                            }
                        }, 100);


                    }
                }).onCancel(new Action<String>() {
            @Override
            public void onAction(String result) {

            }
        }).start();
    }

    @ReactMethod
    public void uploadImage(String params, final Callback callback) {
        // Null, empty or "{}" params get an immediate failure reply without an upload.
        if (!TextUtils.isEmpty(params) && !TextUtils.equals("{}", params)) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(params);
                String token = jsonObject.optString("token", "");
                // token defaults to an empty string and extName to "png". The "image" value is
                // passed to Upload.upload unchanged.
                String extName = jsonObject.optString("extName", "png");
                String image = jsonObject.optString("image");
                Upload.upload(0, token, image, extName, false, new Upload.UploadListener() {
                    @Override
                    public void uploadSuccess(String... objects) {
                        LogUtil.i("base64上传成功：" + objects[0]);
                        if (callback != null) {
                            JSONObject obj = new JSONObject();
                            // Success replies {"status":"1","url":...}. Every failure path in this
                            // method replies {"status":"0","url":""}.
                            obj.put("status", "1");
                            obj.put("url", objects[1]);
                            callback.invoke(JSON.toJSONString(obj));
                        }

                    }

                    @Override
                    public void uploadError() {
                        LogUtil.i("base64上传失败");
                        if (callback != null) {
                            JSONObject object = new JSONObject();
                            object.put("status", "0");
                            object.put("url", "");
                            callback.invoke(JSON.toJSONString(object));
                        }
                    }
                });
            } catch (JSONException e) {
                LOGGER.log(e);
                if (callback != null) {
                    JSONObject object = new JSONObject();
                    object.put("status", "0");
                    object.put("url", "");
                    callback.invoke(JSON.toJSONString(object));
                }
            }
        } else {
            if (callback != null) {
                JSONObject object = new JSONObject();
                object.put("status", "0");
                object.put("url", "");
                callback.invoke(JSON.toJSONString(object));
            }
        }
    }

    /**
     * The message is the given error text followed by a fixed hint to enable the permission in
     * settings. The only button dismisses the dialog.
     */
    private void permissionDialog(String error) {
        if(getCurrentActivity() == null){
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(getCurrentActivity()).create();
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage(error + "\n以保证您能正常使用应用。请到“设置→应用权限”中打开。");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog.show();
        // The button color is set after show(), since AlertDialog creates its buttons only when
        // the dialog is shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor
                (mContext.getResources().getColor(R.color.colorAccent));
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                // The camera needs both results granted, in the order CAMERA then
                // WRITE_EXTERNAL_STORAGE. The album needs only its single result. Any denial shows
                // permissionDialog instead of resuming.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera(REQUEST_SELECT_CARMER);
                } else {
                    permissionDialog("爱学习需要获取相机权限,");
                }
                break;

            case PERMISSION_REQUEST_ALBUM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum(mAlbumParams);
                } else {
                    permissionDialog("爱学习需要开启读写文件存储权限,");
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public String getName() {
        // This is the name under which JavaScript reaches the module's @ReactMethod calls.
        return "ASPicture";
    }
}
