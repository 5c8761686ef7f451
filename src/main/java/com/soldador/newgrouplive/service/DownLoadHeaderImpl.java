/*
 * Singleton that puts the user's avatar at <filesDir>/download/img_6.png as a 141×141 PNG.
 * downLoadHeader fires the start callback on the caller's thread, then queues work on a single
 * background thread. That work loads the avatar URL with Glide, scales it and stores it. If there
 * is no URL or any step fails, it stores the bundled default drawable instead. Either path ends
 * with the stop callback on the background thread. isNeedOverride uses the same file and the saved
 * id and URL to decide whether the image must be rewritten. It also records the current id and
 * URL.
 */
package com.soldador.newgrouplive.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.soldador.newgrouplive.R;
import com.soldador.newgrouplive.utils.BitmapCompressUtils;
import com.brararel.base.STBaseConstants;
import com.lzy.okgo.utils.IOUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadHeaderImpl implements DownLoadHeaderService {

    private final String TAG = DownLoadHeaderImpl.class.getSimpleName();
    /*临时文件存放路径*/
    public static final String DM_TARGET_FOLDER = File.separator + "download" + File.separator;
    /*图片名*/
    private final String img_fileName = "img_6.png";
    /*图片大小*/
    private final int img_width = 141;
    private final int img_height = 141;

    private DownLoadHeaderImpl() {
    }

    /**
     * Assigned when the singleton is constructed; the id and URL it stores are compared in
     * isNeedOverride.
     */
    private final SharedPreferenceService sharedPreferenceService = SharedPreferenceServiceImpl.getInstance();


    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance.
     */
    private static class SingletonHelp {
        static DownLoadHeaderImpl instance = new DownLoadHeaderImpl();
    }

    public static DownLoadHeaderImpl getInstance() {
        return SingletonHelp.instance;
    }

    /**
     * Shared across calls: it is overwritten only when userInfo is non-null, so otherwise the
     * previous call's URL is used again.
     */
    String headerUrl = "";

    @Override
    public void downLoadHeader(FragmentActivity activity, StartSplashLoading loading) {
        // Runs synchronously before any work is queued, so the caller sees the start before the
        // matching stop.
        if (loading != null) {
            loading.startSplashLoadingCallback();
        }
        if (STBaseConstants.userInfo != null) {
            headerUrl = STBaseConstants.userInfo.getPath();
        }

        if (!TextUtils.isEmpty(headerUrl)) {
            executor.execute(() -> {
                // The query suffix is appended to the stored path unchanged; the result is scaled
                // to 141×141 anyway.
                downloadUrlHeader(headerUrl + "?imageView2/2/w/300", activity, loading);
            });
        } else {
            executor.execute(() -> {
                saveResourseLocal(activity, loading);
            });
        }
    }


    @Override
    public void downLoadHeaderWithLoading(FragmentActivity activity, Handler handler, StartSplashLoading loading) {

    }

    @Override
    public void unregisterDownloadService(FragmentActivity activity) {

    }


    /**
     * @return true:图片不存在、身份id变化或头像url变化时需要复写头像
     */
    @Override
    public boolean isNeedOverride(final Context context) {
        /*1，图片不存在*/
        String mDownFolderPath = context.getFilesDir() + DM_TARGET_FOLDER;
        File mDownloadedFile = new File(mDownFolderPath, img_fileName);
        boolean fileDelete = !mDownloadedFile.exists();

        /*2. 身份id变化*/
        String spAxgStudentId = sharedPreferenceService.getaxgStudentId();
        // Requires STBaseConstants.userInfo to be set; it is read here without a null check. The
        // stored id defaults to "", so a first run with id "42" gives true.
        boolean userIdChange = !spAxgStudentId.equals(STBaseConstants.userInfo.getId());

        String spHeaderUrl = sharedPreferenceService.getHeaderUrl();
        // A null path becomes "", matching the "" stored when saveSpHeaderUrl receives null, so a
        // missing avatar counts as unchanged.
        String headerPath = STBaseConstants.userInfo.getPath() == null ? "" : STBaseConstants.userInfo.getPath();
        boolean headerUrlChange = !spHeaderUrl.equals(headerPath);

        // Saving the new values here means a second call with the same user returns true only if
        // the file is missing.
        if (userIdChange) {
            sharedPreferenceService.saveaxgStudentId(STBaseConstants.userInfo.getId());
        }

        if (headerUrlChange) {
            sharedPreferenceService.saveSpHeaderUrl(STBaseConstants.userInfo.getPath());
        }

       /*如果文件被删除，则会复写资源*/
        return userIdChange || headerUrlChange || fileDelete;
    }

    /**
     * 下载头像，缩放后保存到本地
     *
     * @param url            URL
     * @param activity       activity
     * @param startSplashImp startSplashImp
     */
    private void downloadUrlHeader(String url, FragmentActivity activity, StartSplashLoading startSplashImp) {
        try {
            // submit().get() blocks the executor thread until Glide finishes; a failure throws
            // into the catch below.
            Bitmap bitmap = Glide.with(activity)
                    .asBitmap()
                    .load(url)
                    .submit().get();
            if (bitmap == null) {
                saveResourseLocal(activity, startSplashImp);
                return;
            }
            // zoomImg (BitmapCompressUtils) scales the bitmap to the fixed 141×141 size; a null
            // result falls back to the default image.
            Bitmap resizeBitmap = BitmapCompressUtils.zoomImg(bitmap, img_width, img_height);
            if (resizeBitmap == null) {
                saveResourseLocal(activity, startSplashImp);
                return;
            }
            String mDownFolderPath = null;
            // mDownFolderPath is always null here, so the path always resolves to
            // <filesDir>/download/.
            if (TextUtils.isEmpty(mDownFolderPath)) {
                mDownFolderPath = activity.getFilesDir() + DM_TARGET_FOLDER;
            }
            File downloadFolder = new File(mDownFolderPath);
            // The folder must exist before storeImage writes into it.
            IOUtils.createFolder(downloadFolder);
            File headerFile = new File(downloadFolder, img_fileName);
            BitmapCompressUtils.storeImage(resizeBitmap, Bitmap.CompressFormat.PNG, headerFile.getAbsolutePath());
            if (startSplashImp != null) {
                startSplashImp.stopSplashLoadingCallback();
            }
        } catch (Exception e) {
            // Any failure, including an interrupted or failed Glide request, is logged and falls back to the default image.
            e.printStackTrace();
            saveResourseLocal(activity, startSplashImp);
        }
    }

    /**
     * Writes the bundled default drawable to the same file and then fires the stop callback. It is
     * used when no URL is set and as the fallback for each download failure.
     */
    private void saveResourseLocal(FragmentActivity activity, DownLoadHeaderService.StartSplashLoading startSplashImp) {
        String mDownFolderPath = null;
        if (TextUtils.isEmpty(mDownFolderPath)) {
            mDownFolderPath = activity.getFilesDir() + DM_TARGET_FOLDER;
        }
        File downloadFolder = new File(mDownFolderPath);
        IOUtils.createFolder(downloadFolder);
        File headerFile = new File(downloadFolder, img_fileName);
        // The cast requires the resource to decode as a BitmapDrawable.
        Bitmap originalBitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.newlive_download_default_header)).getBitmap();
        Bitmap resizeBitmap = BitmapCompressUtils.zoomImg(originalBitmap, img_width, img_height);
        // A storage failure is only printed; the stop callback below still runs, so the loading
        // state still ends.
        try {
            BitmapCompressUtils.storeImage(resizeBitmap, Bitmap.CompressFormat.PNG, headerFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (startSplashImp != null) {
            startSplashImp.stopSplashLoadingCallback();
        }
    }

    /**
     * header http请求
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
}
