/*
 * Lets Weex JavaScript pick gallery images, take photos, crop them and preview images, returning
 * pictures as base64 JPEG data URIs through a stored JSCallback. Each entry method stores the
 * callback and the host BaseActivity in fields, then checks runtime permissions on API 23 and
 * above. It either launches the picker or camera at once, or requests the permissions, and
 * onRequestPermissionsResult resumes the same launch by request code. Camera and system-picker
 * results arrive in onActivityResult keyed by request code, with the camera file located through
 * pic_pathname. The edit flows pass the bitmap to CutPhotoActivity through Variables and return
 * the crop when request code 114 comes back, so callback, mContext and pic_pathname hold the state
 * of a single pending request.
 */
package com.soldador.weex.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldador.weex.R;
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
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @function: 相册、相机及图片预览Weex组件
 */

public class SoldadorPictureModule extends WXModule {
    /**
     * Album options JSON, kept so openAlbum can run with the same options once the storage
     * permission arrives under PERMISSION_REQUEST_ALBUM.
     */
    private String mAlbumParams;
    /**
     * Callback of the most recent entry call; onActivityResult and the permission handler invoke
     * it later, so a newer call replaces the one still waiting.
     */
    private JSCallback callback;
    /**
     * Host activity taken from the Weex instance by each entry method; openAlbum, openCamera,
     * openGallery and permissionDialog all use it, so an entry method must run before them.
     */
    private BaseActivity mContext;
    /**
     * Where the camera writes its photo: "file:" plus an absolute temp path on API 24 and above,
     * or a bare path ending in /temp.png below that; onActivityResult reads it back.
     */
    private String pic_pathname = "";
    /**
     * Permission request codes, matched in onRequestPermissionsResult to resume the flow that
     * asked.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 60;
    private static final int PERMISSION_REQUEST_GALLERY = 61;
    private static final int PERMISSION_REQUEST_CAMERA_EDIT = 62;
    private static final int PERMISSION_REQUEST_ALBUM = 63;
    /**
     * Activity request codes matched in onActivityResult; the crop screen's code 114 is written as
     * a literal instead.
     */
    private static final int REQUEST_SELECT_CARMER = 34;
    private static final int REQUEST_SELECT_CARMER_EDIT = 234;
    private static final int REQUEST_SELECT_PIC = 432;

