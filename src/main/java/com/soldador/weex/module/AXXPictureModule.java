/*
 * Bridges JavaScript calls to Android image capture: picking several album images, taking a photo,
 * or picking or shooting one image to crop, with results sent back as base64 JPEG data URLs
 * through a CallBackFunction. Each entry method stores the current activity and callback in fields
 * and checks runtime permissions on Android M and above. It then either starts the picker or
 * camera at once or waits for onRequestPermissionsResult, which resumes the same flow by request
 * code. Results arrive in onActivityResult, which reads the camera path saved in pic_pathname and
 * passes bitmaps to CutPhotoActivity through Variables for cropping. Cropped images are resized
 * and compressed to mWidth before the callback fires. Because callback, activity and path are
 * single fields, a second call made before the first completes replaces the state the first relies
 * on.
 */
package com.soldador.weex.module;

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
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.soldador.weex.R;
import com.soldador.weex.util.JSMethod;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.BitmapUtil;
import com.solvadex.utils.CameraUtil;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.ToastUtil;
import com.solvadex.utils.Variables;
import com.brararel.activity.CutPhotoActivity;
import com.brararel.activity.ZoomImageActivity;
import com.brararel.base.BaseActivity;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The request codes below are how onRequestPermissionsResult and onActivityResult tell the flows
 * apart, so each must stay distinct from the others within its group.
 */
public class AXXPictureModule extends AXXBaseModule {
    /**
     * Plain camera flow: the captured photo is encoded and returned directly, without cropping.
     */
    private static final int REQUEST_SELECT_CARMER = 34;
    /**
     * Camera flow whose photo is sent to CutPhotoActivity before being returned.
     */
    private static final int REQUEST_SELECT_CARMER_EDIT = 234;
    /**
     * Gallery pick whose chosen image is sent to CutPhotoActivity before being returned.
     */
    private static final int REQUEST_SELECT_PIC = 432;
    /**
     * Return from CutPhotoActivity; the cropped bitmap is read back from Variables rather than
     * from the result intent.
     */
    private static final int REQUEST_CROP = 114;
    /**
     * Permission request codes; each is mapped in onRequestPermissionsResult to the action retried
     * once the permission is granted.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 60;
    private static final int PERMISSION_REQUEST_GALLERY = 61;
    private static final int PERMISSION_REQUEST_CAMERA_EDIT = 62;
    private static final int PERMISSION_REQUEST_ALBUM = 63;
    /**
     * Where the camera writes its photo, set in openCamera before launching. On N and above it
     * carries a "file:" prefix so it can be parsed as a URI; below N it is a plain path.
     * onActivityResult strips the prefix in place.
     */
    private String pic_pathname = "";
    /**
     * Activity captured by each entry call and used for intents, dialogs and resources;
     * gsPhotoZoom does not update it.
     */
    private BaseActivity mContext;
    private CallBackFunction callback;
    /**
     * Side length in pixels of the square cropped output; starts at 375 and is overwritten by
     * cWidth in the edit calls, keeping the last value for later calls.
     */
    private int mWidth = 375;
    /**
     * Raw JSON kept so the album can be reopened with the same settings after the storage
     * permission is granted.
     */
    private String mAlbumParams;

