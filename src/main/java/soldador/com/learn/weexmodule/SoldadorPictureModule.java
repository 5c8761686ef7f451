/*
 * Exposes image capture, picking, cropping and viewing to Weex pages. Each picking method stores
 * the caller's callback in a shared field, checks runtime permissions where needed, and starts a
 * camera, gallery, album-library or crop activity from the hosting BaseActivity. Results arrive in
 * onActivityResult, which dispatches on the request code. There the image is loaded from the temp
 * file or the returned path or URI, encoded as a base64 data URI and handed to the stored
 * callback. The edit flows add a hop: the bitmap is parked in Variables and a crop screen is
 * started with code 114, whose result is read back from Variables.
 */
package soldador.com.learn.weexmodule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yanzhenjie.album.Album;

import soldador.com.learn.R;
import soldador.com.learn.base.BaseActivity;
import com.brararel.activity.CutPhotoActivity;
import com.brararel.activity.ZoomImageActivity;
import soldador.com.learn.util.Base64SwitchBitmap;
import soldador.com.learn.util.BitmapUtils;
import soldador.com.learn.util.FileUtils;
import com.solvadex.utils.Variables;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoldadorPictureModule extends WXModule {
    /**
     * Callback of the latest album, camera or edit request, invoked from onActivityResult; a newer
     * request replaces one still waiting, so only the last caller gets a reply.
     */
    public JSCallback callback;
    /**
     * Path of the camera output file. It is set just before each capture intent and read back in
     * onActivityResult, so it must not change between the two.
     */
    public String pic_pathname = "";
    /**
     * Codes passed to requestPermissions and matched in onRequestPermissionsResult: 60 serves both
     * camera flows, 61 the gallery flow.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 60;
    private static final int PERMISSION_REQUEST_GALLERY = 61;
    /**
     * Hosting activity, refreshed from the Weex instance at the start of each picking method; the
     * permission handler, dialog and result handler use whatever was stored last.
     */
    private BaseActivity mContext;
    /**
     * Activity request codes dispatched in onActivityResult: plain capture, capture followed by
     * cropping, and gallery pick followed by cropping; 999 for the album library and 114 for the
     * crop screen are written as literals.
     */
    public int REQUEST_SELECT_CARMER = 34;
    public int REQUEST_SELECT_CARMER_EDIT = 234;
    public int REQUEST_SELECT_PIC = 432;
    /**
     * Which capture flow to resume once camera permission is granted; it is recorded before each
     * request because both flows share PERMISSION_REQUEST_CAMERA.
     */
    private int mCameraRequestCode = REQUEST_SELECT_CARMER;


    //获取相册中图片
    @JSMethod(uiThread = true)
    public void gsOpenAlbum(String params, final JSCallback callback) {
        // Only max is used below; it must be an integer string or Integer.parseInt throws before
        // the library opens.
        JSONObject paramsObj = JSONObject.parseObject(params);
        String radio = paramsObj.getString("radio");
        String cWidth = paramsObj.getString("cWidth");//裁剪的宽high
        String total = paramsObj.getString("max");
        mContext = (BaseActivity) mWXSDKInstance.getContext();
        // Album library with a two-column grid and no camera tile, allowing up to max selections;
        // the chosen paths return under code 999 and are read with Album.parseResult.
        Album.album(mContext)
                .title("图库")
                .selectCount(Integer.parseInt(total))
                .columnCount(2)
                .camera(false)
                .start(999);
        // Storing the callback after start(999) still precedes the result, which is delivered only
        // after this UI-thread method has returned.
        this.callback = callback;
    }


    //界面调用相机的接口
    @JSMethod(uiThread = true)
    public void gsOpenCamera(String params, final JSCallback callback) {
        JSONObject paramsObj = JSONObject.parseObject(params);
        String radio = paramsObj.getString("radio");
        String cWidth = paramsObj.getString("cWidth");//裁剪的宽high
        this.callback = callback;
        mContext = (BaseActivity) mWXSDKInstance.getContext();
        //判断是否6.0以上
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Camera is needed for the capture and write storage for the output file; both must
            // already be granted to skip the request.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openCamera(REQUEST_SELECT_CARMER);
            } else {
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Recorded so the grant handler reopens the plain capture rather than the edit
                // flow.
                mCameraRequestCode = REQUEST_SELECT_CARMER;
                ActivityCompat.requestPermissions(mContext, perms, PERMISSION_REQUEST_CAMERA);
            }
        } else {
            openCamera(REQUEST_SELECT_CARMER);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断权限是否已经授予
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                // Indexes 0 and 1 follow the perms array order, camera then write storage. Both
                // must be granted: for example, camera granted but storage denied falls through to
                // the dialog.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // gsEditCamera uses the same request code, so the flow to open after a grant
                    // is taken from mCameraRequestCode.
                    openCamera(mCameraRequestCode);
                } else {
                    // On denial the user only sees an explanation; the stored callback is not
                    // invoked, so the page gets no reply.
                    permissionDialog("爱学习需要获取相机权限,");
                }
                break;
            case PERMISSION_REQUEST_GALLERY:
                // The gallery requests only READ_EXTERNAL_STORAGE, so one result is checked; an
                // empty array, as from a cancelled request, counts as denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    permissionDialog("爱学习需要开启读写文件存储权限,");
                }
                break;
        }
    }

    /**
     * Single-button notice that appends a fixed hint about enabling the permission in system
     * settings to the given reason.
     */
    private void permissionDialog(String content) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage(content + "\n以保证您能正常使用应用。请到“设置→应用权限”中打开。");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // Colour is set after show() because AlertDialog creates its buttons only when shown;
        // getButton returns null before that.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.colorAccent));
    }


    private void openGallery() {

        // Picks from the external images collection; the chosen item's URI returns in
        // data.getData() under REQUEST_SELECT_PIC.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mContext.startActivityForResult(intent, REQUEST_SELECT_PIC);
    }

    /**
     * 打开相机拍照
     */
    private void openCamera(int requstCode) {
        // 拍照获取图片
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Fixed file name, so each capture overwrites the previous one. With EXTRA_OUTPUT the
        // camera writes the full image to this file, which onActivityResult reloads via
        // pic_pathname.
        pic_pathname = FileUtils.getSaveFileDir(mContext) + "/temp.png";
        Uri u = Uri.fromFile(new File(pic_pathname));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        mContext.startActivityForResult(intent, requstCode);
    }


    /**
     * weex 调用相册进行编辑
     */
    @JSMethod(uiThread = true)
    public void gsEditAlbum(String params, JSCallback callback) {
        JSONObject paramsObj = JSONObject.parseObject(params);
        String radio = paramsObj.getString("radio");
        String cWidth = paramsObj.getString("cWidth");//裁剪的宽high
        String max = paramsObj.getString("max");
        mContext = (BaseActivity) mWXSDKInstance.getContext();
        this.callback = callback;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Without read permission the request goes out and onRequestPermissionsResult opens
            // the gallery on grant; otherwise the gallery opens at once.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(mContext, perms, PERMISSION_REQUEST_GALLERY);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * 打开相机进行编辑
     */
    @JSMethod(uiThread = true)
    public void gsEditCamera(String params, JSCallback callback) {
        JSONObject paramsObj = JSONObject.parseObject(params);
        mContext = (BaseActivity) mWXSDKInstance.getContext();
        this.callback = callback;
        //判断是否6.0以上
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 拍照获取图片
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Same capture setup as openCamera, but with REQUEST_SELECT_CARMER_EDIT, so the
                // result is compressed and sent to the crop screen.
                pic_pathname = FileUtils.getSaveFileDir(mContext) + "/temp.png";
                Uri u = Uri.fromFile(new File(pic_pathname));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                mContext.startActivityForResult(intent, this.REQUEST_SELECT_CARMER_EDIT);
            } else {
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Recorded so the shared grant handler resumes this edit flow, calling
                // openCamera(234) instead of the plain capture.
                mCameraRequestCode = REQUEST_SELECT_CARMER_EDIT;
                ActivityCompat.requestPermissions(mContext, perms, PERMISSION_REQUEST_CAMERA);
            }
        } else {
            // 拍照获取图片
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pic_pathname = FileUtils.getSaveFileDir(mContext) + "/temp.png";
            Uri u = Uri.fromFile(new File(pic_pathname));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            mContext.startActivityForResult(intent, this.REQUEST_SELECT_CARMER_EDIT);

        }
    }

    /**
     * 图片缩放查看
     */
    @JSMethod(uiThread = true)
    public void gsPhotoZoom(String params, JSCallback callback) {
        JSONObject paramsObj = JSONObject.parseObject(params);
        String imgUrl = paramsObj.getString("imgUrl");
        Context context = mWXSDKInstance.getContext();
        // Starts the zoom viewer with imgUrl as the data extra. The callback is never invoked and
        // the shared callback field is left unchanged.
        Intent zommIntent = new Intent(context, ZoomImageActivity.class);
        zommIntent.putExtra("data", imgUrl);
        context.startActivity(zommIntent);
    }
    /**
     * 处理拍照、相册选择和裁剪的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the stored callback gets no reply in that
        // case.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_CARMER) {
                Bitmap bitmap = null;
                try {
                    // Reloads the capture from the fixed temp path chosen when the camera was
                    // started.
                    Uri u = Uri.fromFile(new File(pic_pathname));
                    bitmap = BitmapUtils.getBitmapFormUri(mContext, u);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A failed decode returns without calling back.
                if (bitmap == null) return;
                String base64 = Base64SwitchBitmap.bitmapToBase64(bitmap);
                JSONObject resultJson = new JSONObject();
                // Prefixed as a data URI so the page can use the value directly as an image
                // source.
                resultJson.put("encodedImageStr", "data:image/jpeg;base64," + base64);
                callback.invoke(resultJson);
            } else if (requestCode == REQUEST_SELECT_CARMER_EDIT) {
                Bitmap bitmap = null;
                try {
                    Uri u = Uri.fromFile(new File(pic_pathname));
                    bitmap = BitmapUtils.getBitmapFormUri(mContext, u);
                    // Compressed with argument 60 before cropping, the same as gallery picks.
                    bitmap = BitmapUtils.compressImage(bitmap, 60);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // The bitmap reaches the crop screen through the static Variables holder, not
                    // the intent, and is read back from it when code 114 returns.
                    Variables.setBitmap(bitmap);
                    Intent intent = new Intent(mContext, CutPhotoActivity.class);
                    mContext.startActivityForResult(intent, 114);
                }

            } else if (requestCode == 114) {
                // Reads whatever CutPhotoActivity left in Variables, so that screen must store its
                // output there before returning OK.
                Bitmap bitmap = Variables.getBitmap();
                String base64 = Base64SwitchBitmap.bitmapToBase64(bitmap);
                JSONObject resultJson = new JSONObject();
                resultJson.put("encodedImageStr", "data:image/jpeg;base64," + base64);
                callback.invoke(resultJson);
            } else if (requestCode == REQUEST_SELECT_PIC) {
                // URI of the picked image; when it is null, the toast below is shown instead of
                // cropping.
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapUtils.getBitmapFormUri(mContext, selectedImage);
                        bitmap = BitmapUtils.compressImage(bitmap, 60);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        Variables.setBitmap(bitmap);
                        Context context = mWXSDKInstance.getContext();
                        Intent intent = new Intent(context, CutPhotoActivity.class);
                        // Starts the crop screen from the instance context, only when that context
                        // is a BaseActivity.
                        if(context != null && context instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) context;
                            activity.startActivityForResult(intent, 114);
                        }
                    }
                } else {
                    Toast.makeText(mWXSDKInstance.getContext(), "无法检索选定的图像", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 999) {
                // Each selected path is decoded and encoded in turn; a file that fails to decode
                // is skipped, so files may hold fewer entries than were selected.
                ArrayList<String> mPathList = Album.parseResult(data);
                JSONObject resultJson = new JSONObject();
                List<String> mList = new ArrayList<>();
                for (int i = 0; i < mPathList.size(); i++) {
                    Bitmap bitmap = null;
                    try {
                        Uri u = Uri.fromFile(new File(mPathList.get(i)));
                        bitmap = BitmapUtils.getBitmapFormUri(mContext, u);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (bitmap == null) continue;
                    String base64 = Base64SwitchBitmap.bitmapToBase64(bitmap);
                    mList.add("data:image/jpeg;base64," + base64);
                }
                // For example, two decodable picks give files as an array of two data URIs; an
                // empty selection still calls back with an empty array.
                resultJson.put("files", JSONObject.toJSON(mList));
                callback.invoke(resultJson);
            }
        }
    }
}