    /**
     * Saves params and callback, then opens the album picker if READ_EXTERNAL_STORAGE is granted;
     * otherwise it requests the permission and the PERMISSION_REQUEST_ALBUM branch opens the album
     * later. Below API 23 permissions are granted at install, so it opens directly.
     */
    @JSMethod(uiThread = true)
    public void gsOpenAlbum(String params, JSCallback callback) {
        mAlbumParams = params;
        this.callback = callback;
        mContext = (BaseActivity) mWXSDKInstance.getContext();
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openAlbum(params, callback);
            } else {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(mContext, permissions, PERMISSION_REQUEST_ALBUM);
            }
        } else {
            openAlbum(params, callback);
        }
    }


    /**
     * Reads "max" as the selection limit for a two-column, multi-choice picker with no camera
     * tile; if "max" is missing or not numeric, Integer.parseInt throws before the picker opens.
     * mContext must already be set by an entry method.
     */
    @JSMethod(uiThread = true)
    public void openAlbum(String params, JSCallback callback) {
        JSONObject jo = JSONObject.parseObject(params);
        String radio = jo.getString("radio");
        String cWidth = jo.getString("cWidth");
        String max = jo.getString("max");
        Album.image(mContext).multipleChoice().columnCount(2).selectCount(Integer.parseInt(max)).camera(false)
                .widget(Widget.newDarkBuilder(mContext).title("图库").build()).onResult(new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                // On confirm, each chosen file is decoded and re-encoded as a JPEG base64 data
                // URI. Files that fail to decode are skipped, so "files" can be shorter than the
                // selection; for example, 3 picked with 1 failure gives 2 entries.
                JSONObject jo = new JSONObject();
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    String path = result.get(i).getPath();
                    File f = new File(path);
                    Uri picUri = Uri.fromFile(f);
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapUtil.getBitmapFormUri(mContext, picUri);
                    } catch (IOException e) {
                        LOGGER.log("context", e);
                    }
                    if (bitmap != null) {
                        String base64Img = BitmapUtil.bitmapToBase64(bitmap);
                        paths.add("data:image/jpeg;base64," + base64Img);
                    }
                }
                // fastjson converts the list into a JSONArray, so JavaScript receives {"files":
                // [dataUri, ...]}.
                JSONArray ja = (JSONArray) JSONObject.toJSON(paths);
                jo.put("files", ja);
                callback.invoke(jo);
            }
        }).onCancel(new Action<String>() {
            @Override
            public void onAction(@NonNull String result) {
            }
        }).start();
    }

    /**
     * Needs both CAMERA and WRITE_EXTERNAL_STORAGE; if either is missing, both are requested under
     * PERMISSION_REQUEST_CAMERA and the camera opens from the permission handler.
     */
    @JSMethod(uiThread = true)
    public void gsOpenCamera(String params, JSCallback callback) {
        this.callback = callback;
        mContext = (BaseActivity) mWXSDKInstance.getContext();
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openCamera(REQUEST_SELECT_CARMER);
            } else {
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(mContext, permissions, PERMISSION_REQUEST_CAMERA);
            }
        } else {
            openCamera(REQUEST_SELECT_CARMER);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera(REQUEST_SELECT_CARMER);
                } else {
                    permissionDialog("爱学习需要获取相机权限,");
                }
                break;
            case PERMISSION_REQUEST_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    permissionDialog("爱学习需要开启读写文件存储权限,");
                }
                break;
            case PERMISSION_REQUEST_CAMERA_EDIT:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera(REQUEST_SELECT_CARMER_EDIT);
                } else {
                    permissionDialog("爱学习需要获取相机权限,");
                }
                break;
            case PERMISSION_REQUEST_ALBUM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission result carries no params, so the options and callback saved
                    // by gsOpenAlbum are reused.
                    openAlbum(mAlbumParams, callback);
                } else {
                    permissionDialog("爱学习需要开启读写文件存储权限,");
                }
                break;
        }
    }


    /**
     * Tells the user to enable the permission in the system settings. Dismissing only closes the
     * dialog, so the requested action is not retried and no callback is made.
     */
    private void permissionDialog(String permission) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage(permission + "\n以保证您能正常使用应用。请到“设置→应用权限”中打开。");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog.show();
        // The positive button exists only after show(), so its accent color has to be set
        // afterwards.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.colorAccent));
    }

    /**
     * Opens the system picker for external images; the chosen item comes back to onActivityResult
     * under REQUEST_SELECT_PIC.
     */
    private void openGallery() {
        Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
        getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mContext.startActivityForResult(getAlbum, REQUEST_SELECT_PIC);
    }

    /**
     * Stores the target path in pic_pathname before the camera starts, so onActivityResult can
     * find the photo under the same requestCode. A device without a camera gets a toast, and
     * nothing is launched.
     */
    private void openCamera(int requestCode) {
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above, CameraUtil creates the temp file and starts the capture.
                // Any failure here is only logged, so JavaScript gets no callback.
                try {
                    File mTmpFile = CameraUtil.createTempFile();
                    pic_pathname = "file:" + mTmpFile.getAbsolutePath();
                    CameraUtil.openCamera(mContext, requestCode, mTmpFile);
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }
            } else {
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                pic_pathname = FileUtil.getSaveFileDir(mContext) + "/temp.png";
                openCameraIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pic_pathname)));
                mContext.startActivityForResult(openCameraIntent, requestCode);
            }
        } else {
            ToastUtil.showToast("您的设备不支持拍照");
        }
    }

    /**
     * @param params   请求参数
     * @param callback 回调函数
     * @notice :弹出编辑相册
     */
    @JSMethod(uiThread = true)
    public void gsEditAlbum(String params, JSCallback callback) {
        // Unlike gsOpenAlbum, this uses the system picker. The picked image is compressed and
        // opened in CutPhotoActivity, and the callback fires only after the crop returns under
        // 114.
        mContext = (BaseActivity) mWXSDKInstance.getContext();
        this.callback = callback;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(mContext, permissions, PERMISSION_REQUEST_GALLERY);
            }
        } else {
            openGallery();
        }
    }

    /**
     * @param params   请求参数
     * @param callback 回调函数
     * @notice :弹出编辑相机
     */
    @JSMethod(uiThread = true)
    public void gsEditCamera(String params, JSCallback callback) {
        // Same permission handling as gsOpenCamera, but uses REQUEST_SELECT_CARMER_EDIT so the
        // photo is cropped before the callback fires.
        mContext = (BaseActivity) mWXSDKInstance.getContext();
        this.callback = callback;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openCamera(REQUEST_SELECT_CARMER_EDIT);
            } else {
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(mContext, permissions, PERMISSION_REQUEST_CAMERA_EDIT);
            }
        } else {
            openCamera(REQUEST_SELECT_CARMER_EDIT);
        }
    }

    /**
     * @param params   请求参数
     * @param callback 回调函数
     * @notice : 图片缩放预览
     */
    @JSMethod(uiThread = true)
    public void gsPhotoZoom(String params, JSCallback callback) {
        // Passes "imgUrl" unchanged as the "data" extra of ZoomImageActivity; no fields are
        // touched and the callback is never invoked.
        JSONObject jo = JSONObject.parseObject(params);
        String imgUrl = jo.getString("imgUrl");
        Context c = mWXSDKInstance.getContext();
        Intent intent = new Intent(c, ZoomImageActivity.class);
        intent.putExtra("data", imgUrl);
        c.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_CARMER) {
                try {
                    Uri picUri;
                    // Matches openCamera: on API 24 and above pic_pathname is a "file:" URI string
                    // and is parsed; on older versions it is a bare path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        LogUtil.w(pic_pathname+"======");
                        picUri = Uri.parse(pic_pathname);
                    } else {
                        picUri = Uri.fromFile(new File(pic_pathname));
                    }
                    // readPictureDegree is given a plain filesystem path, so the prefix is
                    // removed; for example, "file:/a/b.jpg" becomes "/a/b.jpg".
                    if (pic_pathname.startsWith("file:")) {
                        pic_pathname = pic_pathname.replace("file:", "");
                    }
                    int degree = BitmapUtil.readPictureDegree(pic_pathname);
                    bitmap = BitmapUtil.getBitmapFormUri(mContext, picUri);
                    // Rotation runs only for a non-zero degree, which avoids building a second
                    // bitmap for photos that report 0.
                    if (degree != 0) {
                        bitmap = BitmapUtil.rotaingImageView(degree, bitmap);
                    }
                } catch (IOException e) {
                    LOGGER.log("context", e);
                }
                // If decoding fails, bitmap stays null and no callback is invoked.
                if (bitmap != null) {
                    String base64Img = BitmapUtil.bitmapToBase64(bitmap);
                    JSONObject jo = new JSONObject();
                    jo.put("encodedImageStr", "data:image/jpeg;base64," + base64Img);
                    callback.invoke(jo);
                }
            } else if (requestCode == REQUEST_SELECT_CARMER_EDIT) {
                try {
                    Uri picUri;
                    if (Build.VERSION.SDK_INT >= 24)
                    {
                        LogUtil.w(pic_pathname+"======");
                        picUri = Uri.parse(pic_pathname);
                    }
                    else
                        picUri = Uri.fromFile(new File(pic_pathname));
                    if (pic_pathname.startsWith("file:")) {
                        pic_pathname = pic_pathname.replace("file:", "");
                    }
                    int degree = BitmapUtil.readPictureDegree(pic_pathname);
                    bitmap = BitmapUtil.getBitmapFormUri(mContext, picUri);
                    // The edit path runs compressImage with 60 before rotating, which the direct
                    // camera path does not do.
                    bitmap = BitmapUtil.compressImage(bitmap, 60);
                    if (degree != 0) {
                        bitmap = BitmapUtil.rotaingImageView(degree, bitmap);
                    }
                } catch (IOException e) {
                    LOGGER.log("context", e);
                }
                if (bitmap != null) {
                    // The bitmap is handed to the crop screen through the Variables holder rather
                    // than the intent. The crop screen starts with code 114, so its result returns
                    // to this method.
                    Variables.setBitmap(bitmap);
                    Intent intent = new Intent(mContext, CutPhotoActivity.class);
                    mContext.startActivityForResult(intent, 114);
                }
            } else if (requestCode == 114) {
                // 裁剪完成，裁剪结果存放在 Variables 中
                String ans = BitmapUtil.bitmapToBase64(Variables.getBitmap());
                JSONObject jo = new JSONObject();
                jo.put("encodedImageStr", "data:image/jpeg;base64," + ans);
                callback.invoke(jo);
            } else if (requestCode == REQUEST_SELECT_PIC) {
                // The picker puts the chosen image's URI in the result intent's data; a null URI
                // shows a toast instead of cropping.
                Uri originalUri = data.getData();
                if (originalUri != null) {
                    try {
                        bitmap = BitmapUtil.getBitmapFormUri(mContext, originalUri);
                        bitmap = BitmapUtil.compressImage(bitmap, 60);
                    } catch (IOException e) {
                        LOGGER.log("context", e);
                    }
                    if (bitmap != null) {
                        Variables.setBitmap(bitmap);
                        Intent intent = new Intent(mContext, CutPhotoActivity.class);
                        mContext.startActivityForResult(intent, 114);
                    }
                } else {
                    Toast.makeText(mWXSDKInstance.getContext(), "无法检索选定的图像", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