    /**
     * Below M, permissions are granted at install time, so the album opens directly. Otherwise,
     * missing read-storage access triggers a request, and the saved params and callback are
     * replayed from onRequestPermissionsResult.
     */
    @JSMethod(uiThread = true)
    public void gsOpenAlbum(String params, CallBackFunction function) {
        mAlbumParams = params;
        callback = function;
        mContext = (BaseActivity) getCurrentActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(mContext, permissions, PERMISSION_REQUEST_ALBUM);
            } else {
                openAlbum(params, function);
            }
        } else {
            openAlbum(params, function);
        }

    }

    /**
     * Uses mContext from the last entry call rather than looking up the activity itself. "max"
     * must be an integer string, or Integer.parseInt throws before the picker opens.
     */
    @JSMethod(uiThread = true)
    public void openAlbum(String params, final CallBackFunction function) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String radio = jsonObject.getString("radio");
        String cWidth = jsonObject.getString("cWidth");
        String max = jsonObject.getString("max");
        Album.image(mContext)
                .multipleChoice()
                .columnCount(3)
                .selectCount(Integer.parseInt(max))
                .camera(false)
                .widget(Widget.newDarkBuilder(mContext)
                        .statusBarColor(mContext.getResources().getColor(R.color.color_1ED278))
                        .toolBarColor(mContext.getResources().getColor(R.color.color_1ED278))
                        .mediaItemCheckSelector(Color.WHITE, mContext.getResources().getColor(R.color.color_1ED278))
                        .bucketItemCheckSelector(Color.WHITE, mContext.getResources().getColor(R.color.color_1ED278))
                        .title("图库")
                        .build()
                ).onResult(new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                // Each selected file is decoded and base64-encoded in selection order. Files that
                // fail to decode are skipped, so with 3 selected and 1 unreadable the "files"
                // array holds 2 entries. The callback still fires if none decode.
                JSONObject json = new JSONObject();
                List<String> mList = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    Bitmap bitmap = null;
                    try {
                        String path = result.get(i).getPath();
                        Uri uriForFile = Uri.fromFile(new File(path));
                        bitmap = BitmapUtil.getBitmapFormUri(mContext, uriForFile);
                    } catch (IOException e) {
                        LOGGER.log("context", e);
                    }
                    if (bitmap == null) {
                        continue;
                    }
                    String imgStr = BitmapUtil.bitmapToBase64(bitmap);
                    // The same JPEG data URL prefix is used for every file, whatever its original
                    // type.
                    mList.add("data:image/jpeg;base64," + imgStr);
                }
                json.put("files", JSONObject.toJSON(mList));
                function.onCallBack(json);
            }
        }).onCancel(new Action<String>() {
            // Cancelling sends nothing, so the JavaScript side gets no response in that case.
            @Override
            public void onAction(@NonNull String result) {
                // 用户点击的取消。
            }
        }).start();
    }

    /**
     * Needs both camera and write-storage permission; if either is missing, both are requested
     * together.
     */
    @JSMethod(uiThread = true)
    public void gsOpenCamera(String params, CallBackFunction function) {
        callback = function;
        mContext = (BaseActivity) getCurrentActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int perCamera = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
            int perStore = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (perCamera != PackageManager.PERMISSION_GRANTED || perStore != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                String[] permissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(mContext, permissions, PERMISSION_REQUEST_CAMERA);
            } else {
                openCamera(REQUEST_SELECT_CARMER);
            }
        } else {
            openCamera(REQUEST_SELECT_CARMER);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                // The camera flows request CAMERA then WRITE_EXTERNAL_STORAGE, so index 0 and 1
                // follow that order. The length check treats an empty result, such as an
                // interrupted request, as a denial and shows the dialog.
                boolean c = grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean s = c && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (c && s) {
                    openCamera(REQUEST_SELECT_CARMER);
                } else {
                    permissionDialog("爱学习需要获取相机权限,");
                }
                break;
            case PERMISSION_REQUEST_CAMERA_EDIT:
                // Index 0 is CAMERA and index 1 WRITE_EXTERNAL_STORAGE, matching the array built
                // in gsEditCamera.
                boolean readPermission = grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writePermission = readPermission && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (readPermission && writePermission) {
                    openCamera(REQUEST_SELECT_CARMER_EDIT);
                } else {
                    permissionDialog("爱学习需要获取相机权限,");
                }
                break;
            case PERMISSION_REQUEST_GALLERY:
                // Only read storage was requested, so just the first result matters.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    permissionDialog("爱学习需要开启读写文件存储权限,");
                }
                break;
            case PERMISSION_REQUEST_ALBUM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Replays the params and callback saved by gsOpenAlbum, since the permission
                    // callback carries neither.
                    openAlbum(mAlbumParams, callback);
                } else {
                    permissionDialog("爱学习需要开启读写文件存储权限,");
                }
                break;
        }
    }

    /**
     * Shows the given reason followed by instructions to enable the permission in settings. The
     * only button just dismisses the dialog, so a denied flow ends without calling the JavaScript
     * callback.
     */
    private void permissionDialog(String s) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage(s + "\n" + "以保证您能正常使用应用。请到“设置→应用权限”中打开。");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // AlertDialog creates its buttons only once shown, so the colour is applied after show().
        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(this.mContext.getResources().getColor(R.color.colorAccent));
    }

    /**
     * The picked image comes back as a content URI in the result intent under REQUEST_SELECT_PIC.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mContext.startActivityForResult(intent, REQUEST_SELECT_PIC);
    }

    /**
     * requestCode is passed through to onActivityResult, where it selects direct return or
     * cropping.
     */
    private void openCamera(int requestCode) {
        PackageManager pm = mContext.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // On N and above, CameraUtil creates the temp file and launches capture. Any exception
            // is only logged, so no camera opens and no callback fires.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    File tempFile = CameraUtil.createTempFile();
                    pic_pathname = "file:" + tempFile.getAbsolutePath();
                    CameraUtil.openCamera(mContext, requestCode, tempFile);
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }
            } else {
                // Below N, a fixed temp.png in the save directory is used, so each capture
                // overwrites the previous one.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                pic_pathname = FileUtil.getSaveFileDir(mContext) + "/temp.png";
                Uri outputFileUri = Uri.fromFile(
                        new File(pic_pathname));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                mContext.startActivityForResult(intent, requestCode);
            }
        } else {
            // Devices without a camera get a toast only; the callback is never invoked.
            ToastUtil.showToast("您的设备不支持拍照");
        }
    }

    /**
     * cWidth is optional, but when present it must be an integer string, since parseInt throws
     * otherwise. Only read storage is needed to pick from the gallery.
     */
    @JSMethod(uiThread = true)
    public void gsEditAlbum(String params, CallBackFunction function) {
        mContext = (BaseActivity) getCurrentActivity();
        callback = function;
        JSONObject jsonObject = JSONObject.parseObject(params);
        if (jsonObject.containsKey("cWidth")) {
            mWidth = Integer.parseInt(jsonObject.getString("cWidth"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                };
                ActivityCompat.requestPermissions(mContext, permissions, PERMISSION_REQUEST_GALLERY);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * Same cWidth handling as gsEditAlbum, with the camera permission pair requested under the
     * edit code so the photo is routed to cropping.
     */
    @JSMethod(uiThread = true)
    public void gsEditCamera(String params, CallBackFunction function) {
        mContext = (BaseActivity) getCurrentActivity();
        callback = function;
        JSONObject jsonObject = JSONObject.parseObject(params);
        if (jsonObject.containsKey("cWidth")) {
            mWidth = Integer.parseInt(jsonObject.getString("cWidth"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int perCamera = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
            int perStore = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (perCamera != PackageManager.PERMISSION_GRANTED || perStore != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                String[] permissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(mContext, permissions, PERMISSION_REQUEST_CAMERA_EDIT);
            } else {
                openCamera(REQUEST_SELECT_CARMER_EDIT);
            }
        } else {
            openCamera(REQUEST_SELECT_CARMER_EDIT);
        }
    }

    /**
     * Opens ZoomImageActivity with imgUrl passed under "data". The callback is never called, and
     * the module's stored activity and callback are left unchanged.
     */
    @JSMethod(uiThread = true)
    public void gsPhotoZoom(String params, CallBackFunction function) {
        JSONObject object = JSONObject.parseObject(params);
        String imgUrl;
        imgUrl = object.getString("imgUrl");
        Intent intent = new Intent(getCurrentActivity(), ZoomImageActivity.class);
        intent.putExtra("data", imgUrl);
        getCurrentActivity().startActivity(intent);
    }

    /**
     * Any result other than RESULT_OK, for example a cancelled capture, is ignored without a
     * callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            Bitmap bm = null;
            switch (requestCode) {
                case REQUEST_SELECT_CARMER:
                    try {
                        Uri uriForFile;
                        // On N and above, pic_pathname already holds a "file:" URI string, so it
                        // is parsed; below N it is a bare path and is wrapped with Uri.fromFile.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            LogUtil.w(pic_pathname + "======");
                            uriForFile = Uri.parse(pic_pathname);
                        } else {
                            uriForFile = Uri.fromFile(new File(pic_pathname));
                        }
                        // readPictureDegree needs a filesystem path, so "file:/a/b.jpg" becomes
                        // "/a/b.jpg"; the field keeps the stripped value.
                        if (pic_pathname.startsWith("file:")) {
                            pic_pathname = pic_pathname.replace("file:", "");
                        }
                        // EXIF orientation of the saved photo; a value of 90, for instance,
                        // rotates the bitmap by 90 degrees so it displays upright.
                        int degree = BitmapUtil.readPictureDegree(pic_pathname);
                        bm = BitmapUtil.getBitmapFormUri(mContext, uriForFile);
                        if (degree != 0) {
                            bm = BitmapUtil.rotaingImageView(degree, bm);
                        }
                    } catch (IOException e) {
                        LOGGER.log("context", e);
                    }
                    // If decoding failed, the flow stops here with no callback.
                    if (bm == null) {
                        break;
                    }
                    String imageBase64 = BitmapUtil.bitmapToBase64(bm);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("encodedImageStr", "data:image/jpeg;base64," + imageBase64);
                    callback.onCallBack(jsonObject);
                    break;
                case REQUEST_SELECT_CARMER_EDIT:
                    try {
                        Uri uriForFile;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            LogUtil.w(pic_pathname + "======");
                            uriForFile = Uri.parse(pic_pathname);
                        } else {
                            uriForFile = Uri.fromFile(new File(pic_pathname));
                        }
                        if (pic_pathname.startsWith("file:")) {
                            pic_pathname = pic_pathname.replace("file:", "");
                        }
                        int degree = BitmapUtil.readPictureDegree(pic_pathname);
                        bm = BitmapUtil.getBitmapFormUri(mContext, uriForFile);
                        if (degree != 0) {
                            bm = BitmapUtil.rotaingImageView(degree, bm);
                        }
                    } catch (IOException e) {
                        LOGGER.log("context", e);
                    }
                    // Variables holds the bitmap for CutPhotoActivity to read; nothing is sent
                    // back until REQUEST_CROP arrives.
                    if (bm != null) {
                        Variables.setBitmap(bm);
                        Intent intent = new Intent(mContext, CutPhotoActivity.class);
                        mContext.startActivityForResult(intent, REQUEST_CROP);
                    }

                    break;

                // Reads whatever bitmap Variables holds when the crop screen returns. The bitmap
                // is scaled to mWidth by mWidth (375 by 375 by default) and then compressed at
                // quality 60 before encoding.
                case REQUEST_CROP:
                    // 拿到剪切数据
                    Bitmap bitmap = Variables.getBitmap();
                    //压缩并获取 base64
                    Bitmap resizeBitmap = BitmapUtil.resizeBitmap(mWidth, mWidth, bitmap);
                    bitmap = BitmapUtil.compressImage(resizeBitmap, 60);
                    String encodedString = BitmapUtil.bitmapToBase64(bitmap);
                    JSONObject json = new JSONObject();
                    json.put("encodedImageStr", "data:image/jpeg;base64," + encodedString);
                    callback.onCallBack(json);
                    break;

                case REQUEST_SELECT_PIC:
                    // A pick that returns no URI shows a toast instead of opening the crop screen,
                    // and no callback is sent.
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            bm = BitmapUtil.getBitmapFormUri(mContext, uri);
                        } catch (IOException e) {
                            LOGGER.log("context", e);
                        }
                        if (bm != null) {
                            Variables.setBitmap(bm);
                            Intent intent = new Intent(mContext, CutPhotoActivity.class);
                            mContext.startActivityForResult(intent, REQUEST_CROP);
                        }
                    } else {
                        ToastUtil.showToast("无法检索选定的图像");
                    }
                    break;
            }

        }
    }

    @Override
    public String getModuleName() {
        return "gspicture";
    }

}
