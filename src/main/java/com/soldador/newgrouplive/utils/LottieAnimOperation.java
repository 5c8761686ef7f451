/*
 * Copies every file listed under an assets subdirectory into a folder under the app's files
 * directory. It can also overwrite one file in such a folder with a drawable resource saved as
 * PNG. executeLottieCopy stores the target folder name in the shared singleton field, then hands
 * copyAssetsLottieDir to a pool thread. That thread lists the assets, creates the folder and
 * streams each file across through copyAssetToLocal and writeImageToLocal. Because the pool task
 * reads localFileDir when it runs, the folder it uses is whichever name was stored last, while
 * replaceLottieRes takes its folder as an argument instead.
 */
package com.soldador.newgrouplive.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.newgrouplive.utils.thread.BaseSafeRunnable;
import com.soldador.newgrouplive.utils.thread.ThreadPoolManager;
import com.solvadex.base.GSBaseApplication;
import com.brararel.base.STBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LottieAnimOperation {
    private static final String TAG = "LottieAnimOperation";
    /**
     * Relative to getFilesDir(), not external storage: with a folder named "abc" the copy lands in
     * <filesDir>/download/abc/.
     */
    private static final String SDCARD_LOTTIE_PARENT_PATH = File.separator + "download" + File.separator;
    private static final String[] FILTER = {};

    /**
     * Set by executeLottieCopy and read later on the worker thread by getTargetFileDirPath and
     * writeImageToLocal.
     */
    private String localFileDir;

    private LottieAnimOperation() {
    }

    /**
     * The holder class is initialized only on first access, so the instance is built lazily and
     * just once under the class-loading rules.
     */
    public static synchronized LottieAnimOperation getInstace() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final LottieAnimOperation instance = new LottieAnimOperation();
    }

    public void executeLottieCopy(final String assetsDir, String localFileDir) {
        this.localFileDir = localFileDir;
        // Copying runs off the calling thread, so this method returns before any file is written.
        ThreadPoolManager.Companion.getInstance().execute(new BaseSafeRunnable() {
            @Override
            public void doInBackground() {
                copyAssetsLottieDir(assetsDir);
            }

            @Override
            public void onError(Throwable e) {
                NGLog.e(TAG,"executeLottieCopy = " + e.getCause());
            }
        });
    }

    private void laodDynicPlaceDrawable(String folder, String fileName, int rid) {
        replaceLottieRes(folder, fileName, rid, 0, 0, false);
    }


    /**
     * The folder must already exist, because nothing is created here, so this belongs after a copy
     * has made it. Example: localFileDir "abc" and fileName "img.png" write
     * <filesDir>/download/abc/img.png. When isNeedZoom is false, width and height are ignored.
     */
    public void replaceLottieRes(String localFileDir, String fileName, int rid, int width, int height, boolean isNeedZoom) {
        if (TextUtils.isEmpty(localFileDir)) {
            NGLog.e(TAG, "replaceLottieRes, toFile params == null");
            return;
        }

        String targetDirPath = GSBaseApplication.getApplication().getFilesDir() + SDCARD_LOTTIE_PARENT_PATH + localFileDir + File.separator;
        File targetDir = new File(targetDirPath);

        if (!targetDir.exists()) {
            NGLog.e(TAG, "replaceLottieRes, " + targetDir.getPath() + " targetDir not exists");
            return;
        }

        File replaceFile = new File(targetDir, fileName);
        Drawable drawable = STBaseApplication.getApplication().getResources().getDrawable(rid);
        // rid must name a bitmap resource; any other drawable type fails this cast, which sits
        // outside the try and is not caught here.
        Bitmap bapBitmap = ((BitmapDrawable) drawable).getBitmap();
        try {
            if (!isNeedZoom) {
                BitmapCompressUtils.storeImage(bapBitmap, Bitmap.CompressFormat.PNG, replaceFile.getAbsolutePath());
            } else {
                BitmapCompressUtils.storeImage(
                        BitmapCompressUtils.zoomImg(bapBitmap, width, height), Bitmap.CompressFormat.PNG,
                        replaceFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyAssetsLottieDir(String childAssetsDir) {
        if (STBaseApplication.getApplication() == null) {
            NGLog.e(TAG, "context == null");
            return;
        }

        // Only logs; the listing below still runs with the given value.
        if (TextUtils.isEmpty(childAssetsDir)) {
            NGLog.e(TAG, "Assets 文件子目录为空");
        }

        AssetManager assetManager = STBaseApplication.getApplication().getAssets();

        try {
            String[] lottieChildFileArr = assetManager.list(childAssetsDir);

            // The destination comes from the localFileDir field, not from the asset folder name.
            copyAssetToLocal(lottieChildFileArr, childAssetsDir, getTargetFileDirPath());
        } catch (IOException e) {
            e.printStackTrace();
            NGLog.e(TAG, "获取 Assets 文件异常");
        }
    }

    private String getLocalFileDir() {
        return localFileDir;
    }

    public String getTargetFileDirPath() {
        return SDCARD_LOTTIE_PARENT_PATH + getLocalFileDir();
    }

    /**
     * Returns true only when the folder was missing and mkdirs succeeded; a folder that already
     * exists yields false.
     */
    private boolean createLocalTargetDir(String targetDir) {
        File replaceFile = new File(STBaseApplication.getApplication().getFilesDir() + targetDir);
        if (!replaceFile.exists()) {
            NGLog.d(TAG, "file not exists, create file dir...");
            return replaceFile.mkdirs();
        }

        return false;
    }

    private boolean copyAssetToLocal(String[] fromFilePath, String childAssetsDir, String toFileDir) {
        if (fromFilePath == null) {
            NGLog.e(TAG, "fromFile[] == null");
            return false;
        }

        // Since an existing folder gives false, files are copied only on the run that creates the
        // folder, and later runs return here without overwriting.
        boolean createDirResult = createLocalTargetDir(toFileDir);
        if (!createDirResult) {
            NGLog.e(TAG, "file dir create failed");
            return false;
        }

        for (String fileName : fromFilePath) {
            // FILTER is empty, so the length check keeps FILTER[0] from being read and no file is
            // skipped.
            if (FILTER.length > 0 && FILTER[0].equals(fileName)) {
                continue;
            }
            NGLog.d(TAG, "start execute copy operation...");
            // Each file is copied on its own; a failure on one is logged inside writeImageToLocal
            // and the loop goes on.
            writeImageToLocal(childAssetsDir, fileName);
        }

        return true;
    }

    private void writeImageToLocal(String childAssetsDir, String fileName) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            NGLog.d(TAG, "start execute writeImageToLocal method！");
            is = STBaseApplication.getApplication().getAssets().open(childAssetsDir + File.separator + fileName);
            // Same folder as getTargetFileDirPath with the file name appended; FileOutputStream
            // overwrites any existing file there.
            String targetPath = STBaseApplication.getApplication().getFilesDir() + SDCARD_LOTTIE_PARENT_PATH + getLocalFileDir() + File.separator + fileName;
            NGLog.d(TAG,"writeImageToLocal filePath = " + targetPath);
            fos = new FileOutputStream(targetPath);
            // Copies in 512-byte chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[512];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) > 0) { // 循环从输入流读取 buffer字节
                fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
            }
            fos.flush();// 刷新缓冲区
        } catch (IOException e) {
            e.printStackTrace();
            NGLog.e(LottieAnimOperation.class.getSimpleName(), "writeImageToLocal Exception " + e.getMessage());
        } finally {
            try {
                // Each stream is closed only if it was opened, since either open call may have
                // thrown first.
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                NGLog.e(TAG, "file stream close exception");
            }
        }
    }

}
