package com.soldador.axxolcomm.media.cam.cameraview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.soldador.axxolcomm.utils.ReportLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照页面的相机预览 view：在自身的 SurfaceView 上预览 facing 所选的摄像头（android.hardware.Camera），
 * start/stop 开关相机，takePicture 拍 JPEG，结果和状态都交给 addCallback 加入的 Callback。
 * 没有相机权限时 start 只回调 notPermission。
 */
public class OnlineLcCameraView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "OnlineLcCameraView";

    /** 闪光灯：关、开、常亮、自动（与拍照页的切换值一致）。 */
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;

    private final SurfaceView mSurfaceView;
    private final List<Callback> mCallbacks = new ArrayList<>();
    private Camera mCamera;
    private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean mAutoFocus;
    private int mFlash = FLASH_OFF;
    private boolean mSurfaceReady;
    private boolean mShowingPreview;
    private boolean mTakingPicture;

    public OnlineLcCameraView(Context context) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addCallback(Callback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public int getFacing() {
        return mFacing;
    }

    /** 切换摄像头；相机已开启时按新的朝向重新打开。 */
    public void setFacing(int facing) {
        if (mFacing == facing) {
            return;
        }
        mFacing = facing;
        if (mCamera != null) {
            stop();
            start();
        }
    }

    public void setAutoFocus(boolean autoFocus) {
        mAutoFocus = autoFocus;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            applyFocus(parameters);
            mCamera.setParameters(parameters);
        }
    }

    public void setFlash(int flash) {
        mFlash = flash;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            applyFlash(parameters);
            mCamera.setParameters(parameters);
        }
    }

    /** 当前摄像头传感器相对屏幕自然方向的角度（0/90/180/270）。 */
    public int getOrientation() {
        return mCameraInfo.orientation;
    }

    /** 当前相机参数（预览尺寸等）；相机未开启时为 null。 */
    public Camera.Parameters getCamParameters() {
        return mCamera == null ? null : mCamera.getParameters();
    }

    public void start() {
        if (mCamera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            for (Callback callback : mCallbacks) {
                callback.notPermission();
            }
            return;
        }
        int cameraId = chooseCamera();
        if (cameraId < 0) {
            ReportLog.INSTANCE.error(TAG, "no camera facing " + mFacing);
            return;
        }
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            ReportLog.INSTANCE.error(TAG, "open camera failed: " + e.getMessage());
            mCamera = null;
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size previewSize = largest(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        Camera.Size pictureSize = largest(parameters.getSupportedPictureSizes());
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        applyFocus(parameters);
        applyFlash(parameters);
        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - mCameraInfo.orientation) % 360 : mCameraInfo.orientation);
        startPreviewIfReady();
        for (Callback callback : mCallbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mShowingPreview = false;
        mTakingPicture = false;
        for (Callback callback : mCallbacks) {
            callback.onCameraClosed(this);
        }
    }

    /**
     * 拍一张 JPEG，交给 onPictureTaken 后继续预览。相机未开启时抛出 IllegalStateException。
     */
    public void takePicture() {
        if (mCamera == null) {
            throw new IllegalStateException("Camera is not ready. Call start() before takePicture().");
        }
        if (mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mTakingPicture = false;
                for (Callback callback : mCallbacks) {
                    callback.onPictureTaken(OnlineLcCameraView.this, data);
                }
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        });
    }

    private int chooseCamera() {
        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, mCameraInfo);
            if (mCameraInfo.facing == mFacing) {
                return i;
            }
        }
        return -1;
    }

    private void startPreviewIfReady() {
        if (mCamera == null || !mSurfaceReady || mShowingPreview) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
            mShowingPreview = true;
        } catch (IOException e) {
            ReportLog.INSTANCE.error(TAG, "preview failed: " + e.getMessage());
        }
    }

    private void applyFocus(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        String mode = mAutoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_FIXED;
        if (modes != null && modes.contains(mode)) {
            parameters.setFocusMode(mode);
        }
    }

    private void applyFlash(Camera.Parameters parameters) {
        String mode;
        switch (mFlash) {
            case FLASH_ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case FLASH_TORCH:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            case FLASH_AUTO:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size result = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (result == null || size.width * size.height > result.width * result.height) {
                    result = size;
                }
            }
        }
        return result;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreviewIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        for (Callback callback : mCallbacks) {
            callback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        mShowingPreview = false;
    }

    /**
     * 相机事件回调，按需覆写。
     */
    public abstract static class Callback {

        public void onCameraOpened(OnlineLcCameraView cameraView) {
        }

        public void onCameraClosed(OnlineLcCameraView cameraView) {
        }

        public void onPictureTaken(OnlineLcCameraView cameraView, byte[] data) {
        }

        /** 没有相机权限，相机未开启。 */
        public void notPermission() {
        }

        public void onSurfaceChanged(int width, int height) {
        }
    }
}
